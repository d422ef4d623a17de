/*
 * Checks the contact list against the backend and the handling of incoming invitations. setUp
 * resets ImWorld and creates the account "me" before each test. Each test then creates other
 * accounts, logs in as me and opens the contacts from the inbox. The two invitation tests share
 * invitationFrom, in which a new user sends the invitation as themselves before me logs in, so the
 * invitation is already waiting when the new-friend dialog opens. The test then taps agree or
 * refuse in that dialog and waits for the app's state to catch up.
 */
package com.sysalio.mobile.im;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickInDialog;
import static com.sysalio.mobile.SpeakerOwnerSteps.inRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.im.db.InviteMessageDbHelper;
import com.sysalio.standin.StandInStore.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The contact list, reached from the inbox: contacts named by user/queryFriendList.ajax, and an
 * invitation refused from the new-friend cards.
 */
@RunWith(RobolectricTestRunner.class)
public class IMContactsTest {
    private User me;

    @Before
    public void setUp() throws Exception {
        // Clears what earlier tests left behind, so the checks below for exactly one contact and
        // for an empty list start from nothing.
        ImWorld.reset();
        me = ImWorld.user("13900000201");
    }

    private static void toContacts() throws Exception {
        ImWorld.openInbox();
        AppRun.click(R.id.ll_to_contacts);
    }

    /** The invitation cards of the dialog in front. */
    private static RecyclerView cards() {
        // Reads whichever dialog Robolectric saw last, so it only means the invitation cards while
        // that dialog is in front.
        return (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
    }

    /** A new user invites me; I open the contacts and the new-friend cards, where the invitation shows. */
    private User invitationFrom(String phone) throws Exception {
        User inviter = ImWorld.user(phone);
        // The invitation is sent before me logs in, so it must be picked up on login rather than
        // pushed live.
        ImWorld.as(inviter, () -> EMClient.getInstance().contactManager().addContact(me.imAccount, "hi"));
        ImWorld.logIn(me);
        toContacts();

        AppRun.click(R.id.rl_new_friend);
        // the card shows the inviter's profile from the backend
        settleUntil(() -> cards() != null && cards().getAdapter().getItemCount() == 1);
        return inviter;
    }

    @Test
    public void theContactsAreNamedByTheBackend() throws Exception {
        User ann = ImWorld.user("13900000202"), bob = ImWorld.user("13900000203");
        ImWorld.befriend(me, ann);
        ImWorld.befriend(me, bob);
        ImWorld.logIn(me);
        toContacts();

        // Rows load asynchronously. The names are gathered into a set because the order of the
        // rows is not checked.
        settleUntil(() -> rows(R.id.recyclerView) == 2);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) inRow(R.id.recyclerView, i, R.id.tv_nickname)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList(ann.name, bob.name)), names);
    }

    @Test
    public void anAcceptedInvitationShowsOnTheList() throws Exception {
        User friend = invitationFrom("13900000205");
        clickInDialog(R.id.tv_agree);
        // Waits on IMHelper's local contact list rather than the UI, then checks the row that list
        // feeds.
        settleUntil(() -> IMHelper.getInstance().getmContacts().size() == 1);
        assertTrue(AppRun.front().findViewById(R.id.recyclerView).isShown());
        assertEquals(friend.name, ((TextView) inRow(R.id.recyclerView, 0, R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void aRefusedInvitationMakesNoContact() throws Exception {
        User stranger = invitationFrom("13900000204");
        clickInDialog(R.id.tv_refuse);

        // Waits until no invite records with status 1 remain for me, then checks that neither the
        // server nor the local contact list holds the inviter.
        settleUntil(() -> InviteMessageDbHelper.getInviteMessageSizeByInviteStatus(me.imAccount, 1) == 0);
        assertFalse(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(stranger.imAccount));
        assertTrue(IMHelper.getInstance().getmContacts().isEmpty());
    }
}
