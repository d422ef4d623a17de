// Stand-in (stubs/): one session (this client or another device) logged in to an account of the in-memory IM service.
package com.hyphenate.chat;

public class EMDeviceInfo {
    EMDeviceInfo() {
    }
}
