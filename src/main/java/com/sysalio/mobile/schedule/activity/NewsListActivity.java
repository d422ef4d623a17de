/*
 * Shows the audio items of one content category in a three-column grid and lets the user pick one
 * as a habit's play action. It reads the habit ("habit") and the category ("AudioSortBean") from
 * the intent, loads the category's items from the server into mlist, and preselects the item whose
 * id equals the habit's contextId. mlist is shared by the loader, the adapter and the click
 * handlers; selectedAudioBean holds the current choice. On completion the category and item are
 * written into the habit, which is returned as the "habit" result.
 */
package com.sysalio.mobile.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.sysalio.mobile.schedule.adapter.NewsListAdapter;
import com.sysalio.mobile.schedule.bean.AudioBean;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private List<AudioBean> mlist = new ArrayList<>();
    private NewsListAdapter adapter;
    private Button btn_complete;
    private AudioSortBean audioSortBean;
    private AudioBean selectedAudioBean;
    private HabitBean habitBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present: it drives preselection in initData and is filled in on completion.
        habitBean = (HabitBean) getIntent().getSerializableExtra("habit");
        setContentView(R.layout.schedule_activity_list_select);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // Must be present: its modelName titles the screen and its modelId selects what the server
        // returns.
        audioSortBean = (AudioSortBean) getIntent().getSerializableExtra("AudioSortBean");
        setHeaderTitle(audioSortBean.getModelName());
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        btn_complete = (Button) findViewById(R.id.btn_complete);
        adapter = new NewsListAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The selected position lives in the adapter, and the list is re-bound so the
                // highlight follows the tap; selectedAudioBean is what completion reads.
                adapter.setSelected(pos);
                adapter.refreshItems(mlist);
                selectedAudioBean = mlist.get(pos);
            }
        });

        btn_complete.setOnClickListener(this);

        // Tapping the error view retries the whole load.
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
        // The request names the category, the current user and the main device serial as query
        // parameters.
        String url = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/userHabitCtx/queryModeContent.ajax?modelId=" + audioSortBean.getModelId()
                + "&userId=" + UserBean.getInstance().getUserId()+"&mac="+ DeviceListManager.getInstance().getMainDeviceSn();
        Logger.d("news", "name url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url,
                new SysalioHttpClient.CallBack() {
                    @Override
                    public void onResponse(String json) {
                        Logger.d("news", "response= " + json);
                        try {
                            // Expected shape is {"success":true,"data":{"list":[...]}} with seven
                            // string fields per item; any missing key throws JSONException, which
                            // shows the error view like a failed request.
                            JSONObject jsonObject = new JSONObject(json);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // Cleared only once a successful response arrives, so a retry
                                // after an error replaces items rather than appending.
                                mlist.clear();
                                JSONObject jresult = jsonObject.getJSONObject("data");
                                JSONArray jarray = jresult.getJSONArray("list");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject array = jarray.getJSONObject(i);
                                    AudioBean audioBean = new AudioBean();
                                    audioBean.setName(array.getString("name"));
                                    audioBean.setId(array.getString("id"));
                                    audioBean.setDescrption(array.getString("introduction"));
                                    audioBean.setIconUrl(array.getString("icon"));
                                    audioBean.setPlayUrl(array.getString("audioUrl"));
                                    audioBean.setCopyRight(array.getString("copyright"));
                                    audioBean.setDuration(array.getString("duration"));
                                    mlist.add(audioBean);
                                }
                                // Restores the earlier choice: the first item whose id equals the
                                // habit's contextId is selected; a new habit has contextId "", so
                                // nothing matches and the user must tap an item.
                                for (int i = 0; i < mlist.size(); i++) {
                                    if (mlist.get(i).getId().equals(habitBean.getContextId())) {
                                        adapter.setSelected(i);
                                        selectedAudioBean = mlist.get(i);
                                        break;
                                    }
                                }
                                adapter.refreshItems(mlist);
                                mRecyclerView.showRecycler();
                                // Hides the dialog on success and in every failure branch alike.
                                closeProgressDialog();
                            } else {
                                closeProgressDialog();
                                mRecyclerView.showError();
                            }
                        } catch (JSONException e) {
                            closeProgressDialog();
                            mRecyclerView.showError();
                        }

                    }

                    @Override
                    public void onErrorResponse(String message) {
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // A selection must exist, either tapped or preselected from the habit's contextId.
                if (selectedAudioBean == null) {
                    showToast("请至少选择一项");
                    return;
                }
                habitBean.setModelId(audioSortBean.getModelId());
                habitBean.setContextId(selectedAudioBean.getId());
                // Input text is cleared because this action is defined by the chosen item; content
                // fills the format's %s with the item name.
                habitBean.setInputText("");
                habitBean.setModelName(audioSortBean.getModelName());
                String content = "播放%s新闻";
                habitBean.setContent(String.format(content, selectedAudioBean.getName()));
                Logger.i("sysalio", "content=" + habitBean.getContent());
                back();
                break;
        }
    }

    /**
     * Returns the updated habit under the same "habit" key it was received with, so the caller
     * reads the same bean back.
     */
    private void back() {
        Intent data = new Intent();
        data.putExtra("habit", habitBean);
        setResult(RESULT_OK, data);
        finish();
    }

}
