/*
 * Shows one schedule row with its name, the repeat text that DateUtil.getWeeks builds from the
 * week value, and a switch showing whether the schedule is on. initView must run before onBind,
 * which uses the views it finds.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;

public class ScheduleListHolder extends ViewHolderImpl<ScheduleListBean> {
    private TextView mTvName, mTvRepeat;
    private Switch mSwitch;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_schedule_list;
    }

    @Override
    public void initView() {
        mTvName = findById(R.id.tv_name);
        mTvRepeat = findById(R.id.tv_repeat);
        mSwitch = findById(R.id.switch_schedule);
    }

    @Override
    public void onBind(ScheduleListBean data, int pos) {
        mTvName.setText(data.getName());
        mTvRepeat.setText(DateUtil.getWeeks(data.getWeek()));
        // Only an enable value of exactly 1 turns the switch on. A value of 0, or any other value,
        // leaves it off.
        if (data.getEnable() == 1) {
            mSwitch.setChecked(true);
        }else {
            mSwitch.setChecked(false);
        }
    }
}
