package com.sysalio.mobile.device.adapter.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract between the list adapters and their row holders. initView looks views up in the item
 * view, so it needs createItemView to have run first.
 */
public interface IViewHolder<T> {
    /**
     * RecyclerView.ViewHolder  onCreateViewHolder
     * 自动初始化itemView
     *
     * @param parent 父布局
     */
    View createItemView(ViewGroup parent);

    /**
     * RecyclerView.ViewHolder
     * onCreateViewHolder 中 通过findViewById
     * 初始化类成员变量
     */
    void initView();

    /**
     * RecyclerView.Adapter onBindViewHolder
     * 为View设置数据
     *
     * @param data 数据
     * @param pos  下标
     */
    void onBind(T data, int pos);

    /**
     * RecyclerView.ViewHolder  onClickListener
     * 点击监听
     */
    void onClick();

}
