/*
 * Shows the user's bound devices in a list that is backed by the shared DeviceListManager cache.
 * onCreate builds the presenter before initView, because initView already asks it for the bound
 * list. The presenter answers through refreshDeviceList, which writes the cache and then the
 * adapter. onResume redraws from the cache, so edits made on other screens appear when the user
 * comes back. Tapping a row opens the detail screen and passes the row position as an index into
 * that same cache.
 */
package com.sysalio.mobile.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.device.adapter.DeviceListAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.DeviceMangerPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IDeviceManagerView;

import java.util.List;

/**
 * 我的设备列表
 */
public class DeviceManagerActivity extends BaseActivity implements IDeviceManagerView, View.OnClickListener {

    private static final String TAG = "DeviceManagerActivity";
    private DeviceMangerPresenter mDeviceMangerPresenter;
    private RecyclerView mRecyclerViewDeviceList;
    private DeviceListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_manager);
        // The presenter must exist before initView runs, because initView calls getBindDeviceList
        // on it.
        mDeviceMangerPresenter = new DeviceMangerPresenter(this);
        initView();
        setListener();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.device_title_manager));
        mRecyclerViewDeviceList = (RecyclerView) findViewById(R.id.recycleView_device_list);
        mRecyclerViewDeviceList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceListAdapter();
        mRecyclerViewDeviceList.setAdapter(mAdapter);

        mDeviceMangerPresenter.getBindDeviceList();
    }

    private void setListener() {

        mAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(DeviceManagerActivity.this, DeviceDetailInfoActivity.class);
                // The position only means something as an index into DeviceListManager's list, so
                // the cache and the adapter must keep the same order.
                intent.putExtra("extra_device_index", pos);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first draw comes from whatever the cache
        // holds until the presenter's result arrives through refreshDeviceList.
        mAdapter.refreshItems(DeviceListManager.getInstance().getDeviceList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), NetworkDescriptionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshDeviceList(List<DeviceBean> beans) {
        // The cache is written before the adapter, so a detail screen opened by position reads the
        // same list the adapter was given.
        DeviceListManager.getInstance().setDeviceList(beans);
        mAdapter.refreshItems(beans);
    }

    @Override
    public void showErrorToast(String msg) {
        showToast(msg);
    }
}
