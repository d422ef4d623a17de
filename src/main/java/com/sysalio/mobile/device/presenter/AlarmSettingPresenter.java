/*
 * Drives an alarm screen: it sends add, modify and delete requests for one alarm and a ring
 * resource lookup, and it builds the data the screen's pickers show. Each request turns the alarm
 * bean and the current user id into a query string, is built and sent on an RxJava IO thread, and
 * reports back to the view on the Android main thread. Each request kind keeps its Subscription in
 * its own field so unSubscribeAll can cancel whatever is still running; starting the same kind
 * again overwrites that field with the newer one. The picker helpers give zero-padded hours and
 * minutes, a two-year run of day entries, and Calendar values parsed from the alarm's stored date
 * and time text.
 */
package com.sysalio.mobile.device.presenter;

import android.content.Context;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.RingResourceBean;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IAlarmSettingView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AlarmSettingPresenter extends RxJavaPresenter {

    private static final String TAG = "AlarmSettingPresenter";

    /**
     * Receives every result; observeOn makes the callbacks reach it on the main thread.
     */
    private IAlarmSettingView mView;
    /**
     * Each of these four fields holds only the most recent request of its kind, and unSubscribeAll
     * reads all four.
     */
    private Subscription addAlarmSubscription;
    private Subscription modifyAlarmSubscription;
    private Subscription deleteAlarmSubscription;
    private Subscription getResourceByIdSubscription;

    public AlarmSettingPresenter(IAlarmSettingView view) {
        mView = view;
    }

    /**
     * 请求创建一个闹钟,
     */
    private String getAddAlarmParams(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        // Fields are joined in this fixed order by string concatenation, so a null getter result
        // becomes the text null. timeStamp is read at call time, so each build gets the current
        // millisecond.
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&terminalType=Android"
                + "&mac=" + arrayAlarmBean.getMac()
                + "&startDate=" + arrayAlarmBean.getStartDate()
                + "&alarmTime=" + arrayAlarmBean.getAlarmTime()
                + "&isLoop=" + arrayAlarmBean.getIsLoop()
                + "&loopCycle=" + arrayAlarmBean.getLoopCycle()
                + "&alarmName=" + arrayAlarmBean.getAlarmName()
                + "&resourceId=" + arrayAlarmBean.getResourceId()
                + "&volume=" + arrayAlarmBean.getVolume()
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(temp);
    }

    /**
     * Sends a new alarm; success goes to addAlarmSuccess, but failures go to editAlarmFailed, so
     * add and modify share one failure callback.
     */
    public void addAlarm(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        // defer puts off building the parameters until subscription; with
        // subscribeOn(Schedulers.io()) that work, including reading the user id and timestamp,
        // runs on an IO thread.
        addAlarmSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.addAlarm(getAddAlarmParams(arrayAlarmBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    // Start and completion need no work here; the outcome is reported only from
                    // onNext or the String onError.
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base class handles the throwable first; then its message is logged
                        // under TAG.
                        super.onError(e);
                        Logger.e(TAG, "addAlarm-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        // The error text is passed to the view unchanged.
                        mView.editAlarmFailed(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        Logger.d(TAG, "addAlarm-onNext:" + new Gson().toJson(httpResult));
                        //返回成功
                        if (httpResult.success) {
                            // The server's success flag decides the branch; on false the server's
                            // message is shown in parentheses after the fixed failure text.
                            mView.addAlarmSuccess("闹钟添加成功");
                        } else {
                            mView.editAlarmFailed("闹钟添加失败 (" + httpResult.message + ")");
                        }
                    }
                });
    }

    /**
     * 请求修改一个闹钟,
     */
    private String getModifyAlarmParams(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        // Same fields as an add, plus id to pick the alarm to change and status, both taken from
        // the bean.
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&terminalType=Android"
                + "&id=" + arrayAlarmBean.getId()
                + "&mac=" + arrayAlarmBean.getMac()
                + "&startDate=" + arrayAlarmBean.getStartDate()
                + "&alarmTime=" + arrayAlarmBean.getAlarmTime()
                + "&isLoop=" + arrayAlarmBean.getIsLoop()
                + "&loopCycle=" + arrayAlarmBean.getLoopCycle()
                + "&alarmName=" + arrayAlarmBean.getAlarmName()
                + "&resourceId=" + arrayAlarmBean.getResourceId()
                + "&status=" + arrayAlarmBean.getStatus()
                + "&volume=" + arrayAlarmBean.getVolume()
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(temp);
    }

    /**
     * Sends the edited alarm; results go to editAlarmSucccess or editAlarmFailed.
     */
    public void editAlarm(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        modifyAlarmSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.modifyAlarm(getModifyAlarmParams(arrayAlarmBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "modifyAlarmStatus-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        mView.editAlarmFailed(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResult bindResult) {
                        Logger.d(TAG, "modifyAlarmStatus-onNext:" + new Gson().toJson(bindResult));
                        //返回成功
                        if (bindResult.success) {
                            mView.editAlarmSucccess("闹钟修改成功");
                        } else {
                            mView.editAlarmFailed("闹钟修改失败 (" + bindResult.message + ")");
                        }
                    }
                });
    }

    /**
     * 删除闹钟
     */
    private String getDeleteAlarmParams(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        // A delete needs only the alarm id, user, terminal type, device mac and timestamp, and
        // alarmId leads the string here.
        String temp = "alarmId=" + arrayAlarmBean.getId()
                + "&userId=" + UserBean.getInstance().getUserId()
                + "&terminalType=Android"
                + "&mac=" + arrayAlarmBean.getMac()
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(temp);
    }

    /**
     * Removes an alarm; both server-side and transport failures go to deleteAlarmFailed rather
     * than the edit callback.
     */
    public void delAlarm(final AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        deleteAlarmSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.deleteAlarm(getDeleteAlarmParams(arrayAlarmBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "delAlarm-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        mView.deleteAlarmFailed(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResult bindResult) {
                        Logger.d(TAG, "delAlarm-onNext:" + new Gson().toJson(bindResult));
                        //返回成功
                        if (bindResult.success) {
                            mView.deleteAlarmSuccess("闹钟删除成功");
                        } else {
                            mView.deleteAlarmFailed("闹钟删除失败 (" + bindResult.message + ")");
                        }
                    }
                });
    }

    /**
     * 通过id，获取语音资源名称
     */
    private String getResourceParams(String sn, int id) {
        // The device's sn is sent under the mac key, with the resource id as an int.
        String temp = "mac=" + sn
                + "&resourceId=" + id
                + "&userId=" + UserBean.getInstance().getUserId()
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(temp);
    }

    /**
     * Asks the server for a ring resource by device and id; the response is logged and checked,
     * but no view method is called from this request.
     */
    public void getRingNameById(final String sn, final int id) {
        getResourceByIdSubscription = Observable.defer(new Func0<Observable<HttpResult<RingResourceBean>>>() {
            @Override
            public Observable<HttpResult<RingResourceBean>> call() {
                return DeviceHttpObservables.getResourceById(getResourceParams(sn, id));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<RingResourceBean>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "getRingNameById-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String errorMsg) {

                    }

                    @Override
                    public void onNext(HttpResult<RingResourceBean> bindResult) {
                        Logger.d(TAG, "getRingNameById-onNext:" + new Gson().toJson(bindResult));
                        //返回成功
                        if (bindResult.success) {
                            if (bindResult.data == null) {
                            }
                        }
                    }
                });
    }

    /**
     * Returns 24 labels "00" to "23"; a one-digit value gets a leading zero, so 7 becomes "07".
     */
    public List<String> getHours() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String h = String.valueOf(i);
            if (h.length() < 2) h = "0" + h;
            hours.add(String.valueOf(h));
        }
        return hours;
    }

    /**
     * Returns 60 labels "00" to "59", padded the same way, so 5 becomes "05".
     */
    public List<String> getMins() {
        List<String> mins = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String h = String.valueOf(i);
            if (h.length() < 2) h = "0" + h;
            mins.add(String.valueOf(h));
        }
        return mins;
    }

    /**
     * Starts from the parsed startDate (yyyy-MM-dd), which sets the calendar to midnight of that
     * day, then overwrites hour and minute from alarmTime (HH:mm), so seconds and milliseconds
     * stay zero. On a ParseException the stack trace is printed and no exception reaches the
     * caller: if startDate fails the calendar keeps the current moment, and if only alarmTime
     * fails it holds that date at midnight.
     */
    public Calendar getCalendarByDateAndTime(AlarmBeans.ArrayAlarmBean arrayAlarmBean) {

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dformat1 = new SimpleDateFormat("yyyy-MM-dd");     //规定日期格式
        SimpleDateFormat dformat2 = new SimpleDateFormat("HH:mm");     //规定日期格式

        //转换日期
        try {
            Date date = dformat1.parse(arrayAlarmBean.getStartDate());
            cal.setTime(date);

            Date time = dformat2.parse(arrayAlarmBean.getAlarmTime());
            // Hour and minute are read back by formatting the parsed time with HH and mm in the
            // same default time zone, so "07:30" gives 7 and 30.
            SimpleDateFormat formatter_hour = new SimpleDateFormat("HH");
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(formatter_hour.format(time)));
            SimpleDateFormat formatter_min = new SimpleDateFormat("mm");
            cal.set(Calendar.MINUTE, Integer.parseInt(formatter_min.format(time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Parses only alarmTime, so the result carries that hour and minute on the base date
     * SimpleDateFormat uses when the pattern has no date, not on today.
     */
    public Calendar getCaclendarByTime(AlarmBeans.ArrayAlarmBean arrayAlarmBean) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dformat2 = new SimpleDateFormat("HH:mm");     //规定日期格式

        //转换日期
        Date time = null;
        try {
            time = dformat2.parse(arrayAlarmBean.getAlarmTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(time);
        return cal;
    }

    /**
     * Builds 731 day entries starting posJump days from today when posJump is zero or negative; a
     * positive posJump is treated as zero. The entry falling on today is labelled 今天, every other
     * one gets MM月dd日, a newline and the weekday name, and each keeps its yyyy-MM-dd date. With
     * posJump -2 the list starts two days ago and the third entry is today.
     */
    public List<Week> getWeeks(int posJump) {
        List<Week> weeks = new ArrayList<>();
        //现在的日历
        Calendar cal = Calendar.getInstance();
        //规定日期格式
        SimpleDateFormat dformat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dformat2 = new SimpleDateFormat("MM月dd日");
        int jump;
        if (posJump > 0) jump = 0;
        else jump = posJump;

        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_MONTH, jump);
        Date currentDate = cal2.getTime();
        for (int i = 0; i <= 730; i++) {
            Week week = new Week();
            // Year, month and day are compared rather than timestamps because cal2 was created a
            // moment after cal and carries its own time of day.
            if (cal2.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && cal2.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && cal2.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {

                week.setWeek("今天");

            } else {
                week.setWeek(dformat2.format(currentDate) + "\n" + getWeek(cal2.get(Calendar.DAY_OF_WEEK)));
            }
            week.setDate(dformat1.format(currentDate));
            weeks.add(week);
            // Adding to DAY_OF_MONTH rolls over month and year ends, and currentDate is refreshed
            // so the label and date of the next entry stay on the same day.
            cal2.add(Calendar.DAY_OF_MONTH, 1);
            currentDate = cal2.getTime();
        }
        return weeks;
    }

    /**
     * Maps "1234567" to the every-day string and "12345" to the work-day string; any other value
     * is copied character by character, so it comes back unchanged, and an empty value gives an
     * empty result.
     */
    private String getLoopCycleValues(Context context, String loopCycle) {
        String values = "";
        if (loopCycle.equals("1234567")) {
            values = context.getString(R.string.device_alarm_repeat_every_day);
        } else if (loopCycle.equals("12345")) {
            values = context.getString(R.string.device_alarm_repeat_work_day);
        } else {
            for (int i = 0; i < loopCycle.length(); i++) {
                values += String.valueOf(loopCycle.charAt(i));
            }
        }
        return values;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to short Chinese
     * weekday names; anything outside 1 to 7 gives an empty string.
     */
    private String getWeek(int week) {
        String xingqi = "";
        switch (week) {
            case 1:
                xingqi = "周日";
                break;
            case 2:
                xingqi = "周一";
                break;
            case 3:
                xingqi = "周二";
                break;
            case 4:
                xingqi = "周三";
                break;
            case 5:
                xingqi = "周四";
                break;
            case 6:
                xingqi = "周五";
                break;
            case 7:
                xingqi = "周六";
                break;
        }
        return xingqi;
    }

    /**
     * One entry of the day list: week is the display label and date the yyyy-MM-dd value.
     */
    public static class Week {
        String week;
        String date;

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Cancels each of the four request subscriptions that exists and is still active; the null
     * check covers kinds never started. Only the latest subscription of each kind is reachable
     * here.
     */
    @Override
    public void unSubscribeAll() {
        if (getResourceByIdSubscription != null && !getResourceByIdSubscription.isUnsubscribed()) {
            getResourceByIdSubscription.unsubscribe();
        }
        if (addAlarmSubscription != null && !addAlarmSubscription.isUnsubscribed()) {
            addAlarmSubscription.unsubscribe();
        }
        if (modifyAlarmSubscription != null && !modifyAlarmSubscription.isUnsubscribed()) {
            modifyAlarmSubscription.unsubscribe();
        }
        if (deleteAlarmSubscription != null && !deleteAlarmSubscription.isUnsubscribed()) {
            deleteAlarmSubscription.unsubscribe();
        }
    }
}
