/*
 * Retrofit service definitions for the IM calls. Relative paths resolve against the base URL of
 * the Retrofit instance that creates the proxy. Request beans are serialized as JSON bodies by
 * that instance's converter, and Observable return types rely on an RxJava call adapter.
 */
package com.sysalio.mobile.im.http;

import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.req.GetContactsReqBean;
import com.sysalio.mobile.im.bean.req.SearchContactsReqBean;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface ImHttpService {
    /**获取联系人列表*/
    @POST("sysalio-interface/user/queryFriendList.ajax")
    @Headers({"content-type: application/json","accept: application/json"})
    Observable<HttpResult<List<EaseUser>>> getContacts(@Body GetContactsReqBean reqBean);
    /**获取联系人列表，返回 Call*/
    @POST("sysalio-interface/user/queryFriendList.ajax")
    @Headers({"content-type: application/json","accept: application/json"})
    Call<HttpResult<List<EaseUser>>> getContactsOriginal(@Body GetContactsReqBean reqBean);
    /**搜索联系人*/
    @POST("sysalio-interface/user/findFriendInfo.ajax")
    @Headers({"content-type: application/json","accept: application/json"})
    Observable<HttpResult<List<EaseUser>>> searchContacts(@Body SearchContactsReqBean reqBean);

    /**
     * 文字转语音
     */
    @FormUrlEncoded
    @POST("sysalio-interface/tts/play.ajax")
    Observable<HttpResult<String>> ttsVoice(@Field("content") String content);
    /**
     * 文字转语音--搜狗接口
     */
    @POST
    Observable<ResponseBody> ttsVoiceFromSogou(@Url String url,@HeaderMap Map<String,String> headerMap,@Body RequestBody body);

}
