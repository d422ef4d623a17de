/*
 * Extends the habit list with a trailing add-new row that appears only while fewer than 10 habits
 * are listed.
 */
package com.sysalio.mobile.schedule.adapter;

import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.HabitAddNewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.HabitHolder;
import com.sysalio.mobile.schedule.bean.HabitBean;

public class HabitAdapterWithFooter extends HabitAdapter {
    public HabitAdapterWithFooter() {
        super();
    }

    @Override
    protected IViewHolder<HabitBean> createViewHolder(int viewType) {
        // 1001 is VIEW_TYPE_HABIT; any other type, here only the add-new type, gets the add-new
        // holder.
        return viewType == 1001? new HabitHolder(): new HabitAddNewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 habits the count is 4 and position 3 is the add-new row, for which getItem
        // returns null; with 10 or more habits there is no extra row.
        return mList.size() < 10 && position == getItemCount() - 1?VIEW_TYPE_ADD_NEW:VIEW_TYPE_HABIT;
    }

    @Override
    public int getItemCount() {
        return mList.size() >= 10 ? mList.size(): mList.size()+1;
    }

    public int getHabitCount() {
        return mList.size();
    }

    @Override
    public HabitBean getItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_ADD_NEW?null: mList.get(position);
    }
}
