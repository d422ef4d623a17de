package com.sysalio.mobile.im.widget;

import android.support.v7.widget.RecyclerView;

/** 卡片滑动监听
 */

public interface OnSwipeListener<T> {
    /***
     * @param viewHolder 当前卡片
     * @param ratio      滑动的距离与宽度的比例
     * @param direction  当前卡片滑动的方向
     *                   {@link CardConfig#SWIPING_LEFT}, {@link CardConfig#SWIPING_RIGHT}
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /***
     * @param viewHolder 当前卡片
     * @param t          当前被滑动的卡片对应的数据
     * @param direction  当前卡片滑动的方向
     *                   {@link CardConfig#SWIPED_LEFT}, {@link CardConfig#SWIPED_RIGHT}
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /***
     * 所有卡片都被滑动了 复位或者切换数据啊
     */
    void onSwipedClear();
}
