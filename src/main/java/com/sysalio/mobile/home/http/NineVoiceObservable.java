/*
 * Gives callers an Rx Observable for a full URL, either the parsed NineVoiceResp or a voice file's
 * raw ResponseBody, creating a fresh NineVoiceService proxy from the Retrofit instance for
 * HttpUtil.BASE_URL on each call.
 */
package com.sysalio.mobile.home.http;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class NineVoiceObservable {

    public static Observable<NineVoiceResp> nineVoicesInfoFromServer(String url){
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        NineVoiceService service = retrofit.create(NineVoiceService.class);
        return service.nineVoicesInfoFromServer(url);
    }

    /**
     * The body comes back unparsed, so reading its bytes is left to the subscriber.
     */
    public static Observable<ResponseBody> nineVoiceFileFromServer(String url){
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        NineVoiceService service = retrofit.create(NineVoiceService.class);
        return service.nineVoiceFileFromServer(url);
    }
}
