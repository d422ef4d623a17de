/*
 * Shows a fixed "add new" schedule row from its layout. initView and onBind are empty, so the
 * ScheduleListBean passed in is not used.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;

public class ScheduleListAddNewHolder extends ViewHolderImpl<ScheduleListBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_schedule_add_new;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBind(ScheduleListBean data, int pos) {

    }
}
