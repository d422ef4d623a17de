/*
 * Plays the current media through MediaManager and shows its sentence list, which follows
 * playback. The volume bar, title and transport buttons come from MediaManager's MediaInfo; the
 * list comes from its plan updates. The two listeners, registered in onCreate and removed in
 * onDestroy, feed updateMedia and showSentences. Each button press disables the button and starts
 * a 15 s PLAY_ERROR timeout, which the next updateMedia cancels. Touching the list stops
 * auto-scrolling; 8 s after the finger lifts, RESTART_PLAY turns it back on and re-centres the
 * current sentence.
 */
package com.sysalio.mobile.study.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.common.media.PlaybackController;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.adapter.FollowAdapter;
import com.sysalio.mobile.study.bean.PlanBean;
import com.sysalio.mobile.study.presenter.AudioPresenter;
import com.sysalio.mobile.study.view.AudioView;
import com.sysalio.mobile.study.widget.FollowItemDecoration;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 简单音频播放
 * <p/>
 * 播放条基于MediaManager,当前章节，音量等保存在此类中，由MediaManager通知更新
 * 逐条播放的列表保存在该类的sentenceAdapter中，
 */
public class AudioPlayActivity extends BaseActivity implements View.OnClickListener, AudioView {

    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private SeekBar volumeSeekBar;
    private TextView titleText;
    private TextView emptyText;
    private RecyclerView followRecycler;
    private AudioPresenter player;
    private FollowAdapter sentenceAdapter;
    private MediaInfo mediaInfo;

    /**
     * False while the user drags the volume thumb, so MediaManager updates in updateMedia don't
     * move it out from under the finger.
     */
    private boolean syncVolume = true;
    /**
     * True once the user drags the list. While set, showSentences updates the items but doesn't
     * scroll; a button press or RESTART_PLAY clears it.
     */
    private boolean userScrolling = false;

    private FollowItemDecoration itemDecoration;

    private ClickableRecyclerAdapter.OnItemClickListener itemClickListener =
            new ClickableRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicked items are cast to ListBean, so the adapter must hold the list passed
                    // to showSentences. The plan id comes from MediaManager's current plan, not
                    // from the item.
                    String secId = ((PlanBean.DetailBean.ListBean) sentenceAdapter.getItems().get(position)).getSecId();
                    String planId = MediaManager.getInstance().getCurrentPlan().getPlanId();
                    // Items with no secId have no sentence page and ignore the click.
                    if (secId != null) {
                        SentenceActivity.start(AudioPlayActivity.this, planId, secId);
                    }
                }
            };

    /**
     * Called by MediaManager on every media change; routing through updateMedia also cancels any
     * pending PLAY_ERROR timeout.
     */
    private MediaManager.MediaListener mediaListener = new MediaManager.MediaListener() {
        @Override
        public void onMediaChanged(MediaInfo mediaInfo) {
            updateMedia(mediaInfo);
        }
    };
    private MediaManager.PlanListener planListener = new MediaManager.PlanListener() {
        @Override
        public void onPlanChanged(List<PlanBean.DetailBean.ListBean> list, int position) {
            showSentences(list, position);
        }
    };
    /**
     * Shared by the button timeouts (PLAY_ERROR) and the resume-after-touch timer (RESTART_PLAY).
     */
    private TimeoutHandler timeoutHandler = new TimeoutHandler(this);


    /**
     * 音频播放
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_audio_play);
        player = new AudioPresenter(this);
        initViews();
        loadMedia();
        // Registered after loadMedia, so the first state comes from a direct read and later
        // changes arrive by callback.
        MediaManager.getInstance().addMediaListener(mediaListener);
        MediaManager.getInstance().addPlanListener(planListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        previousButton = (ImageView) findViewById(R.id.iv_previous);
        playButton = (ImageView) findViewById(R.id.iv_play);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        titleText = (TextView) findViewById(R.id.txt_header_title);
        volumeSeekBar = (SeekBar) findViewById(R.id.sb_volume);
        emptyText = (TextView) findViewById(R.id.tv_no_content);
        followRecycler = (RecyclerView) findViewById(R.id.rv_follow);
        followRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemDecoration = new FollowItemDecoration(this);
        followRecycler.addItemDecoration(itemDecoration);
        sentenceAdapter = new FollowAdapter();
        sentenceAdapter.setOnItemClickListener(itemClickListener);
        followRecycler.setAdapter(sentenceAdapter);

        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        PlaybackController.getInstance().refresh();
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogUtils.d("AudioPlay", "onProgressChanged =" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.d("AudioPlay", "onStartTrackingTouch =" + seekBar.getProgress());
                // Blocks updateMedia from moving the thumb during the drag.
                syncVolume = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.d("AudioPlay", "onStopTrackingTouch =" + seekBar.getProgress());
                syncVolume = true;
                // The bar is zero-based and the volume starts at 1: progress 4 sends volume 5.
                // updateMedia subtracts 1 to go back.
                player.setVolume(seekBar.getProgress() + 1);
            }
        });

        followRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the latest lift counts: an earlier pending restart is dropped, then
                        // a new one is set for 8000 ms.
                        timeoutHandler.removeMessages(TimeoutHandler.RESTART_PLAY);
                        timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.RESTART_PLAY, 8000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move drops any pending restart, so the 8 s count starts only at the
                        // final ACTION_UP.
                        timeoutHandler.removeMessages(TimeoutHandler.RESTART_PLAY);
                        userScrolling = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling and item
                // clicks still work.
                return false;
            }
        });
    }

    private void loadMedia() {
        // Keeps MediaManager's object in the field, so later status checks in onClick see this
        // object until a listener call replaces it.
        mediaInfo = MediaManager.getInstance().getMediaInfo();
        updateMedia(mediaInfo);
        // Without content there's no sentence list to show; updateMedia has already shown the
        // empty text.
        if (mediaInfo.isHasContent()) {
            showSentences(MediaManager.getInstance().getSentences(), MediaManager.getInstance().getCurrentIndex());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the MediaManager singleton so it stops calling into this destroyed
        // screen.
        MediaManager.getInstance().removeMediaListener(mediaListener);
        MediaManager.getInstance().removePlanListener(planListener);
        timeoutHandler.removeMessages(TimeoutHandler.RESTART_PLAY);
    }

    @Override
    public void onClick(View view) {
        // A button press means the user wants to follow playback again, so the next list update
        // scrolls.
        userScrolling = false;
        switch (view.getId()) {
            case R.id.iv_previous:
                // The button stays disabled until updateMedia runs after a MediaManager update, an
                // error, or the 15 s timeout.
                previousButton.setEnabled(false);
                previousButton.setImageResource(R.drawable.study_media_no_previous);
                player.previous();
                timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.PLAY_ERROR, 15000);
                break;
            case R.id.iv_next:
                nextButton.setEnabled(false);
                nextButton.setImageResource(R.drawable.study_media_no_next);
                player.next();
                timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.PLAY_ERROR, 15000);
                break;
            case R.id.iv_play:
                playButton.setEnabled(false);
                playButton.setImageResource(R.drawable.study_media_stop);
                // For any status other than "play" or "pause", no command is sent, but the button
                // still stays disabled until the timeout or the next update.
                if ("play".equals(mediaInfo.getMediaStatus())) {
                    player.pause();
                } else if ("pause".equals(mediaInfo.getMediaStatus())){
                    player.resume();
                }
                timeoutHandler.sendEmptyMessageDelayed(TimeoutHandler.PLAY_ERROR, 15000);
                break;
        }
    }

    private void updateMedia(MediaInfo mediaInfo) {
        // Any media update counts as the answer to the last button press and cancels its timeout.
        timeoutHandler.removeMessages(TimeoutHandler.PLAY_ERROR);
        this.mediaInfo = mediaInfo;
        if (syncVolume) {
            // Volume 1 shows as progress 0; the volume bar's listener adds the 1 back.
            volumeSeekBar.setProgress(mediaInfo.getVolume() - 1);
        }
        titleText.setText(mediaInfo.getSecondTitle());
        if (mediaInfo.isHasContent()) {
            emptyText.setVisibility(View.GONE);
            followRecycler.setVisibility(View.VISIBLE);
            playButton.setEnabled(true);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            previousButton.setImageResource(R.drawable.study_media_previous);
            nextButton.setImageResource(R.drawable.study_media_next);
            // For other statuses the play image isn't changed and keeps whatever was set before,
            // such as the stop image set in onClick.
            if ("play".equals(mediaInfo.getMediaStatus())) {
                playButton.setImageResource(R.drawable.study_media_playing);
            }else if ("pause".equals(mediaInfo.getMediaStatus())){
                playButton.setImageResource(R.drawable.study_media_pause);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            followRecycler.setVisibility(View.GONE);
            playButton.setEnabled(false);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setImageResource(R.drawable.study_media_stop);
            previousButton.setImageResource(R.drawable.study_media_no_previous);
            nextButton.setImageResource(R.drawable.study_media_no_next);
        }
    }

    private void showSentences(List<PlanBean.DetailBean.ListBean> list, int index) {
        LogUtils.d("AudioPlay","index = "+index+" getHeight()="+followRecycler.getHeight());
        emptyText.setVisibility(View.GONE);
        followRecycler.setVisibility(View.VISIBLE);
        // The decoration and adapter get the same list, so the decoration's items match the rows
        // it draws around.
        itemDecoration.setItems(list);
        sentenceAdapter.setItems(list);
        // While the user is scrolling, the list contents still update but the view isn't moved.
        if (!userScrolling) {
            RecyclerView.LayoutManager layoutManager = followRecycler.getLayoutManager();
            // Puts the current row getCenterOffset pixels below the top, near mid-screen.
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, getCenterOffset());
            }
        }
    }

    @Override
    public void onError(String message) {
        showToast(message);
        // Redraws from the last known MediaInfo, which re-enables the button the failed command
        // disabled.
        updateMedia(mediaInfo);
    }


    /**
     * 处理操作超时，以及触摸结束后恢复列表自动滚动
     */
    static class TimeoutHandler extends Handler {
        static final int PLAY_ERROR = 1001;
        static final int RESTART_PLAY = 1002;
        /**
         * A weak reference, so delayed messages don't keep a finished activity alive; messages
         * that arrive after it is collected do nothing.
         */
        WeakReference<AudioPlayActivity> activityRef;

        TimeoutHandler(AudioPlayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioPlayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case PLAY_ERROR:
                    // No update came within 15 s: restore the buttons from the last MediaInfo and
                    // tell the user to retry.
                    activity.updateMedia(activity.mediaInfo);
                    activity.showToast("当前操作已超时，请重试");
                    break;
                case RESTART_PLAY:
                    // Clears the scrolling flag before refreshMedia so showSentences is allowed to
                    // scroll.
                    activity.userScrolling = false;
                    activity.refreshMedia();
                    break;
            }
        }
    }

    private void refreshMedia() {
        mediaInfo = MediaManager.getInstance().getMediaInfo();
        // Re-centres only when there is content and it is playing; otherwise the list stays where
        // the user left it.
        if (mediaInfo.isHasContent()
                & "play".equals(mediaInfo.getMediaStatus())) {
            showSentences(MediaManager.getInstance().getSentences(), MediaManager.getInstance().getCurrentIndex());
        }
    }

    /**
     * 让当前句子在列表中居中显示的偏移量
     */
    public int getCenterOffset(){
        // 263 dp turned into pixels as the assumed height of a sentence row.
        float sentenceHeight = 263*getResources().getDisplayMetrics().density;
        int centerOffset =
                (int)((getResources().getDisplayMetrics().heightPixels-sentenceHeight)/2);
        // (screen height − row height) / 2, floored at 0. Example: density 3 and 1920 px gives row
        // 789, offset (1920 − 789) / 2 = 565 after truncation.
        return centerOffset>=0?centerOffset:0;
    }
}
