/*
 * Builds the two skill request URLs, the skill list and the subscription change, and returns Rx
 * Observables for them. Each method gets a Retrofit instance from RetrofitUtil for BASE_URL and
 * creates a SkillHttpService proxy. It then appends the caller's query string to a fixed endpoint
 * that already ends in "?", logs the full URL and passes it through @Url. The returned Observable
 * is cold, so nothing is sent until it is subscribed.
 */
package com.sysalio.mobile.skill.http;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.version.HttpResult;

import retrofit2.Retrofit;

import rx.Observable;

public class SkillHttpObservables {

    /**
     * This value is resolved once, when the class is loaded, and both endpoints are built from it.
     */
    private static final String BASE_URL = DomainUrl.GetDomainUrl(1);
    private static final String API_GET_SKILL_LIST = BASE_URL + "/sysalio-interface/operationskill/getSkillService.ajax?";
    private static final String API_SUBSCRIPTION_SERVICE = BASE_URL + "/sysalio-interface/operationskill/subscriptionService.ajax?";

    public static Observable<HttpResult<SkillListBean>> getSkillList(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        SkillHttpService service = retrofit.create(SkillHttpService.class);
        // getParams is appended straight after the "?", so it must be a bare key=value&... string
        // with no leading separator.
        String url = API_GET_SKILL_LIST + getParams;
        Logger.i("sysalio","url="+url);
        return service.getSkillList(url);
    }

    /**
     * Returns a raw HttpResult because this call carries no typed data. Callers read only success
     * and message.
     */
    public static Observable<HttpResult> subscriptionService(String getParams) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(BASE_URL);
        SkillHttpService service = retrofit.create(SkillHttpService.class);
        String url = API_SUBSCRIPTION_SERVICE + getParams;
        Logger.i("sysalio","url="+url);
        return service.subscriptionService(url);
    }
}
