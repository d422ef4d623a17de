/*
 * Lets the user pick an alarm sound from two lists, songs and rings. The tapped item plays as a
 * preview and becomes the activity result. The caller passes the current resource id, and when the
 * presenter delivers rings the row with that id is preselected. A selection in one list clears the
 * other list's selection. Each tap replaces the stored result, so the last tap is what the caller
 * receives. One MediaPlayer at a time is created for previews, and it is released in onPause.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.DividerItemDecoration;
import com.sysalio.mobile.device.adapter.RingListAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.bean.RingBeans;
import com.sysalio.mobile.device.presenter.ResourceListPresenter;
import com.sysalio.mobile.device.view.IAlarmRingView;

import java.io.IOException;

/**
 * 类描述：闹钟铃声列表
 */
public class RingListActivity extends BaseActivity implements IAlarmRingView {
    /**
     * onCreate overwrites the default "1" with the intent extra. If the extra is absent this
     * becomes null, equals() finds no match, and no row is preselected.
     */
    private String mResourceId = "1";
    private RecyclerView mRecyclerViewSong;
    private RecyclerView mRecyclerViewRing;
    private RingListAdapter mRingListAdapter;
    private RingListAdapter mSongListAdapter;
    private ResourceListPresenter mAlarmRingPresenter;
    private MediaPlayer mMediaPlayer;
    private static final String EXTRA_RESOURCE_ID = "extra_resource_id";
    private static final String TAG = "RingListActivity";


    /**
     * Starts the picker for a result with request code 1001. On RESULT_OK the chosen bean is in
     * the "resource" extra.
     */
    public static void startActivity(Activity activity, String resId) {
        Intent intent = new Intent(activity, RingListActivity.class);
        intent.putExtra(EXTRA_RESOURCE_ID, resId);
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_ring_list);

        mResourceId = getIntent().getStringExtra(EXTRA_RESOURCE_ID);
        mAlarmRingPresenter = new ResourceListPresenter(this);

        initView();
        setListener();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and releasing here keeps a preview from playing after the screen leaves the
        // foreground.
        resetMediaPlay();
    }

    private void initView() {
        setHeaderTitle(getResources().getString(R.string.device_alarm_ring));

        mRecyclerViewSong = (RecyclerView) findViewById(R.id.recyclerView_song);
        mRecyclerViewRing = (RecyclerView) findViewById(R.id.recyclerView_ring);

        mRecyclerViewSong.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewRing.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewSong.addItemDecoration(new DividerItemDecoration(this));
        mRecyclerViewRing.addItemDecoration(new DividerItemDecoration(this));

        // Two adapters of the same type: mRingListAdapter backs recyclerView_ring and
        // mSongListAdapter backs recyclerView_song.
        mRingListAdapter = new RingListAdapter();
        mSongListAdapter = new RingListAdapter();
        mRecyclerViewSong.setAdapter(mSongListAdapter);
        mRecyclerViewRing.setAdapter(mRingListAdapter);
    }

    private void setListener() {
        mRingListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The radio on the tapped view is checked at once alongside the adapter's selected
                // index. Setting the other adapter to -1 clears its selection, so only one item is
                // marked.
                mRingListAdapter.setSelectedItem(pos);
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
                radioButton.setChecked(true);

                String url = ((RingBeans.ArrayResourceBean) mRingListAdapter.getItem(pos)).getResourceUrl();
                startPlayMusic(url);
                mSongListAdapter.setSelectedItem(-1);
                RingBeans.ArrayResourceBean bean = (RingBeans.ArrayResourceBean) mRingListAdapter.getItem(pos);
                // setResult only stores the intent, which is delivered when the activity finishes.
                // A later tap in either list replaces it.
                Intent intent = new Intent();
                intent.putExtra("resource", bean);
                setResult(Activity.RESULT_OK, intent);
            }
        });

        mSongListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Same flow as the ring list, with the roles swapped, so a song tap clears the
                // ring selection.
                mSongListAdapter.setSelectedItem(pos);
                RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
                radioButton.setChecked(true);
                String url = ((RingBeans.ArrayResourceBean) mSongListAdapter.getItem(pos)).getResourceUrl();
                startPlayMusic(url);
                mRingListAdapter.setSelectedItem(-1);
                RingBeans.ArrayResourceBean bean = (RingBeans.ArrayResourceBean) mSongListAdapter.getItem(pos);
                Intent intent = new Intent();
                intent.putExtra("resource", bean);
                setResult(Activity.RESULT_OK, intent);
            }
        });
    }

    private void initData() {
        // Results come back through the IAlarmRingView callbacks. loadingRingSuccess fills the
        // ring list and preselects the current id.
        mAlarmRingPresenter.getAllRings();
        Logger.i(TAG, "RingListActivity id=" + mResourceId);
    }

    @Override
    public void loadingSongSuccess(RingBeans ringBeans) {
    }

    @Override
    public void loadingRingSuccess(RingBeans ringBeans) {

        //  初始化播放铃声列表
        mRingListAdapter.refreshItems(ringBeans.getArrayResource());
        // A linear scan selects the first row whose id equals mResourceId. For example, with ids
        // 3, 1, 5 and mResourceId "1", row 1 is selected. With no match, nothing is selected.
        for (int i = 0; i < mRingListAdapter.getItemCount(); i++) {
            if (((RingBeans.ArrayResourceBean) mRingListAdapter.getItems().get(i)).getId().equals(mResourceId)) {
                mRingListAdapter.setSelectedItem(i);
                break;
            }
        }
    }

    @Override
    public void loadingFailed(String msg) {

    }

    /**
     * The earlier player is released first, so at most one preview plays. prepareAsync returns at
     * once, and onPrepared starts playback once buffering is done. Looping repeats the preview
     * until the next tap or onPause. If setDataSource throws IOException the error is logged and
     * nothing plays, but the field still holds the player, which is released on the next call.
     */
    private void startPlayMusic(String path) {
        Logger.i(TAG, "startPlayMusic url=" + path);
        try {
            resetMediaPlay();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(true);

            // 设置播放监听
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // 音乐缓冲完成了
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Logger.i(TAG, "play error");
                    // Returning false leaves the error unhandled, so MediaPlayer then calls the
                    // completion listener, which only logs.
                    return false;
                }
            });
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    Logger.i(TAG, "onBufferingUpdate percent=" + i);
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Logger.i(TAG, "play complete");
                }
            });

        } catch (IOException e) {
            Logger.i(TAG, "play error=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * stop() is called only while the player is playing. release() frees it in any state, and
     * nulling the field makes repeated calls harmless.
     */
    private void resetMediaPlay() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
