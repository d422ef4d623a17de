/*
 * Shows and edits the settings of one device, taken from the shared DeviceListManager list by the
 * "extra_device_index" extra (default 0). The rows are SettingsItemView items whose value text
 * views are refilled from the DeviceBean in every onResume. Edits made by the rename and
 * time-setting screens, which receive the same index, therefore appear on return. Clicks open
 * other screens, copy the MAC, or ask the presenter to set the main device or unbind it. The
 * presenter answers through the IDeviceInfoView callbacks, which update both this screen and the
 * shared list.
 */
package com.sysalio.mobile.device.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.CustomDialog;
import com.sysalio.mobile.common.widget.SettingsItemView;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.DeviceInfoPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IDeviceInfoView;
import com.sysalio.mobile.skill.activity.SkillListActivity;

public class DeviceDetailInfoActivity extends BaseActivity implements IDeviceInfoView ,View.OnClickListener{

    private static final String TAG = "DeviceDetailActivity";

    /**
     * Clickable rows; each is wired to this activity in setListener and dispatched by view id in
     * onClick.
     */
    private SettingsItemView mLlDeviceName,mLlDeviceFreeTime,mLlDeviceWoniuSleepTime,mLlDeviceAlarm,mLlDeviceMySkill,
            mLlDeviceSwitchNetwork,mLlDeviceSysUpdate,mLlDeviceSysVersion,mLlDeviceId,mLlDeviceMac,mLlDeviceUnbind,mLlDeviceSetMain;
    /**
     * Value text views, one inside each row that shows a value.
     */
    private TextView mTvDeviceName,mTvDeviceFreeTime,mTvDeviceWoniuSleepTime,mTvDeviceSwitchNetwork,
            mTvDeviceSysVersion,mTvDeviceId,mTvDeviceMac,mTvDeviceUnbind;
    private DeviceInfoPresenter presenter;

    /**
     * Holds the same object stored in the shared list, so changing it here or in child screens
     * changes the list entry. It stays null when the list is null or empty, and initData then
     * leaves the rows blank.
     */
    private DeviceBean mDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int index = getIntent().getIntExtra("extra_device_index", 0);
        if (DeviceListManager.getInstance().getDeviceList() != null && !DeviceListManager.getInstance().getDeviceList().isEmpty()) {
            mDeviceInfo = DeviceListManager.getInstance().getDeviceList().get(index);
        }

        presenter = new DeviceInfoPresenter(this);

        // The layout must be set before initView, because findViewById searches the content view.
        setContentView(R.layout.device_activity_my_device);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills on every resume so edits made by child screens to the shared DeviceBean show up.
        initData();
    }

    private void initView(){
        setHeaderTitle(getString(R.string.device_title_manager));

        mLlDeviceName = (SettingsItemView) findViewById(R.id.ll_device_name);
        mLlDeviceFreeTime = (SettingsItemView) findViewById(R.id.ll_device_no_disturb);
        mLlDeviceWoniuSleepTime = (SettingsItemView) findViewById(R.id.ll_device_woniu_sleep_time);
        mLlDeviceAlarm = (SettingsItemView) findViewById(R.id.ll_device_alarm);
        mLlDeviceSwitchNetwork = (SettingsItemView) findViewById(R.id.ll_device_switch_network);
        mLlDeviceSysVersion = (SettingsItemView) findViewById(R.id.ll_device_sys_version);
        mLlDeviceId = (SettingsItemView) findViewById(R.id.ll_device_id);
        mLlDeviceMac = (SettingsItemView) findViewById(R.id.ll_device_mac);
        mLlDeviceUnbind = (SettingsItemView) findViewById(R.id.ll_device_unbind);
        mLlDeviceSetMain = (SettingsItemView) findViewById(R.id.ll_device_set_main);
        mLlDeviceMySkill = (SettingsItemView) findViewById(R.id.ll_device_my_skill);
        mLlDeviceSysUpdate = (SettingsItemView) findViewById(R.id.ll_device_sys_update);

        // Every row holds a view with the same id tv_settings_values, so the search is scoped to
        // each row to get that row's own value view.
        mTvDeviceName = (TextView) mLlDeviceName.findViewById(R.id.tv_settings_values);
        mTvDeviceFreeTime = (TextView) mLlDeviceFreeTime.findViewById(R.id.tv_settings_values);
        mTvDeviceWoniuSleepTime = (TextView) mLlDeviceWoniuSleepTime.findViewById(R.id.tv_settings_values);
        mTvDeviceSwitchNetwork = (TextView) mLlDeviceSwitchNetwork.findViewById(R.id.tv_settings_values);
        mTvDeviceSysVersion = (TextView) mLlDeviceSysVersion.findViewById(R.id.tv_settings_values);
        mTvDeviceId = (TextView) mLlDeviceId.findViewById(R.id.tv_settings_values);
        mTvDeviceMac = (TextView) mLlDeviceMac.findViewById(R.id.tv_settings_values);

    }

    private void initData(){
        if (mDeviceInfo != null) {
            mTvDeviceName.setText(getDeviceName());
            mTvDeviceFreeTime.setText(getDeviceFreeTime());
            mTvDeviceWoniuSleepTime.setText(getDeviceWoniuSleepTime());
            mTvDeviceSwitchNetwork.setText(getCurrentNetwork());
            mTvDeviceSysVersion.setText(getSysVersion());
            mTvDeviceId.setText(getDeviceId_2());
            mTvDeviceMac.setText(getDeviceMac());
            // Status "2" marks the main device and hides the set-main row; any other status shows
            // it. setMainDeviceSuccess writes the same "2".
            if (mDeviceInfo.getStatus().equals("2")) {
                mLlDeviceSetMain.setVisibility(View.GONE);
            } else {
                mLlDeviceSetMain.setVisibility(View.VISIBLE);
            }
        }
    }
    private String getDeviceName() {
        return mDeviceInfo.getAlias();
    }

    private String getDeviceFreeTime() {
        // Free status "0" shows "关" (off). Any other value joins start and end time with a dash;
        // for example, start 22:00 and end 07:00 give "22:00-07:00".
        return mDeviceInfo.getFreeStatus().equals("0") ? "关" : mDeviceInfo.getStartTime() + "-" + mDeviceInfo.getEndTime();
    }

    private String getDeviceWoniuSleepTime() {
        // Snail status is an int compared with 0, unlike the string free status; a nonzero value
        // shows the start-end range the same way.
        return mDeviceInfo.getSnailStatus() == 0 ? "关" : mDeviceInfo.getSnailStartTime() + "-" + mDeviceInfo.getSnailEndTime();
    }

    private String getCurrentNetwork() {
        return mDeviceInfo.getNet();
    }

    private String getSysVersion() {
        return mDeviceInfo.getVersionNow();
    }

    private String getDeviceId_2() {
        // The numeric id is turned into text for the row.
        return String.valueOf(mDeviceInfo.getId());
    }

    private String getDeviceMac() {
        return mDeviceInfo.getMac();
    }

    private void setListener(){
        mLlDeviceName.setOnClickListener(this);
        mLlDeviceFreeTime.setOnClickListener(this);
        mLlDeviceWoniuSleepTime.setOnClickListener(this);
        mLlDeviceAlarm.setOnClickListener(this);
        mLlDeviceSwitchNetwork.setOnClickListener(this);
        mLlDeviceSysVersion.setOnClickListener(this);
        mLlDeviceId.setOnClickListener(this);
        mLlDeviceMac.setOnClickListener(this);
        mLlDeviceUnbind.setOnClickListener(this);
        mLlDeviceSetMain.setOnClickListener(this);
        mLlDeviceMySkill.setOnClickListener(this);
        mLlDeviceSysUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_device_name:
                go2RenameDeviceActivity();
                break;
            case R.id.ll_device_no_disturb:
                go2FreeTimeSettingActivity();
                break;
            case R.id.ll_device_woniu_sleep_time:
                go2WoniuSleepTimeSettingActivity();
                break;
            case R.id.ll_device_alarm:
                // The alarm list is opened for this device by its MAC.
                AlarmListActivity.startActivity(this,mDeviceInfo.getMac());
                Logger.i("sysalio","detail info mac="+mDeviceInfo.getMac());
                break;
            case R.id.ll_device_my_skill:
                SkillListActivity.startMySkillActivity(this);
                break;
            case R.id.ll_device_switch_network:
                go2Activity(NetworkDescriptionActivity.class);
                break;
            case R.id.ll_device_sys_update: {
                DeviceSysUpdateActivity.startActivity(this, mDeviceInfo);
            }
                break;
            case R.id.ll_device_mac: {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the value the MAC row displays, which initData set from the device MAC.
                cm.setText(mLlDeviceMac.getSettingValues());
                showToast("设备地址已复制到粘贴板");
            }
                break;
            case R.id.ll_device_set_main:
                setToMainDevice();
                break;
            case R.id.ll_device_unbind:
                showUnbindDialog();
                break;
        }
    }

    private void setToMainDevice() {
        presenter.setMainDevice(mDeviceInfo.getMac());
    }

    private void go2Activity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    private void go2RenameDeviceActivity() {
        Intent intent = new Intent(this, RenameDeviceActivity.class);
        // Forwards the same index so the child screen edits the same list entry, and onResume
        // shows the result here.
        intent.putExtra("extra_device_index", getIntent().getIntExtra("extra_device_index", 0));
        startActivity(intent);
    }

    private void go2FreeTimeSettingActivity() {
        Intent intent = new Intent(this, FreeTimeSettingActivity.class);
        intent.putExtra("extra_device_index", getIntent().getIntExtra("extra_device_index", 0));
        startActivity(intent);
    }

    private void go2WoniuSleepTimeSettingActivity() {
        Intent intent = new Intent(this, WoniuSleepActivity.class);
        intent.putExtra("extra_device_index", getIntent().getIntExtra("extra_device_index", 0));
        startActivity(intent);
    }
    private void showUnbindDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.device_unbind_device);
        // The confirmation text includes the device alias through the format string.
        builder.setMessage(getString(R.string.device_sure_unbind, mDeviceInfo.getAlias()));
        builder.setNegativeButton(R.string.device_cancel_unbind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The presenter reports back through unbindSuccess or showErrorToast.
                presenter.unbindDevice(mDeviceInfo);
            }
        });
        builder.create().show();
    }

    @Override
    public void showErrorToast(String msg) {
        showToast(msg);
    }

    @Override
    public void unbindSuccess(String msg) {
        showToast(msg);
        // Drops the device from the shared list so other screens stop showing it, then closes this
        // screen, whose device no longer exists.
        DeviceListManager.getInstance().getDeviceList().remove(mDeviceInfo);
        finish();
    }

    /**
     * Updates the list locally without reloading. This device gets status "2" and every device
     * with a different MAC gets "1", which leaves one main device. For example, A(2) and B(1) with
     * B chosen become B "2" and A "1".
     */
    @Override
    public void setMainDeviceSuccess(String msg) {
        mLlDeviceSetMain.setVisibility(View.GONE);
        showToast(msg);
        mDeviceInfo.setStatus("2");
        for (DeviceBean deviceBean : DeviceListManager.getInstance().getDeviceList()) {
            if (!deviceBean.getMac().equals(mDeviceInfo.getMac())) {
                deviceBean.setStatus("1");
            }
        }
    }
}
