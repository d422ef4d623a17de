/*
 * Retrofit endpoints for version info: one uses a fixed path under the base URL, the other a
 * caller-supplied full URL.
 */
package com.sysalio.mobile.version;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface VersionService {

    @GET("sysalio-interface/app/getUpgradeAppInfo.ajax")
    Observable<HttpResult<SysalioVersion>> getUpgradeAppInfo();

    @GET
    Observable<HttpResult<SysalioVersion>> queryAppInfo(@Url String url);
}
