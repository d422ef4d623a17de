/*
 * A Retrofit interface for two GET calls. Each call takes a complete URL through @Url, so the
 * annotations declare no path.
 */
package com.sysalio.mobile.skill.http;

import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.version.HttpResult;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface SkillHttpService {

    @GET
    Observable<HttpResult<SkillListBean>> getSkillList(@Url String getParams);

    @GET
    Observable<HttpResult> subscriptionService(@Url String getParams);

}
