package com.sysalio.mobile.login;

import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.LoginSteps;
import com.sysalio.mobile.R;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.standin.StandInStore;
import com.tencent.ai.tvs.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qrom.component.wup.server.OpenPlatform;

/**
 * Job 5, log in with QQ or WeChat from the login list, and job 6, bind a phone number when the
 * QQ/WeChat account has none yet. The QQ and WeChat apps on the phone are the stand-ins' (their
 * user agrees at once); the account then goes through user/selectRiger on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    // 5 (QQ) and 6: a QQ account no user has yet (its profile has no picture) binds the phone number of an existing user
    @Test
    public void aNewQQAccountIsBoundToAPhoneNumber() throws Exception {
        ComponentName qq = new ComponentName(Tencent.QQ_PACKAGE, Tencent.QQ_PACKAGE + ".LoginActivity");
        IntentFilter filter = new IntentFilter(Tencent.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        String userId = LoginSteps.user("13700000005", "abc12345", true);
        Activity login = AppRun.launch();

        login.findViewById(R.id.btn_qq).performClick();
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Tencent.ACTION_LOGIN, asked.getAction());
        String answer = OpenPlatform.get().qqAuthorize(asked.getStringExtra("client_id"), "qq-open-5", "Bea", "", 2).toString();
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("key_response", answer));
        settleUntil(() -> AppRun.front().findViewById(R.id.btn_bind) != null);

        AppRun.type(R.id.edt_phone_number, "13700000005");
        AppRun.click(R.id.btn_bind);
        settleUntil(() -> AppRun.backend().lastSmsCode("13700000005") != null);
        AppRun.type(R.id.edt_sms_code, AppRun.backend().lastSmsCode("13700000005"));
        AppRun.click(R.id.btn_submit);
        settleUntil(() -> AppRun.front() instanceof MainActivity);
        StandInStore store = AppRun.backend().store();
        assertEquals(userId, store.userByOpenid("1", "qq-open-5").userId);
    }

    // 5 (WeChat): without the WeChat app it says so; with it, a WeChat account bound to a user goes home
    @Test
    public void aKnownWeChatAccountGoesHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String userId = LoginSteps.user("13700000015", "abc12345", true);
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            store.userById(userId).openids.put("2", "wx-open-5");
        }
        Activity login = AppRun.launch();
        login.findViewById(R.id.btn_wechat).performClick();
        assertEquals(app.getString(R.string.account_uninstall_WeChat), lastToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.btn_wechat).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());

        // WeChat's answer: the code the user's consent gave, to the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = OpenPlatform.get().wxAuthorize("YOUR_WX_APP_ID", "wx-open-5", "Alice", "", 1);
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
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();
        settleUntil(() -> AppRun.front() instanceof MainActivity);
    }
}
