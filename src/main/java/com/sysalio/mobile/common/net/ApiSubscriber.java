package com.sysalio.mobile.common.net;

import com.google.gson.JsonParseException;
import com.sysalio.mobile.common.utils.Logger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * A subscriber to a backend request: a failure is turned into a message for the user, given to
 * onError(String).
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    private static final String TAG = "net_ApiSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, "onError:" + e);
        String msg;
        if (!NetworkUtils.isConnected()) {
            msg = "网络不可用!";
        } else if (e instanceof SocketTimeoutException) {
            msg = "连接服务器超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            msg = "连接服务器失败";
        } else if (e instanceof HttpException) {
            msg = "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            msg = "数据解析错误";
        } else if (e instanceof IOException) {
            msg = "网络请求失败";
        } else {
            msg = "未知错误";
        }
        onError(msg);
    }

    /**
     * @param msg what went wrong, for the user
     */
    protected abstract void onError(String msg);
}
