/*
 * Edits a device's do-not-disturb window and its on/off switch. The device is taken from
 * DeviceListManager's list by the index extra, and initView fills the switch and the time picker
 * from that device's stored "HH:mm" strings. The picker reports each change in twelve-hour form;
 * setListener converts it back to "HH:mm" and keeps it in mStartTime and mEndTime. The save button
 * sends those strings, the device MAC and the switch state to the presenter. On modifySuccess the
 * values are written into the device bean and the screen closes, while a failure only shows a
 * toast.
 */
package com.sysalio.mobile.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.TimePicker;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.FreeTimeSettingPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IFreeTimeSettingView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FreeTimeSettingActivity extends BaseActivity implements IFreeTimeSettingView {
    public static final String EXTRA_DEVICE_INDEX = "extra_device_index";

    private static final String TAG = "sysalio";

    private TextView tvStartTime;//免打扰开始时间
    private TextView tvEndTime;//免打扰结束时间

    private TimePicker timePicker;

    private DeviceBean mDeviceInfo;
    private FreeTimeSettingPresenter mFreeTimeSettingPresenter;
    private String mEndTime;
    private String mStartTime;

    private Switch switchFreeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_no_disturb);

        mFreeTimeSettingPresenter = new FreeTimeSettingPresenter(this);
        // When the extra is missing the index defaults to 0, so the first device is edited; the
        // index must be within the list for get to succeed.
        int index = getIntent().getIntExtra(EXTRA_DEVICE_INDEX, 0);
        mDeviceInfo = DeviceListManager.getInstance().getDeviceList().get(index);
        Logger.i(TAG, "onCreate freetime index=" + index + " mac=" + mDeviceInfo.getMac());
        initView();
        setListener();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.device_no_disturb));
        setRightButtonResource(R.drawable.device_ic_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置免打扰时间
                String status = switchFreeTime.isChecked() ? "1" : "0";
                mFreeTimeSettingPresenter.setFreeTime(mStartTime, mEndTime, mDeviceInfo.getMac(), status);
            }
        });
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        timePicker = (TimePicker) findViewById(R.id.time_picker);

        switchFreeTime = (Switch) findViewById(R.id.switch_freetime);

        // If either stored time is empty, the method returns before the switch and the picker are
        // set, so they keep their layout defaults.
        if (mDeviceInfo == null || mDeviceInfo.getStartTime().isEmpty() || mDeviceInfo.getEndTime().isEmpty()) {
            Logger.i(TAG, " device info is null.");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // The checked state is set before setListener registers the change listener, which is
            // why showOpenMode or showCloseMode is called here directly.
            switchFreeTime.setChecked(mDeviceInfo.getFreeStatus().equals("1"));
            if (switchFreeTime.isChecked()) {
                showOpenMode();
            } else {
                showCloseMode();
            }
            // For example, "22:30" parses into a Date whose Calendar HOUR_OF_DAY is 22 and MINUTE
            // is 30; initTime receives these as the start and end hour and minute pairs.
            Date startDate = sdf.parse(mDeviceInfo.getStartTime());
            Date endDate = sdf.parse(mDeviceInfo.getEndTime());
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            timePicker.initTime(startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE));
        } catch (ParseException e) {
            Logger.i(TAG, "initView error=" + e.toString());
            e.printStackTrace();
        }
    }

    private void setListener() {
        // sdf1 reads the picker's twelve-hour text, whose 上午 and 下午 markers need Locale.CHINA, and
        // sdf2 writes the 24-hour form that the presenter and the bean use. For example, is_am
        // false with "03:30" becomes "下午 03:30", which parses to 15:30 and is stored as "15:30".
        final SimpleDateFormat sdf1 = new SimpleDateFormat("a hh:mm", Locale.CHINA);
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        timePicker.setOnTimeChangeListener(new TimePicker.OnTimeChangeListener() {
            @Override
            public void onStartTimeChange(boolean is_am, String startTime) {
                Logger.i(TAG, "Free startTime=" + startTime);
                String source = (is_am ? "上午 " : "下午 ") + startTime;
                try {
                    Date data = sdf1.parse(source);
                    mStartTime = sdf2.format(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvStartTime.setText(getString(R.string.device_no_disturb_start_time, mStartTime));
            }

            @Override
            public void onEndTimeChange(boolean is_am, String endTime) {
                Logger.i(TAG, "endTime=" + endTime);
                String source = (is_am ? "上午 " : "下午 ") + endTime;
                try {
                    Date data = sdf1.parse(source);
                    mEndTime = sdf2.format(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvEndTime.setText(getString(R.string.device_no_disturb_end_time, mEndTime));
            }
        });
        switchFreeTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showOpenMode();
                } else {
                    showCloseMode();
                }
            }
        });
    }

    //显示免打扰开启状态
    private void showOpenMode() {
        tvStartTime.setBackgroundResource(R.drawable.bg_del_button);
        tvStartTime.setTextColor(getResources().getColor(R.color.black));
        tvEndTime.setBackgroundResource(R.drawable.bg_del_button);
        tvEndTime.setTextColor(getResources().getColor(R.color.black));
        // In open mode the picker is enabled for editing; showCloseMode passes false to match its
        // grayed labels.
        timePicker.setIsOpenMode(true);
    }

    //显示免打扰关闭状态
    private void showCloseMode() {
        tvStartTime.setBackgroundResource(R.drawable.bg_del_button_disable);
        tvStartTime.setTextColor(getResources().getColor(R.color.gray));
        tvEndTime.setBackgroundResource(R.drawable.bg_del_button_disable);
        tvEndTime.setTextColor(getResources().getColor(R.color.gray));
        timePicker.setIsOpenMode(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void modifySuccess(String msg) {
        // The new values are copied into the bean only after the presenter reports success, so a
        // failed save leaves the bean unchanged.
        mDeviceInfo.setStartTime(mStartTime);
        mDeviceInfo.setEndTime(mEndTime);
        mDeviceInfo.setFreeStatus(switchFreeTime.isChecked() ? "1" : "0");
        showToast(msg);
        finish();
    }

    @Override
    public void modifyFailed(String msg) {
        showToast(msg);
    }
}
