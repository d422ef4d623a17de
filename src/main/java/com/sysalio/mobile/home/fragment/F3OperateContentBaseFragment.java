/*
 * Shared setup for the F3 content pages: it keeps the parent's view setup, adds an image buy
 * button wired to the fragment's onClick when the layout has one, and swaps the cancel icon for
 * ic_nine3_close.
 */
package com.sysalio.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;

public abstract class F3OperateContentBaseFragment extends OperateContentBaseFragment implements View.OnClickListener {

    protected ImageView btn_buy;

    @Override
    protected void initView(View view) {
        super.initView(view);
        btn_buy = view.findViewById(R.id.btn_buy);
    }

    @Override
    protected void setListener() {
        super.setListener();
        if (btn_buy != null) {
            btn_buy.setOnClickListener(this);
        }
    }

    @Override
    protected void setIvCancelSrc() {
        iv_cancel.setImageResource(R.drawable.ic_nine3_close);
    }

}
