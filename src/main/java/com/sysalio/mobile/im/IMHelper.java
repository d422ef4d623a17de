/*
 * Keeps the in-memory IM state behind one singleton. init must run first, because it sets the
 * broadcast manager the listeners use and registers those listeners with the IM client. A connect
 * triggers getContacts and getMessages, which run one after another on a single background thread
 * and replace the lists under the instance lock. Each status change goes through a setter that
 * posts to the main thread. The getters hand out copies made under the same lock, while incoming
 * messages and contact events update the lists in place. logoutIM empties everything and resets
 * both statuses to 0.
 */
package com.sysalio.mobile.im;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.InviteMessage;
import com.sysalio.mobile.im.bll.IMBll;
import com.sysalio.mobile.im.cmd.CmdMessage;
import com.sysalio.mobile.im.cmd.CmdMessageType;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.db.InviteMessageDbHelper;
import com.sysalio.mobile.im.http.IMHttpObservables;
import com.sysalio.mobile.version.HttpResult;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * IM state of the app: the connection, the contacts (IM accounts from the IM server, profiles from
 * user/queryFriendList.ajax, kept in the EASE_USER table) and the messages of the conversations
 * with them. Both are loaded on connect and on request; a load reports its status to its
 * DataSyncListeners on the main thread: 1 loading, 2 loaded, 3 failed (0 before the first load).
 * Contact events become local broadcasts: action_contact_invited, action_contact_accepted,
 * action_contact_deleted; a lost connection becomes im_disconnected.
 */
public class IMHelper {

    private static final String TAG = "im_IMHelper";

    /**
     * A listener hears status changes only from the moment it is added; to learn the current
     * state, read getContactsSyncStatus or getMessagesSyncStatus.
     */
    public interface DataSyncListener {
        void onSyncStatus(int syncStatus);
    }

    private static IMHelper instance;

    /**
     * True while the IM client is connected.
     */
    public volatile boolean isConnected;

    /**
     * Set only by init, so init has to run before any contact or disconnect event is handled.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Used to post listener calls to the main thread, whatever thread a load finishes on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread: loads queue up and run in the order they were asked for, so a
     * contacts load and a messages load never overlap, and of two contact loads the later one's
     * result stays.
     */
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    /**
     * Written from the caller's thread (1) and from the worker (2 or 3), and read from any thread,
     * hence volatile.
     */
    private volatile int contactsSyncStatus;
    private volatile int messagesSyncStatus;
    /**
     * Copy-on-write lists, so a posted notification can iterate them while listeners are added or
     * removed on another thread.
     */
    private final List<DataSyncListener> contactsSyncListeners = new CopyOnWriteArrayList<>();
    private final List<DataSyncListener> messagesSyncListeners = new CopyOnWriteArrayList<>();

    /**
     * IM account names of the contacts, also used to filter getMessagesFromMemory(); like
     * mContacts and mMessages, every read and write of it holds the instance lock.
     */
    private final List<String> mImContacts = new ArrayList<>();
    /**
     * Profiles from the backend; addContact skips a user whose IM account is already listed.
     */
    private final List<EaseUser> mContacts = new ArrayList<>();
    /**
     * Messages of all conversations from the last getMessages, plus any received since then.
     */
    private final List<EMMessage> mMessages = new ArrayList<>();

    /**
     * Created lazily under the class lock, so only one instance is ever made.
     */
    public static synchronized IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
        }
        return instance;
    }

    private IMHelper() {
    }

    /**
     * Starts the IM client and listens to it. Invitations wait for an answer in the contacts screen.
     */
    public void init(Context context) {
        // The application context is kept rather than the caller's, so holding it does not keep an
        // activity alive.
        broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        EMOptions options = new EMOptions();
        // With auto-accept off, each invitation reaches onContactInvited instead of being accepted
        // by the client.
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(context.getApplicationContext(), options);
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().contactManager().setContactListener(contactListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public boolean isImLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Logs out of the IM client and forgets the contacts and messages; callback may be null.
     */
    public void logoutIM(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The statuses are written directly rather than through the setters, so listeners
                // get no call for the reset to 0.
                isConnected = false;
                // Cleared under the same lock the loads use, so a load that finishes now writes
                // either before or after the clear, never halfway through it.
                synchronized (IMHelper.this) {
                    mImContacts.clear();
                    mContacts.clear();
                    mMessages.clear();
                }
                contactsSyncStatus = 0;
                messagesSyncStatus = 0;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                // On failure nothing is cleared and the state stays as it was.
                Logger.e(TAG, "logoutIM-onError:" + code + "," + error);
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    //reg [sync]

    public int getContactsSyncStatus() {
        return contactsSyncStatus;
    }

    public int getMessagesSyncStatus() {
        return messagesSyncStatus;
    }

    public void addSyncContactListener(DataSyncListener listener) {
        // A null listener, or one already registered, is ignored, so each listener is called once
        // per status.
        if (listener != null && !contactsSyncListeners.contains(listener)) {
            contactsSyncListeners.add(listener);
        }
    }

    public void removeSyncContactListener(DataSyncListener listener) {
        contactsSyncListeners.remove(listener);
    }

    public void addSyncMessagesListener(DataSyncListener listener) {
        if (listener != null && !messagesSyncListeners.contains(listener)) {
            messagesSyncListeners.add(listener);
        }
    }

    public void removeSyncMessagesListener(DataSyncListener listener) {
        messagesSyncListeners.remove(listener);
    }

    private void setContactsSyncStatus(int status) {
        // The field is set before the post, so a listener that reads the getter in its callback
        // sees this value or a later one.
        contactsSyncStatus = status;
        notifySyncStatus(contactsSyncListeners, status);
    }

    private void setMessagesSyncStatus(int status) {
        messagesSyncStatus = status;
        notifySyncStatus(messagesSyncListeners, status);
    }

    private void notifySyncStatus(final List<DataSyncListener> listeners, final int status) {
        // The status is captured per post, so listeners receive every status in order even if the
        // field has moved on before the main thread runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataSyncListener listener : listeners) {
                    listener.onSyncStatus(status);
                }
            }
        });
    }

    /**
     * Loads the contacts in the background: the IM accounts from the IM server, then their
     * profiles from the backend, which replace the EASE_USER table.
     */
    public void getContacts() {
        // Set on the caller's thread before queuing, so listeners see 1 even while an earlier load
        // is still running.
        setContactsSyncStatus(1);
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking network call, which is why the load runs on syncExecutor.
                    List<String> imAccounts = EMClient.getInstance().contactManager().getAllContactsFromServer();
                    List<EaseUser> users = new ArrayList<>();
                    // With no IM contacts the backend is not asked, and both the lists and the
                    // table end up empty.
                    if (!imAccounts.isEmpty()) {
                        Response<HttpResult<List<EaseUser>>> response = IMHttpObservables
                                .getContactsOriginal(IMBll.createGetContactsReqBean(imAccounts)).execute();
                        HttpResult<List<EaseUser>> result = response.body();
                        // A missing body, reported with the HTTP code, or success false throws, so
                        // nothing below runs: the lists and the table keep the previous load and
                        // the status becomes 3.
                        if (result == null || !result.success) {
                            throw new IOException("queryFriendList:" + (result == null ? response.code() : result.message));
                        }
                        if (result.data != null) {
                            users.addAll(result.data);
                        }
                    }
                    // The in-memory lists are replaced before the table, so getmContacts shows the
                    // new data before the table has it.
                    synchronized (IMHelper.this) {
                        mImContacts.clear();
                        mImContacts.addAll(imAccounts);
                        mContacts.clear();
                        mContacts.addAll(users);
                    }
                    // The table is rewritten in full: deleteAll, then insertAll of the backend's
                    // users.
                    EaseUserDbHelper.deleteAll();
                    EaseUserDbHelper.insertAll(users);
                    setContactsSyncStatus(2);
                } catch (Exception e) {
                    Logger.e(TAG, "getContacts-e:" + e.getMessage());
                    setContactsSyncStatus(3);
                }
            }
        });
    }

    /**
     * Loads the messages of all conversations in the background, oldest first.
     */
    public void getMessages() {
        setMessagesSyncStatus(1);
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Without an earlier login there are no conversations to read, so the load ends as
                // failed.
                if (!EMClient.getInstance().isLoggedInBefore()) {
                    setMessagesSyncStatus(3);
                    return;
                }
                List<EMMessage> messages = new ArrayList<>();
                for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                    messages.addAll(conversation.getAllMessages());
                }
                // Sorted by getMsgTime ascending across all conversations; the sort is stable, so
                // messages with equal times keep the order in which they were gathered.
                Collections.sort(messages, new Comparator<EMMessage>() {
                    @Override
                    public int compare(EMMessage a, EMMessage b) {
                        return Long.compare(a.getMsgTime(), b.getMsgTime());
                    }
                });
                synchronized (IMHelper.this) {
                    mMessages.clear();
                    mMessages.addAll(messages);
                }
                setMessagesSyncStatus(2);
            }
        });
    }

    //end reg

    //reg [memory]

    /**
     * A copy of the loaded contacts.
     */
    public synchronized List<EaseUser> getmContacts() {
        // A new list on every call, so callers can keep or change it without touching the shared
        // one.
        return new ArrayList<>(mContacts);
    }

    /**
     * A copy of the IM accounts of the contacts.
     */
    public synchronized List<String> getmImContacts() {
        return new ArrayList<>(mImContacts);
    }

    public synchronized void addImContact(String imAccount) {
        // Kept unique: an account already listed is not added again.
        if (!mImContacts.contains(imAccount)) {
            mImContacts.add(imAccount);
        }
    }

    public synchronized void removeImContact(String imAccount) {
        // Removes the first equal entry; an account that is not listed is ignored.
        mImContacts.remove(imAccount);
    }

    public synchronized void addContact(EaseUser user) {
        for (EaseUser contact : mContacts) {
            // Matched by IM account; a user whose account is null is always added, since no entry
            // can match it.
            if (contact.getImAccount() != null && contact.getImAccount().equals(user.getImAccount())) {
                return;
            }
        }
        mContacts.add(user);
    }

    /**
     * True when a contact with this IM account was there and is removed.
     */
    public synchronized boolean removeContact(String imAccount) {
        for (int i = 0; i < mContacts.size(); i++) {
            // A null imAccount matches nothing and returns false; only the first match is removed.
            if (imAccount != null && imAccount.equals(mContacts.get(i).getImAccount())) {
                mContacts.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * A copy of the loaded messages exchanged with the current contacts, oldest first.
     */
    public synchronized List<EMMessage> getMessagesFromMemory() {
        List<EMMessage> messages = new ArrayList<>();
        for (EMMessage msg : mMessages) {
            // Keeps only messages whose conversation id is a current contact's IM account; for
            // example, a conversation with a deleted account drops out.
            if (mImContacts.contains(msg.conversationId())) {
                messages.add(msg);
            }
        }
        return messages;
    }

    /**
     * A copy of the loaded messages exchanged with one IM account, oldest first.
     */
    public synchronized List<EMMessage> getMessagesFromMemory(String imAccount) {
        List<EMMessage> messages = new ArrayList<>();
        for (EMMessage msg : mMessages) {
            // A message with a null conversation id never matches.
            if (msg.conversationId() != null && msg.conversationId().equals(imAccount)) {
                messages.add(msg);
            }
        }
        return messages;
    }

    //end reg

    //reg [listeners]

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            Logger.d(TAG, "onConnected");
            // Every connect, including a reconnect, reloads both contacts and messages; the two
            // loads queue on syncExecutor with contacts first.
            isConnected = true;
            getContacts();
            getMessages();
        }

        @Override
        public void onDisconnected(int errorCode) {
            Logger.d(TAG, "onDisconnected:" + errorCode);
            isConnected = false;
            // Maps the error code to the extra's text; for example, USER_LOGIN_ANOTHER_DEVICE
            // gives conflict, and any code not listed gives network_error.
            String info = errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE ? "conflict"
                    : errorCode == EMError.USER_REMOVED ? "account_removed"
                    : errorCode == EMError.USER_FORBIDDEN ? "user_forbidden" : "network_error";
            broadcastManager.sendBroadcast(new Intent("im_disconnected").putExtra("im_disconnected_info", info));
        }
    };

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // A message whose id is already in mMessages is skipped, so a message delivered twice
            // is stored once.
            synchronized (IMHelper.this) {
                for (EMMessage msg : messages) {
                    boolean known = false;
                    for (EMMessage m : mMessages) {
                        known |= m.getMsgId().equals(msg.getMsgId());
                    }
                    if (!known) {
                        // Appended at the end; the list is not sorted again here.
                        mMessages.add(msg);
                    }
                }
            }
        }

        /**
         * A message-read command (from the device that played a message) marks that message read.
         */
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage msg : messages) {
                // Each command is handled on its own: a failing one is logged and the rest still
                // run.
                try {
                    CmdMessage<?> cmd = IMBll.parseCmdMessageType(msg);
                    // Only the message-read command is acted on; any other command type is
                    // ignored.
                    if (cmd != null && cmd.getCommand() == CmdMessageType.TYPE_MSG_READ) {
                        IMBll.handleMsgReadCmdMessage(msg);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "onCmdMessageReceived-e:" + e.getMessage());
                }
            }
        }

        // Read, delivery, recall and change events leave the in-memory state as it is.
        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private final EMContactListener contactListener = new EMContactListener() {
        @Override
        public void onContactAdded(String username) {
            Logger.d(TAG, "onContactAdded:" + username);
            // Listed at once, so messages from this account pass the getMessagesFromMemory filter
            // before the reload below finishes.
            addImContact(username);
            // the profile comes with the contacts from the backend
            getContacts();
            // Sent right away, before the reload finishes; a receiver that needs the profile can
            // wait for contacts status 2.
            broadcastManager.sendBroadcast(new Intent("action_contact_accepted"));
        }

        @Override
        public void onContactDeleted(String username) {
            Logger.d(TAG, "onContactDeleted:" + username);
            removeImContact(username);
            // The table row is deleted only when a loaded profile was actually removed from
            // memory.
            if (removeContact(username)) {
                EaseUserDbHelper.deleteByImAccount(username);
            }
            broadcastManager.sendBroadcast(new Intent("action_contact_deleted"));
        }

        /**
         * Kept as the one waiting invitation (status 1) from username.
         */
        @Override
        public void onContactInvited(String username, String reason) {
            Logger.d(TAG, "onContactInvited:" + username);
            // Stored together with the current user, so invitations for different accounts on the
            // phone stay apart.
            String me = EMClient.getInstance().getCurrentUser();
            // Any earlier record for this pair of accounts is deleted first, then the new one is
            // inserted.
            InviteMessageDbHelper.deleteByImAccount(me, username);
            InviteMessageDbHelper.insert(new InviteMessage(null, me, username, reason, 1));
            broadcastManager.sendBroadcast(new Intent("action_contact_invited"));
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            // Only logged; no state changes.
            Logger.d(TAG, "onFriendRequestAccepted:" + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            Logger.d(TAG, "onFriendRequestDeclined:" + username);
        }
    };

    //end reg
}
