/*
 * Wraps OkHttp for one GET or form POST request whose result reaches a CallBack on the thread that
 * built the client. The constructor builds the Request once, and start checks connectivity and
 * enqueues the call. The OkHttp callbacks post the body or a fixed failure text to mHandler, which
 * calls onResponse or onErrorResponse. Without a network, onNoNetwork is posted instead.
 */
package com.sysalio.mobile.common.net;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SysalioHttpClient {
    private final String mUrl;
    private final int mMethod;
    private final CallBack callBack;
    private Request request;

    public interface CallBack {
        void onResponse(String response);

        void onErrorResponse(String errorMessage);

        void onNoNetwork(String message);
    }

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    public SysalioHttpClient(String url, CallBack callBack) {
        // The URL-only form uses method 0, which is Method.GET.
        this(0, url, callBack);
    }

    public SysalioHttpClient(int method, String url, CallBack callBack) {
        mUrl = url;
        mMethod = method;
        this.callBack = callBack;
        // Runs after the field initializers, so mHandler already exists; the request built here is
        // reused by every start call.
        createRequest();
    }

    private void createRequest() {
        if (mMethod == Method.GET) {
            request = new Request.Builder().url(mUrl).get().build();
        } else if (mMethod == Method.POST) {
            // POST moves the query into a form body. For example, "h/p?a=1&b=2" posts to "h/p"
            // with the fields a=1 and b=2; "a=" posts a as an empty field.
            String[] urls = mUrl.split("\\?", 2);
            String url = urls[0];
            FormBody.Builder builder = new FormBody.Builder();
            if (urls.length >= 2 && urls[1] != null) {
                String[] params = urls[1].split("&");
                for (String param : params) {
                    String[] para = param.split("=", 2);
                    builder.add(para[0], para.length > 1 ? para[1] : "");
                }
            }
            RequestBody formBody = builder.build();
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
        }
    }

    private void setTimeout(int timeout) {
    }

    public void start() {
        // Each call makes a new OkHttpClient; enqueue runs the request on OkHttp's worker threads,
        // so start returns before any callback.
        if (NetworkUtils.isConnected()) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.obj = "data request failed!";
                    message.what = 2;
                    mHandler.sendMessage(message);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Message message = new Message();
                    message.obj = response.body().string();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            });
        } else {
            // Posting rather than calling directly means onNoNetwork runs after start has
            // returned, on the calling thread's Looper.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onNoNetwork("网络不可用!");
                }
            });
        }
    }

    /**
     * Built when the instance is created, so it binds to that thread's Looper, which must exist;
     * what 1 carries a body and any other value an error text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                callBack.onResponse((String) msg.obj);
            } else {
                callBack.onErrorResponse((String) msg.obj);
            }
        }
    };
}
