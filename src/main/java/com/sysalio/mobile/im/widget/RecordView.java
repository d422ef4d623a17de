/*
 * Custom View that draws a list of numbers as vertical bars, each centred on the view's horizontal
 * midline. setData and clear replace the list and schedule a redraw through postInvalidate. onDraw
 * reads the view size once on its first pass, then draws every value.
 */
package com.sysalio.mobile.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.List;

public class RecordView<T> extends View {
    private static final String TAG = "RecordView";
    private int width, height;//界面的宽高
    private int dataLineNum;//数据线的数量
    /**
     * Gap in pixels between adjacent bars.
     */
    private int mDrawDataLineProgress = 2;

    private int dataLinePaintWidth = 5;

    private Paint frameLinePaint, dataLinePaint;

    private List<T> mData;

    private byte drawDataTag = 0;
    /**
     * Becomes true after the first onDraw, so width, height and dataLineNum are read only once and
     * a later size change is not picked up.
     */
    private boolean needGetViewInfo = false;


    public RecordView(Context context) {
        super(context);
        init(context);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paintInit();
    }

    private void paintInit() {
        frameLinePaint = new Paint();
        frameLinePaint.setColor(Color.BLUE);

        dataLinePaint = new Paint();
        dataLinePaint.setColor(Color.RED);
        dataLinePaint.setStrokeWidth(dataLinePaintWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!needGetViewInfo) {
            needGetViewInfo = true;
            viewInfoInit();
        }

        drawFrameLine(canvas);
        drawDataLine(canvas);
    }

    private void viewInfoInit() {
        width = getWidth();
        height = getHeight();

        // Counts the bars that fit: n bars take n*5 + (n-1)*2 pixels, so n = (width+2)/7; a width
        // of 700 gives 702/7 = 100 bars.
        dataLineNum = (int) ((float) (width + mDrawDataLineProgress) / (dataLinePaintWidth + mDrawDataLineProgress));
        Log.d(TAG, "width:" + width + ",height:" + height + ",dataLineNum:" + dataLineNum);
    }


    public int getDataLineNum() {
        return dataLineNum;
    }

    private void drawFrameLine(Canvas canvas) {

    }

    private void drawDataLine(Canvas canvas) {
        if (mData == null || mData.size() < 1) {
            Log.i(TAG, "data is empty.");
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            // Bar i starts at i*(gap+stroke): with gap 2 and stroke 5, bar 3 sits at x = 21; bars
            // past the view width are clipped.
            float x = i * mDrawDataLineProgress + i * dataLinePaintWidth;
            float y = getYByData(mData.get(i));


            // The value is the bar length in pixels: height 100 and value 40 give a bar from y 30
            // to 70.
            int startY = (int) ((height - y) / 2);
            int stopY = (int) ((height + y) / 2);

            canvas.drawLine(x, startY, x, stopY, dataLinePaint);
        }
    }


    /**
     * Only Short, Byte and Integer are read; any other type, or null, gives 0 and a zero-length
     * bar.
     */
    private float getYByData(T t) {
        float result = 0.0F;

        if (t instanceof Short) {
            result = (short) t;
        } else if (t instanceof Byte) {
            result = (byte) t;
        } else if (t instanceof Integer) {
            result = (int) t;
        }

        return result;
    }


    public void setData(List<T> data) {
        mData = data;
        postInvalidate();
    }

    public void clear() {
        mData = null;

        postInvalidate();
    }
}
