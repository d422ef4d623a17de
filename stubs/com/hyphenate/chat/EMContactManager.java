// Stand-in (stubs/): contacts and invitations of the account logged in to the in-memory IM service.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/** The other party hears of each change through its contact listener; the acting client does not. */
public class EMContactManager {
    private static final String TAG = "EMContactManager";
    private volatile EMContactListener listener;

    EMContactManager() {
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    public void addContact(String username, String reason) throws HyphenateException {
        IMServer.addContact(EMClient.getInstance().requireUser(), username, reason);
    }

    public void acceptInvitation(String username) throws HyphenateException {
        IMServer.acceptInvitation(EMClient.getInstance().requireUser(), username);
    }

    public void declineInvitation(String username) throws HyphenateException {
        IMServer.declineInvitation(EMClient.getInstance().requireUser(), username);
    }

    public void deleteContact(String username) throws HyphenateException {
        IMServer.deleteContact(EMClient.getInstance().requireUser(), username);
    }

    public List<String> getAllContactsFromServer() throws HyphenateException {
        return IMServer.contacts(EMClient.getInstance().requireUser());
    }

    /** Ids ("user/resource") of the other devices logged in to this account. */
    public void aysncGetSelfIdsOnOtherPlatform(EMValueCallBack<List<String>> callBack) {
        // In this stub the callback runs at once on the calling thread, before this method
        // returns, unlike the SDK's asynchronous call, which runs it in the background.
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            callBack.onError(EMError.USER_NOT_LOGIN, "not logged in");
        } else {
            callBack.onSuccess(IMServer.otherDeviceIds(user));
        }
    }

    void dispatch(int event, String who, String reason) {
        EMContactListener l = listener;
        if (event == IMServer.INVITED && EMClient.getInstance().getOptions().getAcceptInvitationAlways()) {
            try {
                acceptInvitation(who);
            } catch (HyphenateException e) {
                Log.e(TAG, "auto accept " + who + ": " + e.getMessage());
            }
            return;
        }
        if (l == null) {
            return;
        }
        switch (event) {
            case IMServer.INVITED:
                l.onContactInvited(who, reason);
                break;
            case IMServer.ACCEPTED:
                l.onFriendRequestAccepted(who);
                break;
            case IMServer.DECLINED:
                l.onFriendRequestDeclined(who);
                break;
            case IMServer.ADDED:
                l.onContactAdded(who);
                break;
            default:
                l.onContactDeleted(who);
        }
    }
}
