/*
 * Shared constants for the card stack: each card's vertical offset and scale step, drag rotation,
 * number of visible cards, and the direction codes that OnSwipeListener callbacks report.
 */
package com.sysalio.mobile.im.widget;

/** 卡片配置
 */

public final class CardConfig {
    /*** 默认每一个item距离顶部的偏移量*/
    public static final int DEFAULT_TRANSLATE_Y = 30;
    /*** 默认被拖拽的时候，卡片旋转的比例*/
    public static final float DEFAULT_ROTATE_DEGREE = 15f;
    /**
     * Codes reported by onSwiped; the SWIPING_ codes below are the ones onSwiping reports.
     */
    public static final int SWIPED_LEFT = 0x0001;
    public static final int SWIPED_RIGHT = 0x0004;
    public static final int SWIPING_NONE = 0x0001;
    public static final int SWIPING_LEFT = 0x0004;
    public static final int SWIPING_RIGHT = 0x0008;
    /*** 默认每一项移动的比例*/
    public static final float DEFAULT_SCALE = 0.1f;
    /*** 默认显示Item的数量*/
    public static final int DEFAULT_SHOW_ITEM = 2;
}
