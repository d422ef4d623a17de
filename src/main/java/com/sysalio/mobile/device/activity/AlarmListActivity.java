/*
 * Lists the alarms of one device, identified by a serial number passed as an Intent extra, in a
 * RecyclerView backed by AlarmListAdapter. An AlarmListPresenter loads the list and reports back
 * through the IAlarmView callbacks, which stop the refresh spinner and fill the adapter. Toggling
 * an alarm's switch updates the bean optimistically before the server call. It also records the
 * bean and its previous status, so a failed call can restore it. An adapter data observer swaps
 * between the list and an empty view whenever the adapter's contents change. The add button, the
 * empty view and item taps open AlarmSettingActivity for result, and a RESULT_OK reply triggers a
 * reload.
 */
package com.sysalio.mobile.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.AlarmListAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.presenter.AlarmListPresenter;
import com.sysalio.mobile.device.view.IAlarmView;

public class AlarmListActivity extends BaseActivity implements IAlarmView {

    /**
     * A single request code serves both adding and editing. onActivityResult reloads on RESULT_OK
     * without telling the two cases apart.
     */
    private static final int REQUEST_CODE_EDIT_ALARM = 1001;
    private static final String TAG = "sysalio";
    private static final String EXTRA_DEVICE_SN = "extra_device_sn";
    private RecyclerView mRecyclerViewAlarms;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AlarmListAdapter mAlarmListAdapter;
    private AlarmListPresenter alarmPresenter;
    private String mDeviceSn;
    private LinearLayout mViewEmptyAlarm;
    /**
     * Set just before each status-change request. Only changeStatusFailed reads it, together with
     * mPendingOldStatus, to undo the optimistic change.
     */
    private AlarmBeans.ArrayAlarmBean mPendingStatusBean;
    private String mPendingOldStatus;

    /**
     * This helper is the intended way to open the screen, because onCreate reads the serial number
     * from EXTRA_DEVICE_SN.
     */
    public static void startActivity(Context context, String sn) {
        Intent intent = new Intent(context, AlarmListActivity.class);
        intent.putExtra(EXTRA_DEVICE_SN, sn);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_alarm_list);
        mDeviceSn = getIntent().getStringExtra(EXTRA_DEVICE_SN);
        // The presenter is created before initView and setListener, and the adapter is created in
        // initView before setListener attaches callbacks to it; reordering these calls would hit
        // null fields.
        alarmPresenter = new AlarmListPresenter(this);
        initView();
        setListener();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alarmPresenter.onDestroy();
        // Unregisters the observer registered in initView, so it stops receiving adapter
        // notifications after the activity is destroyed.
        mAlarmListAdapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    private void initView() {
        setHeaderTitle(getString(R.string.device_alarm));
        setRightButtonResource(R.drawable.device_ic_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmSettingActivity.startActivity(AlarmListActivity.this, false, null, mDeviceSn, REQUEST_CODE_EDIT_ALARM);

            }
        });
        mViewEmptyAlarm = (LinearLayout) findViewById(R.id.view_empty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        mRecyclerViewAlarms = (RecyclerView) findViewById(R.id.recycleView_device_alarms);
        mRecyclerViewAlarms.setLayoutManager(new LinearLayoutManager(this));
        mAlarmListAdapter = new AlarmListAdapter();
        // Stable ids must be enabled before the adapter is attached. RecyclerView rejects changing
        // this once observers are registered.
        mAlarmListAdapter.setHasStableIds(true);
        mRecyclerViewAlarms.setAdapter(mAlarmListAdapter);
        mAlarmListAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    private void initDate() {
        // The spinner is turned on by hand for a programmatic load, because only a user swipe
        // shows it automatically.
        mSwipeRefreshLayout.setRefreshing(true);
        alarmPresenter.getAllAlarm(mDeviceSn);
    }

    private void setListener() {
        mAlarmListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                AlarmSettingActivity.startActivity(AlarmListActivity.this, true, (AlarmBeans.ArrayAlarmBean) mAlarmListAdapter.getItem(pos), mDeviceSn, REQUEST_CODE_EDIT_ALARM);
            }
        });
        mAlarmListAdapter.setOnClickSwitchListener(new AlarmListAdapter.OnClickListener() {
            @Override
            public void onClick(View v, boolean isChecked, int pos) {
                // Applies the toggle optimistically. For example, switching an alarm on gives
                // isChecked true, so the bean's status becomes "1" and "0" is remembered as the
                // old value for rollback.
                AlarmBeans.ArrayAlarmBean bean = (AlarmBeans.ArrayAlarmBean) mAlarmListAdapter.getItem(pos);
                Logger.i(TAG, "isChecked=" + isChecked);
                mPendingStatusBean = bean;
                mPendingOldStatus = isChecked ? "0" : "1";
                bean.setStatus(isChecked ? "1" : "0");
                showProgressDialog();
                alarmPresenter.modifyAlarmStatus(bean, mDeviceSn);
            }
        });
        mAlarmListAdapter.setOnCheckedChangeListener(new AlarmListAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int pos) {
                // Same optimistic update and rollback bookkeeping as the switch-click path above.
                AlarmBeans.ArrayAlarmBean bean = (AlarmBeans.ArrayAlarmBean) mAlarmListAdapter.getItem(pos);
                Logger.i(TAG, "isChecked=" + isChecked);
                mPendingStatusBean = bean;
                mPendingOldStatus = isChecked ? "0" : "1";
                bean.setStatus(isChecked ? "1" : "0");
                showProgressDialog();
                alarmPresenter.modifyAlarmStatus(bean, mDeviceSn);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe has already shown the spinner, and the load callbacks hide it again on
                // both success and failure.
                alarmPresenter.getAllAlarm(mDeviceSn);
            }
        });
        mViewEmptyAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmSettingActivity.startActivity(AlarmListActivity.this, false, null, mDeviceSn, REQUEST_CODE_EDIT_ALARM);

            }
        });
    }

    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            update();
        }

        private void update() {
            // With zero items, the list is hidden and the empty view shown. The list is made
            // visible again only if it is currently GONE, so ordinary item changes in a non-empty
            // list do no visibility work.
            int count = mRecyclerViewAlarms.getAdapter().getItemCount();
            if (count == 0) {
                showEmptyView();
                mRecyclerViewAlarms.setVisibility(View.GONE);
            } else if (mRecyclerViewAlarms.getVisibility() == View.GONE) {
                hideEmptyView();
                mRecyclerViewAlarms.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void loadingAllAlarmSuccess(AlarmBeans beans) {
        mSwipeRefreshLayout.setRefreshing(false);
        // The empty-view switch depends on the adapter's change notifications reaching
        // adapterDataObserver.
        mAlarmListAdapter.refreshItems(beans.getArrayAlarm());
    }

    @Override
    public void loadingAllAlarmFailed(String msg) {
        mSwipeRefreshLayout.setRefreshing(false);
        showToast(msg);
    }

    @Override
    public void changeStatusSuccess(String msg) {
        closeProgressDialog();
        showToast(msg);
    }

    @Override
    public void changeStatusFailed(String msg) {
        closeProgressDialog();
        showToast(msg);
        // Restores the pre-toggle status and clears the pending bean. notifyDataSetChanged then
        // redraws the switches so they match the restored status.
        if (mPendingStatusBean != null) {
            mPendingStatusBean.setStatus(mPendingOldStatus);
            mPendingStatusBean = null;
        }
        mAlarmListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_ALARM) {
            Logger.i(TAG, "onActivityResult, resultCode=" + resultCode);
            // Any other result code, including a cancelled settings screen, leaves the current
            // list as it is.
            if (resultCode == RESULT_OK) {
                mSwipeRefreshLayout.setRefreshing(true);
                alarmPresenter.getAllAlarm(mDeviceSn);
            }
        }
    }

    protected void showEmptyView() {
        mViewEmptyAlarm.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyView() {
        mViewEmptyAlarm.setVisibility(View.GONE);
    }
}
