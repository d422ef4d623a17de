/*
 * Shows the user's own schedules, then an add-new row, a recommendation title row and the
 * recommended schedules, all from one list given to refreshItems. refreshItems splits that list by
 * type into user (type 0) and recommended schedules; getItemViewType lays out rows from the user
 * count alone, and getItem maps rows back into mList. Toggling a user schedule's switch is passed
 * on with its row position to the registered OnCheckedChangeListener.
 */
package com.sysalio.mobile.schedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.ScheduleListAddNewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.ScheduleListHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.ScheduleListRecommendHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.ScheduleListRecommendTitleHolder;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends BaseListAdapter<ScheduleListBean> {

    public static final int VIEW_TYPE_SCHEDULE = 0;
    public static final int VIEW_TYPE_SCHEDULE_RECOMMEND = 1;
    public static final int VIEW_TYPE_ADD_NEW = 2;
    public static final int VIEW_TYPE_SCHEDULE_RECOMMEND_TITLE = 3;
    /**
     * Refilled by every refreshItems call; only the size of mUserSchedules is read by the layout
     * code.
     */
    protected final List<ScheduleListBean> mUserSchedules = new ArrayList<ScheduleListBean>();
    protected final List<ScheduleListBean> mRecommendSchedules = new ArrayList<ScheduleListBean>();

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public ScheduleListAdapter() {
        super();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    protected IViewHolder<ScheduleListBean> createViewHolder(int viewType) {
        return viewType == VIEW_TYPE_SCHEDULE ? new ScheduleListHolder()
                : viewType == VIEW_TYPE_SCHEDULE_RECOMMEND ? new ScheduleListRecommendHolder()
                : viewType == VIEW_TYPE_ADD_NEW ? new ScheduleListAddNewHolder()
                : new ScheduleListRecommendTitleHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final int pos = position;

        if (holder.getItemViewType() == VIEW_TYPE_SCHEDULE) {
            Switch switchBtn = (Switch) holder.itemView.findViewById(R.id.switch_schedule);
            // The listener is replaced on every bind, so a recycled switch reports the position it
            // is currently bound to.
            switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The isPressed check passes on only changes made by the user's touch, not
                    // checked states set from code while binding.
                    if (mOnCheckedChangeListener != null && buttonView.isPressed()) {
                        mOnCheckedChangeListener.onCheckedChanged(buttonView, isChecked, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 user schedules and 3 recommended: rows 0 and 1 are schedules, 2 is add-new, 3 the
        // title and 4 to 6 recommendations; with no user schedules, add-new and title take rows 0
        // and 1.
        if (mUserSchedules.size() == 0) {
            return position == 0 ? VIEW_TYPE_ADD_NEW
                    : position == 1 ? VIEW_TYPE_SCHEDULE_RECOMMEND_TITLE
                    : VIEW_TYPE_SCHEDULE_RECOMMEND;
        } else if (position < mUserSchedules.size()) {
            return VIEW_TYPE_SCHEDULE;
        } else if (position == mUserSchedules.size()) {
            return VIEW_TYPE_ADD_NEW;
        } else {
            return position == mUserSchedules.size() + 1 ?
                    VIEW_TYPE_SCHEDULE_RECOMMEND_TITLE : VIEW_TYPE_SCHEDULE_RECOMMEND;
        }
    }

    @Override
    public ScheduleListBean getItem(int position) {
        // Rows map onto mList by skipping the add-new and title rows, which lines up only when the
        // list puts all type-0 entries first; with 2 user schedules row 4 returns mList.get(2),
        // and the add-new row returns null.
        if (!mList.isEmpty()) {
            if (mUserSchedules.isEmpty()) {
                if (position > 1) {
                    return mList.get(position - 2);
                }
            } else if (position < mUserSchedules.size()) {
                return mList.get(position);
            } else if (position > mUserSchedules.size()) {
                return mList.get(position - 2);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows, add-new and the title, are always counted, even when the list is empty.
        return mList.size() + 2;
    }

    @Override
    public void refreshItems(List<ScheduleListBean> list) {
        super.refreshItems(list);
        mUserSchedules.clear();
        mRecommendSchedules.clear();
        for (ScheduleListBean scheduleListBean : list) {
            if (scheduleListBean.getType() == 0) {
                mUserSchedules.add(scheduleListBean);
            } else {
                mRecommendSchedules.add(scheduleListBean);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
    }
}
