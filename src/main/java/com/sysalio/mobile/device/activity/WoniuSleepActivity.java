/*
 * Edits the snail time window of one device (a start time, an end time and an on/off status) and
 * saves it through WoniuSleepPresenter. The device is looked up by the EXTRA_DEVICE_INDEX extra in
 * the DeviceListManager list, and its stored HH:mm times seed the TimePicker. Picker callbacks
 * convert each chosen time to 24-hour HH:mm in mStartTime and mEndTime, and the header save button
 * sends these with the switch state. The presenter answers through modifySuccess, which writes the
 * values back into the DeviceBean and closes the screen, or through modifyFailed, which only shows
 * the message.
 */
package com.sysalio.mobile.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.TimePicker;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.WoniuSleepPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IWoniuSleepView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WoniuSleepActivity extends BaseActivity implements IWoniuSleepView {
    private static final String TAG = "woniuSleep_Activity";
    public static final String EXTRA_DEVICE_INDEX = "extra_device_index";

    private TextView tvStartTime;
    private TextView tvEndTime;
    private Switch switchFreeTime;
    private TimePicker timePicker;

    private WoniuSleepPresenter mWoniuSleepPresenter;
    private DeviceBean mDeviceInfo;

    private String mStartTime;
    private String mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_woniu_sleep);
        mWoniuSleepPresenter=new WoniuSleepPresenter(this);

        // A missing extra defaults to index 0, the first device in the list.
        int index = getIntent().getIntExtra(EXTRA_DEVICE_INDEX, 0);
        mDeviceInfo = DeviceListManager.getInstance().getDeviceList().get(index);
        Logger.i(TAG,"onCreate freetime index="+index+" mac="+mDeviceInfo.getMac());

        initView();
        setListener();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setHeaderTitle(getString(R.string.woniu_sleep_time));
        setRightButtonResource(R.drawable.device_ic_save,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The switch maps to status "1" when checked and "0" otherwise. The times sent are
                // whatever the picker callbacks last stored, because in this class only those
                // callbacks set mStartTime and mEndTime.
                String sts = "0";
                if (switchFreeTime.isChecked()) {
                    sts = "1";
                }
                mWoniuSleepPresenter.setWoniuSleepTime(UserBean.getInstance().getUserId(),mDeviceInfo.getMac(),
                        mStartTime,mEndTime,sts);
            }
        });

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        switchFreeTime = (Switch) findViewById(R.id.switch_freetime);

        // The switch and picker are initialised only when both stored times are non-empty;
        // otherwise they keep their layout defaults.
        if (null != mDeviceInfo && !TextUtils.isEmpty(mDeviceInfo.getSnailStartTime()) &&
                !TextUtils.isEmpty(mDeviceInfo.getSnailEndTime())) {

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            try {
                // The switch is set before setListener attaches its change listener, so the open
                // or closed look has to be applied here by hand.
                switchFreeTime.setChecked(mDeviceInfo.getSnailStatus() == 1);
                if (switchFreeTime.isChecked()) {
                    showOpenMode();
                } else {
                    showCloseMode();
                }
                // For example, a stored start of 22:30 gives hour 22 and minute 30 for initTime. A
                // parse failure is logged and leaves the picker unset, but the switch state has
                // already been applied.
                Date d1 = sdf.parse(mDeviceInfo.getSnailStartTime());
                Date d2 = sdf.parse(mDeviceInfo.getSnailEndTime());

                Calendar cstart = Calendar.getInstance();
                cstart.setTime(d1);
                Calendar cend = Calendar.getInstance();
                cend.setTime(d2);

                timePicker.initTime(cstart.get(Calendar.HOUR_OF_DAY), cstart.get(Calendar.MINUTE),
                        cend.get(Calendar.HOUR_OF_DAY), cend.get(Calendar.MINUTE));

            } catch (ParseException e) {
                Logger.i(TAG, "initView error=" + e.toString());
                e.printStackTrace();
            }
        } else {
            Logger.i(TAG,  " device info is null.");
        }
    }

    /**
     * 设置事件
     */
    private void setListener() {
        // With Locale.CHINA, the a field matches the 上午 and 下午 markers. sdf1 reads the picker's
        // 12-hour text and sdf2 writes it back as 24-hour time.
        final SimpleDateFormat sdf1 = new SimpleDateFormat("a hh:mm",Locale.CHINA);
        final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        timePicker.setOnTimeChangeListener(new TimePicker.OnTimeChangeListener() {
            @Override
            public void onStartTimeChange(boolean amOrPm, String startTime) {

                Logger.i("sysalio", "Free startTime=" + startTime);

                Date d1 = null;
                String nt = "上午 ";
                // amOrPm true means the morning marker. For example, amOrPm false with 03:15
                // builds 下午 03:15, which parses and formats as 15:15.
                if (amOrPm) {
                    nt = "上午 ";
                } else {
                    nt = "下午 ";
                }
                String ss = nt + startTime;
                try {
                    d1 = sdf1.parse(ss);
                    mStartTime = sdf2.format(d1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If parsing failed, mStartTime still holds its previous value and the label shows
                // that value.
                tvStartTime.setText(getString(R.string.device_no_disturb_start_time, mStartTime));

            }

            @Override
            public void onEndTimeChange(boolean amOrPm, String endTime) {
                Logger.i(TAG, "endTime=" + endTime);
                Date d1 = null;
                String nt = "上午 ";
                if (amOrPm) {
                    nt = "上午 ";
                } else {
                    nt = "下午 ";
                }
                // Same conversion as for the start time; for example, 上午 07:00 gives 07:00.
                String ss = nt + endTime;
                try {
                    d1 = sdf1.parse(ss);
                    mEndTime = sdf2.format(d1);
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

    /**
     * Open and closed modes differ only in the button background, the text colour and the picker's
     * open flag; neither changes the values that are saved.
     */
    private void showOpenMode() {
        tvStartTime.setBackgroundResource(R.drawable.bg_del_button);
        tvStartTime.setTextColor(getResources().getColor(R.color.black));
        tvEndTime.setBackgroundResource(R.drawable.bg_del_button);
        tvEndTime.setTextColor(getResources().getColor(R.color.black));
        timePicker.setIsOpenMode(true);
    }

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

    /**
     * Writes the sent times into the DeviceBean taken from DeviceListManager before finishing. The
     * status written is the switch state at the time of the reply.
     */
    @Override
    public void modifySuccess(String successMsg) {
        //设置成功
        mDeviceInfo.setSnailStartTime(mStartTime);
        mDeviceInfo.setSnailEndTime(mEndTime);
        mDeviceInfo.setSnailStatus(switchFreeTime.isChecked()?1:0);
        showToast(successMsg);
        finish();
    }

    /**
     * On failure the screen stays open with the edited values, so the user can save again.
     */
    @Override
    public void modifyFailed(String errorMsg) {
        //设置失败
        showToast(errorMsg);
    }
}
