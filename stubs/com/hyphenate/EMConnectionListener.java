// Stand-in (stubs/): listener for the connection of the in-memory IM client.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /** errorCode is one of the EMError codes. */
    void onDisconnected(int errorCode);
}
