/*
 * An abstract IViewHolder that inflates the subclass's layout into a parent without attaching it,
 * and keeps the row view and its context. findById searches only that row view, so it works only
 * after createItemView has run.
 */
package com.sysalio.mobile.device.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base row holder: inflates getItemLayoutId() and lets the subclass find its views in it.
 */
public abstract class ViewHolderImpl<T> implements IViewHolder<T> {
    private View mItemView;
    private Context mContext;

    protected abstract int getItemLayoutId();

    @Override
    public View createItemView(ViewGroup parent) {
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is used only
        // to build layout params.
        mItemView = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        return mItemView;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V findById(int id) {
        // The generic cast saves callers from casting; a wrong type fails with ClassCastException
        // where the result is assigned.
        return (V) mItemView.findViewById(id);
    }

    protected Context getContext() {
        return mContext;
    }

    protected View getItemView() {
        return mItemView;
    }

    /**
     * Does nothing by default; rows override this to react to their own taps.
     */
    @Override
    public void onClick() {
    }
}
