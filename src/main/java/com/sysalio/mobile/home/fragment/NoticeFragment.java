/*
 * Finds the alarm box, the close button, the services text and the empty hint in initView, and
 * wires the button in setListener. Each load asks NoticePresenter for the notice of the main
 * device, read from DeviceListManager. The presenter answers through the INoticeView callbacks,
 * which fill or hide those views. mAlarm holds the alarm last shown, which is the one the close
 * button switches off. fragmentHide and onDestroy both hand the presenter its onDestroy call.
 */
package com.sysalio.mobile.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.Notice;
import com.sysalio.mobile.device.presenter.NoticePresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.INoticeView;
import com.sysalio.mobile.skill.bean.ChildSkill;

/**
 * Notice box on the personal page (Fragment5): the main device's next alarm, which can be
 * switched off here, and the services it is subscribed to. Loaded when created and each time the
 * page is shown again.
 */
public class NoticeFragment extends BaseFragment implements INoticeView, View.OnClickListener {
    private LinearLayout lay_alarm;
    private TextView txt_alarm_name;
    private TextView txt_alarm_time;
    private Button btn_close_alarm;
    private TextView txt_sub_services;
    private TextView txt_notice_empty;

    private NoticePresenter presenter;
    private AlarmBeans.ArrayAlarmBean mAlarm;

    public static NoticeFragment newInstance() {
        return new NoticeFragment();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void initView(View view) {
        lay_alarm = view.findViewById(R.id.lay_alarm);
        txt_alarm_name = view.findViewById(R.id.txt_alarm_name);
        txt_alarm_time = view.findViewById(R.id.txt_alarm_time);
        btn_close_alarm = view.findViewById(R.id.btn_close_alarm);
        txt_sub_services = view.findViewById(R.id.txt_sub_services);
        txt_notice_empty = view.findViewById(R.id.txt_notice_empty);
    }

    @Override
    protected void setListener() {
        btn_close_alarm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The presenter is created here, so fragmentShow and fragmentHide do nothing until
        // initData has run.
        presenter = new NoticePresenter(getContext(), this);
        // The home grid opens on Fragment5 without a page change, so the first load is here.
        fragmentShow();
    }

    public void fragmentShow() {
        if (presenter != null) {
            // The main device is looked up again on every show, so a main device changed elsewhere
            // is picked up the next time the page shows.
            presenter.getNotice(DeviceListManager.getInstance().getMainDeviceSn());
        }
    }

    public void fragmentHide() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // mAlarm is null while no alarm is shown and after one is closed, so a tap then sends
        // nothing.
        if (v == btn_close_alarm && mAlarm != null) {
            presenter.closeAlarm(mAlarm, DeviceListManager.getInstance().getMainDeviceSn());
        }
    }

    @Override
    public void getNoticeSuccess(Notice notice) {
        // An answer that arrives after the fragment has left its activity changes nothing.
        if (!isAdded()) {
            return;
        }
        mAlarm = notice.getAlarmData();
        lay_alarm.setVisibility(mAlarm == null ? View.GONE : View.VISIBLE);
        if (mAlarm != null) {
            txt_alarm_name.setText(mAlarm.getAlarmName());
            txt_alarm_time.setText(mAlarm.getAlarmTime());
        }
        // Each service becomes one line: its name, then two spaces and its reminder time if it has
        // one; for example, two services give "A  08:00\nB".
        StringBuilder services = new StringBuilder();
        if (notice.getSubData() != null) {
            for (ChildSkill skill : notice.getSubData()) {
                if (services.length() > 0) {
                    services.append('\n');
                }
                services.append(skill.getSkillName());
                if (!TextUtils.isEmpty(skill.getRemindTime())) {
                    services.append("  ").append(skill.getRemindTime());
                }
            }
        }
        txt_sub_services.setText(services);
        txt_sub_services.setVisibility(services.length() == 0 ? View.GONE : View.VISIBLE);
        // The empty hint shows only when there is neither an alarm nor any service.
        txt_notice_empty.setVisibility(mAlarm == null && services.length() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getNoticeFailed(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void closeAlarmSuccess() {
        // Cleared whether or not the fragment is still added, so the close button sends nothing
        // until a new notice sets an alarm.
        mAlarm = null;
        if (isAdded()) {
            lay_alarm.setVisibility(View.GONE);
            showToast(R.string.ui_alarm_closed);
        }
    }

    @Override
    public void closeAlarmFailed(String msg) {
        showToast(msg);
    }
}
