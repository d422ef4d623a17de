/*
 * Started service that downloads a file given by intent extras and tracks each download in a
 * static map keyed by notification id. Each start creates a Download entry, and DownloadManager
 * then streams the file to the save path. Progress updates refresh a shared progress notification
 * and send a local broadcast. When the save finishes, a success or failure broadcast is sent and
 * the entry is removed; on success the APK install is launched. The static isFileDownloading reads
 * the same map, so other code can ask whether a URL is still in the map without binding.
 */
package com.sysalio.mobile.version;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.OkHttpUtil;
import com.sysalio.mobile.common.utils.Util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class DownloadService extends Service {
    private static String TAG = "DownloadService";

    /**
     * Extra keys for the URL to fetch and the full target file path.
     */
    public static String DOWNLOAD_URL = "download_url";

    public static String SAVE_PATH = "save_path";

    /**
     * Local broadcast actions for progress, success and failure; progress broadcasts carry the max
     * and progress extras.
     */
    public static final String DOWNLOADING_FILE_NOTIFY = "downloading_file_notify";
    public static final String DOWNLOAD_FILE_SUCCESS_NOTIFY = "download_file_success_notify";
    public static final String DOWNLOAD_FILE_FAIL_NOTIFY = "download_file_fail_notify";

    public static final String DOWNLOAD_FILE_NOTIFY_MAX = "download_file_notify_max";
    public static final String DOWNLOAD_FILE_NOTIFY_PROGRESS = "download_file_notify_progress";
    public static final String DOWNLOAD_FILE_NOTIFY_URL = "download_file_notify_url";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static so isFileDownloading can read it without a service instance; init replaces it with an
     * empty map on every onCreate, which drops entries held by any earlier instance.
     */
    private static Map<Integer, Download> downloadMap;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.d(TAG, "onStartCommand");
        // The system may redeliver a null intent after restarting the service; then no download
        // starts.
        if (intent != null) {
            String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);
            String savePath = intent.getStringExtra(SAVE_PATH);
            download(downloadUrl, savePath);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void init() {
        createNotification();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        downloadMap = new HashMap<>();
    }

    private void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One builder is shared by all downloads, so each notify publishes whichever values were
        // set last. setAutoCancel dismisses the notification when it is tapped.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.downloading))
                .setAutoCancel(true);
    }

    private void sendNotification(int notificationId, int max, int progress) {
        // Depends on the entry that download() put in the map before it started the request.
        Download download = downloadMap.get(notificationId);
        int lastProgress = download.getProgress();
        // Only refresh the notification every few percent, or when finished
        if (progress - lastProgress > 2 || progress == max) {
            notificationBuilder.setProgress(max, progress, false);
            notificationBuilder.setContentText(progress + "/" + max);
            if (progress == max) {
                // At completion, tapping the notification opens the install intent for this
                // download's saved file.
                notificationBuilder.setContentIntent(
                        PendingIntent.getActivity(this,
                                0,
                                Util.installApkIntent(downloadMap.get(notificationId).getSavePath(), false),
                                PendingIntent.FLAG_UPDATE_CURRENT)
                );

            }
            notificationManager.notify(notificationId, notificationBuilder.build());
            // The baseline moves only when the notification is actually refreshed, so the
            // threshold counts from the last shown value.
            download.setProgress(progress);

        }
    }

    private void download(String url, String saveFolderPath) {
        Download download = new Download(url, saveFolderPath);
        // Registered before the request starts, so progress callbacks and isFileDownloading can
        // find the entry.
        downloadMap.put(download.getNotificationId(), download);
        Logger.d(TAG, "download-notificationId:" + download.getNotificationId());

        DownloadManager.downloadFile(url,
                saveFolderPath,
                createProgressListener(download.getNotificationId()),
                createDownloadSubscriber(download)
        );
    }

    @NonNull
    private OkHttpUtil.ProgressListener createProgressListener(final int notificationId) {
        return new OkHttpUtil.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {

                int max = 100;
                // Percentage of bytes read; for example 512 of 2048 bytes gives 0.25*100 = 25. The
                // double division keeps the fraction until the final cast.
                int progress = (int) ((double) bytesRead / contentLength * 100);
                Logger.d(TAG, "max:" + max + ",progress:" + progress);
                // Runs on the thread that reads the response body, not on the main thread.
                updateProgress(notificationId, max, progress);
                Logger.d(TAG, "bytesRead:" + bytesRead + ",contentLength:" + contentLength + ",done:" + done);
            }
        };
    }

    @NonNull
    private Subscriber<Boolean> createDownloadSubscriber(final Download download) {
        // onNext carries the boolean from the file save, and onError covers network or save
        // exceptions; both broadcast the outcome and drop the map entry.
        return new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                Logger.d(TAG, "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "onError-e:" + e.getMessage());
                notifyFinish(false);
                // containsValue finds this exact Download, so a second download's entry is not
                // removed here.
                if (downloadMap != null && downloadMap.containsValue(download)) {
                    Logger.d(TAG, "onError-remove");
                    downloadMap.remove(download.getNotificationId());
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {

                Logger.d(TAG, "onNext:" + aBoolean);
                notifyFinish(aBoolean);
                if (downloadMap != null && downloadMap.containsValue(download)) {
                    Logger.d(TAG, "onNext-remove");
                    downloadMap.remove(download.getNotificationId());
                }
                // Installation starts only when the file was saved.
                if (aBoolean) {
                    Util.installApk(DownloadService.this, download.getSavePath(), true);
                }
            }
        };
    }

    private void updateProgress(int notificationId, int max, int progress) {
        // The notification is throttled, but the broadcast below goes out on every progress
        // callback.
        sendNotification(notificationId, max, progress);
        notifyOthersProgress(notificationId, max, progress);
    }

    /**
     * The broadcast holds no notification id or URL, so receivers cannot tell concurrent downloads
     * apart.
     */
    private void notifyOthersProgress(int notificationId, int max, int progress) {
        Intent i = new Intent(DOWNLOADING_FILE_NOTIFY);
        i.putExtra(DOWNLOAD_FILE_NOTIFY_MAX, max);
        i.putExtra(DOWNLOAD_FILE_NOTIFY_PROGRESS, progress);
        broadcastManager.sendBroadcast(i);
    }

    /**
     * Carries no extras; receivers learn only the outcome.
     */
    private void notifyFinish(boolean isSuccess) {
        Intent i;
        if (isSuccess) {
            i = new Intent(DOWNLOAD_FILE_SUCCESS_NOTIFY);
        } else {
            i = new Intent(DOWNLOAD_FILE_FAIL_NOTIFY);
        }
        broadcastManager.sendBroadcast(i);

    }

    /**
     * True only while an entry with an equal URL is in the map. Entries are removed when a
     * download finishes, and the map is null before the service is first created, so both cases
     * return false.
     */
    public static boolean isFileDownloading(@NonNull String fileUrl) {
        if (downloadMap != null && downloadMap.size() >= 1) {
            Collection<Download> downloads = downloadMap.values();
            if (downloads != null && downloads.size() >= 1) {
                for (Download d : downloads) {
                    if (fileUrl.equals(d.getUrl())) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
