/*
 * Drives the app's update path end to end under Robolectric, which records startService calls
 * instead of running them, so the test runs each service itself from the intent the app recorded.
 * It publishes a newer package on the backend, launches the app, and then follows control from
 * CheckVersionService to the dialog's button, to DownloadService, and finally to the install
 * activity intent. Each step checks the intent the step before it left behind.
 */
package com.sysalio.mobile.home;

import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.im.dialogFragment.UpdateDialogFgt;
import com.sysalio.mobile.version.CheckVersionService;
import com.sysalio.mobile.version.DownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 56: the start screen, when it closes, starts the background version check; a newer version
 * on the backend stand-in brings up the update dialog on the screen in front. On mobile data the
 * first tap only warns; the second downloads the package (with a notification) and hands it to
 * the installer. The services run as the system runs them: started with the intent the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUpdateTest {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch so the flow below runs without stopping at a runtime permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network is what makes the first update tap warn about data use
        // instead of downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        byte[] apk = "the v9.9.9 package".getBytes(StandardCharsets.UTF_8);
        // The package bytes are kept so that the file handed to the installer can be compared byte
        // for byte at the end.
        AppRun.backend().publishAppVersion(9999, "v9.9.9", "Faster.", false, apk);

        FragmentActivity front = (FragmentActivity) AppRun.launch();
        // getNextStartedService removes this intent from the recorded queue, so the peek after the
        // first tap sees only services the taps themselves started.
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckVersionService.class.getName(), check.getComponent().getClassName());
        // create() then startCommand(flags 0, startId 1) replays what the system would do with the
        // recorded intent.
        Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 1);
        // The version check answers asynchronously, so this polls until the dialog fragment is
        // attached under its tag.
        settleUntil(() -> front.getSupportFragmentManager().findFragmentByTag("updateDialogFgt") != null);
        UpdateDialogFgt update = (UpdateDialogFgt) front.getSupportFragmentManager().findFragmentByTag("updateDialogFgt");

        // On mobile data the first tap must only show the flow toast; peekNextStartedService
        // leaves the queue untouched while confirming that no service was started.
        update.getBtnUpdate().performClick();
        assertEquals(app.getString(R.string.current_use_flow), lastToast());
        assertEquals(null, shadowOf(app).peekNextStartedService());
        update.getBtnUpdate().performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // startId 2 keeps this start distinct from the check service's start.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 2);
        Intent install = null;
        // The download finishes off the main thread and posts the installer start back, so this
        // idles the main looper every 10 ms for up to 20 s. If time runs out, install stays null
        // and the next line throws.
        for (long end = System.currentTimeMillis() + 20000; install == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's data path must hold exactly the published bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // At least one notification must have been posted during the download.
        assertFalse(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
