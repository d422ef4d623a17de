/*
 * Checks one device for a system update and lets the user start it. The caller passes the
 * DeviceBean through startActivity, and onCreate reads it back and shows the checking panel. Only
 * when a bean is present does it ask the presenter for update info, behind a progress dialog. The
 * presenter reports through four view callbacks, and each one closes the dialog. A non-empty
 * terminal version switches to the update panel, any other answer turns the checking panel into a
 * "latest version" message, and a successful update request locks the button.
 */
package com.sysalio.mobile.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.DeviceUpdateInfoBean;
import com.sysalio.mobile.device.presenter.DeviceSysUpdatePresenter;
import com.sysalio.mobile.device.view.IDeviceSysUpdateView;

/**
 * 设备系统更新
 */
public class DeviceSysUpdateActivity extends BaseActivity implements IDeviceSysUpdateView {
    private static final String EXTRA_DEVICE_BEAN = "extra_device_bean";
    private DeviceBean mDeviceBean;
    private DeviceSysUpdatePresenter mPresenter;
    private TextView mTvChecking;
    private LinearLayout mLlChecking;
    private LinearLayout mLlUpdateInfo;
    private TextView mTvSysVersion;
    private TextView mTvUpdateLog;
    private Button mBtnUpdate;

    /**
     * The bean goes in as a Serializable extra, which is the form onCreate reads it back with.
     */
    public static void startActivity(Context context, DeviceBean deviceBean) {

        Intent intent = new Intent(context, DeviceSysUpdateActivity.class);
        intent.putExtra(EXTRA_DEVICE_BEAN, deviceBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_sys_update);
        // This is null when the activity is started without the extra, and initData then sends no
        // request.
        mDeviceBean = (DeviceBean) getIntent().getSerializableExtra(EXTRA_DEVICE_BEAN);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        setHeaderTitle("系统更新");
        mTvChecking = (TextView) findViewById(R.id.tv_checking);
        mLlChecking = (LinearLayout) findViewById(R.id.ll_checking);
        mLlUpdateInfo = (LinearLayout) findViewById(R.id.ll_update_info);
        mTvSysVersion = (TextView) findViewById(R.id.tv_sys_version);
        mTvUpdateLog = (TextView) findViewById(R.id.tv_update_log);
        mBtnUpdate = (Button) findViewById(R.id.btn_update);
        //正在检查版本更新
        showChecking();
    }

    private void initData() {
        if (mDeviceBean != null) {
            // The presenter is created only when a bean was passed, and the update button's
            // listener calls it.
            mPresenter = new DeviceSysUpdatePresenter(this);
            mPresenter.getUpdateInfo(mDeviceBean);
            // The dialog is shown after the request is issued; the success and failure callbacks
            // close it.
            showProgressDialog();
        }

    }

    //正在检查版本更新
    private void showChecking() {
        mLlChecking.setVisibility(View.VISIBLE);
        mLlUpdateInfo.setVisibility(View.GONE);
    }

    //显示版本更新信息
    private void showHasNewVersion(DeviceUpdateInfoBean bean) {
        mLlChecking.setVisibility(View.GONE);
        mLlUpdateInfo.setVisibility(View.VISIBLE);
        mTvSysVersion.setText(bean.getTerminalVersion());
        mTvUpdateLog.setText(bean.getTerminalLog());
    }

    //没有版本更新信息
    private void showNoNewVersion() {
        // The checking panel is reused here: it stays visible and only its text changes, rather
        // than switching to the update panel.
        mLlChecking.setVisibility(View.VISIBLE);
        mLlUpdateInfo.setVisibility(View.GONE);
        mTvChecking.setText("您的设备已是最新版啦~");
    }

    private void setListener() {
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                mPresenter.doUpdate(mDeviceBean);
            }
        });
    }

    @Override
    public void getUpdateInfoSuccess(DeviceUpdateInfoBean bena) {
        closeProgressDialog();
        // A null bean, a null version and an empty version all count as "no update"; for example,
        // a version of "" shows the latest-version text.
        if (bena != null && bena.getTerminalVersion() != null && !bena.getTerminalVersion().equals("")) {
            showHasNewVersion(bena);
        } else {
            showNoNewVersion();
        }
    }

    @Override
    public void getUpdateInfoFailed(String msg) {
        closeProgressDialog();
        showToast(msg);
    }

    @Override
    public void doUpdateSuccess(String msg) {
        closeProgressDialog();
        // A disabled button fires no clicks, so no second doUpdate is sent while the device
        // upgrades; the label and gray color show that state.
        mBtnUpdate.setEnabled(false);
        mBtnUpdate.setText("升级中...");
        mBtnUpdate.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void doUpdateFailed(String msg) {
        closeProgressDialog();
        showToast(msg);
    }
}
