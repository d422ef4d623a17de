/*
 * Lists the on-time alarm subscriptions for the current device and lets the user switch each one.
 * LoadAlarms on the presenter fills the list through onAlarmsLoaded. Tapping an item either asks
 * the user to confirm and then requests status "1", or requests status "0" straight away. If the
 * presenter answers with onConfirmRequired, the last tapped view is clicked again while forceFlag
 * is "true". A successful update reloads the whole list.
 */
package com.sysalio.mobile.ontime.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.widget.CommonDialog;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.ontime.adapter.OnTimeAdapter;
import com.sysalio.mobile.ontime.bean.OnTimeAlarmBean;
import com.sysalio.mobile.ontime.presenter.OnTimeAlarmPresenter;
import com.sysalio.mobile.ontime.view.OnTimeView;

import java.util.List;

public class OnTimeActivity extends BaseActivity implements OnTimeView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OnTimeAdapter adapter;
    private OnTimeAlarmPresenter presenter;
    /**
     * Holds the view from the latest item tap so that onConfirmRequired can click it again.
     */
    private View lastClickedView;
    /**
     * Passed to updateSubscription; it is "true" only while onConfirmRequired replays a click, and
     * "false" at all other times.
     */
    private String forceFlag = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_time_activity_list);
        initViews();
        setListeners();
        loadData();

    }

    private void initViews() {
        setTitleText(getString(R.string.report));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.big_white_divider));
        recyclerView.addItemDecoration(decoration);

        adapter = new OnTimeAdapter();
        recyclerView.setAdapter(adapter);
        presenter = new OnTimeAlarmPresenter(this);

    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        adapter.setOnTimeItemClickListener(new OnTimeAdapter.OnTimeItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                lastClickedView = v;
                OnTimeAlarmBean bean = adapter.getItem(position);
                // When subStatus is "0", the user must confirm before status "1" is sent; any
                // other subStatus sends "0" immediately without a dialog.
                if (bean.getSubStatus().equals("0")) {
                    showCancelConfirm(bean, "1");
                } else {
                    presenter.updateSubscription(bean, "0", forceFlag);
                    showLoading();
                }

            }
        });
    }

    private void loadData() {
        presenter.loadAlarms(DeviceManager.getInstance().getMac());
    }

    private void showCancelConfirm(final OnTimeAlarmBean bean, final String status) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage("您确定要取消订阅该服务吗？");
        // The flag's value is captured when the dialog is built. If the dialog is built during a
        // forced replay, it keeps "true" even though forceFlag has returned to "false" by the time
        // the user answers.
        final String force = forceFlag;

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        presenter.updateSubscription(bean, status, force);
                        showLoading();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onAlarmsLoaded(List<OnTimeAlarmBean> data) {
        adapter.setData(data);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoadFailed(String msg) {
        showToast(msg);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(String msg) {
        showToast(msg);
        // After the local redraw, loadData fetches the list again so that each item's subStatus
        // comes from the presenter.
        adapter.notifyDataSetChanged();
        hideLoading();
        loadData();
    }

    @Override
    public void onFailed(String msg) {
        showToast(msg);
        hideLoading();
    }

    @Override
    public void onConfirmRequired(String msg) {
        hideLoading();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(msg);

        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // repeat the last item click with the force flag set
                        forceFlag = "true";
                        // The tap is replayed only if one has already been recorded.
                        if (lastClickedView != null) {
                            lastClickedView.performClick();
                        }
                        // Resetting the flag right after performClick means later normal taps are
                        // not sent as forced.
                        forceFlag = "false";
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
