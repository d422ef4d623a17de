/*
 * Shows a page with an animated subscribe button and background voice playback handled by
 * Fragment6Presenter. While the page is shown, the button animation runs and isPlayBackgroundMusic
 * is set to true before the storage check. A click sets the flag to false, stops the voice, and
 * runs the same storage check. execAfterStoragePermission reads the flag: true starts the voice,
 * false opens the F6OperateFragment dialog. Hiding or pausing the page stops the voice.
 */
package com.sysalio.mobile.home.fragment;

import android.animation.Animator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.home.presenter.Fragment6Presenter;
import com.sysalio.mobile.home.util.NineAnimator;

/**
 * 页面6
 */
public class Fragment6 extends BaseMainFragment implements View.OnClickListener {
    Animator animator;
    private ImageView iv_subscribe;

    /**
     * Created in initData; onPause, fragmentHide and execAfterStoragePermission all call it, so
     * they depend on initData having run.
     */
    private Fragment6Presenter presenter;//业务

    private boolean isPlayBackgroundMusic;

    /**
     * 静态入口创建Fragment对象
     */
    public static Fragment newInstance() {
        Fragment fragment = new Fragment6();
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopVoice();
    }


    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment6 onCreateView");
        return R.layout.fragment6;
    }

    @Override
    protected void initView(View view) {
        iv_subscribe = (ImageView) view.findViewById(R.id.iv_subscribe);
    }

    @Override
    protected void setListener() {
        iv_subscribe.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The animator is bound to the subscribe button here and is later started and ended by
        // fragmentShow and fragmentHide.
        animator = NineAnimator.createAnimator(getActivity());
        animator.setTarget(iv_subscribe);

        presenter = new Fragment6Presenter();
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        animator.start();

        isPlayBackgroundMusic = true;
        // Set just before the check, so the storage callback knows this request came from showing
        // the page and should play the voice.
        checkExternalStorageOrExec();// 需要外置存储空间
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        animator.end();

        isPlayBackgroundMusic = false;
        presenter.stopVoice();
    }

    @Override
    protected void execAfterStoragePermission() {
        if (isPlayBackgroundMusic) {
            presenter.playVoice();
        }else{
            F6OperateFragment f6OperateFragment = new F6OperateFragment();
            f6OperateFragment.show(getChildFragmentManager(),"F6OperateFragment");
        }
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment6";
    }

    @Override
    public void onClick(View v) {
        // Cleared first so that, once storage access is confirmed, the callback opens the
        // operation dialog instead of restarting playback.
        isPlayBackgroundMusic = false;

        presenter.stopVoice();

        checkExternalStorageOrExec();
    }
}
