/*
 * Fragment page that shows a title and body in a font loaded from assets and opens the skill list
 * screen when its subscribe image is tapped, without reporting an analytics event. The base class
 * provides the layout, view, listener and data hooks filled here.
 */
package com.sysalio.mobile.home.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.skill.activity.SkillListActivity;

public class F7OperateContentFragment1 extends BaseFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_subscribe;

    @Override
    protected int getContentId() {
        return R.layout.fragment_f7_operate_content_1;
    }

    @Override
    protected void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_subscribe = (ImageView) view.findViewById(R.id.iv_subscribe);

        // createFromAsset throws if the font file is missing from assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/nine_font.ttf");
        tv_title.setTypeface(typeface);
        tv_content.setTypeface(typeface);
    }

    @Override
    protected void setListener() {
        iv_subscribe.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Registered only on iv_subscribe, so any call means that image was tapped.
     */
    @Override
    public void onClick(View v) {
        startActivity(SkillListActivity.class);
    }
}
