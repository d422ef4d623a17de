// Stand-in (stubs/): the crash reporter's watch for a stuck main thread (com.tencent.feedback). A
// thread asks the main thread to answer every 5 seconds and logs when it has not.
package com.tencent.feedback.anr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class ANRReport {
    private static final String TAG = "ANRReport";
    private static final long INTERVAL_MS = 5000;
    private static Thread sWatcher;

    /**
     * This stub ignores the context. A main thread that has not answered only gives a log warning;
     * nothing about it is recorded or reported.
     */
    public static synchronized void startANRMonitor(Context context) {
        if (sWatcher != null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        sWatcher = new Thread("anr-monitor") {
            @Override
            public void run() {
                final AtomicLong answered = new AtomicLong();
                while (!isInterrupted()) {
                    final long asked = System.currentTimeMillis();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            answered.set(asked);
                        }
                    });
                    try {
                        Thread.sleep(INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (answered.get() != asked) {
                        Log.w(TAG, "main thread has not answered for " + INTERVAL_MS + " ms");
                    }
                }
            }
        };
        sWatcher.setDaemon(true);
        sWatcher.start();
    }

    public static synchronized void stopANRMonitor() {
        if (sWatcher != null) {
            sWatcher.interrupt();
            sWatcher = null;
        }
    }
}
