/*
 * Drives a page of six clip buttons, a play-all button and a subscribe button. A clip or play-all
 * tap records which view was pressed, then clickImageView lets playback go ahead on Wi-Fi or with
 * stored mobile-data consent, and otherwise asks first in a dialog. After
 * checkExternalStorageOrExec, execAfterStoragePermission hands the view to Fragment4Presenter2.
 * The presenter then calls back through IFragment4View to swap button images and to map views to
 * positions 0–5. The subscribe button pulses while the page is visible and opens
 * ScheduleListActivity; hiding or pausing the page stops the voice.
 */
package com.sysalio.mobile.home.fragment;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.common.utils.SpUtil;
import com.sysalio.mobile.home.presenter.Fragment4Presenter2;
import com.sysalio.mobile.home.util.NineAnimator;
import com.sysalio.mobile.home.view.IFragment4View;
import com.sysalio.mobile.im.dialogFragment.AppHintDialogFgt;
import com.sysalio.mobile.im.util.TDevice;
import com.sysalio.mobile.schedule.activity.ScheduleListActivity;

public class Fragment4 extends BaseMainFragment implements IFragment4View, View.OnClickListener {

    private String voiceUrl_1 = "http://media.example/nine/4/taiyang.mp3";
    private String voiceUrl_2 = "http://media.example/nine/4/yazi.mp3";
    private String voiceUrl_3 = "http://media.example/nine/4/xigua.mp3";
    private String voiceUrl_4 = "http://media.example/nine/4/xiangjiao.mp3";
    private String voiceUrl_5 = "http://media.example/nine/4/doremi.mp3";
    private String voiceUrl_6 = "http://media.example/nine/4/Apple_tree.mp3";


    private Fragment4Presenter2 presenter;

    private ImageView iv_btn_subscribe;
    private ImageView iv_btn_1;
    private ImageView iv_btn_2;
    private ImageView iv_btn_3;
    private ImageView iv_btn_4;
    private ImageView iv_btn_5;
    private ImageView iv_btn_6;
    private ImageView iv_btn_play;

    private ImageView clickImageView;//点击的view
    /**
     * Written and read only through setPlayItem and getPlayItem, so the presenter decides its
     * value while this fragment just holds it.
     */
    private ImageView playItemImageView;//正在播放的view

    /**
     * Targets the subscribe button. It starts in fragmentShow and ends in fragmentHide, so it runs
     * only while the page is visible.
     */
    Animator animator;
    /**
     * A new dialog is built on each non-Wi-Fi click without consent; the field just keeps the
     * latest one.
     */
    private AppHintDialogFgt hintDialogFgt;

    public static Fragment newInstance() {
        Fragment fragment = new Fragment4();
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter comes from initData, so this relies on initData having run before the
        // first pause.
        presenter.stopVoice();
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment4 onCreateView");
        return R.layout.fragment4_new;
    }

    @Override
    protected void initView(View rootView) {
        iv_btn_subscribe = (ImageView) rootView.findViewById(R.id.iv_btn_subscribe);
        iv_btn_1 = (ImageView) rootView.findViewById(R.id.iv_btn_1);
        iv_btn_2 = (ImageView) rootView.findViewById(R.id.iv_btn_2);
        iv_btn_3 = (ImageView) rootView.findViewById(R.id.iv_btn_3);
        iv_btn_4 = (ImageView) rootView.findViewById(R.id.iv_btn_4);
        iv_btn_5 = (ImageView) rootView.findViewById(R.id.iv_btn_5);
        iv_btn_6 = (ImageView) rootView.findViewById(R.id.iv_btn_6);
        iv_btn_play = (ImageView) rootView.findViewById(R.id.iv_btn_play);
    }

    @Override
    protected void setListener() {
        iv_btn_subscribe.setOnClickListener(this);
        iv_btn_1.setOnClickListener(this);
        iv_btn_2.setOnClickListener(this);
        iv_btn_3.setOnClickListener(this);
        iv_btn_4.setOnClickListener(this);
        iv_btn_5.setOnClickListener(this);
        iv_btn_6.setOnClickListener(this);
        iv_btn_play.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Passing this as IFragment4View is what lets the presenter call setViewPlayStatus,
        // getImageViewByIndex and the other callbacks below.
        presenter = new Fragment4Presenter2(this);
        animator = NineAnimator.createAnimator(getActivity());
        animator.setTarget(iv_btn_subscribe);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        animator.start();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        stopVoice();
        animator.end();
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment4";
    }

    @Override
    public void onClick(View v) {
        // The cast assumes every registered listener target is an ImageView, which holds for all
        // eight set in setListener. The subscribe tap also overwrites this field but never reaches
        // execAfterStoragePermission.
        clickImageView = (ImageView) v;
        if (v == iv_btn_1) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play1_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_2) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play2_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_3) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play3_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_4) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play4_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_5) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play5_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_6) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play6_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_play) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_play_all_event_id", "button");
            clickImageView();
        } else if (v == iv_btn_subscribe) {
            MTAReportUtil.trackCustomEvent(getContext(), "nine4_click_event_id", "button");
            // Subscribe skips the network and storage gating entirely.
            startActivity(ScheduleListActivity.class);
        }
    }

    /**
     * Decides whether playback may proceed. If Wi-Fi is on, it goes straight to the storage step.
     * Otherwise it reads the "nine_voices_use_flow" flag, which defaults to false. For example, on
     * the first mobile-data tap the flag is false, so the dialog shows. Choosing continue stores
     * true and proceeds, so later mobile-data taps skip the dialog. Choosing cancel has a null
     * listener, so nothing plays and no consent is stored.
     */
    private void clickImageView() {
        if (TDevice.isWifiOpen()) {
            checkExternalStorageOrExec();
        } else {
            // Declared final because the anonymous positive-button listener captures it to store
            // the consent.
            final SpUtil spUtil = new SpUtil(getContext(), "nine_voices_info_sp_file");
            boolean isUseFlow = spUtil.getBoolean("nine_voices_use_flow", false);
            if (isUseFlow) {
                checkExternalStorageOrExec();
            } else {
                hintDialogFgt = new AppHintDialogFgt.Builder()
                        .setMessage(getString(R.string.fragment4_not_wifi_hint))
                        .setPositive(getString(R.string.continue_play), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                spUtil.putBoolean("nine_voices_use_flow", true);
                                checkExternalStorageOrExec();
                            }
                        })
                        .setNegative(getString(R.string.cancel_play), null)
                        .build();
                hintDialogFgt.show(getChildFragmentManager(), "hintDialogFgt");
            }
        }
    }

    @Override
    protected void execAfterStoragePermission() {
        // Only the play-all button goes to playAll; any of the six clip buttons goes to playItem
        // with that view.
        if (clickImageView == iv_btn_play) {
            presenter.playAll(clickImageView);
        } else {
            presenter.playItem(clickImageView);
        }
    }

    private void stopVoice() {
        presenter.stopVoice();
    }

    @Override
    public void setViewPlayStatus(@NonNull ImageView... ivs) {
        if (ivs != null && ivs.length >= 1) {
            for (ImageView iv : ivs) {
                switch (iv.getId()) {
                    case R.id.iv_btn_play:
                        iv.setImageResource(R.drawable.ic_f4_btn_stop);
                        break;
                    case R.id.iv_btn_1:
                        iv.setImageResource(R.drawable.ic_f4_btn_1_play);
                        break;
                    case R.id.iv_btn_2:
                        iv.setImageResource(R.drawable.ic_f4_btn_2_play);
                        break;
                    case R.id.iv_btn_3:
                        iv.setImageResource(R.drawable.ic_f4_btn_3_play);
                        break;
                    case R.id.iv_btn_4:
                        iv.setImageResource(R.drawable.ic_f4_btn_4_play);
                        break;
                    case R.id.iv_btn_5:
                        iv.setImageResource(R.drawable.ic_f4_btn_5_play);
                        break;
                    case R.id.iv_btn_6:
                        iv.setImageResource(R.drawable.ic_f4_btn_6_play);
                        break;
                }
            }
        }
    }

    @Override
    public void setViewStopStatus(@NonNull ImageView... ivs) {
        if (ivs != null && ivs.length >= 1) {
            for (ImageView iv : ivs) {
                switch (iv.getId()) {
                    case R.id.iv_btn_play:
                        iv.setImageResource(R.drawable.ic_f4_btn_play);
                        break;
                    case R.id.iv_btn_1:
                        iv.setImageResource(R.drawable.ic_f4_btn_1);
                        break;
                    case R.id.iv_btn_2:
                        iv.setImageResource(R.drawable.ic_f4_btn_2);
                        break;
                    case R.id.iv_btn_3:
                        iv.setImageResource(R.drawable.ic_f4_btn_3);
                        break;
                    case R.id.iv_btn_4:
                        iv.setImageResource(R.drawable.ic_f4_btn_4);
                        break;
                    case R.id.iv_btn_5:
                        iv.setImageResource(R.drawable.ic_f4_btn_5);
                        break;
                    case R.id.iv_btn_6:
                        iv.setImageResource(R.drawable.ic_f4_btn_6);
                        break;
                }
            }
        }
    }

    @Override
    public ImageView getImageViewByIndex(int index) {
        ImageView iv;
        switch (index) {
            case 0:
                iv = iv_btn_1;
                break;
            case 1:
                iv = iv_btn_2;
                break;
            case 2:
                iv = iv_btn_3;
                break;
            case 3:
                iv = iv_btn_4;
                break;
            case 4:
                iv = iv_btn_5;
                break;
            case 5:
                iv = iv_btn_6;
                break;
            default:
                iv = null;
                break;
        }
        return iv;
    }

    @Override
    public int getPositionByImageView(ImageView iv) {
        int position = 0;
        switch (iv.getId()) {
            case R.id.iv_btn_2:
                position = 1;
                break;
            case R.id.iv_btn_3:
                position = 2;
                break;
            case R.id.iv_btn_4:
                position = 3;
                break;
            case R.id.iv_btn_5:
                position = 4;
                break;
            case R.id.iv_btn_6:
                position = 5;
                break;
        }
        return position;
    }

    @Override
    public int maxPosition() {
        // The highest index getImageViewByIndex accepts, which gives six clip positions.
        return 5;
    }

    @Override
    public void setPlayItem(@NonNull ImageView iv) {
        playItemImageView = iv;
    }

    @Override
    public ImageView getPlayItem() {
        return playItemImageView;
    }
}
