/*
 * Test screen that downloads the same APK URL in three ways: a synchronous OkHttpUtil download on
 * a new thread, an asynchronous OkHttpUtil download, and DownloadService. A shared progress
 * listener shows the percentage in a TextView.
 */
package com.sysalio.mobile.version;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.OkHttpUtil;
import com.sysalio.mobile.common.utils.Util;

import java.io.File;

public class TestAty extends AppCompatActivity {
    private String TAG = "net_TestAty";
    private TextView tv;
    private String qq_url = "http://dldir1.qq.com/weixin/android/weixin662android1240.apk";
    /**
     * The listener may be called off the main thread, so the text update is posted with
     * runOnUiThread. Example: 3000 of 12000 bytes gives per = 25.
     */
    private OkHttpUtil.ProgressListener progressListener = new OkHttpUtil.ProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            Log.d(TAG, "thread:" + Thread.currentThread().getName() + ",bytesRead:" + bytesRead + ",contentLength:" + contentLength + ",done:" + done);
            final int per = (int) (((double) bytesRead / contentLength) * 100);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv.setText("per:" + per + "%");
                }
            });
        }
    };
    /**
     * Computed once when the class loads, under the external storage root.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "testDownload";
    private static int index = 1;
    /**
     * Fixed per activity instance, so repeated service downloads from one screen write to the same
     * path.
     */
    private String filePath = downloadDir + File.separator + Util.createUUIDStr() + ".apk";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_test);
        tv = (TextView) findViewById(R.id.tv);
    }

    public void checkVersion() {
    }

    public void syncDownload(View v) {
        // The blocking download runs on its own thread, because Android forbids network calls on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                OkHttpUtil.syncDownload(qq_url, null, downloadDir, progressListener);
            }
        }.start();
    }

    public void asyncDownload(View v) {
        OkHttpUtil.asyncDownload(qq_url, null, downloadDir, progressListener);
    }

    public void serviceDownload(View v) {
        index++;

        // Each tap starts another download of the same URL, since DownloadService does not check
        // isFileDownloading.
        Intent i = new Intent(this, DownloadService.class);
        i.putExtra(DownloadService.DOWNLOAD_URL, qq_url);
        i.putExtra(DownloadService.SAVE_PATH, filePath);
        startService(i);


    }


}
