/*
 * Draws one or more polylines of time values over evenly spaced points, with the last point on the
 * right edge, and lets the user drag or fling the chart sideways. setChartBeanList caps each
 * point's time at maxTime, stores the list and requests a redraw. onDraw shifts the canvas by
 * offsetX, draws date labels and gradient bars from the first bean, then a line and dots for every
 * bean. onTouchEvent moves offsetX through clampOffset on each move, and after release through a
 * decaying animator. dispatchTouchEvent decides on each event whether the parent may intercept, by
 * comparing horizontal and vertical motion.
 */
package com.sysalio.mobile.study.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.sysalio.mobile.R;
import com.sysalio.mobile.res.StyleableAttrs;
import com.sysalio.mobile.study.bean.ChartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自定义测试 LineChartView
 */

public class LineChartView extends View {
    protected int lineWidth;  //折线宽度
    protected int gradientWidth;  //渐变宽度
    protected int bgColor;  //背景色
    protected int textSize;  //日期文字的大小
    protected int pointSpacing;  //点数据的横向间隔
    /**
     * The four paddings are this class's own fields read from styled attributes, not the View's
     * padding. paddingTop and paddingBottom shrink the vertical plot range, and paddingLeft and
     * paddingRight only widen the scroll range in clampOffset.
     */
    protected int paddingTop;       //边距 上
    protected int paddingBottom;    //下
    protected int paddingLeft;
    protected int paddingRight;

    protected Paint linePaint; //折线画笔
    protected CornerPathEffect pathEffect; //平滑
    protected Paint pointPaint; //点画笔
    protected TextPaint textPaint; //文字画笔  date
    protected Paint gradientPaint;

    private int cornerRadius; //折线平滑
    private float downX;
    private float downY;
    /**
     * Set on the canvas at each onDraw to add anti-aliasing and bitmap filtering; the 0 means no
     * flags are cleared.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    /**
     * Starts empty, so onDraw and onTouchEvent do nothing until setChartBeanList runs. The first
     * bean alone sets the dates, the gradient bars and the scroll width.
     */
    private List<ChartBean> chartBeans = new ArrayList<>();
    private List<Path> paths = new ArrayList<>();

    /**
     * minTime..maxTime is mapped onto the height between paddingTop and paddingBottom, so maxTime
     * - minTime must not be 0.
     */
    private int minTime = 0;   //最小时间
    private int maxTime = 30;  //最大时间，超出的会被截断

    /**
     * Horizontal canvas shift in pixels, held by clampOffset between 0 and the chart's overflow. A
     * larger value moves the content right, revealing earlier points left of the view.
     */
    protected int offsetX = 0;  //x的位移
    VelocityTracker velocityTracker; //速度跟踪器
    int lastTouchX;//上次点击坐标
    int maxVelocity = 3000; //最大移动速度
    private ValueAnimator flingAnimator; //惯性滑动动画

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 这里直接调用自带的方法初始化，而未调用自定义的2个参数的初始化
     */

    public LineChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The indexes are positions in StyleableAttrs.line_chart, and the second arguments are
        // defaults used when an attribute is absent, e.g. pointSpacing falls back to 120 px.
        // recycle sits in finally so the array is released even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.line_chart, 0, 0);
        try {
            pointSpacing = a.getDimensionPixelSize(23, 120);
            lineWidth = a.getDimensionPixelSize(20, 20);
            paddingTop = a.getDimensionPixelSize(9, 0);
            paddingBottom = a.getDimensionPixelSize(6, 0);
            gradientWidth = a.getDimensionPixelSize(13, 60);
            bgColor = a.getColor(11, Color.BLACK);
            textSize = a.getDimensionPixelSize(2, 40);
            cornerRadius = a.getDimensionPixelSize(10, 0);
            paddingLeft = a.getDimensionPixelSize(8, 0);
            paddingRight = a.getDimensionPixelSize(7, 0);
        } finally {
            a.recycle();
        }
    }

    private void initPaints() {
        //平滑折线
        pathEffect = new CornerPathEffect(cornerRadius);
        //线条画笔
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setPathEffect(pathEffect);  //让直线折线连接 圆滑起来
        //点的画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true); //防锯齿
        //文字画笔
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        //渐变画笔
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(gradientWidth);
        gradientPaint.setPathEffect(pathEffect);

    }

    /**
     * Every point above maxTime is lowered to maxTime on the caller's own PointBean objects, e.g.
     * 45 becomes 30 and plots at the top of the range. The list is kept by reference.
     */
    public void setChartBeanList(List<ChartBean> chartBeans) {
        for (ChartBean b : chartBeans) {
            List<ChartBean.PointBean> pointBeans = b.getPointBeanArrayList();
            for (ChartBean.PointBean e : pointBeans) {
                if (e.getTime() > maxTime) {
                    e.setTime(maxTime);
                }
            }
        }
        this.chartBeans = chartBeans;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        if (chartBeans.size() <= 0)
            return;
        canvas.save();
        // Shifting by offsetX - paddingLeft lets the draw methods compute x from getWidth() as if
        // unscrolled; save and restore keep the shift inside this call.
        canvas.translate(offsetX - paddingLeft, 0);//平移画布
        // 绘渐层
        drawDates(chartBeans.get(0), canvas);    //时间
        drawGradients(chartBeans.get(0), canvas);
        for (ChartBean b : chartBeans) {
            drawLines(b, canvas);
            drawPoints(b, canvas);
        }
        canvas.restore();
    }

    private void drawLines(ChartBean chartBean, Canvas canvas) {
        int chartBeanSize = chartBean.getPointBeanArrayList().size();
        Path path = new Path();
        // Pixels per time unit. With height 600, no padding and range 0..30 this is 20, so a time
        // of 15 lands at y = 600 - 15*20 = 300.
        float h = (getHeight() - paddingTop - paddingBottom) *1.0f/ (maxTime - minTime); //计算比例
        // Index i sits (size - i - 1) * pointSpacing left of getWidth(). With 5 points at spacing
        // 120 on a 720 px view, x runs from 240 to 720. Reading index 0 requires at least one
        // point.
        path.moveTo(getWidth() - (chartBeanSize - 1) * pointSpacing,
                getHeight() - (chartBean.getPointBeanArrayList().get(0).getTime() - minTime) * h - paddingBottom);

        //点的设置  最大最小高度 占外面总的的比例
        for (int i = 1; i < chartBeanSize; i++) {
            path.lineTo(getWidth() - (chartBeanSize - i - 1) * pointSpacing,
                    getHeight() - (chartBean.getPointBeanArrayList().get(i).getTime() - minTime) * h - paddingBottom);
        }

        linePaint.setColor(chartBean.getLineColor());
        canvas.drawPath(path, linePaint);

    }

    private void drawPoints(ChartBean chartBean, Canvas canvas) {
        int size = chartBean.getPointBeanArrayList().size(); //点的size 为日期的size
        float h = (getHeight() - paddingTop - paddingBottom) * 1.0f/ (maxTime - minTime);

        pointPaint.setColor(chartBean.getLineColor());
        //第一个点
        float startY = getHeight() - (chartBean.getPointBeanArrayList().get(0).getTime() - minTime) * h - paddingBottom;
        // The first and last points get a dot in the line color with radius half the line width.
        // The white dots drawn later cover their centers.
        canvas.drawCircle(getWidth() - (size-1) * pointSpacing,startY, lineWidth / 2 , pointPaint);

        //最后一个点 是从0开始
        float endY = getHeight() - (chartBean.getPointBeanArrayList().get(size - 1).getTime() - minTime) * h -paddingBottom;
        canvas.drawCircle(getWidth() - 0,endY, lineWidth / 2 , pointPaint);

        pointPaint.setColor(getResources().getColor(R.color.white));
        for (int i = 0; i < size; i++) {
            canvas.drawCircle(getWidth() - (size - i - 1) * pointSpacing,
                    getHeight() - (chartBean.getPointBeanArrayList().get(i).getTime() - minTime) * h -paddingBottom,5, pointPaint);
        }
    }

    //日期
    private void drawDates(ChartBean chartBean, Canvas canvas) {
        int size = chartBean.getPointBeanArrayList().size();
        textPaint.setColor(getContext().getResources().getColor(R.color.line_black));

        for (int i = 0; i < size; i++) {
            int x=getWidth() - (size - i - 1) * pointSpacing;
            //居中
            int textOffsetX = getTextOffset(textPaint, chartBean.getPointBeanArrayList().get(i).getDate(), Gravity.CENTER_HORIZONTAL);
            // The baseline is 10 px above the bottom edge. textOffsetX moves the text left by half
            // its width so it is centered under the point.
            canvas.drawText(chartBean.getPointBeanArrayList().get(i).getDate(), x + textOffsetX, getHeight() - 10, textPaint);
        }
    }

    //渐层
    private void drawGradients(ChartBean chartBean, Canvas canvas) {
        int size = chartBean.getPointBeanArrayList().size();
        gradientPaint.setColor(getContext().getResources().getColor(R.color.line_black));

        for (int i = 0; i < size; i++) {
            int x=getWidth() - (size - i - 1) * pointSpacing;
            // Each bar gets its own shader, from line_black at the plot bottom to white at
            // paddingTop; it overrides the paint color set above.
            Shader mShader1 = new LinearGradient(x, getHeight()-paddingBottom, x, paddingTop,
                    getContext().getResources().getColor(R.color.line_black), Color.WHITE,
                    Shader.TileMode.MIRROR);

            gradientPaint.setShader(mShader1);
            canvas.drawLine(x , paddingTop + 10, x , getHeight()-paddingBottom-5, gradientPaint);
        }

    }

    /**
     * 根据对齐方式计算文字的水平偏移
     */
    private int getTextOffset(TextPaint paint, String text, int gravity) {

        int len = (int) paint.measureText(text);
        int offset = 0;

        // Centered text shifts left by half its measured width, e.g. an 80 px label gives -40.
        if ((gravity & Gravity.CENTER_HORIZONTAL) != 0) {  //居中
            offset = -len / 2;

        } else if ((gravity & Gravity.START) != 0) {
            offset = -len;
        }
        return offset;
    }

    //父容器拦截事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // DOWN always blocks the parent. Each MOVE then compares travel since the previous event
        // and lets the parent intercept once vertical travel is larger.
        if (isHorizontalScroll(event)) {
            getParent().requestDisallowInterceptTouchEvent(true);//请求父布局不要拦截
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);//父布局来拦截
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty chart stops this view from receiving the rest of the
        // gesture.
        if (chartBeans.size() <= 0)
            return false;

        //跟踪速度
        trackVelocity(event);
        VelocityTracker tracker = velocityTracker; //跟踪速度
        // The fling adds its travel to this captured value, not to the changing offsetX.
        final int startOffset = offsetX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: //抬起
                //此方法用来计算与或许速度。
                //但是此方法比较吃资源，一般建议在onTouchEvent中的MotionEvent的ACTION_UP中调用。
                //units这里参数为1000，在1秒钟中内的像素位移量，
                //只有调用了此方法，才会给 getXVelocity等取值时赋值，否则都是0
                tracker.computeCurrentVelocity(1000,maxVelocity);//必须先计算
                final float velocity = tracker.getXVelocity(); //每秒像素位移量
                ValueAnimator animator = ValueAnimator.ofFloat(velocity, 0);
                flingAnimator = animator;
                animator.setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator());

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {  //velocity---curValue
                        float value = (float) animation.getAnimatedValue();
                        int time = (int) animation.getCurrentPlayTime();
                        // Travel so far is the full distance minus what the current speed still
                        // covers. At t = 0 this is 0; at 300 ms it is velocity * 0.15, e.g. 2000
                        // px/s gives 300 px, and the 3000 px/s cap allows at most 450 px.
                        int dragLen = (int) ((velocity * 300 * 1f / 1000 / 2 -
                                value * (300 - time) * 1f / 1000 / 2));

                        setOffsetX(clampOffset(startOffset + dragLen));
                        invalidate();
                    }
                });
                animator.start();
                break;
            case MotionEvent.ACTION_DOWN:
                if (flingAnimator != null) {
                    flingAnimator.cancel();
                }
                lastTouchX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset moves by the raw x change since the last event, so a 30 px move right
                // adds 30 before clamping.
                setOffsetX(clampOffset((int) (offsetX + (event.getRawX() - lastTouchX))));
                lastTouchX = (int) event.getRawX();
                invalidate();
                break;
        }
        return true;
    }

    //速度追踪器
    private void trackVelocity(MotionEvent event) {
        // Obtained on the first event, and again after onDetachedFromWindow has recycled and
        // cleared it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    //限制偏移在可滑动范围内
    private int clampOffset(int touchScrollWidth) {
        // The scroll width spans the first to the last point plus the side paddings. Ten points at
        // 120 px give 1080, so on a 720 px view the offset stays in 0..360: 400 becomes 360 and
        // -20 becomes 0.
        int chartWidth = (chartBeans.get(0).getPointBeanArrayList().size() - 1) * pointSpacing + paddingLeft + paddingRight;
        //小于chartView的宽度
        if (chartWidth < getWidth()) {
            return offsetX;
        }
        if (touchScrollWidth > chartWidth - getWidth()) {//大于width
            touchScrollWidth = chartWidth - getWidth();
        }
        if (touchScrollWidth < 0) {
            touchScrollWidth = 0;
        }
        return touchScrollWidth;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }


    private boolean isHorizontalScroll(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float moveX = Math.abs(downX - ev.getRawX());
                float moveY = Math.abs(downY - ev.getRawY());
                downX = ev.getRawX();
                downY = ev.getRawY();
                return moveX > moveY; //判定为横滑
            // Each MOVE measures against the previous event, so the choice is made per step. A tie
            // counts as horizontal here but not on UP.
            case MotionEvent.ACTION_MOVE:
                float moveX1 = Math.abs(downX - ev.getRawX());
                float moveY1 = Math.abs(downY - ev.getRawY());
                downX = ev.getRawX();
                downY = ev.getRawY();
                return moveX1 >= moveY1; //判定为横滑
        }
        return true;

    }


}
