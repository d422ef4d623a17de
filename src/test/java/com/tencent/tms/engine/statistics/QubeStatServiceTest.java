package com.tencent.tms.engine.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.tms.db.QCommonDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The statistics service from its own start (the intent UserStatAction.immediatelyReport sends):
 * over Wi-Fi it hands the stats kept in the common database to the analytics service, empties the
 * table and says so by broadcast. Its timer that ends the process after 10 idle seconds is not let
 * run here.
 */
@RunWith(RobolectricTestRunner.class)
public class QubeStatServiceTest {

    private static int storedStats(Context context) {
        Cursor c = QCommonDbHelper.getDbHelper(context).query(QCommonDbHelper.getUri(0),
                new String[] { "count(*)" }, null, null, null);
        try {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    private static void waitUntil(Context context, int stats) throws Exception {
        for (int i = 0; i < 100 && storedStats(context) != stats; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(stats, storedStats(context));
    }

    @Test
    public void aReportOverWifiHandsTheStoredStatsOnAndEmptiesTheTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the manifest's provider answers the authority the code builds from the package name
        assertNotNull(app.getPackageManager().resolveContentProvider(QCommonDbHelper.AUTHORITY, 0));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        UserStatAction.init(app);
        UserStatAction.triggerUserActionCntByWifi("OPEN_ALARM_LIST");
        UserStatAction.triggerUserFlowListByWifi("SET_WIFI", "ok");
        waitUntil(app, 2);

        UserStatAction.immediatelyReport(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(QubeStatService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(QubeStatService.class, start).create().startCommand(0, 1);
        waitUntil(app, 0);

        boolean announced = false;
        for (int i = 0; i < 40 && !announced; i++) {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                announced |= UserStatActionManager.ACTION_UPLOAD.equals(sent.getAction());
            }
            Thread.sleep(50);
        }
        assertTrue(announced);
        assertTrue(UserStatActionManager.getReportTime(app) > 0);
    }
}
