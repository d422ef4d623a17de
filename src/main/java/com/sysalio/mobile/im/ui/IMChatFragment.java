/*
 * Runs a hold-to-talk voice recording screen for one chat partner. Pressing iv_say checks
 * permissions, then starts the recorder, the chronometer and a screen wake lock. Releasing iv_say
 * stops them, and for a usable length it shows the play, delete and send controls. Messages posted
 * to micImageHandler, which the recorder is built with, feed a sliding window of values to the
 * RecordView waveform. Sending builds a Hyphenate voice message from the recorder's file path and
 * the stored length. Every outcome ends in clearUiAndStopPlaying, which resets the waveform, the
 * timer and the stop flag.
 */
package com.sysalio.mobile.im.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.ToastUtil;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.util.EaseChatRowVoicePlayer;
import com.sysalio.mobile.im.util.EaseVoiceRecorder;
import com.sysalio.mobile.im.view.IIMChatView;
import com.sysalio.mobile.im.widget.RecordView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 */

public class IMChatFragment extends BaseFragment implements IIMChatView, View.OnClickListener {

    private static final String TAG = "im_ChatFragment";

    /**
     * Request code that onRequestPermissionsResult checks to recognise the storage and microphone
     * request made when iv_say is pressed.
     */
    private static final int PERMISSION_REQUEST_CODE = 104;

    private ImageView imgView_back;
    private Chronometer chronometer;
    private RecordView recordView; // 录音图标
    private ImageView iv_say;
    private LinearLayout ll_operate_layout;
    private ImageView iv_play;
    private ImageView iv_delete;
    private ImageView iv_send;

    /**
     * Acquired in startRecording; it is released when recording stops, is discarded, or fails to
     * start.
     */
    protected PowerManager.WakeLock wakeLock; // 稍微保持亮度
    protected Drawable[] micImages; // 语音图标
    protected EaseVoiceRecorder voiceRecorder; // 录音
    protected Handler micImageHandler;

    private EaseChatRowVoicePlayer voicePlayer; // 语音播放

    private String toChatUsername;
    /**
     * Set when the two-minute limit has already stopped the recording, so the finger lift that
     * follows does not stop it a second time; clearUiAndStopPlaying clears it.
     */
    private boolean isStopRecord = false;
    /**
     * Length from the last stopRecoding call, sent together with the file when iv_send is clicked.
     */
    private int voiceLength;
    /**
     * Recent waveform values shown by recordView; each reset sets it to null and handData
     * recreates it on demand.
     */
    private List<Integer> dataList;


    /**
     * Holds the fragment only through a WeakReference, so pending messages do not keep a destroyed
     * fragment in memory. Each message's what plus one becomes the next waveform value.
     */
    static class ChatHandler extends Handler {
        private WeakReference<IMChatFragment> fragmentWeakReference;

        public ChatHandler(IMChatFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentWeakReference != null) {
                IMChatFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    fragment.handData(msg.what + 1);
                }
            }
        }
    }

    /**
     * Keeps a sliding window no longer than recordView's line count. For example, with a line
     * count of 3 and a list of [1,2,3], adding 4 gives [1,2,3,4], and removing the oldest entry
     * leaves [2,3,4] to draw.
     */
    private void handData(int data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(data);
        if (dataList.size() > recordView.getDataLineNum()) {
            dataList.remove(0);
        }
        recordView.setData(dataList);
    }

    /**
     * Stores the partner's user name in the arguments; onCreate reads it back into toChatUsername.
     */
    public static IMChatFragment newInstance(String toChatUsername) {
        IMChatFragment fragment = new IMChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toChatUsername", toChatUsername);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because initData passes this handler to the EaseVoiceRecorder constructor.
        micImageHandler = new ChatHandler(this);
        toChatUsername = getArguments().getString("toChatUsername");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback first, then drops queued handler messages so handData cannot run after
        // destruction, then stops any recording still in progress. This needs voiceRecorder, which
        // is set in initData.
        clearUiAndStopPlaying(true);
        micImageHandler.removeCallbacksAndMessages(null);
        if (voiceRecorder.isRecording()) {
            stopRecoding();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.im_fragment_chat_3;
    }

    @Override
    protected void initView(View view) {
        imgView_back = (ImageView) view.findViewById(R.id.imgView_back);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);
        recordView = (RecordView) view.findViewById(R.id.recordView);
        iv_say = (ImageView) view.findViewById(R.id.iv_say);
        ll_operate_layout = (LinearLayout) view.findViewById(R.id.ll_operate_layout);
        iv_play = (ImageView) view.findViewById(R.id.iv_play);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        iv_send = (ImageView) view.findViewById(R.id.iv_send);
    }

    @Override
    protected void setListener() {
        imgView_back.setOnClickListener(this);
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                Logger.d(TAG, "onChronometerTick");
                // Ends the recording once more than 120000 ms (two minutes) have passed since the
                // base set in startRecording.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > 1000 * 120) {
                    showToast(R.string.im_record_less_than_two_minute);
                    stopRecording(iv_say, easeVoiceRecorderCallback);
                    // Set after the stop so the coming ACTION_UP or ACTION_CANCEL skips its own
                    // stopRecording call.
                    isStopRecord = true;
                }
            }
        });
        iv_say.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(TAG, "onTouch");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A new press first clears the previous waveform and stops any playback before
                    // recording begins.
                    clearUiAndStopPlaying(true);
                }
                return onPressToSpeakBtnTouch(v, event, easeVoiceRecorderCallback);
            }
        });
        iv_play.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());

        voiceRecorder = new EaseVoiceRecorder(micImageHandler);
        voiceRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Logger.e(TAG, "voiceRecorder-onError," + "what:" + what + ",extra:" + extra);
                recordErrorUi();
            }
        });

        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        micImages = new Drawable[]{
                getResources().getDrawable(R.drawable.im_ease_record_animate_01), getResources().getDrawable(R.drawable.im_ease_record_animate_02),
                getResources().getDrawable(R.drawable.im_ease_record_animate_03), getResources().getDrawable(R.drawable.im_ease_record_animate_04),
                getResources().getDrawable(R.drawable.im_ease_record_animate_05), getResources().getDrawable(R.drawable.im_ease_record_animate_06),
                getResources().getDrawable(R.drawable.im_ease_record_animate_07), getResources().getDrawable(R.drawable.im_ease_record_animate_08),
                getResources().getDrawable(R.drawable.im_ease_record_animate_09), getResources().getDrawable(R.drawable.im_ease_record_animate_10),
                getResources().getDrawable(R.drawable.im_ease_record_animate_11), getResources().getDrawable(R.drawable.im_ease_record_animate_12),
                getResources().getDrawable(R.drawable.im_ease_record_animate_13), getResources().getDrawable(R.drawable.im_ease_record_animate_14),};
    }

    /**
     * 发送语音回调
     */
    public interface EaseVoiceRecorderCallback {
        /**
         * 录音结束
         *
         * @param voiceFilePath 录音文件
         * @param voiceTimeLength 录音时长
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private EaseVoiceRecorderCallback easeVoiceRecorderCallback = new EaseVoiceRecorderCallback() {
        @Override
        public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        }
    };

    /**
     * 按住说话listener
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback recorderCallback) {
        // Returning true below keeps the rest of the gesture coming to this listener. DOWN may
        // start recording, and UP or CANCEL ends it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onPressToSpeakBtnTouch-ACTION_DOWN");
                checkExternalStorageOrRecording();
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onPressToSpeakBtnTouch-ACTION_UP");
                // Skipped when the time limit has already stopped the recording during this press.
                if (!isStopRecord) {
                    stopRecording(v, recorderCallback);
                }
                break;
            // A cancelled gesture is handled exactly like a release, so the recording is still
            // stopped and checked.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "default:" + event.getAction());
                if (!isStopRecord) {
                    stopRecording(v, recorderCallback);
                }

                break;
            default:
                Log.d(TAG, "default:" + event.getAction());
        }
        return true;
    }

    /**
     * Interprets the length that stopRecoding returns. A positive value other than 401 counts as a
     * finished clip. 401 is reported as missing permission. Zero or negative means too short. Any
     * exception is reported as a recording failure.
     */
    private void stopRecording(View v, EaseVoiceRecorderCallback recorderCallback) {
        v.setPressed(false);
        int recordingLength;
        try {
            recordingLength = stopRecoding();
            voiceLength = recordingLength;
            Logger.d(TAG, "recordingLength:" + recordingLength);
            // For example, 5 saves voiceLength 5 and shows the controls, 401 shows the permission
            // toast, and 0 shows the too-short toast and resets.
            if (recordingLength > 0 && recordingLength != 401) {
                if (recorderCallback != null) {
                    recorderCallback.onVoiceRecordComplete(getVoiceFilePath(), recordingLength);
                }
                visibleOperateView();
            } else if (recordingLength == 401) {
                Toast.makeText(getContext(), R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
                clearUiAndStopPlaying(false);
            } else {
                Toast.makeText(getContext(), R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
                clearUiAndStopPlaying(false);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onPressToSpeakBtnTouch-e:" + e.getMessage());
            e.printStackTrace();
            Toast.makeText(getContext(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            clearUiAndStopPlaying(false);
        }

    }

    /**
     * Called from the recorder's MediaRecorder error listener; it releases the pressed state and
     * resets the UI without stopping playback.
     */
    private void recordErrorUi() {
        iv_say.setPressed(false);
        Toast.makeText(getContext(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
        clearUiAndStopPlaying(false);
    }

    /**
     * 发送语音消息
     *
     * @param filePath 文件路径
     * @param length 语音时长
     */
    protected void sendVoiceMessage(String filePath, int length) {
        Log.d(TAG, "sendVoiceMessage-toChatUsername:" + toChatUsername);
        // An empty path, for example after deleteVoice, shows a toast and sends nothing.
        if (TextUtils.isEmpty(filePath)) {
            showToast(R.string.no_voice_send);
        } else {
            // Builds the message from the given length, which onClick takes from voiceLength, and
            // addresses it to the user name from the fragment arguments.
            EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
            sendMessage(message);
            invisibleOperateView();
            clearUiAndStopPlaying(false);
        }
    }

    /**
     * The shared reset: it clears the stop flag, the waveform and its data, and sets the
     * chronometer base to now. Only when isStop is true does it also stop playback.
     */
    private void clearUiAndStopPlaying(boolean isStop) {
        isStopRecord = false;
        if (recordView != null) {
            recordView.clear();
        }
        dataList = null;
        // Moving the base to now makes the stopped chronometer read zero again.
        chronometer.setBase(SystemClock.elapsedRealtime());
        // isStop 为 true 时同时停止正在播放的语音
        if (isStop && voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
    }

    /**
     * 发送消息
     */
    protected void sendMessage(EMMessage message) {
        // A null message is ignored; otherwise it is saved through the chat manager and then sent.
        if (message != null) {
            // 调用sdk发送异步发送方法
            EMClient.getInstance().chatManager().saveMessage(message);
            EMClient.getInstance().chatManager().sendMessage(message);
        }
    }

    /**
     * Dispatches by comparing the view with each stored control.
     */
    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            getActivity().finish();
        } else if (v == iv_play) {
            playVoice();
        } else if (v == iv_delete) {
            deleteVoice();
        } else if (v == iv_send) {
            sendVoiceMessage(getVoiceFilePath(), voiceLength);
        }

    }

    /**
     * 播放语音
     */
    private void playVoice() {
        // Works as a toggle. A second click while playing stops playback and restores the play
        // icon.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
            iv_play.setImageResource(R.drawable.im_ic_voice_play);
        } else {
            String localPath = getVoiceFilePath();
            if (TextUtils.isEmpty(localPath)) {
                ToastUtil.showShortToast(getActivity(), R.string.no_voice_play);
            } else {
                playVoice(localPath);
            }
        }
    }

    /**
     * 删除语音
     */
    private void deleteVoice() {
        showToast(R.string.im_voice_deleted);
        // Clears the recorder's stored file path before hiding the controls, so play and send no
        // longer use this clip.
        voiceRecorder.clearVoiceFilePath();
        invisibleOperateView();
        clearUiAndStopPlaying(true);
    }

    /**
     * Restores the play icon when playback reaches the end by itself.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            iv_play.setImageResource(R.drawable.im_ic_voice_play);
        }
    };

    /**
     * The icon switches to stop as soon as playback is requested.
     */
    private void playVoice(String voiceFilePath) {
        voicePlayer.playVoiceFile(voiceFilePath, onCompletionListener);
        iv_play.setImageResource(R.drawable.im_ic_voice_stop);
    }

    @Override
    public void visibleOperateView() {
        ll_operate_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void invisibleOperateView() {
        ll_operate_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Collects only the permissions not yet granted. Recording starts only when the list is empty;
     * otherwise the system request is made and this press does not record.
     */
    private void checkExternalStorageOrRecording() {
        Logger.d(TAG, "checkExternalStorageOrRecording");
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-1");
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-2");
            perm.add(Manifest.permission.RECORD_AUDIO);
        }
        if (perm.size() > 0) {
            requestPermissions(perm.toArray(new String[perm.size()]), PERMISSION_REQUEST_CODE);
        } else {
            startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            Logger.d(TAG, i + "-permission:" + permissions[i] + ",grantResults:" + grantResults[i]);
        }
        // On the first denied result it shows a dialog explaining the recording and file
        // permissions, then stops checking.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int perResults : grantResults) {
                if (perResults != PackageManager.PERMISSION_GRANTED) {
                    Logger.d(TAG, "PermissionDialog");
                    new PermissionDialog(getActivity(), getResources().getString(R.string.record_and_file_permission)).show();
                    return;
                }
            }
        }
    }

    /**
     * Requires external storage. It starts the chronometer from zero and takes the wake lock
     * before starting the recorder, and returns true only if all of these succeed.
     */
    public boolean startRecording() {
        if (!FileUtil.isExistSDCard()) {
            showToast(R.string.Send_voice_need_sdcard_support);
            return false;
        }
        try {
            iv_say.setPressed(true);
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            wakeLock.acquire();
            voiceRecorder.startRecording(getContext());
            return true;
        } catch (Exception e) {
            // Undoes each step above: it releases the pressed state, stops and zeroes the timer,
            // releases the wake lock if held and discards the partial recording.
            iv_say.setPressed(false);
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            Log.e(TAG, "startRecording-e:" + e.getMessage());
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            Toast.makeText(getContext(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Stops and zeroes the timer and releases the wake lock. It discards only while recording, and
     * any exception from the discard is ignored.
     */
    public void discardRecording() {
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        if (wakeLock.isHeld()) wakeLock.release();
        try {
            // delete the voice file
            if (voiceRecorder.isRecording()) voiceRecorder.discardRecording();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the timer and releases the wake lock, then returns the recorder's result unchanged for
     * stopRecording to interpret.
     */
    public int stopRecoding() {
        chronometer.stop();
        if (wakeLock.isHeld()) wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return voiceRecorder.isRecording();
    }
}
