/*
 * Extends ViewPager so that a tap on a page beside the current one selects that page; drags and
 * every other touch go to ViewPager.
 */
package com.sysalio.mobile.ocr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A pager narrower than its row whose neighbouring pages stay visible beside it; tapping one of
 * them selects it.
 */
public class ClipViewPager extends ViewPager {
    private final int touchSlop;
    private float downX;

    public ClipViewPager(Context context) {
        this(context, null);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) < touchSlop && getAdapter() != null) {
            // Adding the scroll offset puts the touch into the same content coordinates as the
            // children's edges.
            float x = ev.getX() + getScrollX();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight()) {
                    // The adapter must map a page view to its index. Its negative answers,
                    // POSITION_UNCHANGED and POSITION_NONE, fail the check below and fall through
                    // to ViewPager.
                    int position = getAdapter().getItemPosition(child);
                    if (position >= 0 && position != getCurrentItem()) {
                        setCurrentItem(position);
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
