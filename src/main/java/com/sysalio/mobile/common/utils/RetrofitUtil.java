/*
 * Builds a Retrofit for a base address, with RxJava call adapters and Gson conversion, on the
 * shared client or on one the caller gives.
 */
package com.sysalio.mobile.common.utils;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for a base address: answers as RxJava Observables, bodies through Gson.
 */
public class RetrofitUtil {

    public static Retrofit getRetrofitInstance(String baseUrl) {
        // Using the shared client reuses its connection pool and timeouts.
        return getRetrofitInstance(baseUrl, HttpUtil.getOkHttpClient());
    }

    public static Retrofit getRetrofitInstance(String baseUrl, OkHttpClient client) {
        // A new Retrofit is built on every call; Retrofit rejects a base URL that does not end in
        // '/', which HttpUtil.BASE_URL always does.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
