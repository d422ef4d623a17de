/*
 * Retrofit interface with two GET calls whose whole target comes from the @Url argument: one
 * parsed into NineVoiceResp, one left as ResponseBody.
 */
package com.sysalio.mobile.home.http;

import com.sysalio.mobile.home.bean.resp.NineVoiceResp;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface NineVoiceService {
    @GET
    Observable<NineVoiceResp> nineVoicesInfoFromServer(@Url String url);

    @GET
    Observable<ResponseBody> nineVoiceFileFromServer(@Url String url);
}
