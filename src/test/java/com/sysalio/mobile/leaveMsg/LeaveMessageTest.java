package com.sysalio.mobile.leaveMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.PrefsHelper;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.leaveMsg.ui.LeaveMessageActivity;
import com.sysalio.mobile.leaveMsg.ui.LeaveMessageDelayActivity;
import com.sysalio.mobile.leaveMsg.ui.LeaveMsgHistoryActivity;
import com.sysalio.standin.StandInBackend;
import com.sysalio.standin.StandInStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving a message for the speaker, from the personal hub (Fragment5) against the backend
 * stand-in: sending, the history and the send delay, and the empty message.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    /**
     * A user with a bound speaker (mac), logged in before (cached as the login screens cache it): the
     * app starts on the main grid, at the personal hub.
     */
    public static String loggedInAtHub(String phone, String mac) throws Exception {
        StandInBackend backend = AppRun.backend();
        String userId;
        // newUser runs under the store's lock, as this file's other store reads do.
        synchronized (backend.store()) {
            userId = backend.store().newUser(phone).userId;
        }
        // A bound device lets the launch land on MainActivity instead of the device setup screen.
        backend.bindDevice(userId, mac, "Home-WiFi");
        // Caches the encrypted user id under the key the start screen reads, so launch skips the
        // login cards.
        Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", userId));
        AppRun.launch();
        // Fails early if the cache or the binding was not picked up.
        assertEquals("MainActivity", AppRun.front().getClass().getSimpleName());
        return userId;
    }

    /** The latest toast's text (the screens' own toast view or a plain one). */
    public static String toast() {
        // Prefers the text view inside the app's own toast layout. It falls back to the plain
        // shadow text when there is no toast, the toast has no view, or the view has no such text
        // view.
        Toast toast = ShadowToast.getLatestToast();
        TextView own = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.txt_toast_msg);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static List<String> messagesOf(String userId) throws Exception {
        List<String> out = new ArrayList<>();
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            // Keeps only this user's "word" messages, in store order.
            for (StandInStore.Message m : store.messages) {
                if (m.userId.equals(userId) && "word".equals(m.type)) out.add(m.content);
            }
        }
        return out;
    }

    /** The list inside a swipe-menu list. */
    private static RecyclerView listIn(View view) {
        // Depth-first search that checks the view itself first and returns the first RecyclerView
        // found, or null if there is none. Non-group views end the loop at once.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static void send(String text) throws Exception {
        // Does not wait, so callers that check the toast or the store right after rely on
        // AppRun.click letting the send finish.
        AppRun.type(R.id.et_content, text);
        AppRun.click(R.id.btn_send);
    }

    @Test
    public void aMessageGoesToTheSpeaker() throws Exception {
        String userId = loggedInAtHub("13800004101", "AA:BB:CC:00:41:01");
        AppRun.click(R.id.img_leave_msg);
        assertTrue(AppRun.front() instanceof LeaveMessageActivity);

        send("Dinner at seven, back soon");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.leave_message_success), toast());
        // Exactly one stored word message, carrying the typed text.
        assertEquals("[Dinner at seven, back soon]", messagesOf(userId).toString());
    }

    @Test
    public void theHistoryShowsTheMessagesAndSendsOneAgain() throws Exception {
        loggedInAtHub("13800004201", "AA:BB:CC:00:42:01");
        AppRun.click(R.id.img_leave_msg);
        send("First note");
        send("Second note");

        // the send delay is kept as the minutes of the chosen row
        Activity delay = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LeaveMessageDelayActivity.class));
        RecyclerView options = (RecyclerView) delay.findViewById(R.id.recyclerView);
        // Row 2 of the delay options is chosen, and it is expected to be stored as "5".
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Settling lets the click's handling finish before the preference is read.
        AppRun.settle();
        // "0" is returned if nothing was saved, which would fail the check.
        assertEquals("5", PrefsHelper.get(RuntimeEnvironment.getApplication(), "key_send_delay", "0"));

        // nothing in the app opens the history: it is opened as the system would
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), LeaveMsgHistoryActivity.class));
        List<String> texts = AppRun.texts();
        // Newest first. If "First note" were missing, its index of -1 would make the second
        // condition false.
        assertTrue(texts.toString(), texts.indexOf("Second note") >= 0 && texts.indexOf("Second note") < texts.indexOf("First note"));

        // The history's id is on a swipe-menu wrapper, so the list itself has to be found inside
        // it.
        RecyclerView list = listIn(AppRun.front().findViewById(R.id.recyclerView_msg_history));
        // Row 0 is the newest message, "Second note".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Button again = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg_action);
        assertEquals("再发一次", again.getText().toString());
        again.performClick();
        AppRun.settle();

        assertTrue(AppRun.front() instanceof LeaveMessageActivity);
        // Resending reopens the compose screen with the text filled in; it is not sent again
        // straight away.
        assertEquals("Second note", ((EditText) AppRun.front().findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        String userId = loggedInAtHub("13800004102", "AA:BB:CC:00:41:02");
        AppRun.click(R.id.img_leave_msg);

        AppRun.type(R.id.et_content, "   ");
        // Whitespace-only text leaves send disabled.
        assertFalse(AppRun.front().findViewById(R.id.btn_send).isEnabled());
        // The click is still made, and the assertions expect the prompt toast and no stored
        // message.
        AppRun.click(R.id.btn_send);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.input_leave_message_first), toast());
        assertTrue(messagesOf(userId).isEmpty());
    }
}
