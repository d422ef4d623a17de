/*
 * Shows a paged list of study reports loaded through ReportPresenter, which answers through
 * showReport or showError. Page 1 is requested on create and on pull-to-refresh and replaces the
 * list, while the load-more footer requests currentPage + 1 and appends it. Tapping a report opens
 * ReportInfoActivity with that report's planId.
 */
package com.sysalio.mobile.study.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuRecyclerView;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.adapter.ReportAdapter;
import com.sysalio.mobile.study.bean.ReportBean;
import com.sysalio.mobile.study.presenter.ReportPresenter;
import com.sysalio.mobile.study.view.ReportView;

public class StudyReportActivity extends BaseActivity implements ReportView {
    private ReportPresenter presenter;
    private SwipeMenuRecyclerView reportList;
    private ReportAdapter adapter;
    /**
     * Last page number received in showReport, taken from the response rather than counted here;
     * load-more asks for the page after it.
     */
    private int currentPage = 1;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_study_report);
        setTitle("学习报告");
        initViews();
        initListeners();
        loadData();
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyText = (TextView)findViewById(R.id.tv_no_report);
        reportList = (SwipeMenuRecyclerView)findViewById(R.id.rv_report);
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.useDefaultLoadMore();
        adapter = new ReportAdapter();
        reportList.setAdapter(adapter);
        reportList.useDefaultLoadMore();
        // Before any data arrives, the footer is set as if more data exists, using the same call
        // that showReport makes with false once the last page is reached.
        reportList.loadMoreFinish(false, true);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 加载第一页
                presenter.loadPage(1);
            }
        });
        reportList.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next-page request waits one second and reads currentPage when it runs, not
                // when the scroll triggered it.
                reportList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载下一页
                        presenter.loadPage(currentPage + 1);
                    }
                }, 1000);
            }
        });
        adapter.setOnItemClickListener(new ReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LogUtils.d("jing", "plan=" + ((ReportBean.DataListBean) adapter.getItem(position)).getPlanId());
                Intent intent = new Intent();
                intent.putExtra("planId", ((ReportBean.DataListBean) adapter.getItem(position)).getPlanId());
                intent.setClass(getBaseContext(), ReportInfoActivity.class);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("planId", ((ReportBean.DataListBean) adapter.getItem(position)).getPlanId());
                intent.setClass(getBaseContext(), ReportInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The presenter is created here, after the listeners are set, but those listeners only use it
     * when they fire, which cannot happen before onCreate finishes.
     */
    private void loadData() {
        presenter = new ReportPresenter(this);
        presenter.loadPage(1);// 第一次加载
    }

    @Override
    public void showReport(ReportBean reportBean) {
        refreshLayout.setRefreshing(false);
        // Page 1 clears the list, so a refresh after several pages starts over; any other page is
        // appended. For example, with totalPage 3, receiving page 3 turns load-more off.
        if (reportBean.getInfo().getPage() == 1) {
            currentPage=reportBean.getInfo().getPage();
            adapter.clear();
            adapter.addData(reportBean.getDataList());
        } else {
            currentPage=reportBean.getInfo().getPage();
            adapter.addData(reportBean.getDataList());
        }
        // 设置是否已加载全部数据
        if (reportBean.getInfo().getPage() == reportBean.getInfo().getTotalPage()) {
            reportList.loadMoreFinish(false, false);
        } else {
            reportList.loadMoreFinish(false, true);
        }
        // Whether the empty notice shows depends on the overall total, not on the size of this
        // page's list.
        if (reportBean.getInfo().getTotal() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {
        // Stops the refresh spinner so a failed pull can be tried again.
        refreshLayout.setRefreshing(false);
        showToast(msg);
    }
}
