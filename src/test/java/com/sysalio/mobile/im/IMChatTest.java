/*
 * Sends one recorded voice message between two befriended accounts. The friend is first logged in
 * on a second device, and the list returned by IMServer.loginOtherDevice collects what that device
 * receives. The test then logs in as the first user and opens the chat from the contact list.
 * Holding the talk button is simulated with raw touch events, and the test writes the recording
 * file itself at the fragment's voice file path.
 */
package com.sysalio.mobile.im;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.IMServer;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.im.ui.IMChatFragment;
import com.sysalio.standin.StandInStore.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Chat, opened from the contact list: a voice message held to record, then sent, reaches the
 * contact's speaker unread.
 */
@RunWith(RobolectricTestRunner.class)
public class IMChatTest {

    @Test
    public void aRecordedVoiceMessageReachesTheContact() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage must report mounted for recording to place its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User me = ImWorld.user("13900000401"), friend = ImWorld.user("13900000402");
        ImWorld.befriend(me, friend);
        List<EMMessage> friendsSpeaker = IMServer.loginOtherDevice(friend.imAccount, "speaker");
        ImWorld.logIn(me);
        ImWorld.openInbox();
        AppRun.click(R.id.ll_to_contacts);
        settleUntil(() -> rows(R.id.recyclerView) == 1);
        clickRow(R.id.recyclerView, 0);

        IMChatFragment chat = (IMChatFragment) ((FragmentActivity) AppRun.front()).getSupportFragmentManager().getFragments().get(0);
        View say = AppRun.front().findViewById(R.id.iv_say);
        // ACTION_DOWN at event time 0 starts the hold; recording must be active straight away.
        say.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(chat.isRecording());
        try (FileOutputStream microphone = new FileOutputStream(chat.getVoiceFilePath())) {
            microphone.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        // Advancing the main looper's clock by 3 seconds is what gives the recording the length of
        // 3 checked at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ACTION_UP stamped with the current uptime ends the hold after the 3 seconds that passed.
        say.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        AppRun.click(R.id.iv_send);

        // Exactly one message must reach the friend's other device.
        assertEquals(1, friendsSpeaker.size());
        EMMessage received = friendsSpeaker.get(0);
        assertEquals(me.imAccount, received.getFrom());
        assertTrue(received.isUnread());
        assertEquals(3, ((EMVoiceMessageBody) received.getBody()).getLength());
    }
}
