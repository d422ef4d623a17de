/*
 * Lets the user toggle a text animation together with voice playback by tapping the main Lottie
 * view. The on path goes through checkExternalStorageOrExec, and playback itself starts only from
 * execAfterStoragePermission, which shows the text animation and asks Fragment2Presenter to play.
 * The off path, leaving the page (fragmentHide) and onPause all stop the voice, and the hide paths
 * also reset the toggle flag. The presenter is created in initData, so initData has to run before
 * onPause or fragmentHide can use it.
 */
package com.sysalio.mobile.home.fragment;

import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.home.presenter.Fragment2Presenter;

public class Fragment2 extends BaseMainFragment implements View.OnClickListener {

    private LottieAnimationView animationView;
    private LottieAnimationView animationView_text;
    /**
     * Toggle state. onClick flips it before anything plays, showLogo sets it to true and hintLogo
     * sets it to false. For example, a click turns it to true; if playback never starts, it stays
     * true, so the next click turns it to false and runs the stop path.
     */
    private boolean isShowLogoAndPlayVoice;

    private Fragment2Presenter presenter;

    public static Fragment2 newInstance() {
        Fragment2 fragment = new Fragment2();
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio when the host pauses, even if the page is still the selected one.
        presenter.stopVoice();
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment1 onCreateView");
        return R.layout.fragment2_new;
    }

    @Override
    protected void initView(View rootView) {
        animationView = (LottieAnimationView) rootView.findViewById(R.id.animationView);
        animationView_text = (LottieAnimationView) rootView.findViewById(R.id.animationView_text);
        animationView.useHardwareAcceleration();
        animationView_text.useHardwareAcceleration();
        animationView.setImageAssetsFolder("images_new/");
        animationView_text.setImageAssetsFolder("images_new/");
    }

    @Override
    protected void setListener() {
        animationView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new Fragment2Presenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("sysalio", " setUserVisibleHint() --> isVisibleToUser = " + isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("BaseFragment", "begain request data");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        // Resets the flag and hides the text, so returning to the page starts from the off state.
        hintLogo();
        presenter.stopVoice();
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment2";
    }

    @Override
    public void onClick(View v) {
        // Only the main animation view is registered in setListener, so the identity check guards
        // against any other view being wired in later.
        if (v == animationView) {
            isShowLogoAndPlayVoice = !isShowLogoAndPlayVoice;
            if (isShowLogoAndPlayVoice) {
                MTAReportUtil.trackCustomEvent(getContext(), "nine2_click_event_id", "button");
                checkExternalStorageOrExec();
            } else {
                hintLogo();
                presenter.stopVoice();
            }
        }
    }

    @Override
    protected void execAfterStoragePermission() {
        showLogoAndPlayVoice();
    }

    private void showLogoAndPlayVoice() {
        showLogo();
        presenter.playVoice();
    }

    private void showLogo() {
        isShowLogoAndPlayVoice = true;
        animationView_text.setVisibility(View.VISIBLE);
        animationView_text.playAnimation();
    }

    private void hintLogo() {
        isShowLogoAndPlayVoice = false;
        // Pauses the animation before hiding it, so an invisible animation is not left running.
        animationView_text.pauseAnimation();
        animationView_text.setVisibility(View.INVISIBLE);
    }
}
