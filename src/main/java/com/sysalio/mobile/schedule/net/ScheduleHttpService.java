package com.sysalio.mobile.schedule.net;

import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * description：日程服务接口
 *
 */
public interface ScheduleHttpService {

    /**
     * description：获取日程接口
     *
     */
    @GET
    Observable<HttpResult<List<ScheduleListBean>>> getScheduleList(@Url String url);

    /**
     * description：修改日程状态
     *
     */
    @GET
    Observable<HttpResult> updateStatus(@Url String url);

    /**
     * description：获取日程对应的习惯列表
     *
     */
    @GET
    Observable<HttpResult<List<HabitBean>>> getHabitList(@Url String url);

    /**
     * description：添加日程
     *
     */
    @Headers({"content-type: application/json", "accept: application/json"})
    @POST("/sysalio-interface/userAdviceHabit/add.ajax?")
    Observable<HttpResult> addSchedule(@Body ScheduleListBean schedule);

    /**
     * description：修改日程
     *
     */
    @Headers({"content-type: application/json", "accept: application/json"})
    @POST("/sysalio-interface/userAdviceHabit/update.ajax?")
    Observable<HttpResult> updateSchedule(@Body ScheduleListBean schedule);

    /**
     * description：删除日程
     *
     */
    @POST("/sysalio-interface/userAdviceHabit/delete.ajax?")
    Observable<HttpResult> delSchedule(@Query("userId") String userId, @Query("mac") String mac,
                                       @Query("timeStamp") String timeStamp, @Query("paramSign") String paramSign,
                                       @Query("secId") String secId);

    /**
     * description：获取分区列表
     *
     */
    @GET
    Observable<HttpResult<List<AudioSortBean>>> getAudioSortList(@Url String url);

}
