/*
 * Builds one Volley StringRequest per instance with fixed headers and a 20-second initial timeout.
 * On start it adds that request to the shared queue. Volley delivers the listener calls on the
 * main thread, where success passes the body on and any VolleyError becomes a fixed failure text.
 * Without a network, onNoNetwork is posted instead and nothing is queued.
 */
package com.sysalio.mobile.common.net;

import android.os.Handler;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley-based client that takes SysalioHttpClient.CallBack, so the same listeners work with
 * either client.
 */
public class VolleyHttpClient {
    private static RequestQueue sQueue;

    /**
     * All instances share one request queue created from the application context.
     */
    private RequestQueue mQueue = getSharedQueue();

    /**
     * Synchronized so that instances created on different threads at first use still end up with a
     * single queue.
     */
    private static synchronized RequestQueue getSharedQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(SysalioApplication.getAppContext());
        }
        return sQueue;
    }
    private StringRequest stringRequest;
    private final String mUrl;
    private final int mMethod;
    private final SysalioHttpClient.CallBack callBack;

    public interface CallBack{
        void onResponse(String response);
        void onErrorResponse(String errorMessage);
        void onNoNetwork(String message);
    }

    /**
     * These values go straight to StringRequest, so they follow Volley's method codes, where -1, 0
     * and 1 mean the deprecated GET-or-POST, GET and POST.
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
    }

    public VolleyHttpClient(int method, String url, SysalioHttpClient.CallBack callBack) {
        mUrl = url;
        mMethod = method;
       this. callBack = callBack;
        createRequest();
    }

    public VolleyHttpClient(String url, SysalioHttpClient.CallBack callBack) {
        this(Method.GET, url, callBack);
    }

    private void createRequest() {
        stringRequest = new StringRequest(mMethod, mUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d("jing", "VolleyError= ");
                error.printStackTrace();
                callBack.onErrorResponse("data request failed!");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "utf-8");
                headers.put("Content-Type",
                        "application/x-javascript");
                headers.put("Accept-Encoding",
                        "gzip,deflate");
                return headers;
            }
        };
        // 20000 ms is the initial socket timeout; Volley's default retry count and backoff
        // multiplier decide how it grows on retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void setTimeout(int timeout) {
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void start() {
        if (NetworkUtils.isConnected()) {
            // Adding to the queue runs the request asynchronously, so start returns before the
            // listeners above are called.
            mQueue.add(stringRequest);
            mQueue.start();
        } else {
            // Posted rather than called directly, so onNoNetwork runs after start returns, on the
            // calling thread's Looper.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onNoNetwork("网络不可用!");
                }
            });
        }
    }
}
