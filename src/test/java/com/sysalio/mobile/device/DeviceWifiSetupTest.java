/*
 * Runs the new-speaker Wi-Fi setup screens under Robolectric, with a StandInSpeaker on the test
 * backend and Robolectric's Wi-Fi, connectivity and location shadows as the phone. phoneOnWifi
 * sets what the phone is joined to and can see. Tests call it again partway through to stand in
 * for the phone moving onto the speaker's access point. speaker() starts the speaker and points
 * DomainUrl.DEVICE_PROPERTY at it; bound() then finds it in the backend store by its MAC, and
 * tearDown stops it. joinRequested reads back which network the app asked WifiManager to enable.
 */
package com.sysalio.mobile.device;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.loginWithSpeaker;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDevicePage;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.device.activity.AirKissActivity;
import com.sysalio.mobile.device.activity.ApActivity;
import com.sysalio.mobile.device.activity.ApDescriptionActivity;
import com.sysalio.mobile.device.activity.ApSettingsActivity;
import com.sysalio.mobile.device.activity.ConnectionDeviceActivity;
import com.sysalio.mobile.device.activity.NetworkDescriptionActivity;
import com.sysalio.mobile.device.activity.SelectWifiActivity;
import com.sysalio.mobile.device.activity.SucceedActivity;
import com.sysalio.mobile.device.activity.WifiSettingActivity;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.standin.StandInStore;
import com.sysalio.standin.speaker.StandInSpeaker;

import java.util.ArrayList;
import java.util.List;

import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Jobs 13-15: putting a new speaker on the home Wi-Fi, against the backend and speaker stand-ins
 * (the speaker reached through sysalio.device.address); the phone's Wi-Fi is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiSetupTest {
    /**
     * Set only by speaker(); bound() uses it, so speaker() must run first in any test that checks
     * a binding.
     */
    private StandInSpeaker speaker;

    @After
    public void tearDown() {
        // Only some tests start a speaker, so the field may still be null here.
        if (speaker != null) {
            speaker.stop();
        }
    }

    /** Job 13, from the device page's add button to the speaker bound and listed. */
    @Test
    public void aSpeakerIsSetUpThroughItsAccessPointFromTheDevicePage() throws Exception {
        loginWithSpeaker("13700001301", "AA:13:00:00:00:01");
        speaker("5C:CF:7F:00:13:01");
        // The phone is on HomeNet at 2437 MHz (2.4 GHz band) and sees HomeNet and the speaker's
        // network "Alavening".
        phoneOnWifi("HomeNet", 2437, "HomeNet", "Alavening");
        toDevicePage();
        AppRun.click(R.id.btn_add);
        ((CheckBox) AppRun.front().findViewById(R.id.cb_next)).setChecked(true);
        AppRun.click(R.id.btn_next);

        // The Wi-Fi screen starts with the name of the network the phone is on.
        assertEquals("HomeNet", ((TextView) AppRun.front().findViewById(R.id.txt_wifi_name)).getText().toString());
        AppRun.type(R.id.edt_password, "secret123");
        AppRun.click(R.id.btn_next);
        assertTrue(AppRun.front() instanceof ConnectionDeviceActivity);
        // The app asked to join the speaker's network; WifiConfiguration holds SSIDs quoted, hence
        // the escaped quotes.
        assertEquals("\"Alavening\"", joinRequested());

        // The phone is now reported on the speaker's network, as if the join had worked, before
        // Next goes on to send the home network.
        phoneOnWifi("Alavening", 2412, "HomeNet", "Alavening");
        AppRun.click(R.id.btn_next);
        settleUntil(() -> AppRun.front() instanceof SucceedActivity);
        // The speaker joined HomeNet with the password typed above, and the backend recorded the
        // binding with that network.
        assertEquals("HomeNet", bound().net);

        AppRun.click(R.id.btn_done);
        settleUntil(() -> AppRun.front() instanceof MainActivity);
        toDevicePage();
        // Two rows: the speaker the user started with plus the new one.
        settleUntil(() -> rows(R.id.recycleView_device_list) == 2);
    }

    /** Job 14: the description screen joins the speaker's access point when its scan comes in. */
    @Test
    public void aSpeakerIsSetUpFromTheAccessPointDescription() throws Exception {
        loggedInAtHub("13700001401", "AA:14:00:00:00:01");
        speaker("5C:CF:7F:00:14:01");
        phoneOnWifi("HomeNet", 2437, "HomeNet");
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ApDescriptionActivity.class));
        Uri guide = Uri.parse(shadowOf((VideoView) AppRun.front().findViewById(R.id.videoview)).getVideoURIString());
        Application app = RuntimeEnvironment.getApplication();
        // The guide video is checked by its bytes against the raw resource, so any URI form that
        // resolves to the same file passes.
        assertArrayEquals("the guide video plays", Okio.buffer(Okio.source(app.getResources().openRawResource(R.raw.aladingwifi))).readByteArray(),
                Okio.buffer(Okio.source(app.getContentResolver().openInputStream(guide))).readByteArray());
        AppRun.click(R.id.btn_next);
        // The speaker's network only appears in the scan now, and the broadcast tells the waiting
        // screen that new results are in.
        phoneOnWifi("HomeNet", 2437, "HomeNet", "Alavening");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        AppRun.settle();
        assertEquals("\"Alavening\"", joinRequested());

        phoneOnWifi("Alavening", 2412, "HomeNet", "Alavening");
        AppRun.click(R.id.btn_next);
        AppRun.type(R.id.edt_ssid, "HomeNet");
        AppRun.type(R.id.edt_password, "secret123");
        AppRun.click(R.id.btn_next);
        settleUntil(() -> AppRun.front() instanceof SucceedActivity);
        // The binding went to the logged-in user.
        assertEquals(UserBean.getInstance().getUserId(), bound().userId);
    }

    /** Job 14: the network list leaves out the speaker's own network and repeated names. */
    @Test
    public void theNetworkListOffersEachHomeNetworkOnce() throws Exception {
        // Scan trace: HomeNet, Alavening, HomeNet, Cafe; the speaker's own Alavening and the
        // second HomeNet are left out, so 2 rows remain and row 1 is Cafe.
        phoneOnWifi("Alavening", 2412, "HomeNet", "Alavening", "HomeNet", "Cafe");
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SelectWifiActivity.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        AppRun.settle();
        assertEquals(2, rows(R.id.rv_wifi_list));

        clickRow(R.id.rv_wifi_list, 1);
        EditText ssid = (EditText) AppRun.front().findViewById(R.id.edt_ssid);
        assertEquals("Cafe", ssid.getText().toString());
        // A network picked from the list fills the name field and locks it.
        assertFalse(ssid.isEnabled());

        // with location off, refreshing the list opens the location settings
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SelectWifiActivity.class));
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both location providers are switched off, so location counts as off for the refresh
        // below.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppRun.front().findViewById(R.id.btn_update_wifi).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** Job 15: AirKiss tells the speaker the network; the app binds it when the speaker answers. */
    @Test
    public void aSpeakerIsSetUpByAirKiss() throws Exception {
        loggedInAtHub("13700001501", "AA:15:00:00:00:01");
        speaker("5C:CF:7F:00:15:01");
        phoneOnWifi("HomeNet", 2437, "HomeNet");
        // The network name and password come in as extras; there is no typing on this screen.
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), AirKissActivity.class)
                .putExtra("ssid", "HomeNet").putExtra("password", "secret123"));

        settleUntil(() -> AppRun.front() instanceof SucceedActivity);
        // The speaker itself reports the network it joined, separately from the backend's binding.
        assertEquals("HomeNet", speaker.joinedNetwork());
        assertEquals(UserBean.getInstance().getUserId(), bound().userId);
    }

    /** A short password is refused; an empty one asks, then goes on as "NONE"; 5 GHz asks first. */
    @Test
    public void theWifiScreenChecksPasswordAndBand() throws Exception {
        phoneOnWifi("HomeNet", 2437, "HomeNet", "Alavening");
        Activity wifi = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WifiSettingActivity.class));
        // This seven-character password is refused with a toast, and the same screen stays in
        // front.
        AppRun.type(R.id.edt_password, "abc1234");
        AppRun.click(R.id.btn_next);
        assertEquals(wifi.getString(R.string.device_wifi_password_error), lastToast());
        assertSame(wifi, AppRun.front());

        AppRun.type(R.id.edt_password, "");
        AppRun.click(R.id.btn_next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(wifi.getString(R.string.device_no_password_tip),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Accepting the no-password prompt goes on to the connection screen with the password
        // "NONE".
        dialog.findViewById(R.id.btn_ok).performClick();
        AppRun.settle();
        assertEquals("NONE", ((ConnectionDeviceActivity) AppRun.front()).getPassword());

        // 5180 MHz is in the 5 GHz band. Only the connection's frequency changes here, since every
        // scan result stays at 2412 MHz.
        phoneOnWifi("HomeNet-5G", 5180, "HomeNet-5G", "Alavening");
        Activity wifi5 = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WifiSettingActivity.class));
        AppRun.type(R.id.edt_password, "secret123");
        AppRun.click(R.id.btn_next);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString().contains("5G"));
        assertSame(wifi5, AppRun.front());
    }

    /** A network the speaker can't join: no binding comes, and after a minute the screen says so. */
    @Test
    public void aBindingThatNeverComesEndsInFailure() throws Exception {
        loggedInAtHub("13700001601", "AA:16:00:00:00:01");
        speaker("5C:CF:7F:00:16:01");
        phoneOnWifi("Alavening", 2412, "HomeNet", "Alavening");
        // The phone is already on the speaker's network, so the settings go straight to the
        // speaker; the wrong password means the speaker never joins HomeNet.
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ApSettingsActivity.class));
        AppRun.type(R.id.edt_ssid, "HomeNet");
        AppRun.type(R.id.edt_password, "not-the-password");
        AppRun.click(R.id.btn_next);

        // The wait ends only once ApActivity is in front and its status text equals the
        // bind-failed string.
        settleUntil(() -> AppRun.front() instanceof ApActivity && AppRun.front().getString(R.string.device_bind_failed)
                .equals(((TextView) AppRun.front().findViewById(R.id.txt_network_status)).getText().toString()));
        assertNull(bound());
        assertNull(speaker.joinedNetwork());
    }

    /** A speaker with the home network in its reach; the app reaches it on 127.0.0.1. */
    private void speaker(String mac) throws Exception {
        // addNetwork gives the speaker HomeNet with the password the passing tests type; the
        // property makes the app talk to this speaker's address.
        speaker = StandInSpeaker.start(AppRun.backend(), 0, mac).addNetwork("HomeNet", "secret123");
        System.setProperty(DomainUrl.DEVICE_PROPERTY, speaker.address());
    }

    private StandInStore.Device bound() throws Exception {
        synchronized (AppRun.backend().store()) {
            // Read while holding the store's monitor; null while the backend has no device with
            // the speaker's MAC.
            return AppRun.backend().store().deviceByMac(speaker.getMac());
        }
    }

    /** The phone is on Wi-Fi ssid at mhz and sees the networks inReach (location allowed). */
    private static void phoneOnWifi(String ssid, int mhz, String... inReach) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The connection's frequency is what the band check reads. For example,
        // phoneOnWifi("HomeNet-5G", 5180, ...) makes only the current network 5 GHz.
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
        List<ScanResult> results = new ArrayList<>();
        for (String name : inReach) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            // Every network in reach is reported at 2412 MHz and open ("[ESS]" only), whatever mhz
            // is.
            result.frequency = 2412;
            result.capabilities = "[ESS]";
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        // Wi-Fi is reported both as the Wi-Fi network and as the active one, connected.
        shadowOf(cm).setActiveNetworkInfo(network);
        // The location and Wi-Fi-state permissions are granted so the app can read the scan
        // results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
    }

    /** The network the app last asked WifiManager to join (quoted, as WifiConfiguration holds it). */
    private static String joinRequested() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // getLastEnabledNetwork gives a pair whose first part is the network id; that id looks up
        // the configuration the app added.
        return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first).SSID;
    }
}
