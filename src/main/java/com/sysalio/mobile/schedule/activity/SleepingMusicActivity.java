/*
 * Lets the user pick one sleep-aid track from a category passed in the Intent, and returns that
 * choice inside the habit. initData fetches the category's tracks into mlist, hands them to
 * SleepingAdapter and preselects the one matching the habit's context id. Tapping a row selects it
 * and starts a looping preview on a single MediaPlayer, which is released before each new track
 * and in onStop. The complete button copies the category and track into the habit and finishes
 * with RESULT_OK.
 */
package com.sysalio.mobile.schedule.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuRecyclerView;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.schedule.adapter.SleepingAdapter;
import com.sysalio.mobile.schedule.bean.AudioBean;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 助眠音乐选择页页面
 */

public class SleepingMusicActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Holds the tracks from the last successful response; adapter row positions index into this
     * same list, so it is cleared and refilled rather than replaced.
     */
    private List<AudioBean> mlist = new ArrayList<>();
    private SleepingAdapter adapter;
    private MediaPlayer mMediaPlayer;
    private Button btn_complete;
    /**
     * Stays null until a row is tapped or the response preselects a match; onClick will not finish
     * while it is null.
     */
    private AudioBean selectedAudioBean;
    private AudioSortBean audioSortBean;
    private final String TAG = "jing";
    private HabitBean habitBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first: it reads the extras and creates the adapter and button that
        // setListener wires and initData uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_list_select);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // Both extras are required; a missing AudioSortBean fails on the next line, and a missing
        // habit fails later when a response is matched or the button is pressed.
        audioSortBean = (AudioSortBean) getIntent().getSerializableExtra("AudioSortBean");
        habitBean = (HabitBean) getIntent().getSerializableExtra("habit");
        setHeaderTitle(audioSortBean.getModelName());
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        btn_complete = (Button) findViewById(R.id.btn_complete);
        adapter = new SleepingAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setListener() {

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The index is stored before refreshItems so the rebuilt rows pick up the selected
                // view type; the tapped item is then played and remembered.
                adapter.setSelected(pos);
                adapter.refreshItems(mlist);
                startPlayMusic(mlist.get(pos).getPlayUrl());
                selectedAudioBean = mlist.get(pos);
            }
        });

        btn_complete.setOnClickListener(this);

        mRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.showProgress();
                initData();
            }
        });
    }

    private void initData() {
        mRecyclerView.showProgress();
        // The query needs the category's model id, the signed-in user id and the main device's
        // serial.
        String url = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/userHabitCtx/queryModeContent.ajax?"
                + "modelId=" + audioSortBean.getModelId()
                + "&userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + DeviceListManager.getInstance().getMainDeviceSn();
        Logger.d(TAG, "name url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing success key throws and lands in the catch below, which shows the
                    // error view as for a failed request.
                    boolean success = jsonObject.getBoolean("success");
                    // A false success flag leaves the list and the selection untouched and shows
                    // the error view.
                    if (success) {
                        // Clearing first keeps a retry from appending duplicates.
                        mlist.clear();
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AudioBean audioBean = new AudioBean();
                            // Every field is read with getString, so one entry lacking any field
                            // aborts the parse, leaving mlist with only the earlier entries and
                            // the error view shown.
                            audioBean.setName(object.getString("name"));
                            audioBean.setId(object.getString("id"));
                            audioBean.setDescrption(object.getString("introduction"));
                            audioBean.setIconUrl(object.getString("icon"));
                            audioBean.setPlayUrl(object.getString("audioUrl"));
                            audioBean.setCopyRight(object.getString("copyright"));
                            audioBean.setDuration(object.getString("duration"));
                            mlist.add(audioBean);
                        }
                        // Restores the habit's earlier choice: the first track whose id equals the
                        // habit's context id becomes selected; with no match the selection and
                        // selectedAudioBean keep their previous values.
                        for (int i = 0; i < mlist.size(); i++) {
                            if (mlist.get(i).getId().equals(habitBean.getContextId())) {
                                adapter.setSelected(i);
                                selectedAudioBean = mlist.get(i);
                                break;
                            }
                        }
                        adapter.refreshItems(mlist);
                        mRecyclerView.showRecycler();
                        closeProgressDialog();
                    } else {
                        closeProgressDialog();
                        mRecyclerView.showError();
                    }
                } catch (JSONException e) {
                    closeProgressDialog();
                    mRecyclerView.showError();
                    //json解析失败
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                // Server errors and a missing network end like a bad response: progress closed and
                // the error view, with its retry handler, shown.
                closeProgressDialog();
                mRecyclerView.showError();
            }

            @Override
            public void onNoNetwork(String message) {
                closeProgressDialog();
                mRecyclerView.showError();
            }

        });
        httpClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and frees the preview when the page leaves the screen; a later tap creates a fresh
        // player.
        resetMediaPlay();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complete:
                if (selectedAudioBean == null) {
                    showToast("请至少选择一项");
                    return;
                }
                // Fills the habit received in the Intent with the category's id and name and the
                // chosen track's id; back returns this same object.
                habitBean.setModelId(audioSortBean.getModelId());
                habitBean.setContextId(selectedAudioBean.getId());
                habitBean.setInputText("");
                habitBean.setModelName(audioSortBean.getModelName());
                back();
                break;
        }
    }

    private void back() {
        // The caller reads the updated habit from the "habit" extra of a RESULT_OK result.
        Intent intent = new Intent();
        intent.putExtra("habit", habitBean);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void startPlayMusic(String url) {
        Logger.i(TAG, "startPlayMusic url=" + url);

        try {
            // Releasing the previous player first keeps at most one preview alive, and tapping the
            // same row again restarts its track.
            resetMediaPlay();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation runs in the background and only the onPrepared listener calls start, so
            // playback begins once the source is ready.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(true);//设置循环
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    //播放
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Logger.i(TAG, "play error");
                    // Returning false tells MediaPlayer the error was not handled, so it goes on
                    // to call the completion listener.
                    return false;
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Logger.i(TAG, "onBufferingUpdate percent=" + percent);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.i(TAG, "play complete");
                }
            });
        } catch (IOException e) {
            // A bad data source is only logged; the unprepared player stays in mMediaPlayer until
            // the next reset releases it.
            Logger.i(TAG, "play error=" + e.toString());
            e.printStackTrace();
        }
    }


    private void resetMediaPlay() {

        if (mMediaPlayer != null) {
            // stop is called only while playing; release covers the other states, and nulling the
            // field makes a second call do nothing.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
