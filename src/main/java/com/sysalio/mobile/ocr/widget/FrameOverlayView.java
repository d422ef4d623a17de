/*
 * Draws a movable, resizable crop frame, and getFrameRect returns a copy of it. A touch down picks
 * the drag mode: near a corner resizes, inside the frame moves, and anywhere else is refused. Move
 * events then shift or reshape the frame while keeping it inside the view and at least 100 pixels
 * on each side.
 */
package com.sysalio.mobile.ocr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame over the picture to crop: dragging inside moves it, dragging near a corner resizes it.
 */
public class FrameOverlayView extends View {
    private static final int MIN_SIZE = 100;

    private final Rect frame = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /** -1 moving the frame; 0-3 the corner being dragged (left-top, right-top, right-bottom, left-bottom). */
    private int dragging = -2;
    private float lastX, lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // Corner grab reach of 24 density-independent pixels, converted to pixels.
        touchSlop = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    /** The frame, in this view's coordinates. */
    public Rect getFrameRect() {
        return new Rect(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change resets the frame to the middle 80% of the width and half of the
        // height, so 1000 by 2000 gives 100,500,900,1500.
        frame.set(w / 10, h / 4, w * 9 / 10, h * 3 / 4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = corner(x, y);
                if (dragging == -2 && frame.contains((int) x, (int) y)) {
                    dragging = -1;
                }
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame means this view gets no further
                // events from that gesture.
                return dragging != -2;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (x - lastX), dy = (int) (y - lastY);
                if (dragging == -1) {
                    // Clamping the step keeps the whole frame inside the view: with left at 10, a
                    // step of -30 becomes -10.
                    dx = Math.max(-frame.left, Math.min(getWidth() - frame.right, dx));
                    dy = Math.max(-frame.top, Math.min(getHeight() - frame.bottom, dy));
                    frame.offset(dx, dy);
                } else if (dragging >= 0) {
                    Rect next = new Rect(frame);
                    if (dragging == 0 || dragging == 3) next.left += dx;
                    if (dragging == 1 || dragging == 2) next.right += dx;
                    if (dragging == 0 || dragging == 1) next.top += dy;
                    if (dragging == 2 || dragging == 3) next.bottom += dy;
                    // A resize that would fall below the minimum or leave the view is dropped
                    // whole for this event, not clamped.
                    if (next.width() >= MIN_SIZE && next.height() >= MIN_SIZE && next.left >= 0 && next.top >= 0
                            && next.right <= getWidth() && next.bottom <= getHeight()) {
                        frame.set(next);
                    }
                }
                // The last point advances by the whole pixels just used, keeping the fraction for
                // the next event. It advances even when the step was clamped or dropped.
                lastX += (int) (x - lastX);
                lastY += (int) (y - lastY);
                invalidate();
                return true;
            default:
                dragging = -2;
                return true;
        }
    }

    private int corner(float x, float y) {
        // Corners are tried in order, so when two are within reach the earlier one wins.
        int[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) < touchSlop && Math.abs(y - corners[i][1]) < touchSlop) {
                return i;
            }
        }
        return -2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frame, paint);
    }
}
