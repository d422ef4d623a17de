/*
 * Shows a learning plan as 15 date pages in a ViewPager, one per day from seven days back to seven
 * days ahead. A TabLayout shows month, day and weekday on each tab. initPager builds the
 * fragments, links the tabs and calls initTabs, which walks the same dates to fill each tab. After
 * layout, a reflection step sizes each tab to one seventh of the screen width. 100 ms later the
 * middle page, today, is selected. The add button opens SelectCourseActivity.
 */
package com.sysalio.mobile.study.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.DateUtils;
import com.sysalio.mobile.study.adapter.PlanPagerAdapter;
import com.sysalio.mobile.study.fragment.PlanFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LearningPlanActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button addPlanButton;
    private PlanPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_activity_learning_plan);
        initPager();
        bindAddButton();
        initNothing();
    }

    private void initNothing() {

    }

    private void initPager() {
        setHeaderTitle("学习计划");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        addPlanButton = (Button) findViewById(R.id.btn_add_plan);

        List<Fragment> fragmentList = new ArrayList<>();
        Calendar pageDate = Calendar.getInstance();
        // Starts at today − 8 because the loop adds a day before each use: i = 0 is today − 7, i =
        // 7 is today, i = 14 is today + 7.
        pageDate.add(Calendar.DAY_OF_MONTH, -8);
        for (int i = 0; i < 15; i++) {
            pageDate.add(Calendar.DAY_OF_MONTH, 1);
            // Each fragment gets its own Calendar, since pageDate keeps changing on later passes.
            Calendar fragDate = Calendar.getInstance();
            fragDate.setTimeInMillis(pageDate.getTimeInMillis());
            fragmentList.add(PlanFragment.newInstance(fragDate));
        }
        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragmentList);
        tabLayout.setupWithViewPager(viewPager);
        // Must run after setupWithViewPager and setFragments, so that getTabAt finds all 15 tabs.
        initTabs();
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                Field field;
                try {
                    // Reaches TabLayout's private tab strip by name. If the field isn't found, the
                    // exception is printed and tabs keep their default width.
                    field = tabLayout.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout mLinearLayout = (LinearLayout) field.get(tabLayout);
                    for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                        View tabView = mLinearLayout.getChildAt(i);
                        tabView.getClass().getDeclaredField("mTextView").setAccessible(true);
                        tabView.setPadding(0, 0, 0, 0);
                        // Seven tabs fill the screen: 1080 px wide gives 154 px per tab after
                        // truncation.
                        float width = getResources().getDisplayMetrics().widthPixels/7f;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = (int) width;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();

                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        // Delayed so the pager and tabs exist; selects page 7 (today) without animation and moves
        // the tab indicator to it.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(7,false);
                tabLayout.setScrollPosition(7, 0, false);
            }
        },100);
    }

    private void initTabs() {
        Calendar pageDate = Calendar.getInstance();
        // Recomputes the same 15 dates as initPager, so tab i shows the date of fragment i.
        pageDate.add(Calendar.DAY_OF_MONTH, -8);
        for (int i = 0; i < 15; i++) {
            pageDate.add(Calendar.DAY_OF_MONTH, 1);
            View tabView = LayoutInflater.from(this).inflate(R.layout.learning_item_tab, null);
            RelativeLayout tabRoot = (RelativeLayout) tabView.findViewById(R.id.rl_root);
            // Even and odd tabs get different backgrounds so neighbouring days stand apart.
            if (i % 2 == 0) {
                tabRoot.setBackgroundResource(R.drawable.learning_plan_selector_tab_gray1);
            } else {
                tabRoot.setBackgroundResource(R.drawable.learning_plan_selector_tab_gray2);
            }
            tabLayout.getTabAt(i).setCustomView(tabView);
            TextView monthText = (TextView) tabView.findViewById(R.id.tv_month);
            // Calendar months start at 0, so 1 is added: January shows as 1月.
            monthText.setText(pageDate.get(Calendar.MONTH) + 1 + "月");
            TextView dayText = (TextView) tabView.findViewById(R.id.tv_day);
            dayText.setText(String.valueOf(pageDate.get(Calendar.DAY_OF_MONTH)));
            TextView weekText = (TextView) tabView.findViewById(R.id.tv_week);
            weekText.setText(DateUtils.getWeekName(pageDate.get(Calendar.DAY_OF_WEEK)));
            int dayOfWeek = pageDate.get(Calendar.DAY_OF_WEEK);
            // In Calendar, 1 is Sunday and 7 is Saturday, so weekends get the orange label.
            if (dayOfWeek == 1 || dayOfWeek == 7) {
                weekText.setTextColor(Color.parseColor("#FFAB3E"));
            } else {
                weekText.setTextColor(Color.parseColor("#A8A8A8"));
            }
        }
    }


    private void bindAddButton() {
        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SelectCourseActivity.class);
            }
        });
    }

}
