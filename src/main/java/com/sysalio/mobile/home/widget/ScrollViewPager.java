/*
 * A self-advancing banner carousel: a RelativeLayout wrapping a ViewPager and a row of dot
 * indicators. setData hands the list to an adapter that reports Integer.MAX_VALUE pages and maps
 * each position modulo the list size, so swiping forward never runs out. A Handler on the main
 * looper reposts autoScrollTask every intervalMillis to move one page ahead. Attaching, detaching,
 * setData and touch moves all clear and reschedule that one task. Tapping a page opens the album
 * list or a web page depending on the item's urlType, and onPageSelected highlights the matching
 * dot.
 */
package com.sysalio.mobile.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.album.ui.activity.AlbumListActivity;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.home.bean.AbsBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * description：banner广告控件
 */

public class ScrollViewPager<T> extends RelativeLayout implements ViewPager.OnPageChangeListener {


    private ViewPager viewPager;
    /**
     * Receives its items in setData; until then getCount is 0 and the pager stays empty.
     */
    private BannerPagerAdapter pagerAdapter;
    //点布局
    private LinearLayout dotLayout;
    /**
     * The same list given to the adapter; autoScrollTask and onPageSelected read its size.
     */
    private List<AbsBean> bannerData;
    /**
     * Kept for opening AlbumListActivity from a page tap.
     */
    private Context context;

    public ScrollViewPager(Context context) {
        super(context);
        initView(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Created before any attach callback so onAttachedToWindow can post to it. It uses the
        // main looper, so the task touches the ViewPager on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Inflating with this as the root adds the layout's views directly into this
        // RelativeLayout.
        View pagerView = LayoutInflater.from(context).inflate(R.layout.scroll_view_pager, this);
        viewPager = (ViewPager) pagerView.findViewById(R.id.viewPager);
        dotLayout = (LinearLayout) pagerView.findViewById(R.id.ll_dot);

        viewPager.addOnPageChangeListener(this);

        pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page on each side alive.
        viewPager.setOffscreenPageLimit(1);


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.i("ScrollViewPager", "onAttachedToWindow");
        // Clearing first ensures that repeated attaches still leave only one scroll loop running.
        handler.removeCallbacksAndMessages(null);
        // Posted without delay, so after an attach with data present the first advance happens at
        // once and later ones every interval.
        handler.post(autoScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.i("ScrollViewPager", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Stops the loop while the view is off screen.
        handler.removeCallbacksAndMessages(null);
    }

    //自动轮播
    private int intervalMillis = 5000;
    private Handler handler;
    /**
     * Advances one page and reposts itself. Empty or null data returns before reposting, ending
     * the loop until setData, an attach or a touch move schedules it again. Example: current item
     * 7 with three banners gives item 8, showing banner 8 % 3 = 2.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int currentItem = viewPager.getCurrentItem() + 1;
            int count = bannerData == null ? 0 : bannerData.size();
            if (count <= 0) {
                return;
            }

            // Since getCount is Integer.MAX_VALUE when data exists, this wrap to 0 is reached only
            // at the end of that range.
            if (currentItem >= pagerAdapter.getCount()) {
                //达到末尾 回到第一页
                currentItem = 0;
            }
            viewPager.setCurrentItem(currentItem, true);

            handler.postDelayed(autoScrollTask, intervalMillis);// 继续执行
        }
    };

    /**
     * Rebuilds the indicator row from scratch; null data or a single banner leaves it empty, so
     * one banner shows no dots.
     */
    private void addDots(List<AbsBean> data) {
        dotLayout.removeAllViews();
        if (data == null) return;
        if (data.size() < 2) return;
        for (int i = 0; i < data.size(); i++) {
            ImageView iv = new ImageView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.leftMargin = 5;
            params.rightMargin = 5;
            iv.setLayoutParams(params);
            // Dots start without an image; setDotSrc assigns one afterwards.
            dotLayout.addView(iv);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private List<AbsBean> items;

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Inflated without attaching, then added to the container explicitly below, as
            // PagerAdapter expects.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_scroll_view_pager, container, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the item index stored further down in instantiateItem, before
                    // any click can arrive.
                    int pos = (Integer) v.getTag();
                    // urlType "1" opens the album list with adUrl and "2" opens a web page; any
                    // other value makes the tap do nothing.
                    if ("1".equals(items.get(pos % items.size()).getUrlType())) {
                        AlbumListActivity.start(context, items.get(pos % items.size()).getAdUrl());
                    } else if ("2".equals(items.get(pos % items.size()).getUrlType())) {
                        WebActivity.start(container.getContext(), items.get(pos % items.size()).getAdUrl());
                    }
                }
            });
            SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.iv);
            // The local banner drawable shows until the image at imgUrl loads.
            iv.setImageResource(R.drawable.ic_banner_3);
            iv.setImageURI(items.get(position % items.size()).getImgUrl());
            container.addView(view);
            // The modulo maps the endless position back into the list, so position 5 with two
            // items is stored as 1.
            view.setTag(position % items.size());
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list so no pages are built; otherwise the huge count
            // makes forward paging endless.
            return items == null || items.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        public void setItems(List<AbsBean> items) {
            this.items = items;
            // Tells the ViewPager to recount and rebuild its pages for the new list.
            notifyDataSetChanged();
        }
    }

    /**
     * Order matters: the adapter is filled first, then the dots are built, the timer restarted and
     * dot 0 marked. setDotSrc needs the dots to already exist.
     */
    public void setData(List<AbsBean> data) {
        this.bannerData = data;
        pagerAdapter.setItems(bannerData);

        addDots(data);

        handler.removeCallbacksAndMessages(null);
        // Delayed rather than immediate, so fresh data stays on screen for a full interval before
        // the first advance.
        handler.postDelayed(autoScrollTask, intervalMillis);
        setDotSrc(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps the endless position to a dot: position 10 with four banners selects dot 2.
        setDotSrc(position % bannerData.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("jing", "viewpager is down");
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.i("jing", "viewpager is up");
                break;
            default:
                break;
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("jing", "dispatchTouchEvent is down");
                break;
            case MotionEvent.ACTION_MOVE:
                // Each drag movement restarts the countdown, so auto-scroll resumes only a full
                // interval after the last move.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(autoScrollTask, intervalMillis);// 继续执行
                LogUtils.i("jing", "dispatchTouchEvent is move");
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.i("jing", "dispatchTouchEvent is up");
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i("jing", "viewpager is down");
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.i("jing", "viewpager is up");
                break;
            default:
                break;
        }


        // Returning true makes this view consume any touch gesture that reaches its own
        // onTouchEvent.
        return true;
    }


    /**
     * Marks dot i as selected and all others unselected. An index with no dot leaves every dot
     * unselected, and an empty row does nothing.
     */
    private void setDotSrc(int i) {
        ImageView imageView = null;
        for (int x = 0; x < dotLayout.getChildCount(); x++) {
            imageView = (ImageView) dotLayout.getChildAt(x);
            if (x == i) {
                imageView.setImageResource(R.drawable.ic_dot_select);
            } else {
                imageView.setImageResource(R.drawable.ic_dot_unselect);
            }
        }
    }
}
