/*
 * Exercises the device-side and phone-side QR screens, each opened fresh through QrSteps.open,
 * while the other party's actions are posted straight to the QR service with qrService in the form
 * that device's LoginManager uses. DDQRShowActivity shows the device's login code,
 * DevRelationQRShowActivity its sharing code, and DDQRScanEntryActivity is the phone's scanner.
 * setUp rebuilds the SDK singletons through QrSteps.start, and tearDown destroys every opened
 * screen so no timer carries into the next test. Progress is awaited with until, which pumps the
 * main looper while answers come from other threads, and outcomes are checked both on screen and
 * by querying the service's state.
 */
package com.tencent.ai.tvs;

import static com.tencent.ai.tvs.QrSteps.qrService;
import static com.tencent.ai.tvs.QrSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sysalio.mobile.R;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.d.DevRelationMember;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.QRCodeCallback;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.ai.tvs.zxing.activity.DDQRScanEntryActivity;
import com.tencent.ai.tvs.zxing.activity.DDQRShowActivity;
import com.tencent.ai.tvs.zxing.activity.DevRelationQRShowActivity;
import com.tencent.ai.tvs.zxing.b.BindingCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 61: a device shows its login code (DDQRShowActivity) or its sharing code
 * (DevRelationQRShowActivity), and a phone scans a code (DDQRScanEntryActivity), each from its own
 * start; the other side's calls go to the QR service stand-in as that device's LoginManager makes
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = QrSteps.start();
    }

    @After
    public void tearDown() {
        QrSteps.closeAll();
    }

    @Test
    public void theDeviceLogsInWithTheAccountThatScannedAndWasConfirmed() throws Exception {
        final List<String> outcome = new ArrayList<String>();
        // The static callback must be set before the screen opens, since the screen reports its
        // final result through it.
        DDQRShowActivity.loginCallback = new QRCodeCallback() {
            @Override
            public void onSuccess(ELoginPlatform platform, int type, CommOpInfo info) {
                outcome.add(platform + "/" + type);
            }

            @Override
            public void onError(int type, CommOpInfo info) {
                outcome.add("error/" + type);
            }
        };
        // pid, dsn and versionCode reappear as productID, dsn and versioncode in the URL the code
        // encodes.
        Bundle bundle = new Bundle();
        bundle.putString("pid", "spk:1");
        bundle.putString("dsn", "dsn-tv-1");
        bundle.putLong("versionCode", 3);
        final DDQRShowActivity tv = QrSteps.open(DDQRShowActivity.class,
                new Intent(app, DDQRShowActivity.class).putExtra("bundle", bundle));
        until(() -> tv.findViewById(R.id.ddqrLoading).getVisibility() == View.GONE); // the code replaces the loading picture
        // The bitmap is taken from the image view and decoded with ZXing, so the check covers what
        // a camera would read rather than the string the screen built.
        Bitmap code = ((BitmapDrawable) ((ImageView) tv.findViewById(R.id.ddqrimageview)).getDrawable()).getBitmap();
        assertEquals("https://qrlogin.example/qrcode/loginQR?productID=spk:1&dsn=dsn-tv-1&versioncode=3", read(code));

        // A phone signed in as Alice scans the code and asks to bind.
        qrService("qrcode/bind", "productID", "spk:1", "dsn", "dsn-tv-1", "opType", "1", "platform", "0",
                "appId", "wx-app-qr", "openId", "o-alice", "nickName", "Alice");
        // The screen picks up the bind request from the service and shows the prompt naming the
        // scanning account.
        until(() -> tv.findViewById(R.id.screen_binding_layout).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) tv.findViewById(R.id.screen_binding_hint_textview)).getText().toString().contains("Alice"));

        // Confirming finishes the screen and reports success, and the scanning account becomes
        // this device's WeChat login.
        tv.findViewById(R.id.screen_binding_op_bind).performClick();
        until(tv::isFinishing);
        assertEquals("[WX/1]", outcome.toString());
        assertEquals("o-alice", WxInfoManager.getInstance().openID);
        // Listing the account's devices from the service proves the bind was recorded there, not
        // only shown.
        JSONObject devices = qrService("qrcode/relations", "type", "2", "platform", "0", "appId", "wx-app-qr", "openId", "o-alice");
        assertEquals("dsn-tv-1", devices.getJSONArray("items").getJSONObject(0).getJSONObject("device").getString("dsn"));
    }

    @Test
    public void thePhoneBindsTheDeviceWhoseCodeItScanned() throws Exception {
        // The phone signs in first because the scan binds under its account, and the device must
        // already show its code (binding state 1).
        QrSteps.weChatLogin("o-bob", "Bob");
        showCode("dsn-tv-2");
        final DDQRScanEntryActivity phone = openScanner();

        QrSteps.scan(phone, "https://qr.example/qrcode/loginQR?productID=spk:1&dsn=dsn-tv-2&versioncode=3");
        // The scan moves the service's binding state to 2, and the result title combines the
        // phone's nickname with the hint text.
        until(() -> bindingState("dsn-tv-2") == 2);
        assertEquals("Bob" + app.getString(R.string.tvs_scanresult_binding_hint_title),
                ((TextView) phone.findViewById(R.id.qrresulttitle)).getText().toString());

        // The device's owner confirms on the device.
        qrService("qrcode/setState", "productID", "spk:1", "dsn", "dsn-tv-2", "key", "binding", "state", "4");
        // The device side setting binding state 4 is what lets the phone's screen finish with the
        // admin toast.
        until(phone::isFinishing);
        assertEquals(app.getString(R.string.admin_binding_toast_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdminLetsTheAccountThatScannedTheSharingCodeJoin() throws Exception {
        // The sign-in, bind request and state 4 put this account in place as the device's admin,
        // the one named as adminAcctId in the join request.
        QrSteps.weChatLogin("o-fay", "Fay");
        showCode("dsn-tv-5");
        qrService("qrcode/bind", "productID", "spk:1", "dsn", "dsn-tv-5", "opType", "1", "platform", "0",
                "appId", QrSteps.WX_APP, "openId", "o-fay");
        qrService("qrcode/setState", "productID", "spk:1", "dsn", "dsn-tv-5", "key", "binding", "state", "4");
        final List<String> joined = new ArrayList<String>();
        DevRelationQRShowActivity.bindingCallback = new BindingCallback() {
            @Override
            public void onBindingSuccess(DevRelationMember member) {
                joined.add(member.nickName);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("pid", "spk:1");
        bundle.putString("dsn", "dsn-tv-5");
        final DevRelationQRShowActivity tv = QrSteps.open(DevRelationQRShowActivity.class,
                new Intent(app, DevRelationQRShowActivity.class).putExtra("bundle", bundle));
        // Opening the sharing screen sets dev_relationship to 1 on the service; waiting for it
        // ensures the join request finds the code shown.
        until(() -> qrService("qrcode/state", "productID", "spk:1", "dsn", "dsn-tv-5", "key", "dev_relationship").getInt("state") == 1);

        // Gus's phone scans the sharing code and asks to join.
        qrService("qrcode/relation", "productID", "spk:1", "dsn", "dsn-tv-5", "state", "1", "type", "2",
                "adminAcctAppId", QrSteps.WX_APP, "adminAcctId", "o-fay",
                "platform", "0", "appId", QrSteps.WX_APP, "openId", "o-gus", "nickName", "Gus");
        // The screen picks up the join request and shows the joining account's nickname.
        until(() -> tv.findViewById(R.id.screendr_binding_layout).getVisibility() == View.VISIBLE);
        assertEquals("Gus", ((TextView) tv.findViewById(R.id.screendr_binding_nickname)).getText().toString());

        // Approving finishes the screen, hands the member to the callback and records the device
        // under the joining account.
        tv.findViewById(R.id.screendr_binding_okop).performClick();
        until(tv::isFinishing);
        assertEquals("[Gus]", joined.toString());
        JSONObject devices = qrService("qrcode/relations", "type", "2", "platform", "0", "appId", QrSteps.WX_APP, "openId", "o-gus");
        assertEquals("dsn-tv-5", devices.getJSONArray("items").getJSONObject(0).getJSONObject("device").getString("dsn"));
    }

    @Test
    public void aScanThatIsNoDeviceCodeIsRefused() throws Exception {
        QrSteps.weChatLogin("o-cid", "Cid");
        DDQRScanEntryActivity phone = openScanner();

        // A plain web link: the scanner finishes at once, without waiting, and toasts the
        // error-link text followed by the link.
        QrSteps.scan(phone, "https://www.example.com/menu");

        assertTrue(phone.isFinishing());
        assertEquals(app.getString(R.string.scanqr_hint_errorlink) + "https://www.example.com/menu",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeTheDeviceNoLongerShowsHasExpired() throws Exception {
        QrSteps.weChatLogin("o-dee", "Dee");
        showCode("dsn-tv-4");
        // Binding state 3 leaves the device no longer showing its code when the phone scans it.
        qrService("qrcode/setState", "productID", "spk:1", "dsn", "dsn-tv-4", "key", "binding", "state", "3");
        DDQRScanEntryActivity phone = openScanner();

        QrSteps.scan(phone, "https://qr.example/qrcode/loginQR?productID=spk:1&dsn=dsn-tv-4&versioncode=3");
        // The sleep lets the service call on another thread return; idleFor then moves the main
        // looper's clock 16 s ahead, so delayed main-thread work runs without real waiting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));

        TVSDialog dialog = (TVSDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scanqr_networkerr_dialog_msg),
                ((TextView) dialog.findViewById(R.id.tvs_tips_text)).getText().toString());
        // The refused scan leaves the service state at 3.
        assertEquals(3, bindingState("dsn-tv-4"));
    }

    /** The device shows its login code, as its LoginManager.updateBinding(..., "binding", 1) does. */
    private static void showCode(String dsn) throws Exception {
        // Binding state 1 with the device's nickname in extraInfo, as the device posts it.
        qrService("qrcode/setState", "productID", "spk:1", "dsn", dsn, "key", "binding", "state", "1",
                "extraInfo", "{\"strNickname\":\"Kitchen speaker\"}");
    }

    private DDQRScanEntryActivity openScanner() {
        // Both permissions are granted before opening, so the scanner goes straight to scanning.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        return QrSteps.open(DDQRScanEntryActivity.class, new Intent(app, DDQRScanEntryActivity.class));
    }

    private static int bindingState(String dsn) throws Exception {
        return qrService("qrcode/state", "productID", "spk:1", "dsn", dsn, "key", "binding").getInt("state");
    }

    private static String read(Bitmap bitmap) throws Exception {
        // Copies the ARGB pixels row by row for ZXing's luminance source; decode throws if no QR
        // code is found, failing the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
