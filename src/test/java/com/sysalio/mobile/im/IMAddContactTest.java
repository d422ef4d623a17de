/*
 * Follows one invitation across two accounts. Logged in as the first user, the test searches for
 * the second user by phone from the add-contact screen, opens the single result and taps add. It
 * then acts as the second user through ImWorld.as to accept the invitation, and switches back to
 * confirm that the first user's contacts on the server include the second.
 */
package com.sysalio.mobile.im;

import static com.sysalio.mobile.SpeakerOwnerSteps.clickRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.inRow;
import static com.sysalio.mobile.SpeakerOwnerSteps.rows;
import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.im.ui.IMContactInfoActivity;
import com.sysalio.standin.StandInStore.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a contact: found by phone number with user/findFriendInfo.ajax, shown in
 * IMContactInfoActivity and invited; once the other user accepts, they are contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class IMAddContactTest {

    @Test
    public void aUserFoundByPhoneIsInvited() throws Exception {
        User me = ImWorld.user("13900000301"), other = ImWorld.user("13900000302");
        ImWorld.logIn(me);
        ImWorld.openInbox();
        AppRun.click(R.id.ll_to_contacts);
        AppRun.click(R.id.iv_to_add_contacts);

        AppRun.type(R.id.et, other.phone);
        AppRun.click(R.id.ll_search_info);
        // The search result arrives asynchronously, so this waits for exactly one row.
        settleUntil(() -> rows(R.id.recyclerView) == 1);
        assertEquals(other.name, ((TextView) inRow(R.id.recyclerView, 0, R.id.tv_nickname)).getText().toString());
        clickRow(R.id.recyclerView, 0);
        assertTrue(AppRun.front() instanceof IMContactInfoActivity);
        assertEquals(other.phone, ((TextView) AppRun.front().findViewById(R.id.tv_phone)).getText().toString());
        AppRun.click(R.id.btn_add);
        // Leaving the info screen is taken as the sign that the invitation was sent.
        settleUntil(() -> !(AppRun.front() instanceof IMContactInfoActivity));

        // The acceptance is made directly through EMClient as the other user, not through the UI.
        ImWorld.as(other, () -> EMClient.getInstance().contactManager().acceptInvitation(me.imAccount));
        ImWorld.as(me, () -> assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains(other.imAccount)));
    }
}
