/*
 * Shows a fixed recommended-list title row from its own layout. initView and onBind do nothing, so
 * the ScheduleListBean passed in is ignored.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;

public class ScheduleListRecommendTitleHolder extends ViewHolderImpl<ScheduleListBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_schedule_list_recommend_title;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onBind(ScheduleListBean data, int pos) {

    }
}
