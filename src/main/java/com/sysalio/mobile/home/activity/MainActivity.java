/*
 * Builds a three-by-three grid of fragments: a horizontal ViewPager holds three column views, and
 * each column holds a VerticalViewPager over three fragments. Moving one column vertically moves
 * the other two to the same row. Whenever the visible cell changes, changFragment passes that
 * fragment to every listener registered with FragmentChangController. The controller is set up in
 * onCreate and released in onDestroy. onCreate also starts a background download whose result is
 * stored as JSON in preferences, and onDestroy cancels that subscription.
 */
package com.sysalio.mobile.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.SpUtil;
import com.sysalio.mobile.common.widget.VerticalViewPager;
import com.sysalio.mobile.home.adapter.MainFragmentPagerAdapter;
import com.sysalio.mobile.home.adapter.MainPagerAdapter;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.Fragment1;
import com.sysalio.mobile.home.fragment.Fragment2;
import com.sysalio.mobile.home.fragment.Fragment3;
import com.sysalio.mobile.home.fragment.Fragment4;
import com.sysalio.mobile.home.fragment.Fragment5;
import com.sysalio.mobile.home.fragment.Fragment6;
import com.sysalio.mobile.home.fragment.Fragment7;
import com.sysalio.mobile.home.fragment.Fragment8;
import com.sysalio.mobile.home.fragment.Fragment9;
import com.sysalio.mobile.home.fragment.FragmentChangController;
import com.sysalio.mobile.home.http.NineVoiceObservable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements View.OnClickListener {


    private VerticalViewPager mVerticalViewPager1;
    private VerticalViewPager mVerticalViewPager2;
    private VerticalViewPager mVerticalViewPager3;
    private ViewPager mViewPager;
    private List<Fragment> firstColFragments;
    private List<Fragment> secondColFragments;
    private List<Fragment> thirdColFragments;
    private List<View> mViews;
    private static final String TAG = "MainActivity";
    /**
     * Held so that onDestroy can cancel the download and keep onNext from using this activity
     * afterwards.
     */
    private Subscription mNineVoicesSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MTAReportUtil.startStatService(this,null,"1.6.2");
        setContentView(R.layout.activity_main);
        // Initialized before initView, because the page listeners attached there call
        // changFragment, which reads the controller's listeners.
        FragmentChangController.init();
        initView();
        Log.i("test","onCreate");
        //初始化九肖数据
        getNineVoicesInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("test","onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("test","onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("test","onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("test","onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller set up in onCreate. The unsubscribe below keeps onNext from
        // writing preferences through the context of a destroyed activity.
        FragmentChangController.release();
        if (mNineVoicesSubscription != null && !mNineVoicesSubscription.isUnsubscribed()) {
            mNineVoicesSubscription.unsubscribe();
        }
        Log.i("test","onDestroy");
    }

    private void initView() {
        initFirstColFragments();
        initSecondColFragments();
        initThirdColFragments();
        mViewPager = (ViewPager) findViewById(R.id.viewPager_horizontal);
        // With three columns, a limit of 3 keeps every column view attached, so each vertical
        // pager keeps its row while off screen.
        mViewPager.setOffscreenPageLimit(3);
        // There is one adapter per column, all on the same fragment manager. Column i holds grid
        // cells i, i+3 and i+6; for example, the middle column has Fragment2, Fragment5 and
        // Fragment8.
        final MainFragmentPagerAdapter verticalPagerAdapter1 = new MainFragmentPagerAdapter(getSupportFragmentManager(), firstColFragments);
        final MainFragmentPagerAdapter verticalPagerAdapter2 = new MainFragmentPagerAdapter(getSupportFragmentManager(), secondColFragments);
        final MainFragmentPagerAdapter verticalPagerAdapter3 = new MainFragmentPagerAdapter(getSupportFragmentManager(), thirdColFragments);
        // Must run before the setAdapter calls below, because it assigns the three vertical pager
        // fields; before it they are still null.
        initViews();
        final MainPagerAdapter adapter = new MainPagerAdapter(mViews);
        mVerticalViewPager1.setAdapter(verticalPagerAdapter1);
        mVerticalViewPager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the other columns to the same row without animation. Their listeners fire
                // in turn, but their calls back to this row change nothing, so the chain stops.
                // Only when column 0 is the visible horizontal page is the new cell announced, so
                // hidden columns never notify listeners.
                mVerticalViewPager2.setCurrentItem(position, false);
                mVerticalViewPager3.setCurrentItem(position, false);
                if (mViewPager.getCurrentItem() == 0) {
                    changFragment(verticalPagerAdapter1.getItem(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mVerticalViewPager2.setAdapter(verticalPagerAdapter2);
        mVerticalViewPager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Same rule as the first column, with this column at horizontal index 1.
                mVerticalViewPager1.setCurrentItem(position, false);
                mVerticalViewPager3.setCurrentItem(position, false);
                if (mViewPager.getCurrentItem() == 1) {
                    changFragment(verticalPagerAdapter2.getItem(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mVerticalViewPager3.setAdapter(verticalPagerAdapter3);
        mVerticalViewPager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Same rule again, with this column at horizontal index 2.
                mVerticalViewPager1.setCurrentItem(position, false);
                mVerticalViewPager2.setCurrentItem(position, false);
                if (mViewPager.getCurrentItem() == 2) {
                    changFragment(verticalPagerAdapter3.getItem(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts the grid on row 1. Because the listener is already attached, this call also moves
        // the first and third columns to row 1.
        mVerticalViewPager2.setCurrentItem(1, false);
        mViewPager.setAdapter(adapter);
        // Opens on the middle column. The horizontal listener is attached only after this, so the
        // initial selection does not call changFragment.
        mViewPager.setCurrentItem(1, false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a horizontal swipe, announces the cell that the newly shown column is on. For
                // example, moving to column 2 while the rows are at 1 passes
                // verticalPagerAdapter3.getItem(1).
                if (position == 0) {
                    changFragment(verticalPagerAdapter1.getItem(mVerticalViewPager1.getCurrentItem()));
                } else if (position == 1) {
                    changFragment(verticalPagerAdapter2.getItem(mVerticalViewPager2.getCurrentItem()));
                } else if (position == 2) {
                    changFragment(verticalPagerAdapter3.getItem(mVerticalViewPager3.getCurrentItem()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void  onClick(View v) {
    }

    private void initFirstColFragments() {
        firstColFragments = new ArrayList<>();
        firstColFragments.add(new Fragment1());
        firstColFragments.add(new Fragment4());
        firstColFragments.add(new Fragment7());
    }

    private void initSecondColFragments() {
        secondColFragments = new ArrayList<>();
        secondColFragments.add(new Fragment2());
        secondColFragments.add(new Fragment5());
        secondColFragments.add(new Fragment8());
    }

    private void initThirdColFragments() {
        thirdColFragments = new ArrayList<>();
        thirdColFragments.add(new Fragment3());
        thirdColFragments.add(new Fragment6());
        thirdColFragments.add(new Fragment9());

    }

    private void initViews() {
        // Inflates the three column layouts with no parent and takes the VerticalViewPager out of
        // each one. The views go into mViews in column order, matching the horizontal indexes 0 to
        // 2 that the listeners test.
        mViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        View view1 = LayoutInflater.from(this).inflate(R.layout.item_view1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_view2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_view3, null);
        mVerticalViewPager1 = (VerticalViewPager)view1.findViewById(R.id.check_one);
        mVerticalViewPager2 = (VerticalViewPager)view2.findViewById(R.id.check_two);
        mVerticalViewPager3 = (VerticalViewPager)view3.findViewById(R.id.check_Three);

        mViews.add(view1);
        mViews.add(view2);
        mViews.add(view3);
        // A limit of 3 exceeds the two neighbours any row can have, so all three fragments of a
        // column stay created.
        mVerticalViewPager1.setOffscreenPageLimit(3);
        mVerticalViewPager2.setOffscreenPageLimit(3);
        mVerticalViewPager3.setOffscreenPageLimit(3);
    }

    public void setViewPagerEnable(boolean isEnable) {
    }

    private void changFragment(Fragment fragment) {
        // Delivers the newly visible fragment to each listener currently registered with
        // FragmentChangController; with none registered, nothing happens.
        if(!FragmentChangController.getInstance().getAllListeners().isEmpty()) {
            for (FragmentChangController.ControllListener listener : FragmentChangController.getInstance().getAllListeners()) {
                listener.change(fragment);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    private void getNineVoicesInfo(){
        String url = "https://file.vendor.example/app_file/ninepath/nine_voices_info.txt";
        // The fetch runs on an I/O thread and its result is handled on the main thread. onNext
        // re-serializes the response with Gson and saves the JSON under the key nine_voices_info
        // in the nine_voices_info_sp_file preferences.
        mNineVoicesSubscription = NineVoiceObservable.nineVoicesInfoFromServer(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NineVoiceResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Completion and errors are not acted on, so a failed fetch saves nothing.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NineVoiceResp nineVoiceResp) {
                        Gson gsonInfo = new Gson();
                        String result = gsonInfo.toJson(nineVoiceResp);
                        Logger.d(TAG,"getNineVoicesInfo-onNext:"+result);
                        // Only a non-empty JSON string is written, and each successful fetch
                        // writes to the same key.
                        if(!TextUtils.isEmpty(result)){
                            SpUtil spUtil = new SpUtil(MainActivity.this,"nine_voices_info_sp_file");
                            spUtil.putString("nine_voices_info",result);
                        }
                    }
                });
    }
}
