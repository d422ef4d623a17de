/*
 * Builds a streaming download Observable whose response body reports read progress to a listener.
 * It derives a client from the shared OkHttp client, adds an interceptor and creates a Retrofit
 * service on it.
 */
package com.sysalio.mobile.version;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.OkHttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;

import rx.Observable;

public class DownloadFileObservable {

    public static Observable<ResponseBody> downloadFile(String url, final OkHttpUtil.ProgressListener progressListener) {

        OkHttpClient okHttpClient = HttpUtil.getOkHttpClient();

        // newBuilder gives a derived client, so the progress interceptor applies only to this
        // download. Wrapping the body in ProgressResponseBody makes the listener fire as the body
        // is read.
        OkHttpClient client = okHttpClient.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new OkHttpUtil.ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        }).build();

        // The base URL is needed to build Retrofit, but an absolute url passed to @Url replaces
        // it.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL, client);
        DownloadFileService versionService = retrofit.create(DownloadFileService.class);
        return versionService.downloadFile(url);
    }

}
