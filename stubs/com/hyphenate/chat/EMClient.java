// Stand-in (stubs/): the IM client of the in-memory IM service (IMServer): one per JVM, logged in as
// at most one account at a time. Callbacks run on the calling thread.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored in this stub, and null options fall back to defaults. The Hyphenate
     * SDK uses the context to set itself up.
     */
    public void init(Context context, EMOptions options) {
        this.options = options == null ? new EMOptions() : options;
    }

    EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * On success the connection listeners hear onConnected, then what waited on the server for this
     * account arrives: contact events first, then messages.
     */
    public void login(String username, String password, EMCallBack callback) {
        // Everything here runs on the calling thread, so the callback and all listeners fire
        // before login returns. The Hyphenate SDK logs in on a background thread and calls back
        // from there.
        List<Object[]> events;
        List<EMMessage> messages;
        try {
            synchronized (IMServer.class) {
                if (username == null || username.isEmpty()) {
                    throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "empty user name");
                }
                if (currentUser != null) {
                    throw new HyphenateException(EMError.USER_ALREADY_LOGIN, currentUser + " is logged in");
                }
                IMServer.Account account = IMServer.account(username);
                IMServer.checkPassword(account, password);
                currentUser = username;
                events = new ArrayList<>(account.pendingContactEvents);
                account.pendingContactEvents.clear();
                messages = new ArrayList<>(account.pendingMessages);
                account.pendingMessages.clear();
            }
        } catch (HyphenateException e) {
            Log.d(TAG, "login " + username + " failed: " + e.getMessage());
            if (callback != null) {
                callback.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMConnectionListener l : connectionListeners) {
            l.onConnected();
        }
        for (Object[] e : events) {
            contactManager.dispatch((Integer) e[0], (String) e[1], (String) e[2]);
        }
        if (!messages.isEmpty()) {
            chatManager.deliver(messages);
        }
    }

    /**
     * This clears the user at once and ignores unbindToken, with no server call and no error path.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Devices logged in to user's account: this client if it is logged in as user, and the others. */
    public List<EMDeviceInfo> getLoggedInDevicesFromServer(String username, String password) throws HyphenateException {
        // The answer comes from the in-memory account rather than a blocking server request, and
        // the returned entries carry no device details.
        List<EMDeviceInfo> devices = new ArrayList<>();
        synchronized (IMServer.class) {
            if (username == null) {
                throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "empty user name");
            }
            IMServer.checkPassword(IMServer.account(username), password);
            int n = IMServer.deviceCount(username) + (username.equals(currentUser) ? 1 : 0);
            for (int i = 0; i < n; i++) {
                devices.add(new EMDeviceInfo());
            }
        }
        return devices;
    }

    void disconnected(String user, int errorCode) {
        synchronized (IMServer.class) {
            if (user == null || !user.equals(currentUser)) {
                return;
            }
            currentUser = null;
        }
        for (EMConnectionListener l : connectionListeners) {
            l.onDisconnected(errorCode);
        }
    }

    /** The logged-in account, or an error for callers that need one. */
    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return user;
    }
}
