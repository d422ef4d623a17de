/*
 * Static entry points for the device-related server calls. Each method joins a fixed endpoint path
 * under BASE_URL to the caller's query string, gets a Retrofit instance from RetrofitUtil, creates
 * a DeviceHttpService proxy, and hands it the finished absolute URL. Because the service methods
 * take the URL through @Url, that full string decides the request target rather than the base
 * given to RetrofitUtil. The returned rx Observable performs the GET only when subscribed, so
 * callers choose threads and handle errors. Read endpoints carry a typed HttpResult, while write
 * endpoints return a raw HttpResult.
 */
package com.sysalio.mobile.device.http;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.DeviceUpdateInfoBean;
import com.sysalio.mobile.device.bean.Notice;
import com.sysalio.mobile.device.bean.RingBeans;
import com.sysalio.mobile.device.bean.RingResourceBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import retrofit2.Retrofit;

import rx.Observable;

public class DeviceHttpObservables {
    /**
     * Resolved once when the class is initialized, and every endpoint constant below is built from
     * it at that moment, so the domain stays fixed for the life of the class.
     */
    private final static String  BASE_URL=DomainUrl.GetDomainUrl(1);
    /**
     * Every endpoint ends with '?', so the getParams passed to each method must be a bare query
     * string: for example a=1&b=2 gives .../listBindingByUser.ajax?a=1&b=2.
     */
    private final static String API_GET_BIND_DEVICE=BASE_URL+"/sysalio-interface/binding/listBindingByUser.ajax?";
    private final static String API_DELETE_BINDING=BASE_URL+"/sysalio-interface/binding/deleteBinding.ajax?";
    private final static String API_SET_MAIN_DEVICE=BASE_URL+"/sysalio-interface/binding/switchEqui.ajax?";
    private final static String API_GET_DEVICE_UPDATE_INFO=BASE_URL+"/sysalio-interface/terminal/getTerminalInfo.ajax?";
    private final static String API_DO_DEVICE_UPDATE=BASE_URL+"/sysalio-interface/terminal/triggerUpgrade.ajax?";
    private final static String API_RENAME_DEVICE=BASE_URL+"/sysalio-interface/binding/rename.ajax?";
    private final static String API_GET_ALL_ALARM=BASE_URL+"/sysalio-interface/userAlarm/getAllAlarm.ajax?";
    private final static String API_GET_NOTICE=BASE_URL+"/sysalio-interface/index/getMessageAlarmSub.ajax?";
    private final static String API_MODIFY_ALARM=BASE_URL+"/sysalio-interface/userAlarm/changeAlarmStatus.ajax?";
    private final static String API_ADD_ALARM=BASE_URL+"/sysalio-interface/userAlarm/addAlarm.ajax?";
    private final static String API_DELETE_ALARM=BASE_URL+"/sysalio-interface/userAlarm/deleteAlarm.ajax?";
    private final static String API_SET_FREE_TIME=BASE_URL+"/sysalio-interface/disturb/setFreeTime.ajax?";
    private final static String API_GET_RESOURCE_BY_ID=BASE_URL+"/sysalio-interface/userAlarm/getResourceByResourceId.ajax?";
    private final static String API_GET_RESOURCE_LIST=BASE_URL+"/sysalio-interface/resource/getResource.ajax?";
    private final static String API_GET_LATEST_ALARM=BASE_URL + "/sysalio-interface/userAlarm/getLatelyAlarm.ajax?";
    /**
     * Nothing here encodes getParams, so keys and values arrive exactly as the caller built them.
     * An empty string leaves a bare trailing '?', and null is appended as the text null by Java
     * string concatenation.
     */
    public static Observable<HttpResult<List<DeviceBean>>> getBindDeviceList(String getParams) {
        // A Retrofit instance and a service proxy are requested on every call. The same steps
        // repeat unchanged in each method below, which differ only in endpoint and return type.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_BIND_DEVICE+getParams ;
        return service.getBindDeviceList(url);
    }

    public static Observable<HttpResult<AlarmBeans>> getAlarmList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_ALL_ALARM+getParams ;
        return service.getAlarmList(url);
    }
    public static Observable<HttpResult<Notice>> getNotice(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_NOTICE+getParams ;
        // Logs the complete URL, query string included, under the sysalio tag.
        Logger.i("sysalio","url="+url);
        return service.getNotice(url);
    }
    /**
     * Raw HttpResult: the reply is parsed with no typed data payload, so callers get no typed data
     * back.
     */
    public static Observable<HttpResult> modifyAlarm(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_MODIFY_ALARM+getParams ;
        return service.modifyAlarm(url);
    }
    public static Observable<HttpResult> addAlarm(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_ADD_ALARM+getParams ;
        // Logs the full add-alarm URL with its parameters before the request is made.
        Logger.i("sysalio","add alrm="+url);

        return service.addAlarm(url);
    }
    public static Observable<HttpResult> deleteAlarm(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_DELETE_ALARM+getParams ;

        return service.deleteAlarm(url);
    }

    /**
     * Fetches one ring resource as RingResourceBean; getResourceList below returns RingBeans from
     * the separate resource path instead.
     */
    public static Observable<HttpResult<RingResourceBean>> getResourceById(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_RESOURCE_BY_ID+getParams ;

        return service.getResourceById(url);
    }
    public static Observable<HttpResult<RingBeans>> getResourceList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_RESOURCE_LIST+getParams ;

        return service.getResourceList(url);
    }

    public static Observable<HttpResult> deleteBinding(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_DELETE_BINDING+getParams ;
        return service.deleteBinding(url);
    }

    public static Observable<HttpResult> setMainDevice(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_SET_MAIN_DEVICE+getParams ;
        return service.setMainDevice(url);
    }

    /**
     * Reads the terminal version and log into DeviceUpdateInfoBean. doUpdate hits the
     * triggerUpgrade path with its own query string, and nothing here enforces calling one before
     * the other.
     */
    public static Observable<HttpResult<DeviceUpdateInfoBean>> getDeviceUpdateInfo(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_GET_DEVICE_UPDATE_INFO+getParams ;
        return service.getDeviceUpdateInfo(url);
    }

    public static Observable<HttpResult> doUpdate(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_DO_DEVICE_UPDATE+getParams ;
        return service.doUpdate(url);
    }

    public static Observable<HttpResult> setFreeTime(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_SET_FREE_TIME+getParams ;
        return service.setFreeTime(url);
    }

    public static Observable<HttpResult> renameDevice(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url=API_RENAME_DEVICE+getParams ;
        return service.renameDevice(url);
    }
    /**
     * Shares the AlarmBeans result type with getAlarmList but targets the getLatelyAlarm path.
     */
    public static Observable<HttpResult<AlarmBeans>> getLatestAlarm(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        String url= API_GET_LATEST_ALARM +getParams ;
        return service.getLatestAlarm(url);
    }
    /**
     * Unlike the other methods, this takes the URL from the caller with no endpoint prefix, and it
     * builds Retrofit on HttpUtil.BASE_URL rather than this class's BASE_URL. Retrofit resolves a
     * relative url against that base, while an absolute url replaces it.
     */
    public static Observable<HttpResult<String>> setWoniuSleepTime(String url) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        DeviceHttpService service = retrofit.create(DeviceHttpService.class);
        return service.setWoniuSleepTime(url);
    }
}
