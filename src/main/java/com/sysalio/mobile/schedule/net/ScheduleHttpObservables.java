/*
 * Turns schedule, habit and partition requests into RxJava Observables backed by the
 * ScheduleHttpService Retrofit interface. Each public method asks RetrofitUtil for a Retrofit
 * bound to BASE_URL, creates a service proxy and returns the service's Observable without
 * subscribing, so no request is sent until a caller subscribes. Query-string endpoints are built
 * here as full URLs and passed through @Url. Add, update and delete use paths fixed on the
 * interface, resolved against the same base.
 */
package com.sysalio.mobile.schedule.net;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * description：日程相关的服务接口
 * <p>
 * <p>
 */
public class ScheduleHttpObservables {
    
    /**
     * Read once when the class is initialised, and every endpoint constant below is built from it,
     * so they keep the domain value of that moment.
     */
    private static final String BASE_URL = DomainUrl.GetDomainUrl(1);
    /**
     * 获取日程接口
     */
    private static final String API_GET_SCHEDULE_LIST = BASE_URL + "/sysalio-interface/userAdviceHabit/query.ajax?";
    
    /**
     * 修改日程状态
     */
    private static final String API_UPDATE_SCHEDULE_STATUS = BASE_URL + "/sysalio-interface/userAdviceHabit/updateState.ajax?";
    
    /**
     * 获取日程对应的习惯列表
     */
    private static final String API_GET_HABIT_LIST = BASE_URL + "/sysalio-interface/userAdviceHabit/queryHabitCtx.ajax?";
    
    /**
     * 获取分区列表
     */
    private static final String API_GET_AUDIO_SORT_LIST = BASE_URL + "/sysalio-interface/userHabitCtx/queryMode.ajax?";
    

    
    /**
     * description：获取日程接口
     */
    public static Observable<HttpResult<List<ScheduleListBean>>> getScheduleList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        // The endpoint constants already end in '?', so getParams must be a bare query string; for
        // example getParams "a=1&b=2" yields BASE_URL +
        // "/sysalio-interface/userAdviceHabit/query.ajax?a=1&b=2".
        String url = API_GET_SCHEDULE_LIST + getParams;
        return service.getScheduleList(url);
    }
    
    /**
     * description：修改日程状态
     */
    public static Observable<HttpResult> updateStatus(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        String url = API_UPDATE_SCHEDULE_STATUS + getParams;
        // Logs the whole URL, query parameters included, before the request is issued.
        Logger.i("sysalio", "url=" + url);
        return service.updateStatus(url);
    }
    
    /**
     * description：获取日程对应的习惯列表
     */
    public static Observable<HttpResult<List<HabitBean>>> getHabitList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        String url = API_GET_HABIT_LIST + getParams;
        return service.getHabitList(url);
    }
    
    /**
     * 添加日程
     */
    public static Observable<HttpResult> addSchedule(ScheduleListBean schedule) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        // The bean is sent as the JSON request body and nothing is added here, so its own
        // timeStamp and paramSign fields are what reach the server.
        return service.addSchedule(schedule);
    }
    
    /**
     * 更新日程
     */
    public static Observable<HttpResult> updateSchedule(ScheduleListBean schedule) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        return service.updateSchedule(schedule);
    }
    
    /**
     * description：删除日程
     */
    public static Observable<HttpResult> delSchedule(String userId, String mac, String secId, String timeStamp, String paramSign) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        // The arguments are reordered to the interface's order (userId, mac, timeStamp, paramSign,
        // secId), and each becomes a named query parameter on the delete POST, so swapping these
        // positional strings would send values under the wrong names.
        return service.delSchedule(userId, mac, timeStamp, paramSign, secId);
    }
    
    /**
     * description：获取分区列表
     *
     */
    public static Observable<HttpResult<List<AudioSortBean>>> getAudioSortList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        ScheduleHttpService service = retrofit.create(ScheduleHttpService.class);
        String url = API_GET_AUDIO_SORT_LIST + getParams;
        return service.getAudioSortList(url);
    }
}
