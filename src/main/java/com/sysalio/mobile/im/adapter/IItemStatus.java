/*
 * Lets a caller mark the row at a position as playing or stopped.
 */
package com.sysalio.mobile.im.adapter;

/**
 * 设置列表项的播放状态
 */

public interface IItemStatus {

    void setItemPlayStatus(int position, boolean isPlay);

}
