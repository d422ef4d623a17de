/*
 * Row holder for a voice message list that holds either a message row or an operate row, chosen by
 * the move argument at construction. A message row shows the stop icon when the IMVoicePlayer
 * singleton reports a nonzero current play whose message id equals this row's id. Otherwise it
 * shows the unchecked icon. It then shows the direction-based nickname, the time and voice length,
 * and an unread tag. setPlayStatus lets the adapter flip the icon without a full rebind. Construct
 * and bind with the same move value, because each mode only looks up its own views.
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
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.Date;

public class IMMessageViewHolderV2 extends BaseRecyclerViewHolder<EMMessage> {
    /**
     * Log tag for the error logged when the body cannot be read as voice.
     */
    private static final String TAG = "im_IMMessageViewHolderV1";

    /**
     * These four views are looked up only for message rows and stay null in operate-row holders.
     */
    public ImageView iv_status;
    public TextView tv_message_from_or_to;
    public TextView tv_time_and_duration;
    public ImageView iv_unread_tag;
    /**
     * Set only when built with a nonzero move; null in every message-row holder.
     */
    private RelativeLayout rl_operate;

    /**
     * Message-row constructor: rl_operate stays null, so bind only with bindData(EMMessage) or
     * with move 0.
     */
    public IMMessageViewHolderV2(Context context, View itemView) {
        super(context, itemView);
        iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        tv_message_from_or_to = (TextView) itemView.findViewById(R.id.tv_message_from_or_to);
        tv_time_and_duration = (TextView) itemView.findViewById(R.id.tv_time_and_duration);
        iv_unread_tag = (ImageView) itemView.findViewById(R.id.iv_unread_tag);
    }

    //按view类型绑定消息布局或操作布局
    public IMMessageViewHolderV2(Context context, View itemView, int move) {
        super(context, itemView);
        // move 0 means a message row and looks up just these four views. Any other value looks up
        // only the operate layout.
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
        // Stores the message so getData returns it for this row.
        super.bindData(data);

        //标注当前正在播放的动画
        if (IMVoicePlayer.getInstance(context).getCurrentPlay() != 0) {
            //当前存在播放
            //判断播放的id是否id当前id
            if (data.getMsgId().equals(IMVoicePlayer.getInstance(context).getPlayMessageId())) {
                // Reached when the player reports a nonzero current play and its message id equals
                // this row's. For example, while message X plays, only the row bound to X gets the
                // stop icon.
                iv_status.setImageResource(R.drawable.im_ic_voice_stop);
            } else {
                //该元素不在播放
                iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
            }
        } else {
            // With no play in progress every row resets to the unchecked icon. A recycled view
            // could otherwise still show the stop icon.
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
        // The cast sits inside the try. A non-voice body is only logged, and the time line keeps
        // whatever the recycled view showed.
        try {
            EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) data.getBody();
            // The millisecond timestamp becomes a Date for getTimeStr, and secondToStr formats the
            // voice length.
            tv_time_and_duration.setText(context.getString(R.string.im_message_time_and_duration,
                    IMMessageDateTimeUtil.getTimeStr(new Date(data.getMsgTime())),
                    IMMessageDateTimeUtil.secondToStr(voiceMessageBody.getLength())));
        } catch (Exception e) {
            Log.e(TAG, "bindData-e:" + e.getMessage());
        }
        // Unread messages show the tag. Read ones use GONE, so the tag takes no space.
        iv_unread_tag.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
    }

    /**
     * Binding entry for holders built with the move constructor. move must match the value used
     * there, because a message row has no rl_operate and an operate row has no text or image
     * views.
     */
    public void bindData(EMMessage data, int move) {
        // Stored for every row type, so getData works for operate rows too.
        super.bindData(data);
        // For message rows these are the same steps as the single-argument bindData.
        if (move == 0) {
            //标注当前正在播放的动画
            if (IMVoicePlayer.getInstance(context).getCurrentPlay() != 0) {
                //当前存在播放
                //判断播放的id是否id当前id
                if (data.getMsgId().equals(IMVoicePlayer.getInstance(context).getPlayMessageId())) {
                    // Stop icon only for the row whose message id matches the one the player is
                    // playing.
                    iv_status.setImageResource(R.drawable.im_ic_voice_stop);
                } else {
                    //该元素不在播放
                    iv_status.setImageResource(R.drawable.im_ic_unread_msg_unchecked);
                }
            } else {
                // Nothing is playing, so a recycled row must drop any stop icon it still shows.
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
            // A non-voice body fails the cast and is only logged; the time text is left unchanged.
            try {
                EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) data.getBody();
                tv_time_and_duration.setText(context.getString(R.string.im_message_time_and_duration,
                        IMMessageDateTimeUtil.getTimeStr(new Date(data.getMsgTime())),
                        IMMessageDateTimeUtil.secondToStr(voiceMessageBody.getLength())));
            } catch (Exception e) {
                Log.e(TAG, "bindData-e:" + e.getMessage());
            }
            // Unread shows the tag; read collapses it with GONE.
            iv_unread_tag.setVisibility(data.isUnread() ? View.VISIBLE : View.GONE);
        } else {
            // The operate layout is hidden with INVISIBLE, which keeps its space in the list.
            rl_operate.setVisibility(View.INVISIBLE);
        }

    }


    //设置播放状态
    public void setPlayStatus(boolean isPlay) {

        //进行状态的切换
        iv_status.setImageResource(isPlay ? R.drawable.im_ic_voice_stop : R.drawable.im_ic_unread_msg_unchecked);
    }

}
