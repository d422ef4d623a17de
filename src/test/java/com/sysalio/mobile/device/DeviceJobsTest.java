package com.sysalio.mobile.device;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickInDialog;
import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.inRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDeviceDetails;
import static com.sysalio.mobile.SpeakerOwnerSteps.toDevicePage;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.LoginSteps;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.widget.SettingsItemView;
import com.sysalio.mobile.device.activity.DeviceDetailInfoActivity;
import com.sysalio.mobile.device.activity.DeviceListActivity;
import com.sysalio.mobile.device.activity.DeviceManagerActivity;
import com.sysalio.mobile.device.activity.DingDangActiveActivity;
import com.sysalio.mobile.device.activity.DingDangSetup1Activity;
import com.sysalio.mobile.device.activity.DingDangSetup2Activity;
import com.sysalio.mobile.device.activity.NetworkDescriptionActivity;
import com.sysalio.mobile.device.activity.SelectTimbreActivity;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.standin.StandInStore;
import com.tencent.ai.tvs.WXEntryActivity;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.wup.server.OpenPlatform;

/**
 * Jobs 16-23: a bound speaker's details and settings, from the device page, against the backend
 * stand-in; the screens nothing opens (timbre, older lists, assistant activation) from their own start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /** Job 16: the second speaker is made the main one, its MAC copied, then it is unbound. */
    @Test
    public void aSecondSpeakerIsMadeMainCopiedAndUnbound() throws Exception {
        StandInStore.Device first = speakerOf("13700001601");
        AppRun.backend().bindDevice(first.userId, "AA:16:00:00:00:02", "Home-WiFi");
        logIn("13700001601");
        toDevicePage();
        clickRow(R.id.recycleView_device_list, 1);
        assertEquals("AA:16:00:00:00:02", value(R.id.ll_device_mac));

        AppRun.click(R.id.ll_device_set_main);
        assertEquals(View.GONE, AppRun.front().findViewById(R.id.ll_device_set_main).getVisibility());
        assertEquals("2", device("AA:16:00:00:00:02").status);
        assertEquals("1", first.status);

        AppRun.click(R.id.ll_device_mac);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AA:16:00:00:00:02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AppRun.click(R.id.ll_device_unbind);
        clickInDialog(R.id.btn_dialog_positive);
        assertTrue(AppRun.front() instanceof MainActivity);
        assertNull(device("AA:16:00:00:00:02"));
        settleUntil(() -> rows(R.id.recycleView_device_list) == 1);
    }

    /** Job 17: the new name is saved and shown in the details. */
    @Test
    public void aSpeakerIsRenamed() throws Exception {
        StandInStore.Device speaker = speakerOf("13700001701");
        logIn("13700001701");
        toDeviceDetails();
        AppRun.click(R.id.ll_device_name);
        AppRun.type(R.id.et_device_name, "Kitchen");
        AppRun.click(R.id.lay_right);
        assertTrue(AppRun.front() instanceof DeviceDetailInfoActivity);
        assertEquals("Kitchen", value(R.id.ll_device_name));
        assertEquals("Kitchen", speaker.alias);
    }

    /** Job 18: do-not-disturb hours kept on the speaker are switched on. */
    @Test
    public void doNotDisturbHoursAreSwitchedOn() throws Exception {
        StandInStore.Device speaker = speakerOf("13700001801");
        speaker.startTime = "22:30";
        speaker.endTime = "07:00";
        logIn("13700001801");
        toDeviceDetails();
        assertEquals("关", value(R.id.ll_device_no_disturb));

        AppRun.click(R.id.ll_device_no_disturb);
        ((Switch) AppRun.front().findViewById(R.id.switch_freetime)).setChecked(true);
        AppRun.click(R.id.lay_right);
        assertEquals("22:30-07:00", value(R.id.ll_device_no_disturb));
        assertEquals("1", speaker.freeStatus);
    }

    /** Job 19: the sleep window kept on the speaker is switched on. */
    @Test
    public void theSleepWindowIsSwitchedOn() throws Exception {
        StandInStore.Device speaker = speakerOf("13700001901");
        speaker.snailStartTime = "21:00";
        speaker.snailEndTime = "06:30";
        logIn("13700001901");
        toDeviceDetails();
        AppRun.click(R.id.ll_device_woniu_sleep_time);
        ((Switch) AppRun.front().findViewById(R.id.switch_freetime)).setChecked(true);
        AppRun.click(R.id.lay_right);
        assertEquals("21:00-06:30", value(R.id.ll_device_woniu_sleep_time));
        assertEquals(1, speaker.snailStatus);
    }

    /** Job 20: the newer firmware is shown with its notes, and the upgrade is started once. */
    @Test
    public void theFirmwareIsUpdated() throws Exception {
        StandInStore.Device speaker = speakerOf("13700002001");
        logIn("13700002001");
        toDeviceDetails();
        AppRun.click(R.id.ll_device_sys_update);
        StandInStore store = AppRun.backend().store();
        assertEquals(store.firmwareVersion, ((TextView) AppRun.front().findViewById(R.id.tv_sys_version)).getText().toString());
        assertEquals(store.firmwareLog, ((TextView) AppRun.front().findViewById(R.id.tv_update_log)).getText().toString());

        AppRun.click(R.id.btn_update);
        assertFalse(AppRun.front().findViewById(R.id.btn_update).isEnabled());
        assertEquals(store.firmwareVersion, speaker.versionNow);
    }

    /** Job 21 (nothing opens the screen): the timbre in use is ticked; another one is chosen. */
    @Test
    public void anotherTimbreIsChosen() throws Exception {
        loggedInAtHub("13700002101", "AA:21:00:00:00:01");
        SelectTimbreActivity.start(AppRun.front(), "AA:21:00:00:00:01");
        AppRun.settle();
        assertEquals(3, rows(R.id.rv_timbre));
        assertEquals(View.VISIBLE, inRow(R.id.rv_timbre, 0, R.id.iv_option_selected).getVisibility());

        clickRow(R.id.rv_timbre, 1);
        AppRun.click(R.id.lay_right);
        assertTrue(AppRun.front() instanceof MainActivity);
        assertEquals("2", device("AA:21:00:00:00:01").timbreId);
        assertEquals("Warm male", DeviceManager.getInstance().getDevices().get(0).getTimbreName());
    }

    /** Job 22 (nothing opens them): both older lists show the speakers and open their details. */
    @Test
    public void theOlderListsOpenEachSpeaker() throws Exception {
        String userId = loggedInAtHub("13700002201", "AA:22:00:00:00:01");
        AppRun.backend().bindDevice(userId, "AA:22:00:00:00:02", "Home-WiFi");
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class));
        assertEquals(2, rows(R.id.recycleView_device_list));
        clickRow(R.id.recycleView_device_list, 1);
        assertEquals("AA:22:00:00:00:02", value(R.id.ll_device_mac));

        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class));
        assertEquals(2, rows(R.id.recycleView_device_list));
        clickRow(R.id.recycleView_device_list, 0);
        assertEquals("AA:22:00:00:00:01", value(R.id.ll_device_mac));
    }

    /** Job 23: after a WeChat login the main speaker is bound to the account and the user centre opens. */
    @Test
    public void theAssistantIsActivatedForTheMainSpeaker() throws Exception {
        loggedInAtHub("13700002301", "AA:23:00:00:00:01");
        String code = OpenPlatform.get().wxAuthorize("YOUR_WX_APP_ID", "o-dd-1", "Dee", "https://img.example/dd", 1);
        // built by hand: the screen's first act is to ask the WeChat app, which this phone lacks
        Activity active = Robolectric.buildActivity(DingDangActiveActivity.class).setup().get();
        assertEquals("com.tencent.mm", shadowOf(active).getNextStartedActivity().getComponent().getPackageName());
        answerFromWeChat(code);

        settleUntil(() -> AppRun.front() instanceof TVSAssistActivity);
        assertTrue(active.isFinishing());
        assertTrue(AppRun.front().getIntent().getBundleExtra("bundle").getString("url").contains("devid=AA:23:00:00:00:01"));
    }

    /** Job 23: the two setup steps lead to the network setup. */
    @Test
    public void theSetupStepsLeadToTheNetworkSetup() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), DingDangSetup1Activity.class));
        AppRun.click(R.id.btn_next);
        assertTrue(AppRun.front() instanceof DingDangSetup2Activity);
        AppRun.click(R.id.btn_next);
        assertTrue(AppRun.front() instanceof NetworkDescriptionActivity);
    }

    /** A user (password abc12345) with one speaker on the stand-in, not logged in yet. */
    private static StandInStore.Device speakerOf(String phone) throws Exception {
        String userId = LoginSteps.user(phone, "abc12345", true);
        return AppRun.backend().store().devicesOf(userId).get(0);
    }

    /** From the app's start, through the login screens, to the home grid. */
    private static void logIn(String phone) throws Exception {
        AppRun.launch();
        LoginSteps.passwordLogin(phone, "abc12345");
        settleUntil(() -> AppRun.front() instanceof MainActivity);
    }

    private static StandInStore.Device device(String mac) throws Exception {
        synchronized (AppRun.backend().store()) {
            return AppRun.backend().store().deviceByMac(mac);
        }
    }

    private static String value(int rowId) {
        return ((SettingsItemView) AppRun.front().findViewById(rowId)).getSettingValues();
    }

    /** WeChat's answer to the login request, with the code the user's consent gave, as the WeChat app sends it. */
    private static void answerFromWeChat(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(app, args);
        // the intent names the manifest's alias .wxapi.WXEntryActivity, whose target handles it
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
    }
}
