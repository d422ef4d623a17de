/*
 * Drives the login SDK through LoginProxy the way an app screen would, with the WeChat and QQ side
 * supplied through OpenPlatform and the login server's state readable through LoginServer. setUp
 * clears the SDK's static singletons and the sIsWeb flag, starts LoginWupManager in the FORMAL
 * environment, then builds a LoginProxy on a fresh Activity with one Calls recorder as both
 * authorize and binding listener. Tests that need an account first run weChatLogin, which feeds a
 * WeChat authorization response into WXEntryActivity, so later requests use the tokens it stored.
 * Calls.await pumps the main looper until a named callback arrives, because the SDK answers from
 * other threads.
 */
package com.tencent.ai.tvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.CookieManager;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.reflect.QBGuidUtil;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.ai.tvs.ui.UserCenterStateListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.server.LoginServer;
import qrom.component.wup.server.OpenPlatform;

/**
 * The login SDK as the app drives it: SysalioApplication starts LoginWupManager, screens use
 * LoginProxy; requests reach the in-process login-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginProxyTest {
    private static final String WX_APP = "wx-app-1";
    private static final String QQ_APP = "qq-app-1";

    private Application app;
    private Activity activity;
    private LoginProxy proxy;
    /**
     * One recorder per test whose list keeps every callback in arrival order, so a test that
     * asserts the whole list also sees the callbacks weChatLogin produced.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons would otherwise keep the previous test's application.
        reset(LoginProxy.class, "mInstance", "mInnerInstance", "mWebInstance");
        reset(LoginWupManager.class, "mInstance");
        reset(QBGuidUtil.class, "mInstance");
        // reset only writes null, so sIsWeb is set back to false on its own.
        Field web = LoginProxy.class.getDeclaredField("sIsWeb");
        web.setAccessible(true);
        web.set(null, false);

        app = RuntimeEnvironment.getApplication();
        // What SysalioApplication.initDingDangLogin does.
        LoginWupManager manager = LoginWupManager.getInstance(app);
        manager.startup();
        manager.setLoginEnv(ELoginEnv.FORMAL);

        // setup() takes the activity through create, start and resume, so activities it starts are
        // recorded by its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = LoginProxy.getInstance(WX_APP, QQ_APP, activity);
        proxy.setOwnActivity(activity);
        // The same Calls object takes authorization and binding callbacks, so both kinds land in
        // one ordered list.
        proxy.setAuthorizeListener(calls);
        proxy.setBindingListener(calls);
    }

    @Test
    public void weChatLoginStoresTheIssuedTokens() {
        weChatLogin("o-wx-1", "Alice");

        // The full sequence of success types for one WeChat login; it ends with ok6, the event
        // weChatLogin waits for.
        assertEquals("[ok7, ok9, ok0, ok2, ok6]", calls.events.toString());
        WxInfoManager wx = WxInfoManager.getInstance();
        // tokendata is where the SDK persists WeChat tokens; each stored value must equal the
        // in-memory WxInfoManager field.
        SharedPreferences tokens = app.getSharedPreferences("tokendata", 0);
        assertEquals("o-wx-1", tokens.getString("wx_openid", ""));
        assertFalse(wx.accessToken.isEmpty());
        assertEquals(wx.accessToken, tokens.getString("wx_accesstoken", ""));
        assertEquals(wx.refreshToken, tokens.getString("wx_refreshtoken", ""));
        assertTrue(wx.tvsID.startsWith("tvs"));
        assertEquals(wx.tvsID, tokens.getString("wx_qbid", ""));
        assertEquals("Alice", UserInfoManager.getInstance().nickName);
        assertEquals("Alice", app.getSharedPreferences("wxuserdata", 0).getString("wx_nickname", ""));
        assertTrue(proxy.isTokenExist(ELoginPlatform.WX, app));
    }

    @Test
    public void tokenVerifyAcceptsOnlyTheTokenQQIssued() throws Exception {
        // The QQ side issues a genuine token for this app and open id; the same account is then
        // verified once with it (ok5, iTokenOk 1) and once with an unrelated string (err5,
        // iTokenOk 0).
        JSONObject qq = OpenPlatform.get().qqAuthorize(QQ_APP, "o-qq-1", "Bea", "https://img.example/b", 2);

        proxy.tvsQQOpenVerify(QQ_APP, "o-qq-1", qq.getString("access_token"));
        assertEquals(1, calls.await("ok5").commOpExtraInfo.iTokenOk);

        proxy.tvsQQOpenVerify(QQ_APP, "o-qq-1", "forged-token");
        assertEquals(0, calls.await("err5").commOpExtraInfo.iTokenOk);
    }

    @Test
    public void setPushMapInfoExBindsTheDeviceToTheAccount() {
        weChatLogin("o-wx-2", "Bob");
        PushInfoManager push = PushInfoManager.getInstance();
        // idType and idExtra are set on the shared PushInfoManager instance that is passed to the
        // request.
        push.idType = 5;
        push.idExtra = "TVSSpeaker";
        DeviceManager device = new DeviceManager();
        device.productId = "prod-1";
        device.dsn = "dsn-2";

        proxy.requestSetPushMapInfoEx(ELoginPlatform.WX, push, device);
        // ok55 answers the mapping request; the lookup below answers with ok58 and stores the
        // bound account in ProductManager, so the round trip proves the mapping was saved under
        // the signed-in open id.
        assertEquals(0, calls.await("ok55").retCode);

        proxy.requestGetBoundAcctByPushInfo(ELoginPlatform.WX, push, device);
        calls.await("ok58");
        assertEquals("o-wx-2", ProductManager.getInstance().aiAcctInfo.strAcctId);
    }

    @Test
    public void toUserCenterOpensTheUserCentreWithTheLogin() {
        weChatLogin("o-wx-3", "Carol");
        DeviceManager device = new DeviceManager();
        device.productId = "prod-1";
        device.dsn = "dsn-3";
        device.deviceOEM = "OEM";
        device.deviceType = "SPEAKER";
        final List<String> centre = new ArrayList<String>();

        // Needs the earlier login: the URL cookie carries its open id, and the listener hears
        // nothing until TVSAssistActivity is actually created.
        proxy.toUserCenter(EUserAttrType.HOMEPAGE, device, new UserCenterStateListener() {
            @Override
            public void onSuccess(ELoginPlatform platform, int type, CommOpInfo info) {
                centre.add(platform + "/" + type);
            }

            @Override
            public void onCancel(int type, CommOpInfo info) {
            }

            @Override
            public void onError(int type, CommOpInfo info) {
                centre.add("error/" + type);
            }
        });

        // The proxy only queues an intent on the owning activity; the test reads it back from the
        // activity's shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVSAssistActivity.class.getName(), started.getComponent().getClassName());
        // The query is productid, devid, devoem, devtype, taken in that order from the
        // DeviceManager fields.
        assertEquals("https://usercenter.example?productid=prod-1&devid=dsn-3&devoem=OEM&devtype=SPEAKER",
                started.getBundleExtra("bundle").getString("url"));
        assertTrue(CookieManager.getInstance().getCookie("https://usercenter.example").contains("openid=o-wx-3"));

        // Creating the screen from the queued intent completes the flow, and the listener reports
        // platform WX with type 0.
        Robolectric.buildActivity(TVSAssistActivity.class, started).setup();
        assertEquals("[WX/0]", centre.toString());
    }

    @Test
    public void aWrongCaptchaReachesTheErrorCallback() {
        weChatLogin("o-wx-4", "Dan");
        String phone = "13800000004";
        proxy.requestGetCaptcha(ELoginPlatform.WX, phone);
        calls.await("ok51");
        // The server reveals which captcha it sent, so the test can submit one that surely
        // differs: if it sent 111111 the test sends 222222, otherwise 111111.
        String sent = LoginServer.forEnv(RunEnvType.IDC).sentCaptcha(phone);

        proxy.requestBindPhoneNumber(ELoginPlatform.WX, phone, "111111".equals(sent) ? "222222" : "111111");

        // A rejected code comes back as err52 with iBindOk -1 and the server's message in errMsg.
        CommOpInfo info = calls.await("err52");
        assertEquals(-1, info.commOpExtraInfo.iBindOk);
        assertEquals("wrong captcha", info.errMsg);
    }

    /**
     * The screen asks for a WeChat login (no WeChat app here, so nothing answers), then WeChat's
     * answer, a SendAuth.Resp with the code the user's consent gave, reaches WXEntryActivity as
     * the WeChat app would send it.
     */
    private void weChatLogin(String openId, String nickName) {
        // OpenPlatform records the user's consent and returns the authorization code that the
        // response below carries.
        String code = OpenPlatform.get().wxAuthorize(WX_APP, openId, nickName, "https://img.example/" + openId, 1);
        // getInfoManager is called before requestLogin, in the same order LoginListView uses in
        // QrSteps.
        proxy.getInfoManager(ELoginPlatform.WX);
        proxy.requestLogin(ELoginPlatform.WX, activity);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle mirrors what the WeChat app sends, token key included.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + WX_APP;
        args.bundle = bundle;
        args.launchMode = 1;
        // send starts the activity through the application, so the intent is taken from the
        // application's shadow, not the activity's.
        MMessageActV2.send(app, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();

        // Only create() is run, because WXEntryActivity handles the response there; waiting for
        // ok6 means the whole login sequence has finished.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        calls.await("ok6");
    }

    /**
     * Nulls each named static field; getDeclaredField throws if a name no longer exists, so setUp
     * fails instead of silently keeping old state.
     */
    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Records each callback as ok<type>, err<type> or cancel<type>. */
    private static class Calls implements AuthorizeListener, BindingListener {
        /**
         * Synchronized because the SDK calls back from its own threads while await reads on the
         * test thread.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Keyed by event name, so a repeated event overwrites the earlier info.
         */
        final Map<String, CommOpInfo> infos = Collections.synchronizedMap(new HashMap<String, CommOpInfo>());

        @Override
        public void onSuccess(int type, CommOpInfo info) {
            record("ok" + type, info);
        }

        @Override
        public void onError(int type, CommOpInfo info) {
            record("err" + type, info);
        }

        @Override
        public void onCancel(int type) {
            // A cancel carries no info, so null is stored.
            record("cancel" + type, null);
        }

        private void record(String event, CommOpInfo info) {
            events.add(event);
            infos.put(event, info);
        }

        /** Runs the main looper until event arrives (the SDK answers from other threads). */
        CommOpInfo await(String event) {
            // Ten-second budget; idle runs work posted to the main thread, and the 10 ms sleep
            // lets background threads progress. An event recorded earlier satisfies the check at
            // once, returning the latest info stored under that name.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (events.contains(event)) {
                    return infos.get(event);
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // fail throws, so the return exists only for the compiler.
            fail("no " + event + ", got " + events);
            return null;
        }
    }
}
