/*
 * Screen that lists the user's skills in a pull-to-refresh RecyclerView. Each resume and each
 * swipe asks the presenter for the list, and the presenter answers through the ISkillBaseView
 * callbacks. A successful load is flattened into parent, child and separator rows for the adapter,
 * while a failure empties the list. After a subscribe or unsubscribe succeeds, the changed row is
 * updated in place and the whole list is fetched again.
 */
package com.sysalio.mobile.skill.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.skill.adapter.SkillListAdapter;
import com.sysalio.mobile.skill.bean.ChildCutLineType;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.ISkillType;
import com.sysalio.mobile.skill.bean.ParentCutLineType;
import com.sysalio.mobile.skill.bean.ParentSkill;
import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.skill.presenter.BaseSkillPresenter;
import com.sysalio.mobile.skill.view.ISkillBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力列表页
 */
public class MySkillListActivity extends BaseActivity implements ISkillBaseView {

    private static final String TAG="alding";
    private BaseSkillPresenter presenter;
    private RecyclerView recyclerView;
    private SkillListAdapter skillListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SkillListAdapter.OnItemClickListener onItemClickListener = new SkillListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ChildSkill childSkill) {
        }
    };

    private SkillListAdapter.IGetAllSkillListener getAllSkillListener=new SkillListAdapter.IGetAllSkillListener() {
        @Override
        public void getAllSkill(ParentSkill parentSkill) {
            //尚未用到
        }
    };

    private SkillListAdapter.ISubscribeSkillListener subscribeSkillListener=new SkillListAdapter.ISubscribeSkillListener() {
        @Override
        public void subscribeSkill(View view, ChildSkill childSkill, int pos) {
        }
    };

    /**
     * Starts this screen without extras; all of its data is loaded in onResume.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,MySkillListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skill_list);

        // findView must run before setListener, which attaches listeners to the adapter and
        // refresh layout created there; the presenter is created on resume, not here.
        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void findView() {
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); //防止item闪动
        skillListAdapter=new SkillListAdapter(false);
        // Stable ids have to be enabled before setAdapter, since RecyclerView rejects this change
        // once the adapter has registered observers.
        skillListAdapter.setHasStableIds(true);
        recyclerView.setAdapter(skillListAdapter);
    }

    private void setListener() {
        skillListAdapter.setGetAllSkillListener(getAllSkillListener);
        skillListAdapter.setSubscribeSkillListener(subscribeSkillListener);
        skillListAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The presenter already exists here, because onResume runs before the user can
                // swipe; the load callbacks stop the spinner.
                presenter.getMySkillList();
            }
        });
    }

    private void initData(){
        // The presenter is created on the first call and reused after every resume and every
        // subscription; onDestroy releases it.
        if (presenter == null) {
            presenter = new BaseSkillPresenter(this);
        }
        presenter.getMySkillList();

        // The spinner is cleared by either loadingSkillsSuccess or loadingSkillsFailed.
        mSwipeRefreshLayout.setRefreshing(true);
    }



    @Override
    public void showLoading() {
    }

    @Override
    public void loadingSkillsSuccess(SkillListBean data) {
        mSwipeRefreshLayout.setRefreshing(false);
        //重定义列表数据
        List<ISkillType> list = new ArrayList<>();
        // Example: a parent with children A and B yields P, A, child cut line, B, parent cut line;
        // a parent with no children yields only P, with no separator after it.
        for (ParentSkill parentSkill : data.getServiceData()) {
            list.add(parentSkill);
            for (int i = 0; i < parentSkill.getChildSkills().size(); i++) {
                list.add(parentSkill.getChildSkills().get(i));
                // A child cut line separates siblings, while the last child of each group gets a
                // parent cut line instead.
                if (i < parentSkill.getChildSkills().size() - 1) {
                    ChildCutLineType childCutLineType = new ChildCutLineType();
                    list.add(childCutLineType);
                } else {
                    ParentCutLineType parentCutLineType = new ParentCutLineType();
                    list.add(parentCutLineType);
                }
            }
        }
        skillListAdapter.refreshItems(list);
    }

    @Override
    public void loadingSkillsFailed(String errorMsg) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A failure clears any rows shown before, and errorMsg is not displayed.
        skillListAdapter.refreshItems(new ArrayList<ISkillType>());
    }

    @Override
    public void subscriptionSuccess(String message, ChildSkill childSkill,int position) {
        closeProgressDialog();
        //订阅/退订成功($childSkill)
        if(childSkill.getSubStates().equals("0")){
            // A subStates of "0" after the call is reported as subscribed; any other value is
            // reported as unsubscribed.
            showToast("订阅成功");
        }else{
            showToast("已取消订阅");
        }

        //只刷新子订阅列表
        ISkillType skillType = (ISkillType) skillListAdapter.getItems().get(position);
        // position indexes the flattened adapter list, which also holds parent and separator rows,
        // so the type is checked before the new subscription state is copied.
        if (skillType instanceof ChildSkill) {
            ((ChildSkill) skillType).setSubStates(childSkill.getSubStates()); //只有subStates
        }
        // Only this row is redrawn, and with change animations off it updates without flashing.
        skillListAdapter.refreshItem(position);

        // The full list is still reloaded, with the spinner shown, so every row reflects freshly
        // fetched data.
        initData();//需要重新获取新的能力列表数据
    }

    @Override
    public void subscriptionFailed(String errorMsg) {
        //订阅失败
        showToast(errorMsg);
    }

    @Override
    public void modifyTimeSuccess(ChildSkill childSkill) {
    }

    @Override
    public void modifyTimeFailed(String errorMsg) {
    }

    @Override
    public void showChangeNewSub(String msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
