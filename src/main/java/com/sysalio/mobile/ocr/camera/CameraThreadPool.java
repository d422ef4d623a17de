package com.sysalio.mobile.ocr.camera;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The camera's background work: saving pictures, and the timer that asks the camera to focus
 * again every few seconds.
 */
public class CameraThreadPool {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "camera-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Timer autoFocusTimer;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs task every periodMillis until cancelAutoFocusTimer; a timer already running is replaced.
     */
    public static synchronized void startAutoFocusTimer(final Runnable task, long periodMillis) {
        cancelAutoFocusTimer();
        autoFocusTimer = new Timer("camera-autofocus", true);
        autoFocusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, periodMillis, periodMillis);
    }

    public static synchronized void cancelAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }
}
