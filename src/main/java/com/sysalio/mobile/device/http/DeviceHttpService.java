/*
 * Retrofit interface for the device endpoints. Every method is a @GET whose whole target comes
 * from its @Url argument, so the interface holds no paths or query parameters, and
 * DeviceHttpObservables supplies finished URLs. Each declared return type tells Retrofit what to
 * deserialize the body into, from typed HttpResult payloads to the raw HttpResult used by write
 * calls.
 */
package com.sysalio.mobile.device.http;

import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.DeviceUpdateInfoBean;
import com.sysalio.mobile.device.bean.Notice;
import com.sysalio.mobile.device.bean.RingBeans;
import com.sysalio.mobile.device.bean.RingResourceBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface DeviceHttpService {
    @GET
    Observable<HttpResult<List<DeviceBean>>> getBindDeviceList(@Url String url);

    @GET
    Observable<HttpResult<AlarmBeans>> getAlarmList(@Url String url);

    @GET
    Observable<HttpResult<Notice>> getNotice(@Url String url);

    @GET
    Observable<HttpResult> modifyAlarm(@Url String url);

    @GET
    Observable<HttpResult> addAlarm(@Url String url);

    @GET
    Observable<HttpResult<RingBeans>> getResourceList(@Url String url);

    @GET
    Observable<HttpResult<RingResourceBean>> getResourceById(@Url String url);

    @GET
    Observable<HttpResult> deleteAlarm(@Url String url);

    @GET
    Observable<HttpResult> deleteBinding(@Url String url);

    @GET
    Observable<HttpResult> setMainDevice(@Url String url);

    @GET
    Observable<HttpResult<DeviceUpdateInfoBean>> getDeviceUpdateInfo(@Url String url);

    @GET
    Observable<HttpResult> doUpdate(@Url String url);

    @GET
    Observable<HttpResult> setFreeTime(@Url String url);

    @GET
    Observable<HttpResult> renameDevice(@Url String url);

    @GET
    Observable<HttpResult<AlarmBeans>> getLatestAlarm(@Url String url);

    /**
     * Typed as HttpResult<String>, so the data payload is read as a plain string.
     */
    @GET
    Observable<HttpResult<String>> setWoniuSleepTime(@Url String url);
}
