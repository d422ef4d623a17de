package com.sysalio.mobile.settings;

import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.LoginSteps;
import com.sysalio.mobile.R;
import com.sysalio.mobile.SpeakerOwnerSteps;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.login.model.IRegisterModel;
import com.sysalio.mobile.login.model.PasswordLoginModel;
import com.sysalio.mobile.personal.activity.ClipImageActivity;
import com.sysalio.standin.StandInStore;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qrom.component.wup.server.OpenPlatform;

/**
 * Settings, account and personal data (jobs 48-55, 57), through the screens from the personal hub
 * (Fragment5 on the main grid) after a password login, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** the password SpeakerOwnerSteps gives its users */
    private static final String PASSWORD = "abc12345";

    /** A new user with a speaker logs in and lands on the main grid; each test takes its own phone. */
    private static StandInStore.User toHub(String phone) throws Exception {
        // The speaker's address comes from the phone's last four digits: for 13900000048,
        // substring(7,9) gives 00 and substring(9) gives 48, so the address is AA:BB:CC:00:00:48.
        SpeakerOwnerSteps.loginWithSpeaker(phone, "AA:BB:CC:00:" + phone.substring(7, 9) + ":" + phone.substring(9));
        return AppRun.backend().store().userByPhone(phone);
    }

    private static void toAccount(String phone) throws Exception {
        toHub(phone);
        AppRun.click(R.id.img_settings);
        AppRun.click(R.id.btn_account_number);
        // Each step is checked by the front activity's simple class name.
        assertEquals("AccountManagerActivity", front());
    }

    private static String front() {
        return AppRun.front().getClass().getSimpleName();
    }

    private static String text(int id) {
        return ((TextView) AppRun.front().findViewById(id)).getText().toString();
    }

    /** The settings rows show their value in tv_settings_values. */
    private static String row(int id) {
        // A row's value is the text of its tv_settings_values child, so rows are compared by what
        // they show.
        return ((TextView) AppRun.front().findViewById(id).findViewById(R.id.tv_settings_values)).getText().toString();
    }

    /** On the personal data: the photo row's "from the gallery" choice; returns the picker's intent. */
    private static Intent pickFromGallery() throws Exception {
        AppRun.click(R.id.lay_head);
        // The photo row opens a list dialog. Item 1 is the gallery choice, clicked with a view
        // built from the adapter.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        // The picker is taken from the application's started-activity queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The latest toast of the screens (BaseActivity.showToast; the home grid's toasts have no such view). */
    private static String toast() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Walks the shown toasts newest first and returns the text of the first one with a
        // txt_toast_msg view. Toasts without a custom view are skipped, and null means none was
        // found.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).getView() == null ? null : (TextView) shown.get(i).getView().findViewById(R.id.txt_toast_msg);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The backend's answer to a password login, through the app's own login model. */
    private static boolean logsIn(String phone, String password) throws Exception {
        // A one-element array carries the answer out of the callback. Success and failure both
        // fill it, so the wait ends on either answer, and only a response containing
        // "success":true counts as logged in.
        final String[] answer = new String[1];
        new PasswordLoginModel().login(phone, password, new IRegisterModel.CallBack() {
            public void success(String response) { answer[0] = response; }
            public void failed(String msg) { answer[0] = msg; }
        });
        settleUntil(() -> answer[0] != null);
        return answer[0].contains("\"success\":true");
    }

    // 48
    @Test
    public void accountScreenShowsWhatTheServerHolds() throws Exception {
        toAccount("13900000048");
        // The phone is masked, keeping the first three and last three digits: 13900000048 shows as
        // 139*****048.
        assertEquals("139*****048", row(R.id.lay_phone));
        assertEquals(string(R.string.account_is_set), row(R.id.lay_password));
        assertEquals(string(R.string.account_unbound), row(R.id.lay_qq));
        assertEquals(string(R.string.account_unbound), row(R.id.lay_wechat));

        // an account with no phone number (as a social sign-up has) shows none and can set one
        AppRun.backend().store().userByPhone("13900000048").phone = "";
        // Leaving and reopening the account screen makes it reload from the store, whose phone was
        // just emptied, so the row shows nothing.
        AppRun.click(R.id.lay_back);
        AppRun.click(R.id.btn_account_number);
        assertEquals("", row(R.id.lay_phone));
        AppRun.click(R.id.lay_phone);
        assertEquals("ChangePhoneNumberActivity", front());
    }

    // 49: the QQ app (a registered activity) answers the login; the openid is bound, then unbound
    @Test
    public void bindAndUnbindQQ() throws Exception {
        StandInStore.User user = toHub("13900000049");
        // Registering a QQ login activity with its intent filter makes the QQ app appear
        // installed, so the app starts it for a result.
        ComponentName qq = new ComponentName(Tencent.QQ_PACKAGE, Tencent.QQ_PACKAGE + ".LoginActivity");
        IntentFilter filter = new IntentFilter(Tencent.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
        AppRun.click(R.id.img_settings);
        AppRun.click(R.id.btn_account_number);
        Activity account = AppRun.front();

        account.findViewById(R.id.lay_qq).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Tencent.ACTION_LOGIN, login.getAction());
        // The answer is built with OpenPlatform.qqAuthorize for the requested client_id and the
        // openid qq-open-49. It is handed back under key_response as the QQ app's result.
        String answer = OpenPlatform.get().qqAuthorize(login.getStringExtra("client_id"), "qq-open-49", "Bea", "", 2).toString();
        shadowOf(account).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("key_response", answer));
        // Binding is complete once the store's user maps key 1 to the openid; the screen then
        // settles to show the bound state.
        settleUntil(() -> "qq-open-49".equals(user.openids.get("1")));
        AppRun.settle();
        assertEquals(string(R.string.account_is_bound), row(R.id.lay_qq));

        AppRun.click(R.id.lay_qq);
        // Clicking the bound row again unbinds it, which removes key 1 from the user's openids.
        settleUntil(() -> !user.openids.containsKey("1"));
        AppRun.settle();
        assertEquals(string(R.string.account_unbound), row(R.id.lay_qq));
    }

    // 50, with the rule that the two new passwords must match
    @Test
    public void changePassword() throws Exception {
        toAccount("13900000050");
        AppRun.click(R.id.lay_password);
        assertEquals("ChangePasswordActivity", front());
        AppRun.type(R.id.edt_old_password, PASSWORD);
        AppRun.type(R.id.edt_new_password, "newpass50");
        AppRun.type(R.id.edt_confirm_password, "newpass51");
        AppRun.click(R.id.btn_submit);
        // Mismatched new passwords stop at the inconsistent-password toast, and the screen stays
        // open.
        assertEquals(string(R.string.account_password_inconsistent), toast());
        assertEquals("ChangePasswordActivity", front());

        AppRun.type(R.id.edt_confirm_password, "newpass50");
        AppRun.click(R.id.btn_submit);
        assertEquals(string(R.string.account_change_password_succeed), toast());
        assertEquals("AccountManagerActivity", front());
        // Afterwards the new password logs in and the old one no longer does.
        assertTrue(logsIn("13900000050", "newpass50"));
        assertFalse(logsIn("13900000050", PASSWORD));
    }

    // 51
    @Test
    public void resetPasswordBySmsCode() throws Exception {
        toAccount("13900000051");
        AppRun.click(R.id.lay_password);
        AppRun.click(R.id.txt_forget_password);
        assertEquals("SMSChangePasswordActivity", front());
        AppRun.click(R.id.btn_get_sms_code);
        String code = AppRun.backend().lastSmsCode("13900000051");
        assertNotNull(code);
        AppRun.type(R.id.edt_sms_code, code);
        AppRun.type(R.id.edt_new_password, "reset5151");
        AppRun.type(R.id.edt_confirm_password, "reset5151");
        AppRun.click(R.id.btn_submit);
        assertEquals(string(R.string.account_change_password_succeed), toast());
        assertEquals("AccountManagerActivity", front());
        assertTrue(logsIn("13900000051", "reset5151"));
    }

    // 52: a user who signed in by SMS code has no password yet
    @Test
    public void setAFirstPassword() throws Exception {
        StandInStore.User user = toHub("13900000052");
        // An empty stored password shows as not set and leads to SettingPasswordActivity rather
        // than the change screen.
        user.password = "";
        AppRun.click(R.id.img_settings);
        AppRun.click(R.id.btn_account_number);
        assertEquals(string(R.string.account_not_set), row(R.id.lay_password));
        AppRun.click(R.id.lay_password);
        assertEquals("SettingPasswordActivity", front());
        AppRun.type(R.id.edt_password, "first5252");
        AppRun.type(R.id.edt_confirm_password, "first5252");
        AppRun.click(R.id.btn_submit);
        assertEquals("AccountManagerActivity", front());
        assertEquals(string(R.string.account_is_set), row(R.id.lay_password));
        assertTrue(logsIn("13900000052", "first5252"));
    }

    // 53, with the rules: a malformed number can't go on, a wrong code is refused
    @Test
    public void changePhoneNumber() throws Exception {
        toAccount("13900000053");
        AppRun.click(R.id.lay_phone);
        assertEquals("ChangePhoneNumberActivity", front());
        // Seven digits are too few, so next keeps the same screen.
        AppRun.type(R.id.edt_new_phone_number, "1390000");
        AppRun.click(R.id.btn_next);
        assertEquals("ChangePhoneNumberActivity", front());

        AppRun.type(R.id.edt_new_phone_number, "13700000053");
        AppRun.click(R.id.btn_next);
        assertEquals("VerificationChangePhoneNumberActivity", front());
        String code = AppRun.backend().lastSmsCode("13700000053");
        // A wrong code is the right one plus one, wrapped to six digits: 123456 becomes 123457,
        // and 999999 becomes 000000.
        AppRun.type(R.id.edt_sms_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        AppRun.click(R.id.btn_submit);
        assertEquals("VerificationChangePhoneNumberActivity", front());
        // Before the right code is entered, the new number can't log in.
        assertFalse(logsIn("13700000053", PASSWORD));

        AppRun.type(R.id.edt_sms_code, code);
        AppRun.click(R.id.btn_submit);
        assertEquals(string(R.string.account_change_phone_succeed), toast());
        assertEquals("AccountManagerActivity", front());
        assertEquals("137*****053", row(R.id.lay_phone));
        assertTrue(logsIn("13700000053", PASSWORD));
        // After the change, the new number logs in with the same password and the old number no
        // longer does.
        assertFalse(logsIn("13900000053", PASSWORD));
    }

    // 54
    @Test
    public void clearCacheAboutAndLogOut() throws Exception {
        toHub("13900000054");
        AppRun.click(R.id.img_settings);
        AppRun.click(R.id.btn_clear_cache);
        // Advances the main looper's clock by three seconds so that delayed work on it runs before
        // the cache size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0KB", row(R.id.btn_clear_cache));

        AppRun.click(R.id.btn_about);
        assertEquals("AboutActivity", front());
        assertTrue(text(R.id.txt_version).endsWith("v1.0.0"));
        AppRun.click(R.id.lay_function);
        assertEquals("WebActivity", front());
        // The web page is closed directly; back then returns through About to Settings.
        AppRun.front().finish();
        AppRun.settle();
        AppRun.click(R.id.lay_back);
        assertEquals("SettingActivity", front());

        AppRun.click(R.id.btn_quit);
        assertEquals("LoginActivity", front());

        // the next user, with an own speaker and a subscribed service, sees that service on the hub
        String next = LoginSteps.user("13900000154", PASSWORD, true);
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            StandInStore.Subscription weather = new StandInStore.Subscription();
            weather.remindTime = "07:30";
            store.subsOf(next, store.devicesOf(next).get(0).mac).put(1, weather);
        }
        LoginSteps.passwordLogin("13900000154", PASSWORD);
        settleUntil(() -> AppRun.front().findViewById(R.id.txt_sub_services) != null
                && "Weather  07:30".equals(text(R.id.txt_sub_services)));
        // The latest custom toast must not be the server-error message.
        assertNotEquals("服务器错误", toast());
    }

    // 55: name, sex, birthday and photo; a new start reads them back from user/queryUserInfo.ajax
    @Test
    public void editPersonalData() throws Exception {
        StandInStore.User user = toHub("13900000055");
        AppRun.click(R.id.img_header);
        assertEquals("PersonalDataActivity", front());
        Activity personal = AppRun.front();

        AppRun.click(R.id.lay_user_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_user_name)).setText("Zoe"); // stripped: OK sends nothing
        dialog.findViewById(R.id.btn_ok).performClick();
        // The refused name leaves the dialog open, and the Chinese name entered next is accepted.
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edt_user_name)).setText("小明");
        dialog.findViewById(R.id.btn_ok).performClick();
        AppRun.click(R.id.lay_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.gtv_no_gender).performClick();
        // The no-gender choice must show before the second sex choice is made.
        settleUntil(() -> string(R.string.lbl_gtv_no_gender).equals(text(R.id.txt_sex))); // the dialog's word
        AppRun.click(R.id.lay_sex);
        ShadowDialog.getLatestDialog().findViewById(R.id.gtv_female).performClick();
        AppRun.click(R.id.lay_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: 2015, 5, 1 is 1 June 2015, which the store must hold as
        // 2015-06-01.
        date.updateDate(2015, 5, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // All three edits must reach the store: the birthday, sex 2 after the female choice, and
        // the name.
        settleUntil(() -> "2015-06-01".equals(user.birthday) && user.sex == 2 && "小明".equals(user.name));

        // the photo: picked from the gallery, squared by ClipImageActivity, then uploaded; a file
        // that isn't a picture is refused with a word
        Intent pick = pickFromGallery();
        // A text file is returned as the gallery's choice; the app must refuse it with the
        // read-failed toast and stay on the personal data screen.
        File notPicture = new File(personal.getCacheDir(), "notes.txt");
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPicture)));
        AppRun.settle();
        assertTrue(ShadowToast.showedToast("图片读取失败"));
        assertEquals("PersonalDataActivity", front());
        pick = pickFromGallery();
        File picture = new File(personal.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64 by 48 PNG is written next, and picking it opens the clipping screen.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.settle();
        Activity clip = AppRun.front();
        assertEquals("ClipImageActivity", front());
        AppRun.click(R.id.btn_clip_ok);
        // The clip screen's result is handed back to the personal data screen by hand, with a
        // request intent naming ClipImageActivity.
        shadowOf(personal).receiveResult(new Intent(personal, ClipImageActivity.class).setData(Uri.fromFile(picture)),
                Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The upload is complete once the store's user has an image URL.
        settleUntil(() -> !user.imgUrl.isEmpty());
        AppRun.settle();
        assertEquals(string(R.string.succeed_personal_data_headimage), toast());

        // a new start: the hub shows the name user/queryUserInfo.ajax answers (its cache holds the old one)
        AppRun.launch();
        settleUntil(() -> AppRun.front().findViewById(R.id.txt_name) != null && "小明".equals(text(R.id.txt_name)));
        AppRun.click(R.id.img_header);
        assertEquals("小明", text(R.id.txt_user_name));
        assertEquals(string(R.string.female), text(R.id.txt_sex));
        assertEquals("2015-06-01", text(R.id.txt_birthday));
        // The app's image URL must end with the stored URL minus its first character; for example,
        // a stored /a.png needs an app URL ending in a.png.
        assertTrue(SysalioApplication.mUserInfoBean.getImgUrl().endsWith(user.imgUrl.substring(1)));
    }

    // 57: up to date, then a newer version is published and the update dialog shows
    @Test
    public void checkForUpdates() throws Exception {
        toHub("13900000057");
        AppRun.click(R.id.img_settings);
        AppRun.click(R.id.btn_check_version);
        // With no newer version published, the check answers that the app is already the latest.
        assertEquals("已经是最新版本", toast());

        // Publishing version code 9999 makes the next check open the update dialog fragment tagged
        // updateDialogFgt.
        StandInStore.AppVersion newer = AppRun.backend().publishAppVersion(9999, "v9.9.9", "Faster.", false, "apk".getBytes());
        try {
            AppRun.click(R.id.btn_check_version);
            assertNotNull(((FragmentActivity) AppRun.front()).getSupportFragmentManager().findFragmentByTag("updateDialogFgt"));
        } finally {
            AppRun.backend().store().appVersions.remove(newer);
        }
    }
}
