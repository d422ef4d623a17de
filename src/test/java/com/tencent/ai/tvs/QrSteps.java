package com.tencent.ai.tvs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sysalio.mobile.AppRun;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.reflect.QBGuidUtil;
import com.tencent.ai.tvs.zxing.activity.ScanQRActivity;
import com.tencent.ai.tvs.zxing.b.QRScanner;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import qrom.component.wup.server.OpenPlatform;

/**
 * What the QR and push tests share: the login SDK started as SysalioApplication starts it, a
 * WeChat sign-in on this phone, the other device's side of a QR code (its calls to the QR
 * service), and a code in front of the camera.
 */
public final class QrSteps {
    static final String WX_APP = "wx-app-qr";
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** A screen from its own start (created, started, resumed). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** Ends the screens a test opened, so none of their timers outlives it. */
    static void closeAll() {
        for (ActivityController<? extends Activity> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Fresh SDK singletons (each test has its own application) and the login environment. */
    public static Application start() throws Exception {
        AppRun.backend();
        for (Class<?> type : new Class<?>[]{LoginProxy.class, LoginWupManager.class, QBGuidUtil.class,
                LoginManager.class, QRScanner.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field web = LoginProxy.class.getDeclaredField("sIsWeb");
        web.setAccessible(true);
        web.set(null, false);
        Application app = RuntimeEnvironment.getApplication();
        LoginWupManager manager = LoginWupManager.getInstance(app);
        manager.startup();
        manager.setLoginEnv(ELoginEnv.FORMAL);
        return app;
    }

    /** Signs this phone in with WeChat as LoginListView does, WeChat's answer handed to WXEntryActivity. */
    public static void weChatLogin(final String openId, String nickName) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginProxy proxy = LoginProxy.getInstance(WX_APP, "qq-app-qr", activity);
        final boolean[] done = new boolean[1];
        proxy.setAuthorizeListener(new AuthorizeListener() {
            @Override
            public void onSuccess(int type, CommOpInfo info) {
                done[0] |= type == USERINFORECV_TYPE;
            }

            @Override
            public void onError(int type, CommOpInfo info) {
            }

            @Override
            public void onCancel(int type) {
            }
        });
        String code = OpenPlatform.get().wxAuthorize(WX_APP, openId, nickName, "https://img.example/" + openId, 1);
        proxy.getInfoManager(com.tencent.ai.tvs.env.ELoginPlatform.WX);
        proxy.requestLogin(com.tencent.ai.tvs.env.ELoginPlatform.WX, activity);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WX_APP;
        args.bundle = bundle;
        args.launchMode = 1;
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        proxy.setAuthorizeListener(null);
    }

    /** A call to the QR service as the other device makes it (LoginManager's form); its answer. */
    static JSONObject qrService(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(LoginManager.serverUrl(path)).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /**
     * Puts a QR code of text in front of the camera of the scan screen that from opened, and hands
     * the scan screen's result back to it.
     */
    static void scan(Activity from, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        ScanQRActivity scanner = open(ScanQRActivity.class, started.intent);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        if (!scanner.isFinishing()) {
            fail("the scan screen read no code");
        }
        shadowOf(from).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A camera frame (NV21) showing the code of text on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xff);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    nv21[(top + y) * width + left + x] = 0;
                }
            }
        }
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 0x80);
        return nv21;
    }

    /** Runs the main looper until done, for at most 20 s (answers come from other threads). */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private QrSteps() {
    }
}
