/*
 * Fragment9 plays a Lottie animation and an Animator on the subscribe button while the page is
 * visible. When hidden, it pauses the animation, stops any voice and ends the animator; onPause
 * also stops the voice. Fragment9Presenter plays the voice only through
 * execAfterStoragePermission. The presenter and animator are created in initData, and
 * fragmentShow, fragmentHide and onPause use them, so those must run after initData.
 */
package com.sysalio.mobile.home.fragment;

import android.animation.Animator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.presenter.Fragment9Presenter;
import com.sysalio.mobile.home.util.NineAnimator;
import com.sysalio.mobile.schedule.activity.ScheduleListActivity;

public class Fragment9 extends BaseMainFragment implements View.OnClickListener {
    private static final String TAG = "Fragment9";
    private LottieAnimationView animationView_1;
    private ImageView iv_btn_subscribe;
    private Fragment9Presenter presenter;
    Animator animator;
    public static Fragment newInstance() {
        Fragment fragment9 = new Fragment9();
        return fragment9;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopVoice();
    }

    @Override
    protected int getContentId() {
        Log.i(TAG, "Fragment9 onCreateView");
        return R.layout.fragment9_new;
    }

    @Override
    protected void initView(View view) {
        animationView_1 = (LottieAnimationView) view.findViewById(R.id.animationView_1);
        animationView_1.useHardwareAcceleration();
        // Image assets referenced by the animation are loaded from the "images_new/" folder.
        animationView_1.setImageAssetsFolder("images_new/");
        iv_btn_subscribe = (ImageView) view.findViewById(R.id.iv_btn_subscribe);
    }

    @Override
    protected void setListener() {
        iv_btn_subscribe.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new Fragment9Presenter();
        animator = NineAnimator.createAnimator(getActivity());
        // The animator built by NineAnimator animates the subscribe button itself.
        animator.setTarget(iv_btn_subscribe);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        Logger.d(TAG, "fragmentShow");
        animationView_1.playAnimation();
        animator.start();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        Logger.d(TAG, "fragmentHide");
        animationView_1.pauseAnimation();
        presenter.stopVoice();
        // Animator.end() jumps to the end values at once, so the button is left in its final
        // animated state rather than mid-animation.
        animator.end();
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment9";
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view reference rather than by id.
        if(v == iv_btn_subscribe){
            //预约
            startActivity(ScheduleListActivity.class);
        }
    }

    @Override
    protected void execAfterStoragePermission() {
        presenter.playVoice();
    }
}
