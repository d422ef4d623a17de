/*
 * Shows one Lottie animation on a home page and, when it is tapped, records a custom statistics
 * event and opens an F1OperateFragment dialog. The lifecycle hooks add only logging or defer to
 * BaseMainFragment, so visibility and statistics handling come from the base class.
 */
package com.sysalio.mobile.home.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;

public class Fragment1 extends BaseMainFragment implements View.OnClickListener {

    /**
     * Builds a bare instance with no arguments bundle, so every page created here starts in the
     * same state.
     */
    public static Fragment newInstance() {
        Fragment fragment = new Fragment1();
        return fragment;
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment1 onCreateView");
        return R.layout.fragment1_new;
    }

    private LottieAnimationView animationView;

    @Override
    protected void initView(View rootView) {
        // The click listener is registered here rather than in setListener, which stays empty, so
        // taps work as soon as the view exists.
        animationView = (LottieAnimationView) rootView.findViewById(R.id.animationView);
        animationView.useHardwareAcceleration();
        animationView.setImageAssetsFolder("images_new/");
        animationView.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the new visibility; forwarding to super afterwards keeps the base class's own
        // visibility handling.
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
    }

    @Override
    protected String statisticUiName() {
        // Fixed name handed to the base class; each page returns its own value.
        return "nine_fragment1";
    }

    @Override
    public void onClick(View v) {
        // The event is reported before the dialog opens, and the dialog goes to the child fragment
        // manager so it belongs to this fragment.
        MTAReportUtil.trackCustomEvent(getContext(), "nine1_click_event_id", "button");
        new F1OperateFragment().show(getChildFragmentManager(), "F1OperateFragment");
    }
}
