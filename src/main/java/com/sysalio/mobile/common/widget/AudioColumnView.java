/*
 * Draws four bars of random height as a simple audio level meter. onMeasure derives the bar width
 * and height range from the view's size. onDraw picks fresh heights and paints the bars.
 * startAnimation keeps a self-reposting task on a Handler that asks for a redraw every 300 ms
 * until stopAnimation removes it.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sysalio.mobile.R;

import java.util.Random;

public class AudioColumnView extends View {

    private int viewWidth;
    private int viewHeight;


    private Paint paint;
    //柱子数量
    private  int columns = 4;
    //设置绘制时的柱形宽度
    private double columnWidth;

    private Random random;
    private int height0 ;
    private int height1;
    private int height2;
    private int height3;
    //柱形最大高度
    private int maxBarHeight ;

    /**
     * The handler is bound to the looper of the thread that builds the view, so refreshTask runs
     * there, and removeCallbacks can only cancel tasks posted to this same handler.
     */
    private Handler handler =new Handler();
    private boolean running = true;
    private RectF rect0;
    private RectF rect1;
    private RectF rect2;
    private RectF rect3;

    public AudioColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public AudioColumnView(Context context) {
        this(context,null);
    }

    public AudioColumnView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    private void initView() {
        random =new Random();
        paint =new Paint();
        paint.setColor(getResources().getColor(R.color.light_yellow));
        paint.setStyle(Paint.Style.FILL);
        rect0 = new RectF();
        rect1 = new RectF();
        rect2 = new RectF();
        rect3 = new RectF();

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth =MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        //获取柱子的宽度
        columnWidth = viewWidth /(columns*2+1);
        // Random.nextInt needs a positive bound, so drawing needs a measured height of at least 6
        // px; a height of 600 gives 100.
        maxBarHeight =viewHeight /6;
    }




    public void startAnimation(){
        stopAnimation();
        //单线程插入,不会出现重复
        handler.post(refreshTask);
    }
    public void stopAnimation(){
        handler.removeCallbacks(refreshTask);
    }
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            height0 = random.nextInt(maxBarHeight);
            height1 = random.nextInt(maxBarHeight);
            height2 = random.nextInt(maxBarHeight);
            height3 = random.nextInt(maxBarHeight);
            postInvalidate();
            // Posting itself again at the end makes the task repeat every 300 ms, and
            // stopAnimation ends the loop by removing the pending copy.
            handler.postDelayed(this, 300);
        }

    };


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height0 = random.nextInt(maxBarHeight);
        height1 = random.nextInt(maxBarHeight);
        height2 = random.nextInt(maxBarHeight);
        height3 = random.nextInt(maxBarHeight);
        // Tops are 4 times a value in 0..maxBarHeight-1 and bottoms sit at 90% of the height; with
        // height 600 a top lies in 0..396 and the bottom at 540, so each bar is 144 to 540 px
        // tall.
        rect0.set((float) columnWidth, (height0 * 4), (float) (columnWidth * 2)
                , (float) (viewHeight * 0.9));
        rect1.set((float) (columnWidth * 3), (height1 * 4), (float) (columnWidth * 4)
                , (float) (viewHeight * 0.9));
        rect2.set((float) (columnWidth * 5), (height2 * 4), (float) (columnWidth * 6)
                , (float) (viewHeight * 0.9));
        rect3.set((float) (columnWidth * 7), (height3 * 4), (float) (columnWidth * 8)
                , (float) (viewHeight * 0.9));
        canvas.drawRect(rect0,paint);
        canvas.drawRect(rect1,paint);
        canvas.drawRect(rect2,paint);
        canvas.drawRect(rect3,paint);
    }
}
