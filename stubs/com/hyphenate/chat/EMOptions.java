// Stand-in (stubs/): options of the in-memory IM client.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;

    /** When true, an invitation reaching this client is accepted at once instead of being reported. */
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }
}
