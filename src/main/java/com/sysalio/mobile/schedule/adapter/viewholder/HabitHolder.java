/*
 * Shows one habit row. initView looks up the name, time and action text views, and onBind fills
 * them from the HabitBean, putting the bean's model name in the action view. onBind needs initView
 * to have run first.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.HabitBean;

public class HabitHolder extends ViewHolderImpl<HabitBean> {
    private TextView mTvName, mTvTime, mTvAction;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_schedule_habit_list;
    }

    @Override
    public void initView() {
        mTvName = findById(R.id.tv_name);
        mTvTime = findById(R.id.tv_time);
        mTvAction = findById(R.id.tv_action);
    }

    @Override
    public void onBind(HabitBean data, int pos) {
        mTvName.setText(data.getName());
        mTvTime.setText(data.getTime());
        mTvAction.setText(data.getModelName());
    }
}
