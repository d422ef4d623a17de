/*
 * Holds one file's URL, save path and progress, plus a notification id unique within the process.
 */
package com.sysalio.mobile.version;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One file DownloadService is fetching; each has its own notification id.
 */
public class Download {
    /**
     * A counter shared by every Download and starting at 1; being atomic, downloads created at the
     * same time still get different ids.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int notificationId;
    private final String url;
    private final String savePath;
    private int progress;

    public Download(String url, String savePath) {
        // The first Download gets id 1, the next 2, and so on.
        this.notificationId = NEXT_ID.getAndIncrement();
        this.url = url;
        this.savePath = savePath;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
