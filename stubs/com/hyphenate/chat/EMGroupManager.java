// Stand-in (stubs/): group chats; the in-memory IM service has none.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Nothing to load: the in-memory service holds no groups. */
    public void loadAllGroups() {
    }
}
