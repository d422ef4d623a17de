// Stand-in (stubs/): listener for contact events reaching the logged-in user of the in-memory IM service.
package com.hyphenate;

/** Events for a user who is not logged in wait on the server and arrive when that user logs in. */
public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
