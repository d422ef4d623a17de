/*
 * Loads one sentence of a plan, chosen by the plan id and section id that start() puts into the
 * intent, and shows its text and score. Both play buttons share one listener. It picks the file
 * URL or the audio URL by which button was pressed and hands it to the shared MediaManager.
 * onDestroy cancels the request and stops playback.
 */
package com.sysalio.mobile.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.study.bean.SentenceBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.version.HttpResult;

import rx.Subscription;

/**
 * One sentence of a plan: its text, the student's score, and its audio and the student's recording
 * to play on the phone.
 */
public class SentenceActivity extends BaseActivity {
    private TextView contentText;
    private TextView scoreText;
    private Button playOriginButton;
    private Button playRecordButton;
    private SentenceBean sentence;
    private Subscription subscription;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context, String planId, String secId) {
        Intent intent = new Intent(context, SentenceActivity.class);
        intent.putExtra("extra_plan_id", planId);
        intent.putExtra("extra_sec_id", secId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_sentence);
        setTitleText("句子详情");
        contentText = (TextView) findViewById(R.id.tv_sentence_content);
        scoreText = (TextView) findViewById(R.id.tv_sentence_score);
        playOriginButton = (Button) findViewById(R.id.btn_play_origin);
        playRecordButton = (Button) findViewById(R.id.btn_play_record);
        View.OnClickListener playListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the answer arrives sentence is null, so taps do nothing.
                if (sentence != null) {
                    // The origin button plays getFileUrl; the record button plays getAudioUrl, the
                    // same URL that decides below whether that button is enabled.
                    String url = v == playOriginButton ? sentence.getFileUrl() : sentence.getAudioUrl();
                    MediaManager.getInstance().play(SentenceActivity.this, url, null);
                }
            }
        };
        playOriginButton.setOnClickListener(playListener);
        playRecordButton.setOnClickListener(playListener);
        showLoading();
        subscription = StudyHttpObservables.call(StudyHttpObservables.service().getSentence(UserBean.getInstance().getUserId(),
                getIntent().getStringExtra("extra_plan_id"), getIntent().getStringExtra("extra_sec_id")),
                new StudyHttpObservables.Result<HttpResult<SentenceBean>>() {
                    @Override
                    public void onData(HttpResult<SentenceBean> result) {
                        hideLoading();
                        showSentence(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        hideLoading();
                        showToast(message);
                    }
                });
    }

    private void showSentence(SentenceBean sentence) {
        this.sentence = sentence;
        contentText.setText(sentence.getContent());
        // A negative score marks an unread sentence and shows a placeholder word; otherwise the
        // number gets the points suffix, e.g. 85 becomes "85分".
        scoreText.setText(sentence.getScore() < 0 ? "未学习" : sentence.getScore() + "分");
        // With no recording URL the record button is disabled, so the listener is never asked to
        // play an empty URL.
        playRecordButton.setEnabled(!TextUtils.isEmpty(sentence.getAudioUrl()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late answer from writing into this finished screen's views, and
        // stop halts any audio still playing.
        subscription.unsubscribe();
        MediaManager.getInstance().stop();
    }
}
