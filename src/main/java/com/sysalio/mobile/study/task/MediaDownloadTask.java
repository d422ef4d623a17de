/*
 * Downloads the audio files of the current plan's sentences, one after another on a single
 * background thread, into a cache folder named after each URL's MD5. setMediaInfo decides what to
 * fetch, skipping files already cached or queued. download writes to a ".part" file and renames it
 * into place. A URL that fails leaves the queued set, so the next state update tries it again.
 * cancel stops both new queuing and pending work.
 */
package com.sysalio.mobile.study.task;

import android.content.Context;
import android.text.TextUtils;

import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.study.bean.PlanBean;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * While the device plays a plan, downloads the audio of its sentences to the phone, one at a time,
 * so that MediaManager plays them from there.
 */
public class MediaDownloadTask {
    private static final String TAG = "MediaDownloadTask";

    private final Context context;
    private final OkHttpClient client;
    /**
     * A single thread, so downloads run strictly in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * URLs pending or fetched. setMediaInfo's caller adds to it and the executor thread removes
     * from it, so every access locks the set.
     */
    private final Set<String> queued = new HashSet<>();
    /**
     * Volatile so the executor thread sees cancel() without a lock.
     */
    private volatile boolean cancelled;

    /**
     * @param timeoutSeconds how long one download may wait to connect and for data
     */
    public MediaDownloadTask(Context context, int timeoutSeconds) {
        // Keeps the application context, so the task does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        // newBuilder shares the common client's pool and settings and changes only the timeouts;
        // for example, 20 means 20 s to connect and 20 s between reads.
        client = HttpUtil.getOkHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }

    /** Where the audio of url is kept once downloaded. */
    public static File cachedFile(Context context, String url) {
        // The same URL always maps to the same file, which both the cache test and download use.
        // String.valueOf maps a null URL to a fixed name instead of throwing.
        return new File(new File(context.getCacheDir(), "study_media"), MD5.md5DigestAsHex(String.valueOf(url)));
    }

    /**
     * The device's new state: with a plan playing, queues the sentences not downloaded yet.
     */
    public void setMediaInfo(MediaInfo info) {
        if (cancelled || info == null || !info.isHasContent()) {
            return;
        }
        // The sentences come from MediaManager; info only triggers the scan.
        for (PlanBean.DetailBean.ListBean sentence : MediaManager.getInstance().getSentences()) {
            final String url = sentence.getFileUrl();
            if (TextUtils.isEmpty(url) || cachedFile(context, url).exists()) {
                continue;
            }
            synchronized (queued) {
                // add returns false for a URL already queued, so repeated state updates schedule
                // each file once.
                if (!queued.add(url)) {
                    continue;
                }
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(url);
                }
            });
        }
    }

    public void cancel() {
        // The flag is set first so queued tasks that still start return at once. shutdownNow
        // interrupts the running download and drops the waiting ones.
        cancelled = true;
        executor.shutdownNow();
    }

    private void download(String url) {
        // Checked again because cancel may come after the task was queued.
        if (cancelled) {
            return;
        }
        File file = cachedFile(context, url);
        // Writing to ".part" keeps a half-written file from appearing under the final name, which
        // exists() would take as cached.
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Logger.e(TAG, "download " + url + ":" + response.code());
                response.close();
            } else if (FileUtil.saveInputSteamToFile(response.body().byteStream(), part.getPath()) && !part.renameTo(file)) {
                Logger.e(TAG, "download " + url + ": cannot keep the file");
            }
        } catch (Exception e) {
            Logger.e(TAG, "download " + url + ":" + e.getMessage());
        }
        // Removes any leftover partial file; after a successful rename it is already gone.
        part.delete();
        // Only a URL without a cached file leaves the set, which allows a retry later.
        if (!file.exists()) {
            synchronized (queued) {
                queued.remove(url);
            }
        }
    }
}
