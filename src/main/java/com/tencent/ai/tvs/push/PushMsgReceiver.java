/*
 * Receives push payloads and decodes each into a command message. For the delayed-AI-response
 * command, it decodes the parameter bytes into a DelayedAIMessage and hands the JSON body to
 * LoginProxy as a WeChat push-card request. Other commands are only logged.
 */
package com.tencent.ai.tvs.push;

import TRom.CmdMsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.env.ELoginPlatform;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.QRomWupDataBuilder;

/**
 * 继承TcmMsgReceiverBase 用于接收推送的消息
 */
public class PushMsgReceiver extends TCMMsgReceiverBase {
    public static final String TAG = "TcmMessageReceiver";

    @Override
    public void onMessage(Context context, int msgId, int msgType, byte[] msg, boolean clientNeedResult) {
        try {
            CmdMsg cmdMsg = new CmdMsg();
            // Decoding and forwarding run inside one try, so any failure is printed and the
            // message is not forwarded.
            QRomWupDataBuilder.parseBytesToJceStructInUTF_8(msg, cmdMsg);
            String cmd = cmdMsg.getSCmd();
            Log.v(TAG, "onMessage msgId = " + msgId + ", msgType =" + msgType + ", cmd = " + cmd + ", msg = " + byteToHexString(msg));
            if (TextUtils.equals(cmd, "wehome_ai_json_response_ntf")) {
                if (cmdMsg.vCmdParam != null) {
                    DelayedAIMessage msgBody = new DelayedAIMessage();
                    QRomWupDataBuilder.parseBytesToJceStructInUTF_8(cmdMsg.vCmdParam, msgBody);

                    Log.d(TAG, "onMessage scene = " + msgBody.scene +
                            ", action = " + msgBody.action
                            + ", dataVersion = " + msgBody.dataVersion
                            + ", versionSummary = " + msgBody.versionSummary
                            + ", jsonData = " + msgBody.jsonData);
                    // A null or empty jsonData is logged and not forwarded.
                    if (!TextUtils.isEmpty(msgBody.jsonData)) {
                        LoginProxy.getInstance("", "", context).requestGetPushCardMsg(ELoginPlatform.WX, msgBody.jsonData);
                    } else Log.d(TAG, "parse cmd param error!");
                } else Log.d(TAG, "cmd param is NULL!");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input; otherwise each byte becomes two lowercase hex digits,
     * so byte -1 masks to 255 and gives ff, and byte 10 gives a padded 0a.
     */
    private String byteToHexString(byte[] data) {
        String hexString = null;
        if (data != null && data.length > 0) {
            StringBuffer sb = new StringBuffer(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255, so negative
                // bytes print as two hex digits rather than as a signed number.
                int value = data[i] & 0xFF;
                if (value < 0x10) {
                    sb.append("0");
                }

                sb.append(Long.toString(value, 16));
            }
            hexString = sb.toString();
        }
        return hexString;
    }
}
