// Stand-in (stubs/): base of the bodies an in-memory IM message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
