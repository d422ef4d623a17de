/*
 * Success and failure callbacks that tell a schedule edit screen how loading habits, adding a
 * schedule and updating a schedule turned out.
 */
package com.sysalio.mobile.schedule.view;

import com.sysalio.mobile.schedule.bean.HabitBean;

import java.util.List;

public interface IScheduleEditView {
    void getHabitListSuccess(List<HabitBean> habit_items);
    void getHabitListFailed(String desc);
    void addScheduleSuccess();
    void addScheduleFailed(String msg);
    void updateScheduleSuccess();
    void updateScheduleFailed(String msg);
}
