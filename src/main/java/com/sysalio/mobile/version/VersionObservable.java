/*
 * Creates the Retrofit version service for each call and returns the query Observable; Retrofit
 * sends the request only when the Observable is subscribed.
 */
package com.sysalio.mobile.version;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;

import retrofit2.Retrofit;

import rx.Observable;

public class VersionObservable {

    /**
     * 查询最新的app版本信息
     *
     * @param url
     * @return
     */
    public static Observable<HttpResult<SysalioVersion>> queryAppInfo(String url) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        VersionService mallVersionService = retrofit.create(VersionService.class);
        return mallVersionService.queryAppInfo(url);
    }

}
