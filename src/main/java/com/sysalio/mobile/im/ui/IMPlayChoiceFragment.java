package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.SpUtil;

/**
 * Lets the user pick phone or alarm for playback. It shows the stored choice but never writes it;
 * saving the new choice is up to the listeners.
 */
public class IMPlayChoiceFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "im_PlayChoiceFragment";

    private RelativeLayout rl_phone_play, rl_alarm_play;

    private ImageView iv_phone_choice, iv_alarm_choice;

    //手机
    private View.OnClickListener phonePlayListener;
    //闹钟
    private View.OnClickListener alarmPlayListener;


    @Override
    public int getTheme() {
        return R.style.sim_card_mana_style;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_play_choice_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rl_phone_play = view.findViewById(R.id.rl_phone_play);
        iv_phone_choice = view.findViewById(R.id.iv_phone_choice);
        rl_alarm_play = view.findViewById(R.id.rl_alarm_play);
        iv_alarm_choice = view.findViewById(R.id.iv_alarm_choice);
        // The whole rows take the taps, not just the check icons.
        rl_phone_play.setOnClickListener(this);
        rl_alarm_play.setOnClickListener(this);

        // 0 = play on phone, otherwise play on alarm device
        int playDevice = new SpUtil(getContext(), "im_sp_file").getInt("im_play_device", 0);
        // A missing key reads as 0, so phone is marked on first use. Any value other than exactly
        // 0 marks alarm.
        if (playDevice == 0) {
            iv_phone_choice.setVisibility(View.VISIBLE);
            iv_alarm_choice.setVisibility(View.GONE);
        } else {
            iv_phone_choice.setVisibility(View.GONE);
            iv_alarm_choice.setVisibility(View.VISIBLE);
        }



    }


    /**
     * The check marks are not changed on tap. They show the preference as it was read when the
     * view was created.
     */
    @Override
    public void onClick(View v) {
        if (v == rl_phone_play) {//手机
            if (phonePlayListener != null) {
                phonePlayListener.onClick(v);
            }
        } else if (v == rl_alarm_play) {//闹钟
            if (alarmPlayListener != null) {
                alarmPlayListener.onClick(v);
            }
        }
    }

    public IMPlayChoiceFragment setPhonePlayListener(View.OnClickListener phonePlayListener) {
        this.phonePlayListener = phonePlayListener;
        return this;
    }

    public IMPlayChoiceFragment setAlarmPlayListener(View.OnClickListener alarmPlayListener) {
        this.alarmPlayListener = alarmPlayListener;
        return this;
    }
}
