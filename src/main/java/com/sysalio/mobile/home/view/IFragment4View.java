/*
 * Contract for a view that holds a grid of ImageViews: it tracks which ImageView triggered the
 * current playback, maps between ImageViews and grid positions, switches views between a playing
 * look and a stopped look, and reports the largest position.
 */
package com.sysalio.mobile.home.view;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public interface IFragment4View {

    /**
     * 将该imageView设置成播放音频的imageView
     */
    void setPlayItem(@NonNull ImageView img);

    /**
     * 获取当前播放音频时触发的imageView
     */
    ImageView getPlayItem();

    /**
     * 通过imageView获取其在九宫格中的位置
     */
    int getPositionByImageView(ImageView imageView);

    /**
     * 获取九宫格中第index个imageView
     */
    ImageView getImageViewByIndex(int index);

    /**
     * 设置imageView表现为播放状态
     */
    void setViewPlayStatus (@NonNull ImageView... views);

    /**
     * 设置imageView表现为停止播放状态
     */
    void setViewStopStatus (@NonNull ImageView... views);

    /**
     * 九宫格中最大值
     */
    int maxPosition();
}
