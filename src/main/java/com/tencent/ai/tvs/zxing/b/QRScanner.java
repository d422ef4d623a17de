/*
 * Runs each fetch on one shared background thread, so fetches run one at a time in the order they
 * were asked for, and posts each result back to the main looper. The single listener is shared by
 * every fetch through the singleton. It is read only when a result is delivered, not when the
 * fetch starts.
 */
package com.tencent.ai.tvs.zxing.b;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.tvs.LoginManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches what a scanned device code stands for from the QR service (LoginManager.serverUrl: the
 * code's path and query at the service's address) and hands the answer text to the listener on
 * the main thread: onSuccess(1, text), or onError(1, reason) when there is none.
 */
public class QRScanner {
    /**
     * Every result carries this same task type, so the listener cannot tell two fetches apart by
     * it.
     */
    private static final int TASK_FETCH = 1;
    private static QRScanner mInstance = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mFetcher = Executors.newSingleThreadExecutor();
    private QRHttpListener mListener;

    public static synchronized QRScanner getInstance() {
        if (mInstance == null) {
            mInstance = new QRScanner();
        }
        return mInstance;
    }

    public void setListener(QRHttpListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once. The request, the read and the disconnect all happen on the fetch thread,
     * and only the listener call runs on the main thread.
     */
    public void fetch(final String codeUrl) {
        mFetcher.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                String reason = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(LoginManager.serverUrl(codeUrl)).openConnection();
                    // Each limit is 10 s (10 * 1000 ms) and applies to connecting and reading
                    // separately, so one fetch can take longer than 10 s in total.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    try {
                        text = LoginManager.read(conn);
                    } finally {
                        // Disconnecting in finally releases the connection even when read throws.
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, including a malformed address, becomes onError with the
                    // exception's message, which can itself be null.
                    reason = e.getMessage();
                }
                // Copied into finals so the posted Runnable can capture them.
                final String answer = text;
                final String failure = reason;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A listener set after the fetch started but before delivery still
                        // receives the result; with none set, the result is dropped.
                        if (mListener == null) {
                            return;
                        }
                        // If read returns null without throwing, onError is called with a null
                        // reason.
                        if (answer != null) {
                            mListener.onSuccess(TASK_FETCH, answer);
                        } else {
                            mListener.onError(TASK_FETCH, failure);
                        }
                    }
                });
            }
        });
    }
}
