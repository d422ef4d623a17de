/*
 * A pull-to-refresh layout that declines to intercept clearly horizontal drags, so horizontally
 * scrolling children keep them while vertical pulls still refresh.
 */
package com.sysalio.mobile.home.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * X position where the current gesture started, compared against on each move.
     */
    private float downX;

    private int touchSlop;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled touch slop in pixels, read once per instance.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = ev.getX();
                // 横向滑动超出阈值时不拦截，交给子控件处理
                if (Math.abs(endX - downX) > touchSlop + 60) {
                    // With a slop of 16 px the limit is 76 px, so an 80 px sideways drift stops
                    // interception for this move.
                    return false;
                }
                break;
        }
        // Below the limit, the base SwipeRefreshLayout decides as usual.
        return super.onInterceptTouchEvent(ev);
    }
}
