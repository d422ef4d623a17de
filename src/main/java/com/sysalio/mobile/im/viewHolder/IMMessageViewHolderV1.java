/*
 * Row holder for a voice message. It shows who sent the message or who it went to, using a
 * nickname looked up from the IM account, and a line with the send time and voice length. The
 * message direction decides whether the sender or the recipient account is used. The body is cast
 * to a voice body inside a try, so a non-voice message only loses the time line and logs an error.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.util.IMMessageDateTimeUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.Date;

public class IMMessageViewHolderV1 extends BaseRecyclerViewHolder<EMMessage> {
    /**
     * Log tag for the error logged when the body cannot be read as voice.
     */
    private static final String TAG = "im_MessageViewHolderV1";

    public ImageView iv_status;
    public TextView tv_message_from_or_to;
    public TextView tv_time_and_duration;
    public ImageView iv_operate;

    public IMMessageViewHolderV1(Context context, View itemView) {
        super(context, itemView);
        iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        tv_message_from_or_to = (TextView) itemView.findViewById(R.id.tv_message_from_or_to);
        tv_time_and_duration = (TextView) itemView.findViewById(R.id.tv_time_and_duration);
        iv_operate = (ImageView) itemView.findViewById(R.id.iv_operate);
    }

    /**
     * super.bindData is not called, so getData returns null for this holder.
     */
    @Override
    public void bindData(EMMessage data) {
        //判断消息的direct
        if (data.direct() == EMMessage.Direct.RECEIVE) {
            //接受消息来自hx
            //from
            tv_message_from_or_to.setText(context.getString(R.string.im_message_from, EaseUserDbHelper.getNicknameByImAccount(data.getFrom())));
        } else {
            ///当前消息发送给 im
            tv_message_from_or_to.setText(context.getString(R.string.im_message_to, EaseUserDbHelper.getNicknameByImAccount(data.getTo())));
        }
        try {
            // A non-voice body throws a ClassCastException here. The catch below handles it, and
            // the recycled view keeps the time text from its previous row.
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) data.getBody();
            // The message timestamp in milliseconds is wrapped in a Date for getTimeStr. The voice
            // length goes through secondToStr, and both fill one string resource.
            tv_time_and_duration.setText(context.getString(R.string.im_message_time_and_duration,
                    IMMessageDateTimeUtil.getTimeStr(new Date(data.getMsgTime())),
                    IMMessageDateTimeUtil.secondToStr(voiceMessageBody.getLength())));
        } catch (Exception e) {
            Log.e(TAG, "bindData-e:" + e.getMessage());
        }
    }

    //设置播放状态
    public void setPlayStatus(boolean isPlay) {
    }

}
