/*
 * Row holder for a voice message list, built either as a message row or as an operate row by the
 * move argument. Play state comes from the IMNewPlayer singleton, which is fetched without a
 * Context. A row shows the stop icon only while a nonzero current play has this row's message id.
 * Binding also sets the direction-based nickname, the time and voice length, and the unread tag.
 * setPlayStatus checks for a missing status view, so it can be called on operate-row holders too.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.util.IMMessageDateTimeUtil;
import com.sysalio.mobile.im.util.IMNewPlayer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.Date;

public class IMMessageViewHolderV3 extends BaseRecyclerViewHolder<EMMessage> {
    /**
     * Log tag for the error logged when the message body is not a voice body.
     */
    private static final String TAG = "im_MessageViewHolderV3";

    /**
     * Looked up only for message rows; null in operate-row holders.
     */
    public ImageView iv_status;
    public TextView tv_message_from_or_to;
    public TextView tv_time_and_duration;
    public ImageView iv_unread_tag;
    /**
     * Set only for nonzero move; null in message-row holders.
     */
    private RelativeLayout rl_operate;

    /**
     * Message-row constructor: rl_operate stays null, so avoid bindData with a nonzero move on
     * these holders.
     */
    public IMMessageViewHolderV3(Context context, View itemView) {
        super(context, itemView);
        iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        tv_message_from_or_to = (TextView) itemView.findViewById(R.id.tv_message_from_or_to);
        tv_time_and_duration = (TextView) itemView.findViewById(R.id.tv_time_and_duration);
        iv_unread_tag = (ImageView) itemView.findViewById(R.id.iv_unread_tag);
    }

    //按view类型绑定消息布局或操作布局
    public IMMessageViewHolderV3(Context context, View itemView, int move) {
        super(context, itemView);
        // 0 selects the message row views; any other value selects only rl_operate.
        if (move == 0) {
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
            tv_message_from_or_to = (TextView) itemView.findViewById(R.id.tv_message_from_or_to);
            tv_time_and_duration = (TextView) itemView.findViewById(R.id.tv_time_and_duration);
            iv_unread_tag = (ImageView) itemView.findViewById(R.id.iv_unread_tag);
        } else {
            rl_operate = (RelativeLayout) itemView.findViewById(R.id.rl_operate);
        }
    }

    @Override
    public void bindData(EMMessage data) {
        // Stores the message so getData returns it.
        super.bindData(data);

        //标注当前正在播放的动画
        if (IMNewPlayer.getInstance().getCurrentPlay() != 0) {
            //当前存在播放
            //判断播放的id是否id当前id
            if (data.getMsgId().equals(IMNewPlayer.getInstance().getPlayMessageId())) {
                // The player has a current play and its message id is this row's, so the row shows
                // the stop icon.
                iv_status.setImageResource(R.drawable.im_ic_voice_stop);
            } else {
                //该元素不在播放
                iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
            }
        } else {
            // Reset needed because a recycled view may still carry the stop icon from a row that
            // was playing.
            iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
        }

        //判断消息的direct
        if (data.direct() == EMMessage.Direct.RECEIVE) {
            //接受消息来自hx
            //from
            tv_message_from_or_to.setText(context.getString(R.string.im_message_from, EaseUserDbHelper.getNicknameByImAccount(data.getFrom())));
        } else {
            ///当前消息发送给 im
            tv_message_from_or_to.setText(context.getString(R.string.im_message_to, EaseUserDbHelper.getNicknameByImAccount(data.getTo())));
        }
        // Cast inside the try; a non-voice body is logged and leaves the old time text in place.
        try {
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) data.getBody();
            // The timestamp in milliseconds becomes a Date, and the voice length goes through
            // secondToStr into one string resource.
            tv_time_and_duration.setText(context.getString(R.string.im_message_time_and_duration,
                    IMMessageDateTimeUtil.getTimeStr(new Date(data.getMsgTime())),
                    IMMessageDateTimeUtil.secondToStr(voiceMessageBody.getLength())));
        } catch (Exception e) {
            Log.e(TAG, "bindData-e:" + e.getMessage());
        }
        // GONE removes the tag from layout when the message has been read.
        iv_unread_tag.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binding entry for holders made with the move constructor; pass the same move used there.
     */
    public void bindData(EMMessage data, int move) {
        // Kept for both row types, so getData also works on operate rows.
        super.bindData(data);
        // Message rows follow the same steps as the single-argument bindData.
        if (move == 0) {
            //标注当前正在播放的动画
            if (IMNewPlayer.getInstance().getCurrentPlay() != 0) {
                //当前存在播放
                //判断播放的id是否id当前id
                if (data.getMsgId().equals(IMNewPlayer.getInstance().getPlayMessageId())) {
                    // Only the row whose message id matches the player's current message shows the
                    // stop icon.
                    iv_status.setImageResource(R.drawable.im_ic_voice_stop);
                } else {
                    //该元素不在播放
                    iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
                }
            } else {
                // No play in progress, so a recycled row drops any leftover stop icon.
                iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
            }

            //判断消息的direct
            if (data.direct() == EMMessage.Direct.RECEIVE) {
                //接受消息来自hx
                //from
                tv_message_from_or_to.setText(context.getString(R.string.im_message_from, EaseUserDbHelper.getNicknameByImAccount(data.getFrom())));
            } else {
                ///当前消息发送给 im
                tv_message_from_or_to.setText(context.getString(R.string.im_message_to, EaseUserDbHelper.getNicknameByImAccount(data.getTo())));
            }
            // A non-voice body throws on the cast and is only logged.
            try {
                EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) data.getBody();
                tv_time_and_duration.setText(context.getString(R.string.im_message_time_and_duration,
                        IMMessageDateTimeUtil.getTimeStr(new Date(data.getMsgTime())),
                        IMMessageDateTimeUtil.secondToStr(voiceMessageBody.getLength())));
            } catch (Exception e) {
                Log.e(TAG, "bindData-e:" + e.getMessage());
            }
            // Unread shows the tag; read removes it with GONE.
            iv_unread_tag.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
        } else {
            // INVISIBLE hides the operate layout but keeps its space in the list.
            rl_operate.setVisibility(View.INVISIBLE);
        }

    }


    //设置播放状态
    public void setPlayStatus(boolean isPlay) {

        //进行状态的切换
        if (iv_status != null) {
            // iv_status is null in operate-row holders, so the check above makes this call do
            // nothing there.
            iv_status.setImageResource(isPlay ? R.drawable.im_ic_voice_stop : R.drawable.im_ic_unread_msg_unchecked);
        }
    }

}
