/*
 * Shows a fixed "add new" habit row from its layout. initView and onBind do nothing, so the bound
 * HabitBean is ignored.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.HabitBean;

public class HabitAddNewHolder extends ViewHolderImpl<HabitBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_habit_add_new;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBind(HabitBean data, int pos) {

    }
}
