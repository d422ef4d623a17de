package com.sysalio.mobile.login;

import static com.sysalio.mobile.SpeakerOwnerSteps.lastToast;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.LoginSteps;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.device.activity.NetworkDescriptionActivity;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.standin.StandInStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login and account from the app's start (jobs 2, 3, 4, 7; job 1 is AppStart's), through the
 * login cards as a user taps and types, against the backend stand-in; and what the cards refuse:
 * a phone number that is empty or not a mobile number, a wrong SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** The login card in front (LoginActivity shows one card at a time). */
    private static String card() {
        return ((ViewGroup) AppRun.front().findViewById(R.id.lay_content)).getChildAt(0).getClass().getSimpleName();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static String code(String phone) throws Exception {
        settleUntil(() -> AppRun.backend().lastSmsCode(phone) != null);
        return AppRun.backend().lastSmsCode(phone);
    }

    // 2, with a wrong code first
    @Test
    public void smsLoginTakesOnlyTheCodeThatWasSent() throws Exception {
        LoginSteps.user("13700000002", "abc12345", true);
        AppRun.launch();
        AppRun.type(R.id.edt_phone_number, "13700000002");
        AppRun.click(R.id.btn_next);
        AppRun.click(R.id.btn_get_sms_code);
        String code = code("13700000002");
        AppRun.type(R.id.edt_sms_code, "000000".equals(code) ? "111111" : "000000");
        AppRun.click(R.id.btn_login);
        assertEquals("Wrong or expired verification code", lastToast());
        assertEquals("PhoneLoginView", card());

        AppRun.type(R.id.edt_sms_code, code);
        AppRun.click(R.id.btn_login);
        settleUntil(() -> AppRun.front() instanceof MainActivity);
    }

    // 3
    @Test
    public void forgotPasswordSaysHowToGetBackIn() throws Exception {
        AppRun.launch();
        AppRun.type(R.id.edt_phone_number, "13700000003");
        AppRun.click(R.id.btn_next);
        AppRun.click(R.id.txt_change_login);
        AppRun.click(R.id.txt_forget_password);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                RuntimeEnvironment.getApplication().getString(R.string.ui_forget_password_msg)));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("PhoneLoginView", card());
    }

    // 4: the terms and the privacy policy open on the web screen; the code is asked for at once
    @Test
    public void registerWithTheCodeSentToThePhone() throws Exception {
        AppRun.launch();
        AppRun.click(R.id.txt_register);
        assertEquals("RegisterPhoneNumberView", card());
        int[] links = {R.id.txt_license, R.id.txt_privacy};
        String[] pages = {"serviceitem.html", "privacyitem.html"};
        for (int i = 0; i < links.length; i++) {
            TextView link = AppRun.front().findViewById(links[i]);
            int[] at = new int[2];
            link.getLocationOnScreen(at);
            assertTrue("the link fits the screen", link.getLineCount() == 1
                    && at[0] + link.getWidth() <= link.getRootView().getWidth());
            AppRun.click(links[i]);
            assertTrue(AppRun.front() instanceof WebActivity);
            assertEquals(AppRun.backend().baseUrl() + "sysalio-interface/app/html/" + pages[i],
                    shadowOf((WebView) AppRun.front().findViewById(R.id.web_view)).getLastLoadedUrl());
            AppRun.front().onBackPressed();
            AppRun.settle();
        }

        AppRun.type(R.id.edt_phone_number, "13700000004");
        AppRun.click(R.id.btn_register);
        assertEquals("RegisterView", card());
        AppRun.type(R.id.edt_sms_code, code("13700000004"));
        AppRun.click(R.id.btn_submit);
        // a new user has no speaker yet: the home grid sends them to set one up
        settleUntil(() -> AppRun.front() instanceof NetworkDescriptionActivity);
        assertNotNull(AppRun.backend().store().userByPhone("13700000004"));
    }

    /** Next and Register take a mobile number only: with none or another, they do nothing. */
    @Test
    public void aNumberThatIsNotAMobileNumberGoesNowhere() throws Exception {
        AppRun.launch();
        AppRun.click(R.id.btn_next);
        assertEquals("LoginListView", card());
        AppRun.type(R.id.edt_phone_number, "12345678901");
        AppRun.click(R.id.btn_next);
        assertEquals("LoginListView", card());

        AppRun.click(R.id.txt_register);
        AppRun.type(R.id.edt_phone_number, "1370000000");
        AppRun.click(R.id.btn_register);
        assertEquals("RegisterPhoneNumberView", card());
    }

    // 7: the next start logs the user in again; with no speaker bound it goes to setting one up
    @Test
    public void theNextStartLogsTheUserInAgain() throws Exception {
        String userId = LoginSteps.user("13700000007", "abc12345", true);
        AppRun.launch();
        LoginSteps.passwordLogin("13700000007", "abc12345");
        settleUntil(() -> AppRun.front() instanceof MainActivity);

        assertEquals("[BootActivity, MainActivity]", screensOfAStart());
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            // the speaker was unbound from another phone
            store.devices.removeIf(d -> d.userId.equals(userId));
        }
        assertEquals("[BootActivity, NetworkDescriptionActivity]", screensOfAStart());
    }

    /** The screens a start of the app opens, in order. */
    private static String screensOfAStart() throws Exception {
        final List<String> opened = new ArrayList<>();
        Application.ActivityLifecycleCallbacks record = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { opened.add(a.getClass().getSimpleName()); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(record);
        try {
            AppRun.launch();
            settleUntil(() -> opened.size() >= 2);
        } finally {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(record);
        }
        return opened.toString();
    }
}
