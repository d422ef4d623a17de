/*
 * Edits one schedule (its name, its repeat days and its habit list) and sends it to
 * ScheduleEditPresenter to be added or updated. onCreate picks the mode from the intent extra.
 * With no ScheduleListBean it is add mode, with a fresh bean set to WEEK_DEFAULT; a bean of type 1
 * is a recommended schedule that is shown without editing and can only be applied. The shared
 * schedule field is filled by the repeat dialogs, the habit-list callback and the save or apply
 * click. The presenter answers through the IScheduleEditView callbacks, which hide progress and
 * finish with RESULT_OK on success. Habits are added or edited in HabitEditActivity and come back
 * through onActivityResult, which rebuilds and re-sorts the adapter's list.
 */
package com.sysalio.mobile.schedule.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.DateUtil;
import com.sysalio.mobile.common.utils.InputMethodUtils;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.CustomDialog;
import com.sysalio.mobile.device.activity.AlarmSettingActivity;
import com.sysalio.mobile.device.adapter.MultiChoiceAdapter;
import com.sysalio.mobile.device.adapter.SingleChoiceAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.schedule.adapter.HabitAdapter;
import com.sysalio.mobile.schedule.adapter.HabitAdapterWithFooter;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.schedule.presenter.ScheduleEditPresenter;
import com.sysalio.mobile.schedule.view.IScheduleEditView;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ScheduleEditActivity extends BaseActivity implements View.OnClickListener, IScheduleEditView {

    /**
     * Intent key for the serialized ScheduleListBean; whether it is present decides between add
     * mode and edit mode in onCreate.
     */
    private final static String EXTRA_SCHEDULE_BEAN = "extra_schedule_bean";
    /**
     * Repeat days given to a new schedule; it equals the first preset of the repeat dialog, so
     * that preset starts selected.
     */
    private static final String WEEK_DEFAULT = "12345";
    /**
     * Request codes for HabitEditActivity; onActivityResult uses them to decide whether the
     * returned habit is appended or replaces matching entries.
     */
    private static final int REQUEST_CODE_ADD = 1001;
    private static final int REQUEST_CODE_EDIT = 1002;
    /**
     * The schedule being edited, shared by refreshView, both repeat dialogs, the save and apply
     * clicks and the presenter callbacks; it is non-null once onCreate has run.
     */
    private ScheduleListBean schedule;
    private EditText mEtName;
    private LinearLayout mLlName;
    private LinearLayout mLlRepeat;
    private TextView mTvHabitCount;
    private TextView mTvRepeat;
    private RecyclerView mRecycleView;
    /**
     * A plain HabitAdapter for recommended schedules and a HabitAdapterWithFooter otherwise;
     * initView chooses it from isRecommendSchedule.
     */
    private HabitAdapter adapter;
    private Button mBtnApply;
    /**
     * isAddMode is true when no bean was passed; isRecommendSchedule is true when the passed bean
     * has type 1. Both are set only in onCreate.
     */
    private boolean isAddMode;
    private boolean isRecommendSchedule;
    private LinearLayout mViewProgress;
    private ScheduleEditPresenter mPresenter;

    /**
     * 用于新增日程
     *
     * @param activity
     * @param requestCode
     */
    public static void startActivity(Activity activity, int requestCode) {
        // The extra is left out on purpose, so onCreate enters add mode; the caller gets RESULT_OK
        // only after a successful add.
        Intent intent = new Intent(activity, ScheduleEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用于修改日程
     *
     * @param activity
     * @param schedule
     */
    public static void startActivity(Activity activity, ScheduleListBean schedule, int requestCode) {
        Intent intent = new Intent(activity, ScheduleEditActivity.class);
        // The caller receives RESULT_OK only when the presenter reports a successful update, or a
        // successful add after Apply.
        intent.putExtra(EXTRA_SCHEDULE_BEAN, schedule);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit);

        schedule = (ScheduleListBean) getIntent().getSerializableExtra(EXTRA_SCHEDULE_BEAN);
        if (schedule == null) {
            isAddMode = true;
            schedule = new ScheduleListBean();
            // Giving a new bean a week string means refreshView and showRepeatDialog always have a
            // non-null week to display and match.
            schedule.setWeek(WEEK_DEFAULT);
        } else {
            if (schedule.getType() == 1) {
                isRecommendSchedule = true;
            }
        }
        // The order of these calls matters: the mode flags must be set before initView, which
        // picks the adapter from them. setListener needs the adapter that initView created.
        // initData calls the presenter, so the presenter must exist first.
        mPresenter = new ScheduleEditPresenter(this);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    private void initView() {
        mViewProgress = (LinearLayout) findViewById(R.id.view_progress);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mEtName = (EditText) findViewById(R.id.et_schedule_name);
        mEtName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mLlRepeat = (LinearLayout) findViewById(R.id.ll_repeat);
        mTvRepeat = (TextView) findViewById(R.id.et_schedule_repeat);
        mBtnApply = (Button) findViewById(R.id.btn_apply);
        mTvHabitCount = (TextView) findViewById(R.id.tv_habit_count);
        mRecycleView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setNestedScrollingEnabled(false);
        if (isRecommendSchedule) {
            adapter = new HabitAdapter();
        } else {
            adapter = new HabitAdapterWithFooter();
        }
        // Keeps the habit count label in step with the adapter. The footer adapter supplies its
        // count through getHabitCount, not getItemCount. Only onChanged is overridden, so the
        // label follows full-change notifications only.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int count;
                if (adapter instanceof HabitAdapterWithFooter) {
                    count = ((HabitAdapterWithFooter) adapter).getHabitCount();
                } else {
                    count = adapter.getItemCount();
                }
                mTvHabitCount.setText(getString(R.string.schedule_habit_count, count));
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * Save rejects a blank trimmed name with a toast. Otherwise it copies the name, the main
     * device serial, the user id and the current adapter items into schedule, then adds or updates
     * according to isAddMode. The matching success or failure callback closes the progress dialog.
     */
    private View.OnClickListener mSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("名称不能为空");
            } else {
                schedule.setName(name);
                schedule.setMac(DeviceListManager.getInstance().getMainDeviceSn());
                schedule.setUserId(UserBean.getInstance().getUserId());
                schedule.setHabits(adapter.getItems());
                if (isAddMode) {
                    mPresenter.addSchedule(schedule);
                } else {
                    mPresenter.updateSchedule(schedule);
                }
                showProgressDialog();
            }
        }
    };

    private void setListener() {
        // Recommended schedules get no save button, no name or repeat editing and no habit taps;
        // they can only be applied through mBtnApply.
        if (!isRecommendSchedule) {
            setRightButtonResource(R.drawable.device_ic_save, mSaveClickListener);
            mEtName.setOnClickListener(this);
            mLlName.setOnClickListener(this);
            mLlRepeat.setOnClickListener(this);
            adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // A row of view type 1002 opens HabitEditActivity to add a habit; any other
                    // row opens the tapped HabitBean for editing. Both pass the full current list.
                    int type = adapter.getItemViewType(pos);
                    if (type == 1002) {
                        HabitEditActivity.startActivity(ScheduleEditActivity.this, adapter.getItems(), REQUEST_CODE_ADD);
                    } else {
                        HabitEditActivity.startActivity(ScheduleEditActivity.this, adapter.getItems(), (HabitBean) adapter.getItem(pos), REQUEST_CODE_EDIT);
                    }
                    InputMethodUtils.hideSoftInput(mEtName);
                }
            });
        }

        // Apply always calls addSchedule, never updateSchedule. Before that it stamps the main
        // device serial and the user id onto the bean, which keeps its existing name, week and
        // habits.
        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                String mac = DeviceListManager.getInstance().getMainDeviceSn();
                schedule.setMac(mac);
                schedule.setUserId(UserBean.getInstance().getUserId());
                mPresenter.addSchedule(schedule);
            }
        });
    }

    /**
     * Habits are requested only when a main device serial exists; the presenter receives both the
     * schedule and that serial.
     */
    private void initData() {
        refreshView();
        String mac = DeviceListManager.getInstance().getMainDeviceSn();
        if (!TextUtils.isEmpty(mac)) {
            mPresenter.getHabitList(schedule, mac);
        } else {
            Logger.i("sysalio", ScheduleEditActivity.class + " mac is empty");
        }
    }

    /**
     * Add mode shows the default title and name strings. A recommended schedule shows its own name
     * under the recommend title. An ordinary edit uses its name for both. Both edit cases show the
     * progress overlay, which the getHabitList callbacks hide.
     */
    private void refreshView() {
        String title;
        String name;
        if (isAddMode) {
            title = getString(R.string.schedule_add_new);
            name = getString(R.string.schedule);
        } else {
            if (isRecommendSchedule) {
                name = schedule.getName();
                title = getString(R.string.schedule_recommend);
                showProgress();
            } else {
                showProgress();
                title = schedule.getName();
                name = schedule.getName();
            }
        }
        setHeaderTitle(title);
        mEtName.setText(name);
        mTvRepeat.setText(DateUtil.getWeeks(schedule.getWeek()));
        // This is the same type test that set isRecommendSchedule, so the Apply button appears
        // exactly for recommended schedules.
        if (schedule.getType() == 1) {
            mBtnApply.setVisibility(View.VISIBLE);
        } else {
            mBtnApply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name:
            case R.id.et_schedule_name:
                // Focus is made possible and requested before the keyboard is shown, so the
                // keyboard attaches to the name field.
                mEtName.setFocusableInTouchMode(true);
                mEtName.setFocusable(true);
                mEtName.requestFocus();
                InputMethodUtils.showSoftInput(mEtName);
                break;
            case R.id.ll_repeat:
                InputMethodUtils.hideSoftInput(this);
                showRepeatDialog();
                break;
        }
    }

    @Override
    public void finish() {
        InputMethodUtils.hideSoftInput(mEtName);
        super.finish();
    }

    /**
     * dialog holds the preset dialog so its item click can dismiss it. weekTemp holds the preset
     * picked there and is reset to "" each time the dialog opens.
     */
    CustomDialog dialog = null;
    String weekTemp;

    /**
     * Single-choice dialog with four options. A preset stores its week string and closes at once;
     * for example, tapping position 1 sets the week to "67" and updates mTvRepeat. The last option
     * leaves weekTemp empty, so nothing is stored here; the custom dialog opens and this one
     * closes.
     */
    private void showRepeatDialog() {
        weekTemp = "";
        String[] REPEAT_TIEMS = new String[]{"工作日", "周末", "每天", "自定义"};
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);

        View view = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter();
        recyclerView.setAdapter(adapter);
        adapter.refreshItems(Arrays.asList(REPEAT_TIEMS));
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (pos) {
                    case 0:
                        weekTemp = "12345";
                        break;
                    case 1:
                        weekTemp = "67";
                        break;
                    case 2:
                        weekTemp = "1234567";
                        break;
                    case 3:
                        showRepeatCustomeDialog();
                        break;
                }
                if (!weekTemp.equals("")) {
                    schedule.setWeek(weekTemp);
                    mTvRepeat.setText(DateUtil.getWeeks(weekTemp));
                }
                dialog.dismiss();
            }
        });

        builder.setTitle(this.getString(R.string.device_alarm_repeat));
        builder.setContentView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Preselects the preset whose string matches the current week exactly. Any other string,
        // such as "135", selects the custom option.
        String week = schedule.getWeek();
        int pos;
        if (week.equals("12345")) {
            pos = 0;
        } else if (week.equals("67")) {
            pos = 1;
        } else if (week.equals("1234567")) {
            pos = 2;
        } else {
            pos = 3;
        }
        adapter.setSelectedItem(pos);
        // dialog is assigned before show, so it is already set when an item click calls dismiss on
        // it.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Multi-choice dialog over AlarmSettingActivity.ALL_WEEKS, prechecked from the current week
     * string. OK saves getCheckedLoopCycle only when it is non-empty. With nothing checked it
     * shows a toast and does not call dismiss.
     */
    private void showRepeatCustomeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        View view = LinearLayout.inflate(this, R.layout.dialog_alarm_repeat, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recylcerview_alarm_repeat);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MultiChoiceAdapter adapter = new MultiChoiceAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.refreshItems(AlarmSettingActivity.ALL_WEEKS);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                adapter.setOnChecked(view, pos);
            }
        });

        builder.setTitle(this.getString(R.string.device_alarm_repeat));
        builder.setContentView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String week = adapter.getCheckedLoopCycle();
                if (week.equals("")) {
                    showToast("至少选择一个");
                } else {
                    schedule.setWeek(week);
                    mTvRepeat.setText(DateUtil.getWeeks(week));
                    dialogInterface.dismiss();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        adapter.setCheckList(schedule.getWeek());
        builder.create().show();
    }

    @Override
    public void getHabitListSuccess(List<HabitBean> habitList) {
        hideProgress();
        refreshList(habitList);
        schedule.setHabits(habitList);
    }

    @Override
    public void getHabitListFailed(String error) {
        hideProgress();
        showToast(error);
    }

    @Override
    public void addScheduleSuccess() {
        closeProgressDialog();
        showToast("添加成功");
        // back sets RESULT_OK, which makes ScheduleListActivity reload its list.
        back();
    }

    @Override
    public void addScheduleFailed(String error) {
        closeProgressDialog();
        showToast(error);
    }

    @Override
    public void updateScheduleSuccess() {
        closeProgressDialog();
        showToast("保存成功");
        back();
    }

    private void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateScheduleFailed(String error) {
        closeProgressDialog();
        showToast(error);
    }

    /**
     * Hides the overlay and its loading indicator together; showProgress below shows both
     * together.
     */
    private void hideProgress() {
        mViewProgress.setVisibility(View.GONE);
        AVLoadingIndicatorView progress = (AVLoadingIndicatorView) mViewProgress.findViewById(R.id.avi);
        progress.hide();
    }

    private void showProgress() {
        mViewProgress.setVisibility(View.VISIBLE);
        AVLoadingIndicatorView progress = (AVLoadingIndicatorView) mViewProgress.findViewById(R.id.avi);
        progress.show();
    }

    /**
     * Sorts habits in place by their "HH:mm" time, ascending, before refreshing the adapter; for
     * example "07:30" comes before "21:00". If either time fails to parse, that pair compares as 0
     * and keeps no defined order.
     */
    private void refreshList(List<HabitBean> habitList) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Collections.sort(habitList, new Comparator<HabitBean>() {
            @Override
            public int compare(HabitBean o1, HabitBean o2) {
                int result = 0;
                try {
                    Date d1 = sdf.parse(o1.getTime());
                    Date d2 = sdf.parse(o2.getTime());
                    if (d1.getTime() > d2.getTime()) {
                        result = 1;
                    } else if (d1.getTime() < d2.getTime()) {
                        result = -1;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        adapter.refreshItems(habitList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes anything. The new list starts as a copy of the adapter's items,
        // so the adapter list is not changed until refreshList. Any request code other than the
        // two known ones just re-sorts.
        if (resultCode == RESULT_OK) {
            List<HabitBean> habitList = new ArrayList<>();
            habitList.addAll(adapter.getItems());
            HabitBean habitBean = (HabitBean) data.getSerializableExtra("habit");
            if (requestCode == REQUEST_CODE_ADD) {
                habitList.add(habitBean);
            } else if (requestCode == REQUEST_CODE_EDIT) {
                // Removes every entry whose getSecIdTemp equals the returned habit's, then adds it
                // back unless isDel is set. A deletion drops it; an edit is re-appended and then
                // placed by time in refreshList.
                Iterator<HabitBean> iter = habitList.iterator();
                while (iter.hasNext()) {
                    HabitBean item = iter.next();
                    if (item.getSecIdTemp().equals(habitBean.getSecIdTemp())) {
                        iter.remove();
                    }
                }
                if (!habitBean.isDel()) {
                    habitList.add(habitBean);
                }
            }
            refreshList(habitList);
        }
    }

}
