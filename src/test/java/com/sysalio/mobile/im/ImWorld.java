package com.sysalio.mobile.im;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.IMServer;
import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.LoginSteps;
import com.sysalio.mobile.SpeakerOwnerSteps;
import com.sysalio.mobile.im.ui.IMMainActivityV2;
import com.sysalio.standin.StandInStore;
import com.sysalio.standin.StandInStore.User;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The IM side of the tests: users of the backend stand-in on the in-memory IM service, what their
 * other clients do there, and a log-in that waits for the personal hub's IM sign-in.
 */
final class ImWorld {
    static final String PASSWORD = "abc12345";

    interface Step {
        void run() throws Exception;
    }

    /** A user with a speaker. Its IM account is its user id: the contact screens open chats by user id. */
    static User user(String phone) throws Exception {
        String userId = LoginSteps.user(phone, PASSWORD, true);
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            User u = store.users.get(userId);
            u.imAccount = userId; // until the stand-in gives every user this
            return u;
        }
    }

    /** An empty IM service with nobody signed in (a test class's tests share its JVM and users). */
    static void reset() {
        IMHelper.getInstance().logoutIM(false, null);
        IMServer.reset();
    }

    /** Starts the app and logs u in; the personal hub then signs in to IM, whose contacts and messages load. */
    static void logIn(final User u) throws Exception {
        AppRun.launch();
        LoginSteps.passwordLogin(u.phone, PASSWORD);
        SpeakerOwnerSteps.settleUntil(() -> u.imAccount.equals(EMClient.getInstance().getCurrentUser())
                && IMHelper.getInstance().getContactsSyncStatus() == 2 && IMHelper.getInstance().getMessagesSyncStatus() == 2);
    }

    /** The inbox, opened as the system would: no screen of the app opens it. */
    static void openInbox() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), IMMainActivityV2.class));
    }

    /** A step done by u on its own phone (the JVM has one IM client: the app's session, if any, ends). */
    static void as(User u, Step step) throws Exception {
        EMClient.getInstance().logout(false, null);
        EMClient.getInstance().login(u.imAccount, u.imPassword, null);
        try {
            step.run();
        } finally {
            EMClient.getInstance().logout(false, null);
        }
    }

    /** a invites b, who accepts. */
    static void befriend(User a, User b) throws Exception {
        as(a, () -> EMClient.getInstance().contactManager().addContact(b.imAccount, "hi"));
        as(b, () -> EMClient.getInstance().contactManager().acceptInvitation(a.imAccount));
    }

    /** A voice message of a few seconds, sent as the sender's phone would. */
    static EMMessage voice(User from, User to, int seconds) throws Exception {
        File file = File.createTempFile("voice", ".amr", RuntimeEnvironment.getApplication().getFilesDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
        }
        EMMessage msg = EMMessage.createVoiceSendMessage(file.getAbsolutePath(), seconds, to.imAccount);
        IMServer.send(from.imAccount, msg);
        return msg;
    }

    private ImWorld() {
    }
}
