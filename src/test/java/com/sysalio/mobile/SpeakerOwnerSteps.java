package com.sysalio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.widget.VerticalViewPager;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.standin.StandInStore;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user who owns one speaker, from the app's start: signs in through the login screens, then goes
 * where the screens lead (the device page, its details). Plus what a user sees: toasts, dialogs.
 */
public final class SpeakerOwnerSteps {

    /** Starts the app, registers the user with a speaker bound on the stand-in, and logs in. */
    public static void loginWithSpeaker(String phone, String mac) throws Exception {
        AppRun.launch();
        StandInStore store = AppRun.backend().store();
        StandInStore.User user;
        synchronized (store) {
            user = store.newUser(phone);
            user.password = MD5.md5DigestAsHex("abc12345");
        }
        AppRun.backend().bindDevice(user.userId, mac, "Home-WiFi");
        // the phone card opens in SMS-code mode: switch to the password
        AppRun.type(R.id.edt_phone_number, phone);
        AppRun.click(R.id.btn_next);
        AppRun.click(R.id.txt_change_login);
        AppRun.type(R.id.edt_password, "abc12345");
        AppRun.click(R.id.btn_login);
        settleUntil(() -> AppRun.front() instanceof MainActivity);
    }

    /** Lets the app run until the condition holds (a first answer in a JVM can be slow to come). */
    public static void settleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached; in front: " + AppRun.front().getClass().getSimpleName() + " " + AppRun.texts());
            }
            AppRun.settle();
        }
    }

    /** From the home grid: swipes down to the device page and taps the speaker. */
    public static Activity toDeviceDetails() throws Exception {
        toDevicePage();
        clickRow(R.id.recycleView_device_list, 0);
        return AppRun.front();
    }

    /** Swipes the home grid down to the device page (Fragment8). */
    public static void toDevicePage() throws Exception {
        pagerOf(AppRun.front().findViewById(R.id.recycleView_device_list)).setCurrentItem(2);
        AppRun.settle();
    }

    public static void clickRow(int listId, int position) throws Exception {
        click((RecyclerView) AppRun.front().findViewById(listId), position);
    }

    /** A view in a list row, found by id. */
    public static View inRow(int listId, int position, int viewId) throws Exception {
        RecyclerView list = (RecyclerView) AppRun.front().findViewById(listId);
        list.scrollToPosition(position);
        AppRun.settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    public static int rows(int listId) {
        return ((RecyclerView) AppRun.front().findViewById(listId)).getAdapter().getItemCount();
    }

    /** Taps a button of the dialog in front. */
    public static void clickInDialog(int id) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        AppRun.settle();
    }

    /** Taps a row of a list in the dialog in front. */
    public static void clickDialogRow(int listId, int position) throws Exception {
        click((RecyclerView) ShadowDialog.getLatestDialog().findViewById(listId), position);
    }

    /** Scrolls the row into sight, as a user would, and taps it. */
    private static void click(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppRun.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.settle();
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_toast_msg)).getText().toString();
    }

    /**
     * Hands a screen's result to the screen below it, as the system does when the screen finishes
     * (AppRun closes finished screens but delivers no results).
     */
    public static void deliverResult(Activity finished) throws Exception {
        Activity below = AppRun.front();
        shadowOf(below).receiveResult(new Intent(below, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppRun.settle();
    }

    /** An alarm set on the stand-in as another client of the backend would (repeats every day). */
    public static void seedAlarm(String mac, String name, String time) throws Exception {
        seed("userAlarm/addAlarm.ajax?mac=" + mac + "&alarmTime=" + time + "&isLoop=1&loopCycle=1234567&alarmName=" + name);
    }

    /** A skill subscribed on the stand-in as another client of the backend would. */
    public static void seedSubscription(String mac, int skillId) throws Exception {
        seed("operationskill/subscriptionService.ajax?mac=" + mac + "&skillId=" + skillId + "&subStates=0");
    }

    /** A backend call for the logged-in user, as another client would make it. */
    private static void seed(String pathAndQuery) throws Exception {
        String url = AppRun.backend().baseUrl() + "sysalio-interface/" + pathAndQuery + "&userId="
                + UserBean.getInstance().getUserId();
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() >= 0) {
                // the answer is not needed
            }
        }
    }

    /** The home grid's column (a vertical pager) holding v. */
    private static ViewPager pagerOf(View v) {
        ViewParent p = v.getParent();
        while (!(p instanceof VerticalViewPager)) {
            p = p.getParent();
        }
        return (ViewPager) p;
    }

    private SpeakerOwnerSteps() {
    }
}
