/*
 * Downloads a URL into a file while reporting progress. progressClient derives a client from the
 * shared one and adds a network interceptor that swaps each response body for
 * ProgressResponseBody, whose counting source calls the listener on every read. syncDownload
 * blocks the caller and returns whether the file was saved, whereas asyncDownload enqueues the
 * call and only logs failures. Both write through FileUtil.saveInputSteamToFile, named after the
 * fileName argument or else after the URL's last path segment.
 */
package com.sysalio.mobile.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * File downloads with progress reports.
 */
public class OkHttpUtil {

    private static final String TAG = "net_OkHttpUtil";

    public interface ProgressListener {
        /**
         * Called on every read with the running total; contentLength is -1 when the server gave no
         * length, and done is true only on the read that hits the end.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    /**
     * A response body that reports to the listener as it is read.
     */
    public static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;
        /**
         * Built once on the first source() call, so every read goes through one counting wrapper.
         */
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The running total lives in the wrapper, so a second wrapper would restart the count
            // at zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The end marker -1 adds nothing: reads of 8192, 1808 and -1 report totals of
                    // 8192, 10000 and 10000, with done true only on the last.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // Runs on whichever thread reads the body; for asyncDownload that is
                        // OkHttp's callback thread.
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

    /**
     * newBuilder keeps the shared client's timeouts and connection pool; each download gets its
     * own client carrying this listener.
     */
    private static OkHttpClient progressClient(final ProgressListener listener) {
        return HttpUtil.getOkHttpClient().newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response original = chain.proceed(chain.request());
                // The body is swapped before the response reaches the caller, so saving the file
                // is what drives the progress reports.
                return original.newBuilder().body(new ProgressResponseBody(original.body(), listener)).build();
            }
        }).build();
    }

    private static String savePath(String url, String fileName, String dir) {
        String name = TextUtils.isEmpty(fileName) ? FileUtil.getFileNameFromUrl(url) : fileName;
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * Downloads url into dir on the calling thread; without a file name the URL's is used.
     *
     * @return true when the file was saved
     */
    public static boolean syncDownload(String url, String fileName, String dir, ProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        try {
            // execute blocks until the headers arrive, so this must run off Android's main thread.
            Response response = progressClient(listener).newCall(request).execute();
            // A non-2xx status or a missing body closes the response and writes nothing.
            if (!response.isSuccessful() || response.body() == null) {
                Logger.e(TAG, "syncDownload failed:" + response.code());
                response.close();
                return false;
            }
            // saveInputSteamToFile reads the stream to its end, which fires the progress updates,
            // and then closes the stream.
            return FileUtil.saveInputSteamToFile(response.body().byteStream(), savePath(url, fileName, dir));
        } catch (IOException e) {
            Logger.e(TAG, "syncDownload:" + e.getMessage());
            return false;
        }
    }

    /**
     * Downloads url into dir on OkHttp's own thread.
     */
    public static void asyncDownload(final String url, final String fileName, final String dir, ProgressListener listener) {
        Request request = new Request.Builder().url(url).build();
        // Nothing is reported back to the caller; apart from the logs, the listener's done flag is
        // the only sign of completion.
        progressClient(listener).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "asyncDownload:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The file is written on the callback thread, and whether the save succeeded
                    // is not checked.
                    FileUtil.saveInputSteamToFile(response.body().byteStream(), savePath(url, fileName, dir));
                } else {
                    Logger.e(TAG, "asyncDownload failed:" + response.code());
                    response.close();
                }
            }
        });
    }
}
