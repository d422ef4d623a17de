/*
 * Sets up a learning-record screen: it inflates its layout, creates a RecordPresenter that
 * receives this activity as its RecordView, finds the swipe-refresh container and the list, then
 * runs the loading and event-binding steps in that order.
 */
package com.sysalio.mobile.study.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.study.presenter.RecordPresenter;
import com.sysalio.mobile.study.view.RecordView;

public class LearningRecordActivity extends BaseActivity implements RecordView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecordPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because findViewById looks up the swipe
        // layout and the list inside it and would return null otherwise.
        setContentView(R.layout.learning_activity_learning_record);

        presenter = new RecordPresenter(this);

        initViews();

        loadData();

        bindEvents();
    }

    private void initViews() {
        setTitleText("学习记录");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadData() {

    }

    private void bindEvents() {

    }

}
