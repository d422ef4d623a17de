package com.sysalio.mobile.common.utils;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The backend's base address for Retrofit (ends in '/') and the shared OkHttp client.
 */
public class HttpUtil {

    public static final String BASE_URL = DomainUrl.GetDomainUrl(1) + "/";

    private static OkHttpClient okHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * A file path the backend returns (e.g. "upload/a.png") as a full URL on the backend;
     * a full URL is returned as it is.
     */
    public static String getNetFileUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
    }
}
