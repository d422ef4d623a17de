/*
 * Shows one recommended schedule with its name, the repeat text that DateUtil.getWeeks builds from
 * the week value, and a user count.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;

public class ScheduleListRecommendHolder extends ViewHolderImpl<ScheduleListBean> {
    private TextView mTvName, mTvRepeat, mTvUsers;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_schedule_list_recommend;
    }

    @Override
    public void initView() {
        mTvName = findById(R.id.tv_name);
        mTvRepeat = findById(R.id.tv_repeat);
        mTvUsers = findById(R.id.tv_users);
    }

    @Override
    public void onBind(ScheduleListBean data, int pos) {
        mTvName.setText(data.getName());
        mTvRepeat.setText(DateUtil.getWeeks(data.getWeek()));
        // The count is passed as a format argument to the schedule_recommend_users string, so that
        // resource's placeholder must accept the type that getUsers returns.
        mTvUsers.setText(getContext().getString(R.string.schedule_recommend_users, data.getUsers()));
    }
}
