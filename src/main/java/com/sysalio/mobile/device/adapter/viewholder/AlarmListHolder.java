/*
 * Fills an alarm row with name, time, on/off switch and a repeat description. Repeating alarms
 * show their weekday set, and one-off alarms show a "once" label with a date placed before the
 * time.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.device.bean.AlarmBeans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmListHolder extends ViewHolderImpl<AlarmBeans.ArrayAlarmBean> {

	private TextView tvAlarmName;
	private TextView tvAlarmRepeat;
	private TextView tvAlarmTime;
	private Switch mSwitchAlarm;

	@Override
	public void initView() {
		tvAlarmName = ((TextView) findById(R.id.tv_alarm_name));
		tvAlarmRepeat = ((TextView) findById(R.id.tv_alarm_repeat));
		tvAlarmTime = ((TextView) findById(R.id.tv_alarm_time));
		mSwitchAlarm = ((Switch) findById(R.id.tv_alarm_switch));
	}

	@Override
	public void onBind(AlarmBeans.ArrayAlarmBean data, int pos) {
		tvAlarmName.setText(data.getAlarmName());
		tvAlarmTime.setText(data.getAlarmTime());
		// Status "1" means on and anything else off; a null status throws NullPointerException.
		mSwitchAlarm.setChecked(data.getStatus().equals("1"));

		// IsLoop "1" marks a repeating alarm, and any other value takes the one-off branch.
		if (data.getIsLoop().equals("1")) {
			//重复的闹铃
			tvAlarmRepeat.setText(getWeeks(data.getLoopCycle()));
		} else {
			//一次性闹铃
			tvAlarmRepeat.setText(R.string.device_alarm_repeat_once);
			// The start date is read as year-month-day, rewritten as month and day, and put before
			// the alarm time.
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf2.parse(data.getStartDate());
				tvAlarmTime.setText(sdf.format(date) + " " + data.getAlarmTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_alarm_list;
	}

	private String getWeeks(String LoopCycle) {
		String res="";
		// "1234567" and "12345" get the every-day and work-day strings; any other cycle, such as
		// "135", is formatted by AlarmBeans.getLoopCycleWeeks.
		if (LoopCycle.equals("1234567")) //每天
			res = getContext().getString(R.string.device_alarm_repeat_every_day);
		else if (LoopCycle.equals("12345")) //工作日
			res = getContext().getString(R.string.device_alarm_repeat_work_day);
		else
			res = AlarmBeans.getLoopCycleWeeks(LoopCycle);

		return res;
	}

}
