/*
 * Success and failure callbacks that tell a schedule list screen how loading the list, changing a
 * schedule's status and deleting a schedule turned out.
 */
package com.sysalio.mobile.schedule.view;

import com.sysalio.mobile.schedule.bean.ScheduleListBean;

import java.util.List;

public interface IScheduleListView {
    void getScheduleListSuccess(List<ScheduleListBean> data_items);
    void getScheduleListFailed(String desc);
    void updateStatusSuccess();
    void updateStatusFailed(String msg);
    void delScheduleSuccess();
    void delScheduleFailed(String msg);
}
