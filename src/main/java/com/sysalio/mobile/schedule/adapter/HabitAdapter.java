/*
 * Lists HabitBean items with a HabitHolder for every row; its two view-type constants are what
 * HabitAdapterWithFooter uses to tell habit rows from its add-new row.
 */
package com.sysalio.mobile.schedule.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.HabitHolder;
import com.sysalio.mobile.schedule.bean.HabitBean;

public class HabitAdapter extends BaseListAdapter<HabitBean> {
    public static final int VIEW_TYPE_HABIT = 1001;
    public static final int VIEW_TYPE_ADD_NEW = 1002;

    public HabitAdapter() {
        super();
    }

    @Override
    protected IViewHolder<HabitBean> createViewHolder(int viewType) {
        return new HabitHolder();
    }
}
