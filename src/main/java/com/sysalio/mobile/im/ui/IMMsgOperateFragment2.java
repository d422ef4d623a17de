package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysalio.mobile.R;

/**
 * Dialog with four image buttons: back, listen by phone, listen by sound and go to chat. Like the
 * bottom-sheet variant, it only forwards taps to the listeners set on it.
 */
public class IMMsgOperateFragment2 extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "im_MsgOperateFragment";

    private ImageView iv_cancel, iv_phone_play, iv_sound_play, iv_to_chat;

    //返回
    private View.OnClickListener cancelListener;
    //听电话
    private View.OnClickListener phonePlayListener;
    //听声音
    private View.OnClickListener soundPlayListener;
    //去聊天
    private View.OnClickListener toChatListener;


    @Override
    public int getTheme() {
        // The dialog's look comes from this theme, which is applied every time the dialog is
        // created.
        return R.style.sim_card_mana_style;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_popup_msg_operate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_phone_play = view.findViewById(R.id.iv_phone_play);
        iv_sound_play = view.findViewById(R.id.iv_sound_play);
        iv_to_chat = view.findViewById(R.id.iv_to_chat);

        iv_cancel.setOnClickListener(this);
        iv_phone_play.setOnClickListener(this);
        iv_sound_play.setOnClickListener(this);
        iv_to_chat.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity, not id, so only the four views bound in onViewCreated are
        // handled and any other view falls through without effect.
        if (v == iv_cancel) {//返回
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        } else if (v == iv_phone_play) {//听电话
            if (phonePlayListener != null) {
                phonePlayListener.onClick(v);
            }
        } else if (v == iv_sound_play) {//听声音
            if (soundPlayListener != null) {
                soundPlayListener.onClick(v);
            }
        } else if (v == iv_to_chat) {//去聊天
            if (toChatListener != null) {
                toChatListener.onClick(v);
            }
        }
    }

    /**
     * Each setter returns this for chaining. A null listener makes its button do nothing.
     */
    public IMMsgOperateFragment2 setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public IMMsgOperateFragment2 setPhonePlayListener(View.OnClickListener phonePlayListener) {
        this.phonePlayListener = phonePlayListener;
        return this;
    }

    public IMMsgOperateFragment2 setSoundPlayListener(View.OnClickListener soundPlayListener) {
        this.soundPlayListener = soundPlayListener;
        return this;
    }

    public IMMsgOperateFragment2 setToChatListener(View.OnClickListener toChatListener) {
        this.toChatListener = toChatListener;
        return this;
    }
}
