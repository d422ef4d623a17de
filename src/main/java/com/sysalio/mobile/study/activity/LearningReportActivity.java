/*
 * Shows a learning-report screen: it inflates its layout, sets the title bar text through the base
 * activity's setTitleText, then runs the data-loading and event-binding steps in that order.
 */
package com.sysalio.mobile.study.activity;

import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;

public class LearningReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_activity_learning_report);

        initTitle();

        loadData();

        bindEvents();
    }

    private void initTitle() {
        setTitleText("xxx的学习报告");
    }

    private void loadData() {

    }

    private void bindEvents() {

    }

}
