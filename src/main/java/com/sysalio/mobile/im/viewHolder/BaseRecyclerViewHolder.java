/*
 * Base RecyclerView holder that keeps the Context given at construction and the last item bound.
 * Subclasses use the context to read resources, and callers get the item back with getData.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 基类ViewHolder用来绑定view和传递各种参数
 * @param <T>
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor; subclasses use it for string resources.
     */
    protected Context context;
    protected T data;

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * Subclasses that override this must call super.bindData, or getData keeps returning null.
     */
    public void bindData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
