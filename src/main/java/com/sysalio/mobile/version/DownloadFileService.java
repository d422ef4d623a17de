/*
 * Retrofit GET to an arbitrary URL; @Streaming leaves the body unbuffered so large files can be
 * read as a stream.
 */
package com.sysalio.mobile.version;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadFileService {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
