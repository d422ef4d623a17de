/*
 * Shows a page whose subscribe button pulses with the animator from NineAnimator, and opens the
 * schedule list when that button is tapped. The animation is attached to the button in initData,
 * started in fragmentShow and ended in fragmentHide. The storage-permission callback is left
 * empty, because no action here depends on external storage. The statistics name sets this page
 * apart from the other pages.
 */
package com.sysalio.mobile.home.fragment;

import android.animation.Animator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.home.util.NineAnimator;
import com.sysalio.mobile.schedule.activity.ScheduleListActivity;

/**
 * 页面7
 */
public class Fragment7 extends BaseMainFragment implements View.OnClickListener {
    Animator animator;
    private ImageView iv_scroll;
    private ImageView iv_btn_subscribe;

    /**
     * 静态入口创建Fragment对象
     */
    public static Fragment newInstance() {
        Fragment fragment = new Fragment7();
        return fragment;
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment7 onCreateView");
        return R.layout.fragment7;
    }

    @Override
    protected void initView(View view) {
        iv_scroll = (ImageView) view.findViewById(R.id.iv_scroll);
        iv_btn_subscribe = (ImageView) view.findViewById(R.id.iv_btn_subscribe);
    }

    @Override
    protected void setListener() {
        iv_btn_subscribe.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        animator = NineAnimator.createAnimator(getActivity());
        // Targets the subscribe button, so that button is what animates while the page is visible.
        animator.setTarget(iv_btn_subscribe);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        // Depends on initData having created the animator, because fragmentShow dereferences it
        // with no null check.
        animator.start();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        animator.end();
    }

    @Override
    protected void execAfterStoragePermission() {

    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment7";
    }

    @Override
    public void onClick(View v) {
        // The click goes straight to the schedule list with no permission check, unlike the
        // storage-gated actions in Fragment6.
        startActivity(ScheduleListActivity.class);
    }
}
