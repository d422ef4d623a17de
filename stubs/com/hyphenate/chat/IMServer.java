// Stand-in (stubs/): the in-memory server behind the IM client (com.hyphenate.chat): accounts, contacts,
// invitations, conversations and other devices, shared by every client call in this JVM.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One JVM holds one client (EMClient), logged in as at most one account at a time. What reaches an
 * account whose client is not logged in (messages, invitations, contact changes) waits here and is
 * delivered when it logs in. Accounts come into being when first named (the app's backend
 * registers them); the first login sets the password. Ids are "user" or "user/resource" (a device).
 */
public final class IMServer {
    static final int INVITED = 1, ACCEPTED = 2, DECLINED = 3, ADDED = 4, DELETED = 5;

    static final class Account {
        String password;
        final Set<String> contacts = new LinkedHashSet<>();
        final Map<String, String> invitations = new LinkedHashMap<>(); // inviter -> reason
        final Map<String, EMConversation> conversations = new LinkedHashMap<>();
        final List<EMMessage> pendingMessages = new ArrayList<>();
        final List<Object[]> pendingContactEvents = new ArrayList<>(); // {event, user, reason}
        final Map<String, List<EMMessage>> devices = new LinkedHashMap<>(); // resource -> inbox
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();

    private IMServer() {
    }

    /** Drops every account (for tests). */
    public static synchronized void reset() {
        ACCOUNTS.clear();
    }

    /**
     * Logs another device (the speaker, say) in to user's account as user/resource. Messages sent
     * to user or to user/resource gather in the returned list.
     */
    public static synchronized List<EMMessage> loginOtherDevice(String user, String resource) {
        Account a = account(user);
        List<EMMessage> inbox = a.devices.get(resource);
        if (inbox == null) {
            inbox = new CopyOnWriteArrayList<>();
            a.devices.put(resource, inbox);
        }
        return inbox;
    }

    /** Sends msg as from (another user, or a device "user/resource") would. */
    public static void send(String from, EMMessage msg) {
        msg.from = from;
        route(msg);
    }

    /** Ends user's client session with an EMError code (USER_REMOVED, USER_LOGIN_ANOTHER_DEVICE...). */
    public static void disconnect(String user, int errorCode) {
        EMClient.getInstance().disconnected(user, errorCode);
    }

    static String bare(String id) {
        int i = id == null ? -1 : id.indexOf('/');
        return i < 0 ? id : id.substring(0, i);
    }

    private static String resource(String id) {
        int i = id == null ? -1 : id.indexOf('/');
        return i < 0 ? null : id.substring(i + 1);
    }

    // callers hold the lock
    static Account account(String name) {
        Account a = ACCOUNTS.get(name);
        if (a == null) {
            a = new Account();
            ACCOUNTS.put(name, a);
        }
        return a;
    }

    static EMConversation conversation(Account a, String id, boolean create) {
        EMConversation c = a.conversations.get(id);
        if (c == null && create) {
            c = new EMConversation();
            a.conversations.put(id, c);
        }
        return c;
    }

    static void checkPassword(Account a, String password) throws HyphenateException {
        if (a.password == null) {
            a.password = password;
        } else if (!a.password.equals(password)) {
            throw new HyphenateException(EMError.USER_AUTHENTICATION_FAILED, "wrong user name or password");
        }
    }

    static int deviceCount(String user) {
        return account(user).devices.size();
    }

    static synchronized List<String> otherDeviceIds(String user) {
        List<String> ids = new ArrayList<>();
        for (String resource : account(user).devices.keySet()) {
            ids.add(user + "/" + resource);
        }
        return ids;
    }

    /** The sender keeps msg (commands are not stored); the receiver's copy goes to its client, now or at login, and to its devices. */
    static void route(EMMessage msg) {
        String from = bare(msg.getFrom());
        String toUser = bare(msg.getTo());
        String resource = resource(msg.getTo());
        boolean cmd = msg.getType() == EMMessage.Type.CMD;
        EMMessage copy = msg.receivedCopy();
        boolean deliverNow = false;
        synchronized (IMServer.class) {
            if (!cmd) {
                conversation(account(from), toUser, true).insert(msg);
            }
            Account to = account(toUser);
            for (Map.Entry<String, List<EMMessage>> device : to.devices.entrySet()) {
                boolean addressed = resource == null ? !msg.getFrom().equals(toUser + "/" + device.getKey())
                        : resource.equals(device.getKey());
                if (addressed) {
                    device.getValue().add(copy);
                }
            }
            // the account's phone client, unless it is the sender
            if (resource == null && !toUser.equals(msg.getFrom())) {
                if (!cmd) {
                    conversation(to, from, true).insert(copy);
                }
                if (toUser.equals(EMClient.getInstance().getCurrentUser())) {
                    deliverNow = true;
                } else {
                    to.pendingMessages.add(copy);
                }
            }
        }
        if (deliverNow) {
            EMClient.getInstance().chatManager().deliver(Collections.singletonList(copy));
        }
    }

    static void addContact(String me, String user, String reason) throws HyphenateException {
        synchronized (IMServer.class) {
            if (user == null || user.isEmpty() || me.equals(user)) {
                throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "cannot invite " + user);
            }
            if (account(me).contacts.contains(user)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, user + " is already a contact");
            }
            account(user).invitations.put(me, reason);
        }
        event(user, INVITED, me, reason);
    }

    static void acceptInvitation(String me, String user) throws HyphenateException {
        synchronized (IMServer.class) {
            Account a = account(me);
            if (!a.invitations.containsKey(user)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "no invitation from " + user);
            }
            a.invitations.remove(user);
            a.contacts.add(user);
            Account b = account(user);
            b.invitations.remove(me);
            b.contacts.add(me);
        }
        event(user, ACCEPTED, me, null);
        event(user, ADDED, me, null);
    }

    static void declineInvitation(String me, String user) throws HyphenateException {
        synchronized (IMServer.class) {
            if (!account(me).invitations.containsKey(user)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "no invitation from " + user);
            }
            account(me).invitations.remove(user);
        }
        event(user, DECLINED, me, null);
    }

    static void deleteContact(String me, String user) throws HyphenateException {
        synchronized (IMServer.class) {
            if (!account(me).contacts.remove(user)) {
                throw new HyphenateException(EMError.GENERAL_ERROR, user + " is not a contact");
            }
            account(user).contacts.remove(me);
        }
        event(user, DELETED, me, null);
    }

    static synchronized List<String> contacts(String me) {
        return new ArrayList<>(account(me).contacts);
    }

    /** A contact event for user: to the client now if user is logged in there, else kept for its login. */
    private static void event(String user, int event, String who, String reason) {
        synchronized (IMServer.class) {
            if (!user.equals(EMClient.getInstance().getCurrentUser())) {
                account(user).pendingContactEvents.add(new Object[]{event, who, reason});
                return;
            }
        }
        EMClient.getInstance().contactManager().dispatch(event, who, reason);
    }
}
