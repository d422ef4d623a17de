package com.sysalio.mobile.home.fragment;

import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;

/**
 * Base of the pages shown inside an OperateFragment dialog. A tap on the page's iv_cancel goes to
 * the listener the dialog set, which closes the dialog.
 */
public abstract class OperateContentBaseFragment extends BaseFragment implements View.OnClickListener {

    protected ImageView iv_cancel;
    private View.OnClickListener mCancelClickListener;

    public OperateContentBaseFragment setCancelClickListener(View.OnClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
        return this;
    }

    @Override
    protected void initView(View view) {
        iv_cancel = view.findViewById(R.id.iv_cancel);
        if (iv_cancel != null) {
            setIvCancelSrc();
        }
    }

    /**
     * Lets a page change the close icon; runs right after iv_cancel is found.
     */
    protected void setIvCancelSrc() {
    }

    @Override
    protected void setListener() {
        if (iv_cancel != null) {
            iv_cancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iv_cancel && mCancelClickListener != null) {
            mCancelClickListener.onClick(v);
        }
    }
}
