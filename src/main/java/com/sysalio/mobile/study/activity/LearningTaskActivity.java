/*
 * Shows one learning plan: a chapter list with numbered items, the title, an optional remark and
 * end time, the start time with add and modify icons, the progress, and a button that starts
 * learning. The plan comes either as a bean in the launching intent or is fetched by TaskPresenter
 * from a plan id, and the presenter answers through the TaskView callbacks at the bottom, each of
 * which hides the loading indicator. planData is the shared state that the click handlers, the
 * refresh and showPlan read. A MediaManager listener, registered in initViews and removed in
 * onDestroy, passes media changes to a MediaDownloadTask and reloads the plan when the media loses
 * its content. The start-time picker is a three-wheel day, hour and minute dialog whose choice is
 * sent to the presenter as a date string.
 */
package com.sysalio.mobile.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.common.utils.DateUtils;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.study.adapter.LearningAdapter;
import com.sysalio.mobile.study.bean.LearningPlanBean;
import com.sysalio.mobile.study.bean.PlanBean;
import com.sysalio.mobile.study.presenter.TaskPresenter;
import com.sysalio.mobile.study.task.MediaDownloadTask;
import com.sysalio.mobile.study.view.TaskView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LearningTaskActivity extends BaseActivity implements TaskView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LearningAdapter adapter;
    private Button goReportButton;
    private TextView homeworkTitleView;
    private EditText remarkEditText;
    private TextView progressView;
    private ImageView addStartTimeView;
    private ImageView modifyStartTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private LinearLayout remarkLayout;
    private TaskPresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private LearningPlanBean.DataBean planData;
    private MediaDownloadTask downloadTask;
    /**
     * Acts only while downloadTask is non-null, that is between initViews and onDestroy. Reloading
     * the plan when the media has no content lets showPlan redraw the button, because the "正在学习中"
     * state is only applied while the media has content.
     */
    private MediaManager.MediaListener mediaListener = new MediaManager.MediaListener() {
        @Override
        public void onMediaChanged(MediaInfo info) {
            if (downloadTask != null) {
                downloadTask.setMediaInfo(info);
                // 当学习计划的米有内容时，重新刷新计划
                if (planData != null && !info.isHasContent()) {
                    String planId = planData.getPlanId();
                    String userId = UserBean.getInstance().getUserId();
                    String deviceId = DeviceManager.getInstance().getDeviceId();
                    presenter.loadPlan(userId, deviceId, planId);
                }
            }
        }
    };

    /**
     * Opens the screen with a full plan bean under "extra_plan_data"; loadPlan reads it back and
     * shows it at once without a request.
     */
    public static void start(Context context, LearningPlanBean.DataBean data) {
        Intent starter = new Intent(context, LearningTaskActivity.class);
        starter.putExtra("extra_plan_data", data);
        context.startActivity(starter);
    }

    /**
     * Opens the screen with only a plan id under "extra_plan_id"; loadPlan then fetches the plan
     * through the presenter and shows the loading indicator.
     */
    public static void start(Context context, String planId) {
        Intent starter = new Intent(context, LearningTaskActivity.class);
        starter.putExtra("extra_plan_id", planId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_activity_learning_task);

        // The presenter is created first because loadPlan may call it. initViews has to run before
        // bindEvents, which attaches listeners to the views it finds, and loadPlan runs last
        // because showPlan writes into those views and the adapter.
        presenter = new TaskPresenter(this);
        initViews();
        bindEvents();
        loadPlan();
    }

    private void initViews() {
        setTitleText("作业");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setFocusable(false);
        layoutManager = new LinearLayoutManager(this);
        adapter = new LearningAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        goReportButton = (Button) findViewById(R.id.btn_go_report);
        homeworkTitleView = (TextView) findViewById(R.id.tv_homework_title);
        remarkEditText = (EditText) findViewById(R.id.et_remark);
        progressView = (TextView) findViewById(R.id.tv_progress);
        addStartTimeView = (ImageView) findViewById(R.id.imgView_add_start_time);
        modifyStartTimeView = (ImageView) findViewById(R.id.imgView_modify_start_time);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        remarkLayout = (LinearLayout) findViewById(R.id.view_remark);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        // 注册媒体状态监听
        MediaManager.getInstance().addListener(mediaListener);
        // 初始化一个下载管理
        downloadTask = new MediaDownloadTask(this, 45);
        // Seeds the download task with the current media info, so it has a state before the
        // listener reports any change.
        downloadTask.setMediaInfo(MediaManager.getInstance().getMediaInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the task is cancelled and nulled, so no later media
        // change reaches the task.
        MediaManager.getInstance().removeListener(mediaListener);
        downloadTask.cancel();
        downloadTask = null;
    }

    private void bindEvents() {
        // 开始学习
        goReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the plan has arrived there are no textbook or plan ids, so the click does
                // nothing.
                if (planData == null) {
                    return;
                }
                String userId = UserBean.getInstance().getUserId();
                String deviceId = DeviceManager.getInstance().getDeviceId();
                presenter.startLearning(userId, deviceId, planData.getTextbookId(), planData.getPlanId());
                // Each TaskView callback calls hideLoading, so the indicator stays up until the
                // presenter answers with success or an error.
                showLoading();
            }
        });
        // 添加开始时间
        addStartTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty start time is the "not set" case, and showPlan shows the add icon only
                // then. The picker starts from the current time, to which showTimePicker adds five
                // minutes.
                if (planData != null && "".equals(planData.getStartTime())) {
                    showTimePicker(addStartTimeView, Calendar.getInstance());
                }
            }
        });
        // 修改开始时间
        modifyStartTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (planData == null) {
                    return;
                }
                showTimePicker(modifyStartTimeView, Calendar.getInstance());
            }
        });

        adapter.setOnItemClickListener(new LearningAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter list mixes chapter headers and items, and only an item opens the
                // detail screen, with the item's module and section id and the plan's textbook id.
                if (adapter.getItem(position) instanceof LearningPlanBean.DataBean.ListBean.ListinfoBean) {
                    LearningPlanBean.DataBean.ListBean.ListinfoBean listInfoBean = (LearningPlanBean.DataBean.ListBean.ListinfoBean) adapter.getItem(position);

                    String textbookId = planData.getTextbookId();
                    String sectionId = listInfoBean.getSectionId();
                    String module = listInfoBean.getModule();
                    LearningDetailActivity.start(LearningTaskActivity.this, module, textbookId, sectionId);
                }
            }
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no plan yet there is no id to reload, so the spinner is stopped at once
                // instead of waiting for a callback.
                if (planData == null) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                String planId = planData.getPlanId();
                String userId = UserBean.getInstance().getUserId();
                String deviceId = DeviceManager.getInstance().getDeviceId();
                presenter.loadPlan(userId, deviceId, planId);
            }
        });
    }

    private void loadPlan() {
        // A bean from the intent takes precedence; only without it is the plan id extra used to
        // fetch the plan from the presenter.
        planData = (LearningPlanBean.DataBean) getIntent().getSerializableExtra("extra_plan_data");
        if (planData != null) {
            showPlan();
        } else {
            String planId = getIntent().getStringExtra("extra_plan_id");
            String userId = UserBean.getInstance().getUserId();
            String deviceId = DeviceManager.getInstance().getDeviceId();
            presenter.loadPlan(userId, deviceId, planId);
            showLoading();
        }
    }

    private void showPlan() {
        // 设置显示
        if (planData.getIsHomework() == 0) {
            remarkLayout.setVisibility(View.GONE);
            endTimeView.setText("");
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkEditText.setText(planData.getRemark());
            endTimeView.setText(planData.getEndTime());
        }
        // 数据源的构造
        List<LearningPlanBean.IChapterType> data = new ArrayList<>();
        // Flattens the plan into one list, each chapter followed by its items, numbered from 1
        // inside each chapter. Example: chapter A with two items and chapter B with one give [A,
        // "1", "2", B, "1"], since index restarts for every chapter.
        for (LearningPlanBean.DataBean.ListBean listBean : planData.getList()) {
            data.add(listBean);
            int index = 0;
            for (LearningPlanBean.DataBean.ListBean.ListinfoBean listinfoBean : listBean.getListinfo()) {
                listinfoBean.setIndex(String.valueOf(++index));
                data.add(listinfoBean);
            }
        }
        adapter.setData(data);

        // 作业标题
        homeworkTitleView.setText(planData.getTitle());
        // 开始时间
        if ("".equals(planData.getStartTime())) {
            startTimeView.setVisibility(View.GONE);
            addStartTimeView.setVisibility(View.VISIBLE);
            modifyStartTimeView.setVisibility(View.GONE);
        } else {
            addStartTimeView.setVisibility(View.GONE);
            modifyStartTimeView.setVisibility(View.VISIBLE);
            startTimeView.setVisibility(View.VISIBLE);
            startTimeView.setText(planData.getStartTime());
        }
        // 进度
        int completed = 0;
        String progress = planData.getProgressText();
        // Text of the form "completed/total" is still in progress and both parts have to parse as
        // integers. Example: "3/10" gives completed 3 and total 10 and shows "继续学习", "0/10" shows
        // "马上开始学习". Text without a slash is taken as finished: it is shown unchanged and the
        // button is disabled.
        if (progress.contains("/")) {
            completed = Integer.valueOf(progress.split("/")[0]);
            int total = Integer.valueOf(progress.split("/")[1]);

            // 尚未完成任何任务
            if (completed == 0) {
                goReportButton.setEnabled(true);
                goReportButton.setText("马上开始学习");
                goReportButton.setBackgroundColor(getResources().getColor(R.color.study_create_task));
            } else {
                goReportButton.setEnabled(true);
                goReportButton.setText("继续学习");
                goReportButton.setBackgroundColor(getResources().getColor(R.color.study_create_task));
            }
            String html = "<font color=\"#FFAB3E\">" + completed + "</font>" + "<font color=\"#3E3E3E\">/</font>" + "<font color=\"#CECECE\">" + total + "</font>";
            progressView.setText(Html.fromHtml(html));
        } else {
            goReportButton.setText("已完成");
            goReportButton.setEnabled(false);
            goReportButton.setBackgroundColor(getResources().getColor(R.color.gray));
            String html = "<font color=\"#FFAB3E\">" + progress + "</font>";
            progressView.setText(Html.fromHtml(html));
        }
        // 设置标题栏右侧字体的显示
        if (completed != 0 || !progress.contains("/")) {
            setRightText(getString(R.string.learning_task_go_report), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (planData == null) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("planId", planData.getPlanId());
                    intent.setClass(getBaseContext(), ReportInfoActivity.class);
                    startActivity(intent);
                }
            });
        }

        // 重要，在重新刷新界面时一定要判読当前课程是否正在学习
        if(MediaManager.getInstance().getMediaInfo().isHasContent()) {
            PlanBean planBean = MediaManager.getInstance().getPlan();
            if (planData.getPlanId().equals(planBean.getPlanId())){
                goReportButton.setText("正在学习中");
                goReportButton.setBackgroundColor(getResources().getColor(R.color.gray));
                goReportButton.setEnabled(false);
            }
        }
    }

    /**
     * A new picker is built on each showTimePicker call. It is kept in a field so the custom
     * cancel and confirm buttons and onStartTimeSaved can reach it.
     */
    private com.bigkoo.pickerview.OptionsPickerView timePicker;

    /**
     * Adds five minutes to the calendar it is given, so the caller's instance changes. The day
     * wheel uses the labels from DateUtils.getDays, while the hour and minute wheels use their
     * string lists directly.
     */
    public void showTimePicker(View view, Calendar startTimeCalendar) {
        startTimeCalendar.add(Calendar.MINUTE, 5);
        final List<DateUtils.TimeItem> times1 = DateUtils.getDays();
        final List<String> times2 = DateUtils.getHours();
        final List<String> times3 = DateUtils.getMinutes();
        timePicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LogUtils.log("learning", "onOptionsSelect options1=" + options1);
                // If no day is selected, startDate stays empty. If the hour or minute is missing,
                // only the date is sent. The result goes to the presenter with the plan id, and
                // the loading indicator stays up until a callback.
                String startDate = "";
                if (options1 != -1) {
                    DateUtils.TimeItem day = times1.get(options1);
                    startDate = day.getDate();
                }
                if (options2 != -1 && options3 != -1) {
                    // 去掉末尾的单位字符
                    String hour = times2.get(options2);
                    String minute = times3.get(options3);
                    startDate = startDate + " " + hour.substring(0, hour.length() - 1) + ":" + minute.substring(0, minute.length() - 1);
                }
                LogUtils.log("learning", "当前选择的时间是： " + startDate);
                String userId = UserBean.getInstance().getUserId();
                String deviceId = DeviceManager.getInstance().getDeviceId();
                presenter.saveStartTime(userId, deviceId, planData.getPlanId(), startDate);
                showLoading();
            }
        }, new com.bigkoo.pickerview.view.WheelOptions.OnItemSelectChanged() {
            @Override
            public void onItemChanged() {

            }
        }).setLayoutRes(R.layout.view_start_time_picker, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                Button cancelButton = (Button) v.findViewById(R.id.cancel_btn);
                Button confirmButton = (Button) v.findViewById(R.id.confirm_btn);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timePicker.dismiss();
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // returnData passes the current wheel positions to the select listener
                        // above. onStartTimeSaved closes the dialog after a successful save.
                        timePicker.returnData();
                    }
                });
            }
        }).setOutSideCancelable(true)
                .setBackgroundId(0)
                .setContentTextSize(20)
                .setDecorView(null)
                .setSmallFont(true, false, false)
                .setCyclic(false, true, true)
                .isDialog(true).build();

        // currentTime is today at the start time's clock time, so the difference is a whole number
        // of days. Example: at 23:58 the start is 00:03 and currentTime is today 00:03, so
        // dayAddition is 1. The same day gives 0, the first day in the list.
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, startTimeCalendar.get(Calendar.HOUR_OF_DAY));
        currentTime.set(Calendar.MINUTE, startTimeCalendar.get(Calendar.MINUTE));
        currentTime.set(Calendar.SECOND, startTimeCalendar.get(Calendar.SECOND));
        currentTime.set(Calendar.MILLISECOND, startTimeCalendar.get(Calendar.MILLISECOND));
        long dayAddition = (startTimeCalendar.getTimeInMillis() - currentTime.getTimeInMillis()) / (1000 * 24 * 60 * 60);
        // Clamped so the day index is never negative.
        if (dayAddition < 0) {
            dayAddition = 0;
        }
        final List<String> options1Items = new ArrayList<>(); // 日期选项
        for (DateUtils.TimeItem timeItem : times1) {
            options1Items.add(timeItem.getLabel());
        }
        timePicker.setNPicker(options1Items, times2, times3);
        // The hour and minute indices are the clock values themselves. Example: 14:37 selects hour
        // index 14 and minute index 37, which lines up only if getHours and getMinutes list every
        // value starting at zero.
        timePicker.setSelectOptions((int) dayAddition, startTimeCalendar.get(Calendar.HOUR_OF_DAY), startTimeCalendar.get(Calendar.MINUTE));
        // 弹出时间选择器
        timePicker.show(view, false);
    }

    @Override
    public void onLearningStarted() {
        hideLoading();
        // Shows the same disabled, grey "正在学习中" state that showPlan applies when this plan is the
        // one playing in MediaManager.
        goReportButton.setText("正在学习中");
        goReportButton.setBackgroundColor(getResources().getColor(R.color.gray));
        goReportButton.setEnabled(false);
        showToast("开始学习");
    }

    @Override
    public void onError(String error) {
        hideLoading();
        showToast(error);
    }

    @Override
    public void onPlanLoaded(LearningPlanBean.DataBean data) {
        hideLoading();
        refreshLayout.setRefreshing(false);
        planData = data;
        showPlan();
    }

    @Override
    public void onRefreshFailed(String error) {
        refreshLayout.setRefreshing(false);
        hideLoading();
        showToast(error);
    }

    @Override
    public void onStartTimeSaved(String data) {
        hideLoading();
        timePicker.dismiss();
        // The saved value is expected as "yyyy-MM-dd HH:mm" and is shown as month, day, Chinese
        // weekday and time. The replace shortens the weekday, so "星期三" becomes "周三".
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = DateUtils.parseDate(data, parser);
        SimpleDateFormat printer = new SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.CHINA);
        String text = DateUtils.formatDate(date, printer);
        startTimeView.setText(text.replace("星期", "周"));
        // 开始时间
        startTimeView.setVisibility(View.VISIBLE);
        addStartTimeView.setVisibility(View.GONE);
        modifyStartTimeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubmitFailed(String error) {
        hideLoading();
        showToast(error);
    }

}
