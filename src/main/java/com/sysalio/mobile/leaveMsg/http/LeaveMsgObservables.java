/*
 * Builds a Retrofit client for HttpUtil.BASE_URL and a LeaveMsgHttpService proxy on each call, and
 * returns the request's Observable, which sends nothing until a caller subscribes.
 */
package com.sysalio.mobile.leaveMsg.http;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.version.HttpResult;

import retrofit2.Retrofit;

import rx.Observable;

public class LeaveMsgObservables {

    public static Observable<HttpResult<String>> sendLeaveMsg(String userId, String mac, String message) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        LeaveMsgHttpService service = retrofit.create(LeaveMsgHttpService.class);
        return service.sendLeaveMsg(userId, mac, message);
    }

}
