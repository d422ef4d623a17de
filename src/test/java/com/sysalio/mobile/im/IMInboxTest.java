/*
 * Plays a contact's voice message in the inbox and then sends it to the account's speaker, and
 * checks that a message the speaker reports as read is left out of the V1 unread tab. Each test
 * starts from the same setup: an emptied IM service, two befriended users and one-second media
 * clips. A broadcast receiver collects every unread count the app announces, and the test checks
 * the latest one. The player's state and the in-memory message are read as the app changes them.
 * The speaker side is a second device on the same account, and the test inspects what that device
 * receives.
 */
package com.sysalio.mobile.im;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickInDialog;
import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.inRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.IMServer;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.cmd.CmdMessage;
import com.sysalio.mobile.im.cmd.CmdMessageType;
import com.sysalio.mobile.im.cmd.MsgReadCmd;
import com.sysalio.mobile.im.cmd.SoundPlayCmd;
import com.sysalio.mobile.im.ui.IMMainActivityV1;
import com.sysalio.mobile.im.util.IMNewPlayer;
import com.sysalio.standin.StandInStore.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice-message inbox: a contact's message is played on the phone, then sent to the speaker,
 * and the unread count follows; the V1 inbox's unread tab leaves out what the speaker has played.
 */
@RunWith(RobolectricTestRunner.class)
public class IMInboxTest {
    private User me, friend;

    @Before
    public void setUp() throws Exception {
        // Reset comes first because tests in this class share a JVM, so a previous test's IM
        // session and messages would otherwise carry over.
        ImWorld.reset();
        me = ImWorld.user("13900000101");
        friend = ImWorld.user("13900000102");
        // befriend signs in as each user in turn and ends signed out, so it has to run before the
        // tests' own logIn(me).
        ImWorld.befriend(me, friend);
        // every clip lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void aMessageIsPlayedOnThePhoneThenOnTheSpeaker() throws Exception {
        // The returned list fills as the speaker device receives messages, which is why later
        // waits can poll its size.
        List<EMMessage> speaker = IMServer.loginOtherDevice(me.imAccount, "speaker");
        // Sent before me logs in; logIn waits for the message sync to finish, so the message is
        // already loaded when the inbox opens.
        EMMessage sent = ImWorld.voice(friend, me, 3);
        // Each broadcast appends its count, or -1 if the extra is missing. The receiver is
        // registered before logIn so that no count is missed.
        final List<Integer> unread = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread.add(intent.getIntExtra("unreadMsgNum", -1));
            }
        }, new IntentFilter("action_unread_msg_num"));
        ImWorld.logIn(me);
        ImWorld.openInbox();
        settleUntil(() -> rows(R.id.recyclerView) > 1);
        assertEquals("From " + friend.name, ((TextView) inRow(R.id.recyclerView, 0, R.id.tv_message_from_or_to)).getText().toString());
        // After loading, the latest announced count is 1 for the single unheard message.
        assertEquals(1, (int) unread.get(unread.size() - 1));

        // on the phone: the sender's name spoken (the backend's speech), then the voice
        clickRow(R.id.recyclerView, 0);
        // The app's own copy of the message, whose unread flag changes when it is played.
        EMMessage shown = IMHelper.getInstance().getMessagesFromMemory(friend.imAccount).get(0);
        IMNewPlayer player = IMNewPlayer.getInstance();
        // Waits for both the read flag and an idle player, so the speech and the voice have both
        // finished; the one-second clips from setUp let this happen within the settle loop.
        settleUntil(() -> !shown.isUnread() && player.getCurrentPlay() == IMNewPlayer.CURRENT_PLAY_NONE);
        // An idle player could also mean playback was stopped, so this separates stopping from
        // finishing.
        assertFalse("the voice played to its end", player.isStopPlay());
        assertEquals(0, (int) unread.get(unread.size() - 1));

        // on the speaker: a play command to the account's other device
        AppRun.click(R.id.ib_operate);
        clickInDialog(R.id.rl_alarm_play);
        clickRow(R.id.recyclerView, 0);
        // The second received message is the command, and it is decoded from index 1 below.
        settleUntil(() -> speaker.size() == 2);
        // The CMD body's action is the JSON of a CmdMessage. The TypeToken keeps the generic type,
        // so getData yields a SoundPlayCmd rather than a map.
        CmdMessage<SoundPlayCmd> command = new Gson().fromJson(((EMCmdMessageBody) speaker.get(1).getBody()).action(),
                new TypeToken<CmdMessage<SoundPlayCmd>>() { }.getType());
        assertEquals(CmdMessageType.TYPE_SOUND_PLAY, command.getCommand());
        assertEquals(sent.getMsgId(), command.getData().msgId);
    }

    @Test
    public void theUnreadTabLeavesOutAMessageTheSpeakerPlayed() throws Exception {
        EMMessage first = ImWorld.voice(friend, me, 2);
        EMMessage second = ImWorld.voice(friend, me, 4);
        ImWorld.logIn(me);
        // the speaker reports the first message read
        CmdMessage<MsgReadCmd> read = new CmdMessage<>();
        read.setCommand(CmdMessageType.TYPE_MSG_READ);
        read.setData(new MsgReadCmd(friend.imAccount, first.getMsgId()));
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setTo(me.imAccount);
        cmd.addBody(new EMCmdMessageBody(new Gson().toJson(read)));
        // Sent under me's own account with the speaker device name after the slash, before the V1
        // inbox is opened.
        IMServer.send(me.imAccount + "/speaker", cmd);

        // the older inbox, opened as the system would
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), IMMainActivityV1.class));
        ViewPager pager = AppRun.front().findViewById(R.id.viewPager);
        // Both tab pages must exist and the all tab must show both messages before the unread tab
        // is counted; otherwise it could be read while still loading.
        settleUntil(() -> lists(pager).size() == 2 && lists(pager).get(1).getAdapter().getItemCount() == 2);
        BaseRecyclerViewAdapter<?, ?> unreadTab = (BaseRecyclerViewAdapter<?, ?>) lists(pager).get(0).getAdapter();
        assertEquals(1, unreadTab.getItemCount());
        // With the first message read, only the second remains unread.
        assertEquals(second.getMsgId(), ((EMMessage) unreadTab.getData(0)).getMsgId());
    }

    /** The unread tab's list, then the all tab's. */
    private static List<RecyclerView> lists(ViewPager pager) {
        List<RecyclerView> lists = new ArrayList<>();
        // A ViewPager has children only for pages it has built, so this list may hold fewer than
        // two entries for a while; that is why the caller polls its size.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerView);
            // Pages without a recyclerView are skipped, and the child order gives the tab order.
            if (list != null) lists.add(list);
        }
        return lists;
    }
}
