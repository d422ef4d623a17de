/*
 * Shows the unfinished-learning screen: it inflates its layout, sets its title through the base
 * activity, then runs the data-loading and event-binding steps in that order.
 */
package com.sysalio.mobile.study.activity;

import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;

public class LearningUndoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_activity_learning_undone);

        initTitle();

        loadData();

        bindEvents();
    }

    private void initTitle() {
        setTitleText("未完成学习");
    }

    private void loadData() {

    }

    private void bindEvents() {

    }

}
