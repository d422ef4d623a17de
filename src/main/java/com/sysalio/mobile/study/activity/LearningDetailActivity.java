/*
 * Shows the learning details for one chapter. start packs the chapter name, textbook id and second
 * id into the intent; onCreate reads them back, sets the title, and asks LearningDetailPresenter
 * for the data using DeviceManager's user id. The presenter answers through onDetailLoaded or
 * onError.
 */
package com.sysalio.mobile.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.study.adapter.LearningDetailAdapter;
import com.sysalio.mobile.study.bean.LearningDetailBean;
import com.sysalio.mobile.study.presenter.LearningDetailPresenter;
import com.sysalio.mobile.study.view.LearningDetailView;

public class LearningDetailActivity extends BaseActivity implements LearningDetailView {

    private LearningDetailPresenter presenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LearningDetailAdapter adapter;

    /**
     * The extra keys must match the ones read in loadDetail exactly, spelling included.
     */
    public static void start(Context context, String chapterName, String textBookId, String secondId) {
        Intent intent = new Intent(context, LearningDetailActivity.class);
        intent.putExtra("extra_chapter_name", chapterName);
        intent.putExtra("extra_text_boook_id", textBookId);
        intent.putExtra("extra_second_id", secondId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_activity_learning_detail);
        presenter = new LearningDetailPresenter(this);
        initRecycler();
        initEmpty();
        loadDetail();
    }

    private void initEmpty() {

    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        adapter = new LearningDetailAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadDetail() {
        String bookId = getIntent().getStringExtra("extra_text_boook_id");
        String secondId = getIntent().getStringExtra("extra_second_id");
        String chapterName = getIntent().getStringExtra("extra_chapter_name");
        setHeaderTitle(chapterName);
        String userId = DeviceManager.getInstance().getUserId();
        // With no user id, no request is sent, no loading view is shown, and the list stays empty.
        if (!TextUtils.isEmpty(userId)) {
            showLoading();
            presenter.requestDetail(userId, bookId, secondId);
        }
    }

    @Override
    public void onDetailLoaded(LearningDetailBean learningDetailBean) {
        hideLoading();
        // Shows the detail entries from the response.
        adapter.setItems(learningDetailBean.getData().getDetailData());
    }

    @Override
    public void onError(String error) {
        hideLoading();
        showToast(error);
    }
}
