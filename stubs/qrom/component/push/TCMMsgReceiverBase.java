// Stand-in (stubs/): the push service's receiver base, written from this project's callers (PushMsgReceiver); not the vendor's library.
package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push service broadcasts each message it receives for the app as ACTION_MESSAGE, with the
 * message id, its type, its bytes and whether the sender waits for a result; the subclass gets
 * them in onMessage. Declare the subclass in the manifest with an intent-filter for
 * ACTION_MESSAGE.
 */
public abstract class TCMMsgReceiverBase extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "qrom.component.push.action.MESSAGE";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_MSG_TYPE = "msgType";
    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_NEED_RESULT = "clientNeedResult";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_MESSAGE.equals(intent.getAction())) {
            return;
        }
        onMessage(context, intent.getIntExtra(EXTRA_MSG_ID, 0), intent.getIntExtra(EXTRA_MSG_TYPE, 0),
                intent.getByteArrayExtra(EXTRA_MSG), intent.getBooleanExtra(EXTRA_NEED_RESULT, false));
    }

    public abstract void onMessage(Context context, int msgId, int msgType, byte[] msg, boolean clientNeedResult);
}
