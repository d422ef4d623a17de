package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * Bottom-sheet menu of actions on one message. It does nothing itself: each tap is only passed on
 * to a listener the caller supplies through the chained setters.
 */
public class IMMsgOperateFragment extends BottomSheetDialogFragment implements View.OnClickListener{

    private static final String TAG = "im_MsgOperateFragment";

    private TextView tv_sound_play,tv_read,tv_delete,tv_cancel;

    private View.OnClickListener soundPlayClickListener,signReadClickListener,deleteClickListener,cancelClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the dialog framework adds the returned view to its own
        // window.
        return inflater.inflate(R.layout.im_fragment_msg_operate, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tv_sound_play = view.findViewById(R.id.tv_sound_play);
        tv_read = view.findViewById(R.id.tv_read);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_cancel = view.findViewById(R.id.tv_cancel);

        tv_sound_play.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Dispatch by view id. A button whose listener was never set ignores the tap, and the
        // sheet is not dismissed here, so closing it is left to the caller's listener.
        switch (v.getId()) {
            case R.id.tv_sound_play://录音播放
                if (soundPlayClickListener != null) {
                    soundPlayClickListener.onClick(v);
                }
                break;
            case R.id.tv_read://标记已读
                if (signReadClickListener != null) {
                    signReadClickListener.onClick(v);
                }
                break;
            case R.id.tv_delete://删除
                if (deleteClickListener != null) {
                    deleteClickListener.onClick(v);
                }
                break;
            case R.id.tv_cancel://取消
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so the setters can be chained before show(). Listeners live only in fields, so
     * a fragment recreated from saved state starts with none set.
     */
    public IMMsgOperateFragment setSoundPlayClickListener(View.OnClickListener soundPlayClickListener) {
        this.soundPlayClickListener = soundPlayClickListener;
        return this;
    }

    public IMMsgOperateFragment setSignReadClickListener(View.OnClickListener signReadClickListener) {
        this.signReadClickListener = signReadClickListener;
        return this;
    }

    public IMMsgOperateFragment setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
        return this;
    }

    public IMMsgOperateFragment setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }
}
