/*
 * Lets the user pick a content category for the HabitBean passed in the "habit" extra. Categories
 * load through AudioSortPresenter for the main device's serial, and the one whose modelId matches
 * the habit is marked selected. A tap on status M1 to M4 opens the matching detail screen with
 * request 1001, and any other status clears the habit's content fields. A detail screen's OK
 * result is copied into the habit, and the finish override always returns the habit as RESULT_OK.
 */
package com.sysalio.mobile.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuRecyclerView;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.schedule.adapter.AudioSortListAdapter;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.sysalio.mobile.schedule.presenter.AudioSortPresenter;
import com.sysalio.mobile.schedule.view.IAudioSortView;

import java.util.List;

public class AudioSortActivity extends  BaseActivity implements IAudioSortView {

    private SwipeMenuRecyclerView mRecyclerView;

    private AudioSortListAdapter adapter;
    private HabitBean habitBean;
    private AudioSortPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_activity_audio_sort);

        mPresenter = new AudioSortPresenter(this);
        // The caller must supply this extra, because the click handler and getAudioSortSuccess
        // call methods on it.
        habitBean = (HabitBean) getIntent().getSerializableExtra("habit");

        initView();
        setListener();
        initData();
    }

    private void initView() {
        setHeaderTitle("选择内容");
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioSortListAdapter();
        mRecyclerView.setAdapter(adapter);

        // The dialog stays open until getAudioSortSuccess or getAudioSortFailed closes it.
        showProgressDialog();

    }

    private void initData() {
        String mac = DeviceListManager.getInstance().getMainDeviceSn();
        mPresenter.getAudioSortList(mac);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                AudioSortBean audioBean = adapter.getItem(pos);

                Intent intent = new Intent();
                intent.putExtra("AudioSortBean", audioBean);
                intent.putExtra("habit", habitBean);

                // The status code alone picks the detail screen. Any other value, such as "M5",
                // counts as choosing nothing: the habit is reset to modelId "none" with empty
                // texts, and the activity finishes without starting a child.
                if (audioBean.getStatus().equals("M1")) {
                    intent.setClass(getBaseContext(), ContentActivity.class);
                } else if (audioBean.getStatus().equals("M2")) {
                    intent.setClass(getBaseContext(), SleepingMusicActivity.class);
                } else if (audioBean.getStatus().equals("M3")) {
                    intent.setClass(getBaseContext(), NewsListActivity.class);
                } else if (audioBean.getStatus().equals("M4")) {
                    intent.setClass(getBaseContext(), EditableListActivity.class);
                } else {
                    habitBean.setModelId("none");
                    habitBean.setContextId("");
                    habitBean.setModelName("无");
                    habitBean.setInputText("");
                    habitBean.setContent("");
                    finish();
                    return;
                }
                // 1001 is the only request code that onActivityResult acts on.
                startActivityForResult(intent, 1001);

            }
        });
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.showProgress();
                initData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * Every exit through finish, including the default back press, returns RESULT_OK with
     * habitBean. The caller therefore gets the habit back whether it was changed, cleared or
     * untouched.
     */
    @Override
    public void finish() {

        Intent intent = new Intent();
        intent.putExtra("habit", habitBean);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns anything other than OK, or a different request code, leaves the
        // user on this list with the habit unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == 1001) {
                HabitBean temp = (HabitBean) data.getSerializableExtra("habit");
                Logger.i("sysalio", AudioSortActivity.class.getSimpleName() + " name=" + temp.getModelName());

                // Only these five fields are copied into this activity's own habitBean, so its
                // other fields survive. Because the same object is what finish puts in the result,
                // the copied values reach the caller.
                habitBean.setContextId(temp.getContextId());
                habitBean.setModelName(temp.getModelName());
                habitBean.setInputText(temp.getInputText());
                habitBean.setModelId(temp.getModelId());
                habitBean.setContent(temp.getContent());

                finish();
            }
        }
    }

    @Override
    public void getAudioSortSuccess(List<AudioSortBean> datas) {
        closeProgressDialog();
        for (AudioSortBean audioSortBean : datas) {
            // Only the first category whose modelId equals the habit's is marked, and break stops
            // the search. For example, if the habit's modelId equals the third item's, only that
            // item is selected, even when a later item has the same id.
            if (audioSortBean.getModelId().equals(habitBean.getModelId())) {
                audioSortBean.setSelected(true);
                break;
            }
        }
        adapter.refreshItems(datas);
        mRecyclerView.showRecycler();
    }

    @Override
    public void getAudioSortFailed(String error) {
        closeProgressDialog();
        // The error view's click listener from setListener shows progress and calls initData
        // again.
        mRecyclerView.showError();
    }

}
