package com.sysalio.mobile.im.ui;

import com.sysalio.mobile.im.viewHolder.BaseRecyclerViewHolder;

/**
 * 多布局多类型
 */
public class MultiItem<T, K extends BaseRecyclerViewHolder<T>> {

    /**
     * Pairs a row layout resource with the holder class that binds it.
     */
    public int layoutId;

    public Class<? extends K> viewHolderClass;

    public MultiItem(int layoutId, Class<? extends K> viewHolderClass) {
        this.layoutId = layoutId;
        this.viewHolderClass = viewHolderClass;
    }
}
