package com.sysalio.mobile.common.swiperecycleview;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: background drawable, text and its colour, width and height in px
 * (height MATCH_PARENT takes the row's height).
 */
public class SwipeMenuItem {
    final Context context;
    int background;
    int textColor;
    String text;
    int width;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int resId) {
        this.background = resId;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
