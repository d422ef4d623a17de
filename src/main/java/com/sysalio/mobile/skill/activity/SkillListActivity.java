/*
 * Shows skills grouped under parent services, either the full list or the user's own list, chosen
 * by an intent extra read at creation. BaseSkillPresenter loads the data on every resume and on
 * swipe-to-refresh, and answers through the ISkillBaseView callbacks below. A tap on a row's
 * subscribe button goes through subscribeSkillListener, which shows a toast, opens a confirm
 * dialog, opens the skill intro screen or calls the presenter directly. When a subscription
 * succeeds, the item at the tapped position takes the new state and the whole list is fetched
 * again. The flag and mLastClickView fields let showChangeNewSub replay the last tap with consent
 * set.
 */
package com.sysalio.mobile.skill.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.widget.CustomDialog;
import com.sysalio.mobile.skill.adapter.SkillListAdapter;
import com.sysalio.mobile.skill.bean.ChildCutLineType;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.ISkillType;
import com.sysalio.mobile.skill.bean.ParentSkill;
import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.skill.presenter.BaseSkillPresenter;
import com.sysalio.mobile.skill.view.ISkillBaseView;

import java.util.ArrayList;
import java.util.List;

/***
 * 技能列表页，可能显示我的技能
 */
public class SkillListActivity extends BaseActivity implements ISkillBaseView {

    private static final String EXTRA_IS_IN_MY_SKILL_LIST = "extra_is_in_my_skill_list";
    private BaseSkillPresenter presenter;
    private static final String TAG = "alding";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private SkillListAdapter skillListAdapter;
    /**
     * Read once in onCreate. It picks the title, the adapter mode and which presenter list call
     * getSkillList makes.
     */
    private boolean isInMySkillList;//是否是我的技能

    //子技能列表点击事件（此时为跳转到技能详情页）
    private SkillListAdapter.OnItemClickListener onItemClickListener = new SkillListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(ChildSkill bean) {
            SkillIntroActivity.startActivity(SkillListActivity.this, bean);
        }
    };

    //点击获取父服务下所有技能
    private SkillListAdapter.IGetAllSkillListener getAllSkillListener = new SkillListAdapter.IGetAllSkillListener() {
        @Override
        public void getAllSkill(ParentSkill bean) {
        }
    };

    private SkillListAdapter.ISubscribeSkillListener subscribeSkillListener = new SkillListAdapter.ISubscribeSkillListener() {
        @Override
        public void subscribeSkill(final View view, ChildSkill childSkill, final int pos) {
            try {
                // Works on a copy, so setting subStates below does not change the item the adapter
                // shows. subscriptionSuccess writes the accepted state back into the list item at
                // pos.
                ChildSkill skill = (ChildSkill) childSkill.clone();
                // Kept so showChangeNewSub can replay this exact tap.
                mLastClickView = view;
                String subType = skill.getSubType();
                String subStates = skill.getSubStates();
                String sinceCode = skill.getSinceCode();
                // subType "0" marks system services, which cannot be changed. Otherwise subStates
                // "0" means the row is subscribed, so the inner branch either confirms
                // unsubscribing or starts subscribing.
                if (subType.equals("0")) {
                    showToast("系统服务，不可取消订阅");
                } else {
                    if (subStates.equals("0")) {
                        showDisSubDialog(skill, pos);
                    } else {
                        skill.setSubStates("0");//标记为订阅
                        // This service is not subscribed here. The intro screen opens in subscribe
                        // mode instead, and onResume reloads the list when the user returns.
                        if (sinceCode.equals("AL_EVERYDAY_SUB_SERVICE")){
                            SkillIntroActivity.startActivity(SkillListActivity.this,childSkill,true);

                        }else{
                            // flag is "false" on an ordinary tap and "true" only while
                            // showChangeNewSub replays the click.
                            presenter.subscriptionService(skill, pos, flag);
                            showProgressDialog();
                        }

                    }
                }

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    };
    private TextView mTvMySkill;
    /**
     * Held as a string because it is passed straight to subscriptionService.
     */
    private String flag = "false";//标记用户是否同意添加订阅
    private View mLastClickView = null;//最后一个点击的订阅view，用来二次确认时模拟点击
    private TextView mTvTitle;

    /**
     * Always sets the extra to true, so the my-skills button opens a second instance of this
     * screen in my-skill mode.
     */
    public static void startMySkillActivity(Context context) {
        Intent starter = new Intent(context, SkillListActivity.class);
        starter.putExtra(EXTRA_IS_IN_MY_SKILL_LIST, true);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_list);
        // Must run before findView, which reads it to choose the title and adapter mode.
        isInMySkillList = getIntent().getBooleanExtra(EXTRA_IS_IN_MY_SKILL_LIST, false);
        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so changes made on the intro screen show up when the user comes
        // back.
        initData();

    }

    private void findView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mTvMySkill = (TextView) findViewById(R.id.tv_my_skills);
        mTvTitle = (TextView) findViewById(R.id.txt_header_title);
        if (isInMySkillList) {
            mTvMySkill.setVisibility(View.GONE);
            mTvTitle.setText("我的技能");
            skillListAdapter = new SkillListAdapter(true);
        } else {
            mTvMySkill.setVisibility(View.VISIBLE);
            mTvTitle.setText("技能");
            skillListAdapter = new SkillListAdapter();
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter returns each row's position as its id.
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
                getSkillList();
            }
        });
        mTvMySkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMySkillActivity(SkillListActivity.this);
            }
        });
    }

    private void initData() {
        // The presenter is created on the first resume and reused after that; onDestroy releases
        // it.
        if (presenter == null) {
            presenter = new BaseSkillPresenter(this);
        }
        getSkillList();
        // A swipe shows the spinner by itself, but a load started from code needs it set here.
        // Both loading callbacks clear it.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void getSkillList() {
        if (isInMySkillList) {
            presenter.getMySkillList();
        } else {
            presenter.getSkillList();
        }
    }

    //再次确认取消订阅
    private void showDisSubDialog(final ChildSkill bean, final int pos) {
        // Marks the copy as unsubscribed before asking. If the user cancels, the copy is dropped
        // and the list item stays as it was.
        bean.setSubStates("1");//先将状态标记为取消订阅

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您确定要取消订阅该服务吗？");
        final String force = flag;
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        presenter.subscriptionService(bean, pos, force);
                        showProgressDialog();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /************************************
     * View层
     ************************************/

    @Override
    public void showLoading() {

    }

    @Override
    public void loadingSkillsSuccess(SkillListBean skillListBean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // Flattens the tree into rows: each parent, then a divider, then each child followed by
        // its own divider. Example: one parent with two children gives six rows, [P, line, C1,
        // line, C2, line].
        List<ISkillType> skillTypes = new ArrayList<>();
        for (ParentSkill parentSkill : skillListBean.getServiceData()) {
            skillTypes.add(parentSkill);
            skillTypes.add(new ChildCutLineType());//加一条横线
            for (int i = 0; i < parentSkill.getChildSkills().size(); i++) {
                skillTypes.add(parentSkill.getChildSkills().get(i));
                skillTypes.add(new ChildCutLineType());//再加一条横线
            }

        }
        // Positions in this flat list are the pos values that later come back from subscribe taps.
        skillListAdapter.refreshItems(skillTypes);
    }

    @Override
    public void loadingSkillsFailed(String errorMsg) {
        closeProgressDialog();
        mSwipeRefreshLayout.setRefreshing(false);
        showToast(errorMsg);

    }

    @Override
    public void subscriptionSuccess(String desc, ChildSkill bean, int pos) {//订阅成功后
        closeProgressDialog();
        // bean is the copy sent to the presenter, so its subStates holds the requested state: "0"
        // after subscribing, "1" after a confirmed unsubscribe.
        if (bean.getSubStates().equals("0")){
            showToast("订阅成功");
        }else{
            showToast("已取消订阅");
        }
        // pos indexes the flat list. Only a ChildSkill row at that position takes the new state.
        ISkillType skill = skillListAdapter.getItems().get(pos);
        if (skill instanceof ChildSkill) {
            ((ChildSkill) skill).setSubStates(bean.getSubStates());
        }
        skillListAdapter.refreshItem(pos);

        // Fetches the full list again, so the server's state replaces the locally set one.
        initData();
    }

    @Override
    public void subscriptionFailed(String errorMsg) {
        closeProgressDialog();
        showToast(errorMsg);
    }

    @Override
    public void modifyTimeSuccess(ChildSkill skillBean) {
    }

    @Override
    public void modifyTimeFailed(String errorMsg) {
    }

    @Override
    public void showChangeNewSub(String msg) {
        closeProgressDialog();

        // Shows the presenter's message. OK replays the tap stored in mLastClickView by
        // subscribeSkillListener.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // performClick runs the listener synchronously, so the subscriptionService
                        // call inside it sees "true". Resetting right after keeps every later
                        // click at "false". A replayed click on a subscribed row only opens the
                        // confirm dialog, which keeps the flag it was opened with.
                        flag = "true";
                        if (mLastClickView != null) {
                            //模拟点击
                            mLastClickView.performClick();
                        }
                        flag = "false";//重新复原

                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }
}
