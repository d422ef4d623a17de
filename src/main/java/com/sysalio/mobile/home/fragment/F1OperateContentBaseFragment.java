/*
 * Shared setup for the F1 content pages. It finds the cancel, title, content and buy views,
 * applies the bundled nine_font.ttf to the title and content when they exist, and sends buy-button
 * clicks to the fragment's onClick. The null checks let a layout leave out any of the title,
 * content or buy views.
 */
package com.sysalio.mobile.home.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;

public abstract class F1OperateContentBaseFragment extends OperateContentBaseFragment implements View.OnClickListener {

    protected TextView tv_title, tv_content;
    protected Button btn_buy;

    @Override
    protected void initView(View view) {
        iv_cancel = view.findViewById(R.id.iv_cancel);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        btn_buy = view.findViewById(R.id.btn_buy);

        // The typeface is loaded from assets again on every initView call.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/nine_font.ttf");
        if (tv_title != null) {
            tv_title.setTypeface(typeface);
        }
        if (tv_content != null) {
            tv_content.setTypeface(typeface);
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
        if (btn_buy != null) {
            btn_buy.setOnClickListener(this);
        }
    }
}
