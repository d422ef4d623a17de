/*
 * Lists the audio items of one category, fetched over HTTP for the current user and main device,
 * and lets the user mark one. The caller supplies the category in "AudioSortBean" and the habit in
 * "habit". Completing writes the category and chosen item into the habit and returns it with
 * RESULT_OK. Leaving any other way sets no result here, and AudioSortActivity ignores that case.
 */
package com.sysalio.mobile.schedule.activity;

import android.content.Intent;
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
import com.sysalio.mobile.schedule.adapter.ContentAdapter;
import com.sysalio.mobile.schedule.bean.AudioBean;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.bean.HabitBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends BaseActivity implements View.OnClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    private Button btn_complete;

    private ContentAdapter adapter;

    /**
     * Backs the adapter and is indexed by the tapped position. Each successful load clears and
     * refills it.
     */
    private List<AudioBean> mlist = new ArrayList<>();

    private AudioSortBean audioSortBean;
    private HabitBean habitBean;

    /**
     * Null until a tap or the preselect sets it, and the complete button refuses to proceed while
     * it is null. A reload does not reset it.
     */
    private AudioBean selectedAudioBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        habitBean = (HabitBean) getIntent().getSerializableExtra("habit");
        setContentView(R.layout.schedule_activity_list_select);

        initView();
        setListener();
        initData();
    }

    private void initView() {
        // Must run before initData, because the request URL uses this bean's modelId.
        audioSortBean = (AudioSortBean) getIntent().getSerializableExtra("AudioSortBean");
        setHeaderTitle(audioSortBean.getModelName());
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        btn_complete = (Button) findViewById(R.id.btn_complete);

        adapter = new ContentAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private void setListener() {
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The selection is marked first, then refreshItems redraws the rows so the new
                // mark shows.
                adapter.setSelected(pos);
                adapter.refreshItems(mlist);
                selectedAudioBean = mlist.get(pos);
            }
        });
        mRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.showProgress();
                initData();
            }
        });
        btn_complete.setOnClickListener(this);
    }

    private void initData() {
        mRecyclerView.showProgress();
        // With modelId 12, userId 7 and device sn A1, the query string becomes
        // "?modelId=12&userId=7&mac=A1".
        final String url = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/userHabitCtx/queryModeContent.ajax?modelId=" + audioSortBean.getModelId() + "&userId=" + UserBean.getInstance().getUserId() + "&mac=" + DeviceListManager.getInstance().getMainDeviceSn();
        Logger.d("devlog", "name url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

            @Override
            public void onResponse(String response) {
                Logger.d("devlog", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "success" key throws JSONException, and the catch shows the error
                    // view.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        mlist.clear();
                        // If any item lacks one of the seven keys, getString throws and the error
                        // view is shown. By then mlist has been cleared and may hold only the
                        // items parsed before the failure.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            AudioBean audioBean = new AudioBean();
                            audioBean.setName(object.getString("name"));
                            audioBean.setId(object.getString("id"));
                            audioBean.setDescrption(object.getString("introduction"));
                            audioBean.setIconUrl(object.getString("icon"));
                            audioBean.setPlayUrl(object.getString("audioUrl"));
                            audioBean.setCopyRight(object.getString("copyright"));
                            audioBean.setDuration(object.getString("duration"));
                            mlist.add(audioBean);
                        }
                        // preselect the item that matches the habit's current content
                        for(int i = 0;i<mlist.size();i++){
                            // Preselects the item whose id equals the habit's contextId. For
                            // example, a contextId of "42" marks the item with id "42". If no item
                            // matches, nothing is marked.
                            if(mlist.get(i).getId().equals(habitBean.getContextId())){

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
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the complete button is handled.
        switch (v.getId()) {
            case R.id.btn_complete:

                if (selectedAudioBean == null) {
                    showToast("请至少选择一项");
                    break;
                }
                habitBean.setModelId(audioSortBean.getModelId());
                habitBean.setContextId(selectedAudioBean.getId());
                // inputText is cleared, while content is left as it was.
                habitBean.setInputText("");
                habitBean.setModelName(audioSortBean.getModelName());

                // back attaches the updated habit as RESULT_OK and then finishes.
                back();


                break;
        }
    }

    private void back() {

        Intent intent = new Intent();
        intent.putExtra("habit", habitBean);
        setResult(RESULT_OK, intent);
        finish();
    }

}
