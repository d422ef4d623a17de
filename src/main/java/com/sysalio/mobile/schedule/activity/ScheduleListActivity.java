/*
 * Lists the main device's schedules and lets the user open, enable or disable, and delete them.
 * initData asks ScheduleListPresenter for the list by the main device serial. The
 * IScheduleListView callbacks switch the SwipeMenuRecyclerView between its progress, list and
 * error states. Item taps open ScheduleEditActivity under one request code, and a RESULT_OK from
 * it reloads the list. Pull to refresh, a tap on the error view and a successful delete reload the
 * list as well.
 */
package com.sysalio.mobile.schedule.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenu;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuBridge;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuCreator;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuItem;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuItemClickListener;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuRecyclerView;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.schedule.adapter.ScheduleListAdapter;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.schedule.presenter.ScheduleListPresenter;
import com.sysalio.mobile.schedule.view.IScheduleListView;

import java.util.List;

public class ScheduleListActivity extends BaseActivity implements IScheduleListView {
    /**
     * One request code serves both add and edit launches; onActivityResult reloads the list for
     * any RESULT_OK under it.
     */
    private static final int REQUEST_CODE_EDIT_SCHEDULE = 1001;
    private SwipeMenuRecyclerView mRecyclerView;
    private ScheduleListAdapter adapter;
    private ScheduleListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        mPresenter = new ScheduleListPresenter(this);
        initView();
        setListener();
        initData();
        // The progress state stays until getScheduleList success or failure swaps it for the list
        // or the error view.
        mRecyclerView.showProgress();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.schedule));
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleListAdapter();
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only rows of view type 0 get a swipe menu: one right-side delete item,
                // schedule_del_btn_width wide and as tall as the row.
                if (viewType == 0) {
                    int width = getResources().getDimensionPixelSize(R.dimen.schedule_del_btn_width);
                    int height = ViewGroup.LayoutParams.MATCH_PARENT;

                    SwipeMenuItem deleteItem = new SwipeMenuItem(ScheduleListActivity.this)
                            .setBackground(R.drawable.bg_red_del_button)
                            .setTextColor(Color.WHITE)
                            .setText("删除").setWidth(width)
                            .setHeight(height);
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu closes first. Deleting sends the bean's getSecId with the main device
                // serial, and the row disappears only when delScheduleSuccess reloads the list.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                if (direction == -1) {// 右侧菜单（删除）
                    ScheduleListBean bean = adapter.getItem(adapterPosition);
                    String id = bean.getSecId();
                    String mac = DeviceListManager.getInstance().getMainDeviceSn();
                    mPresenter.delSchedule(mac, id);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int type = adapter.getItemViewType(pos);
                // View type 2 opens the editor in add mode without a bean; types 1 and 0 open the
                // tapped schedule for editing. Other types do nothing.
                if (type == 2) {
                    ScheduleEditActivity.startActivity(ScheduleListActivity.this, REQUEST_CODE_EDIT_SCHEDULE);
                } else if (type == 1) {
                    ScheduleEditActivity.startActivity(ScheduleListActivity.this, adapter.getItem(pos), REQUEST_CODE_EDIT_SCHEDULE);
                } else if (type == 0) {
                    ScheduleEditActivity.startActivity(ScheduleListActivity.this, adapter.getItem(pos), REQUEST_CODE_EDIT_SCHEDULE);
                }
            }
        });
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        adapter.setOnCheckedChangeListener(new ScheduleListAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int pos) {
                String mac = DeviceListManager.getInstance().getMainDeviceSn();
                ScheduleListBean bean = adapter.getItem(pos);
                // The new value flips the bean's stored enable value and ignores isChecked: 1
                // becomes 0, and anything else becomes 1. The bean is changed before the request
                // is sent.
                int enable = bean.getEnable() == 1 ? 0 : 1;
                bean.setEnable(enable);
                mPresenter.updateStatus(bean, mac);
                showProgressDialog();
            }
        });
        // Tapping the error view shows progress again and retries the load.
        mRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.showProgress();
                initData();
            }
        });
    }


    /**
     * The list is requested only when a main device serial exists; otherwise the code only logs.
     */
    private void initData() {
        String mac = DeviceListManager.getInstance().getMainDeviceSn();
        if (!TextUtils.isEmpty(mac)) {
            mPresenter.getScheduleList(mac);
        } else {
            Logger.i("sysalio", "mac is empty!");
        }
    }

    @Override
    public void getScheduleListSuccess(List<ScheduleListBean> schedules) {
        mRecyclerView.showRecycler();
        adapter.refreshItems(schedules);
    }

    @Override
    public void getScheduleListFailed(String error) {
        mRecyclerView.showError();
        showToast(error);
    }

    @Override
    public void updateStatusSuccess() {
        closeProgressDialog();
        showToast("修改成功");
    }

    @Override
    public void updateStatusFailed(String error) {
        closeProgressDialog();
        showToast(error);
        // Reloading from the presenter replaces the enable value that the toggle handler changed
        // locally before the request failed.
        mPresenter.getScheduleList(DeviceListManager.getInstance().getMainDeviceSn());
    }

    @Override
    public void delScheduleSuccess() {
        showToast("删除成功");
        // A successful delete reloads the whole list instead of removing the row locally.
        initData();
    }

    @Override
    public void delScheduleFailed(String error) {
        showToast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("sysalio", "resultCode=" + resultCode);
        // ScheduleEditActivity sets RESULT_OK only after a successful add or update, so cancelling
        // the editor leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EDIT_SCHEDULE) {
                initData();
            }
        }
    }
}
