/*
 * Paints a partly see-through black layer over the whole view with a rectangular hole, and a white
 * outline around the hole. The hole is centred and recomputed from the view size and the mask
 * type; getFrameRect returns a copy of it.
 */
package com.sysalio.mobile.ocr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera picture around a clear frame: a wide one for text (type 0), a square one for
 * an object to recognise (type 1).
 */
public class MaskView extends View {
    public static final int MASK_TYPE_TEXT = 0;
    public static final int MASK_TYPE_IMAGE = 1;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final Path path = new Path();
    private int maskType = MASK_TYPE_TEXT;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
        // Before layout the size is 0 and the frame empty; onSizeChanged recomputes the frame
        // later.
        updateFrame(getWidth(), getHeight());
        invalidate();
    }

    public int getMaskType() {
        return maskType;
    }

    /** The clear frame, in this view's coordinates. */
    public Rect getFrameRect() {
        return new Rect(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame(w, h);
    }

    private void updateFrame(int w, int h) {
        int width = w * 9 / 10;
        // Text frames are 90% of the width and two thirds as tall, and image frames are square;
        // both are capped at 90% of the height. A 1080 by 1920 view gives a 972 by 648 text frame
        // at 54,636, and in 1920 by 1080 the text frame's height of 1152 is capped to 972.
        int height = maskType == MASK_TYPE_TEXT ? width * 2 / 3 : width;
        height = Math.min(height, h * 9 / 10);
        frame.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // With even-odd filling, the frame is covered by both rectangles and so is left unpainted.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        canvas.drawPath(path, maskPaint);
        canvas.drawRect(frame, framePaint);
    }
}
