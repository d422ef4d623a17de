/*
 * Shows a study report for the plan id passed in the launch intent. The presenter loads the
 * report, showReportInfo flattens its items into a sectioned list for the adapter, and
 * bindTopScore fills the summary header. Tapping a row plays its audio through the AudioController
 * while a frame animation marks the playing row, and only the last tapped row's icon is tracked.
 * The controller is created in initData, paused in onStop and released in onDestroy. Once a report
 * has loaded, a bottom dialog offers sharing to WeChat, Moments or QQ.
 */
package com.sysalio.mobile.study.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.DateUtils;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.ocr.share.ShareHelper;
import com.sysalio.mobile.study.adapter.ReportAdapter2;
import com.sysalio.mobile.study.bean.ReportInfoBean;
import com.sysalio.mobile.study.manager.AudioController;
import com.sysalio.mobile.study.manager.AudioPlayer;
import com.sysalio.mobile.study.presenter.ReportInfoPresenter;
import com.sysalio.mobile.study.view.ReportInfoView;
import com.tencent.ai.tvs.LoginProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportInfoActivity extends BaseActivity implements ReportInfoView {

    private RecyclerView recyclerView;
    private ReportAdapter2 reportAdapter;

    /**
     * Animated play icon of the row tapped last; it is stopped before another row starts and again
     * on destroy.
     */
    private ImageView playingImage;
    private AudioController audioController;
    /**
     * Null until showReportInfo runs; the homework button and the share dialog do nothing while it
     * is null.
     */
    private ReportInfoBean reportInfo;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvEndTime;
    private TextView tvScore;
    private TextView tvNotGood;
    private TextView tvWrong;
    private TextView tvDuration;
    private TextView tvRemark;
    private LinearLayout llRemark;
    private LinearLayout viewScore;
    private LinearLayout viewNotFinish;
    private Button btnGoHomework;

    private ReportInfoPresenter reportPresenter;

    private String titleFormat = "%s的学习报告";
    /**
     * Passing content through "%s" shows a null content as the text null rather than throwing.
     */
    private String contentFormat = "%s";
    private String endTimeFormat = "完成时间：%s";
    private String durationFormat = "学习时长%s";
    /**
     * Overwritten in initData by the intent's planId extra, which is null when the extra is
     * absent.
     */
    private String planId = "20181218162227980676";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_report_info);

        // Views and the presenter must exist before initData asks the presenter to load.
        initViews();
        initData();
    }

    private void initViews() {
        setTitleText("作业报告");
        setRightButton("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        reportPresenter = new ReportInfoPresenter(this);

        reportAdapter = new ReportAdapter2();
        recyclerView.setAdapter(reportAdapter);
        reportAdapter.setOnItemClickListener(itemClickListener);

        tvTitle = findViewById(R.id.tv_report_title);
        tvContent = findViewById(R.id.tv_report_content);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvScore = findViewById(R.id.tv_score);
        tvNotGood = findViewById(R.id.tv_not_good);
        tvWrong = findViewById(R.id.tv_wrong);
        tvDuration = findViewById(R.id.tv_learning_duration);
        tvRemark = findViewById(R.id.tv_remark);
        llRemark = findViewById(R.id.ll_remark);
        viewScore = findViewById(R.id.view_score);
        viewNotFinish = findViewById(R.id.view_not_finish);
        btnGoHomework = findViewById(R.id.btn_go2_homeword);
        btnGoHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a report has loaded; opens the learning task for the plan id
                // carried in the report's top score.
                if (reportInfo != null) {
                    LearningTaskActivity.start(ReportInfoActivity.this, reportInfo.getTopScore().getPlanId());
                }
            }
        });
    }

    /**
     * item点击事件
     */
    private ReportAdapter2.OnItemClickListener itemClickListener = new ReportAdapter2.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Only one play animation runs at a time, so the previously tapped row's icon is
            // stopped and reset first.
            if (playingImage != null) {
                stopAnimation(playingImage);
            }
            int viewType = reportAdapter.getItemViewType(position);
            // 1: ListBean 条目, 2: ContentBean 条目
            if (viewType == 1) {
                ReportInfoBean.ListBean bean = (ReportInfoBean.ListBean) reportAdapter.getItem(position);
                // A whole-list row hands all of its content beans to play. When playback reports
                // that it started, this row's icon is stopped and reset to its first frame.
                audioController.play(bean.getContent(), new AudioPlayer.PlayListener() {
                    @Override
                    public void onStart() {
                        ImageView imageView = itemView.findViewById(R.id.imgView_play_anim);
                        stopAnimation(imageView);
                    }
                });
                // The icon is tracked and animated only when the row view is a LinearLayout; other
                // row layouts leave playingImage unchanged.
                if (itemView instanceof LinearLayout) {
                    ImageView imageView = itemView.findViewById(R.id.imgView_play_anim);
                    playingImage = imageView;
                    startAnimation(playingImage);
                }
            } else if (viewType == 2) {
                ReportInfoBean.ListBean.ContentBean content = (ReportInfoBean.ListBean.ContentBean)reportAdapter.getItem(position);
                // A single content row plays just that item, with no animation.
                audioController.playContent(content);
            }
        }
    };

    private ReportAdapter2.OnAddClickListener addClickListener = new ReportAdapter2.OnAddClickListener() {
        @Override
        public void onAddClick(View view, int position) {
            // Shows a toast naming the tapped position, for example add3.
            showToast("add" + position);
        }
    };

    private ClickableRecyclerAdapter.OnItemClickListener noopClickListener = new ClickableRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
        }
    };

    private void startAnimation(ImageView imageView) {
        // The image's drawable must be an AnimationDrawable, or the cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    private void stopAnimation(ImageView imageView) {
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.stop();
        // Selecting frame 0 after stopping leaves the icon in its resting frame instead of
        // wherever the animation stopped.
        animationDrawable.selectDrawable(0);
    }

    private void initData() {
        planId = getIntent().getStringExtra("planId");
        LogUtils.info("devlog", "planid===" + planId);
        reportPresenter.loadReport(planId);
        // Created here, so item clicks, onStop and onDestroy all depend on onCreate having reached
        // this point.
        audioController = new AudioController(this);
        showLoading();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses as soon as the screen is no longer visible.
        audioController.pause();
    }

    @Override
    public void showReportInfo(ReportInfoBean reportInfo) {
        hideLoading();
        this.reportInfo = reportInfo;
        List<ReportInfoBean.IReportInfoBeanType> reportInfoBeanList = new ArrayList<>();
        List<ReportInfoBean.ListBean> listBeans = reportInfo.getList();
        List<ReportInfoBean.ListBean> mainFollowList = new ArrayList<>();//课文跟读数据
        List<ReportInfoBean.ListBean> mainAudioList = new ArrayList<>();//课文音频数据
        // Items are split by text type: "mainFollow" goes to the follow section, and every other
        // type, including null, goes to the audio section.
        for (ReportInfoBean.ListBean listBean : listBeans) {
            if ("mainFollow".equals(listBean.getTextType())) {
                mainFollowList.add(listBean);
            } else {
                mainAudioList.add(listBean);
            }
        }
        // 课文跟读作业
        if (!mainFollowList.isEmpty()) {
            ReportInfoBean.ReportInfoTitleBean followTitle = new ReportInfoBean.ReportInfoTitleBean();
            followTitle.setTitle("课文跟读");
            reportInfoBeanList.add(followTitle);
            // 课文跟读作业列表
            for (int i = 0; i < mainFollowList.size(); i++) {
                ReportInfoBean.ListBean mainFollow = mainFollowList.get(i);
                reportInfoBeanList.add(mainFollow);
                for (ReportInfoBean.ListBean.ContentBean childBean : mainFollow.getContent()) {
                    reportInfoBeanList.add(childBean);
                }
                // A follow item gets a trailing divider unless it is the last one and an audio
                // section follows. For example, two follow items plus audio items give a divider
                // only after the first; with no audio items, both get one.
                if (i != mainFollowList.size()-1 || mainAudioList.isEmpty()) {
                    reportInfoBeanList.add(new ReportInfoBean.ReportInfoDividerBean());
                }
            }
        }
        // 课文音频
        if (!mainAudioList.isEmpty()) {
            ReportInfoBean.ReportInfoTitleBean audioTitle = new ReportInfoBean.ReportInfoTitleBean();
            audioTitle.setTitle("课文音频");
            reportInfoBeanList.add(audioTitle);
            // 课文音频列表
            for (int i = 0; i < mainAudioList.size(); i++) {
                ReportInfoBean.ListBean mainAudio = mainAudioList.get(i);
                reportInfoBeanList.add(mainAudio);
                for (ReportInfoBean.ListBean.ContentBean childBean : mainAudio.getContent()) {
                    reportInfoBeanList.add(childBean);
                }
                // Every audio item, the last one included, ends with a divider.
                reportInfoBeanList.add(new ReportInfoBean.ReportInfoDividerBean());
            }
        }
        // Resulting order per section: title, then each item followed by its content beans and a
        // divider.
        reportAdapter.setData(reportInfoBeanList);
        bindTopScore(reportInfo);
    }

    private void bindTopScore(ReportInfoBean reportInfo) {
        // Only state "2" counts as finished and shows the score and remark panels; any other state
        // shows the not-finished panel.
        if (!"2".equals(reportInfo.getTopScore().getState())) {
            llRemark.setVisibility(View.GONE);
            viewNotFinish.setVisibility(View.VISIBLE);
            viewScore.setVisibility(View.GONE);
        } else {
            llRemark.setVisibility(View.VISIBLE);
            viewNotFinish.setVisibility(View.GONE);
            viewScore.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(reportInfo.getTopScore().getTitle());
        tvContent.setText(String.format(contentFormat, reportInfo.getTopScore().getContent()));
        if (TextUtils.isEmpty(reportInfo.getTopScore().getFinishTime())) {
            // Without a finish time, the label keeps its prefix with an empty value.
            tvEndTime.setText(String.format(endTimeFormat, ""));
        } else {
            // The server time is read as yyyy-MM-dd HH:mm:ss and rewritten as month, day, Chinese
            // weekday and time; replacing 星期 with 周 gives the shorter weekday form.
            Date date = DateUtils.parse(reportInfo.getTopScore().getFinishTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            String dateTime = DateUtils.format(date, new SimpleDateFormat("MM月dd日 EEEE HH:mm", Locale.CHINA));
            tvEndTime.setText(String.format(endTimeFormat, dateTime.replace("星期", "周")));
        }
        tvScore.setText(String.valueOf(reportInfo.getTopScore().getScore()));

        String notgood = reportInfo.getTopScore().getNotGood() + "个";
        String wrong = reportInfo.getTopScore().getWrongQuestion() + "道";

        // Both counts use the size chosen for the longer string, so they render at the same size;
        // on equal length the wrong-question string decides.
        int size = 0;
        if (notgood.length() > wrong.length()) {
            size = getTextSize(notgood);
        } else {
            size = getTextSize(wrong);
        }
        Spannable notgood_span = new SpannableStringBuilder(notgood);
        // Every character except the last takes the computed size. The last character is the unit,
        // fixed at 30, which AbsoluteSizeSpan reads as pixels when no dip flag is given.
        notgood_span.setSpan(new AbsoluteSizeSpan(size), 0, notgood.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        notgood_span.setSpan(new AbsoluteSizeSpan(30), notgood.length() - 1, notgood.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvNotGood.setText(notgood_span);

        LogUtils.debug("studyapp", "wrong=" + wrong);
        Spannable wrong_span = new SpannableStringBuilder(wrong);
        wrong_span.setSpan(new AbsoluteSizeSpan(size), 0, wrong.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        wrong_span.setSpan(new AbsoluteSizeSpan(30), wrong.length() - 1, wrong.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvWrong.setText(wrong_span);

        // The duration arrives in milliseconds, and fractions of a second are dropped. For
        // example, 125000 gives 2 minutes 5 seconds and shows 2分5秒, 120000 shows 2分钟, and 45000
        // shows 45秒.
        float duration = reportInfo.getTopScore().getLearningDuration() / 1000f;
        int minute = (int) (duration / 60f);
        int second = (int) (duration % 60f);
        String durationStr = minute == 0 ? second + "秒" : (second == 0 ? minute + "分钟" : minute + "分" + second + "秒");
        tvDuration.setText(String.format(durationFormat, durationStr));
        tvRemark.setText(reportInfo.getTopScore().getRemark());
    }

    /**
     * Returns pixels: 20dp for strings longer than three characters, otherwise 28dp. For example,
     * 12道 has three characters and gets 28dp, while 1000个 gets 20dp.
     */
    private int getTextSize(String s) {
        if (s.length() > 3) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
    }

    @Override
    public void showError(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The playing icon is stopped before the audio controller is released.
        if (playingImage != null) {
            stopAnimation(playingImage);
        }
        audioController.release();
    }

    private void showShareDialog() {
        // Sharing needs the loaded report data, so taps before loading are ignored.
        if (reportInfo == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LinearLayout.inflate(this, R.layout.dialog_share_learning_report, null);
        LinearLayout llWechat = inflate.findViewById(R.id.item_wechat);
        LinearLayout llPyq = inflate.findViewById(R.id.item_pyq);
        LinearLayout llQq = inflate.findViewById(R.id.item_qq);
        Button tvCancel = inflate.findViewById(R.id.tv_cancel);
        builder.setView(inflate);
        final AlertDialog dialog = builder.show();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginProxy loginManager = LoginProxy.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", ReportInfoActivity.this);
                // WeChat and Moments sharing both require the WeChat app; when it is missing, a
                // toast is shown and the dialog stays open.
                boolean isWxInstalled = loginManager.isWXAppInstalled();
                if (isWxInstalled) {
                    ShareHelper.getInstance(ReportInfoActivity.this).shareToWechat(reportInfo);
                    dialog.dismiss();
                } else {
                    showToast(getString(R.string.account_uninstall_WeChat));
                }
            }
        });
        llPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginProxy loginManager = LoginProxy.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID", ReportInfoActivity.this);
                boolean isWxInstalled = loginManager.isWXAppInstalled();
                if (isWxInstalled) {
                    ShareHelper.getInstance(ReportInfoActivity.this).shareToMoments(reportInfo);
                    dialog.dismiss();
                } else {
                    showToast(getString(R.string.account_uninstall_WeChat));
                }
            }
        });
        llQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ sharing has no install check and closes the dialog right after sharing.
                ShareHelper.getInstance(ReportInfoActivity.this).shareToQq(reportInfo);
                dialog.dismiss();
            }
        });
        //修改位置
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window is pinned to the bottom at full width, and its decor view gets a transparent
        // background and no padding, so only the inflated layout shows.
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getDecorView().setBackgroundColor(0x00000000);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.getWindow().setAttributes(params);
    }
}
