/*
 * Retrofit declaration of the leave-message endpoint: a GET that sends user id, device MAC and
 * message text as query parameters and emits the server's HttpResult<String>.
 */
package com.sysalio.mobile.leaveMsg.http;

import com.sysalio.mobile.version.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface LeaveMsgHttpService {

    @Headers({"content-type: application/json", "accept: application/json"})
    @GET("sysalio-interface/leaveWord/pushToTerm.ajax")
    Observable<HttpResult<String>> sendLeaveMsg(
            @Query("userId") String userId,
            @Query("mac") String mac,
            @Query("message") String message);

}
