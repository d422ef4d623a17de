/*
 * Shows one skill's detail screen from five string extras in the launching intent: skill name,
 * image URL, digest, introduction and operation text. onCreate reads the extras, binds the views,
 * then fills them. The name becomes the title, and the image appears twice: blurred as a large
 * backdrop and plain as a head image. addOperationViews then turns each line of the operation text
 * into its own bubble-styled TextView inside llOperation.
 */
package com.sysalio.mobile.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.DensityUtil;
import com.sysalio.mobile.common.utils.ImageLoader;
import com.sysalio.mobile.common.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewSkillIntroActivity extends BaseActivity{

    private String TAG = "NewSkillIntroActivity";

    private SimpleDraweeView ivHeadBig;
    private SimpleDraweeView ivHead;
    private TextView tvDigest;
    private TextView tvIntroduction;
    private LinearLayout llOperation;

    private String skillName;
    private String imageUrl;
    private String digest;
    private String introduction;
    private String operation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any missing extra comes back as null; each consumer has to cope with that, and
        // addOperationViews checks for it explicitly.
        skillName = getIntent().getStringExtra("skillName");
        imageUrl = getIntent().getStringExtra("imageUrl");
        digest = getIntent().getStringExtra("digest");
        operation = getIntent().getStringExtra("operation");
        introduction = getIntent().getStringExtra("introduction");
        setContentView(R.layout.activity_new_skill_intro);
        ivHeadBig = (SimpleDraweeView) findViewById(R.id.iv_head_big);
        ivHead = (SimpleDraweeView) findViewById(R.id.iv_head);
        tvDigest = (TextView) findViewById(R.id.tv_digest);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        setTitleText(skillName);
        // The same URL feeds the blurred backdrop here and the unblurred head image on the next
        // line.
        ImageLoader.loadBlurImage(ivHeadBig, imageUrl, 2, 10);
        ivHead.setImageURI(imageUrl);
        tvDigest.setText(digest);
        tvIntroduction.setText(introduction);
        // This must run after llOperation is bound, because it appends children straight into that
        // layout.
        addOperationViews();
    }

    private void addOperationViews() {
        // A null or empty operation string adds no bubbles and leaves llOperation as the layout
        // defines it.
        if(TextUtils.isEmpty(operation)) return;
        // Each newline-separated segment becomes one bubble; "A\nB" gives two. A blank line in the
        // middle, as in "A\n\nB", yields an empty segment and so an empty bubble, while trailing
        // newlines are dropped by split.
        String[] array = operation.split("\\n");
        if(array == null || array.length < 1) return;
        for(int i=0; i<array.length; i++) {
            TextView tv = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and paddings are given in dp and converted to pixels, so spacing stays the
            // same across screen densities.
            params.leftMargin = DensityUtil.dp2px(this, 17.0F);
            params.topMargin = DensityUtil.dp2px(this, 14.0F);
            tv.setLayoutParams(params);
            // Bubbles wrap instead of spanning the row; on a 1080 px wide screen the cap is 756
            // px.
            tv.setMaxWidth((int) (DensityUtil.getScreenWidth(this) * 0.7));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setBackgroundResource(R.drawable.bg_introduction_user_say);
            int padding1 = DensityUtil.dp2px(this, 10.0F);
            int padding2 = DensityUtil.dp2px(this, 14.0F);
            LogUtils.i(TAG, "padding:" + padding1);
            // The bottom padding is 14 dp against 10 dp on the other sides, leaving extra room at
            // the base of the bubble background.
            tv.setPadding(padding1, padding1, padding1, padding2);
            // A dip unit means the text follows screen density but not the user's font-size
            // setting.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            // ARGB value: fully opaque white text.
            tv.setTextColor(0xffffffff);
            tv.setText(array[i]);
            llOperation.addView(tv);
        }
    }

}
