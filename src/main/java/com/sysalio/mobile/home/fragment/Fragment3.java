/*
 * Runs an entry animation set on a promotional page each time it is shown: a star animation, an
 * alpha fade on a small logo, a larger logo that appears 1000 ms later, and two buy arrows that
 * sway in opposite directions forever. fragmentHide cancels the pending delayed start, ends every
 * animator, hides the large logo again and plays the Lottie animation. All animators are built
 * once in initData from views found in initView, so initView must run before initData. Tapping the
 * buy image opens an F3OperateFragment dialog.
 */
package com.sysalio.mobile.home.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.sysalio.mobile.R;
import com.sysalio.mobile.home.util.NineAnimator;

public class Fragment3 extends BaseMainFragment implements View.OnClickListener {
    private static final String TAG = "Fragment3";

    private LottieAnimationView animationView;
    private ImageView iv_logo;
    private ImageView iv_logo_small;
    private ImageView iv_buy_left;
    private ImageView iv_buy;
    private ImageView iv_buy_right;
    private ImageView iv_star;
    /**
     * Created on the thread that builds the fragment and used only for the delayed logo start,
     * which fragmentHide cancels.
     */
    private Handler handler = new Handler();


    Animator smallLogoAnimator;
    Animator logoAnimator;
    ObjectAnimator buyLeftAnimator;
    ObjectAnimator buyRightAnimator;
    Animator starAnimator;

    public static Fragment newInstance() {
        Fragment fragment = new Fragment3();
        return fragment;
    }

    @Override
    protected int getContentId() {
        Log.i(TAG, "Fragment3 onCreateView");
        return R.layout.fragment3_new;
    }


    @Override
    protected void initView(View rootView) {
        animationView = (LottieAnimationView) rootView.findViewById(R.id.animationView);
        animationView.useHardwareAcceleration();
        animationView.setImageAssetsFolder("images_new/");

        iv_logo = (ImageView) rootView.findViewById(R.id.iv_logo);
        iv_logo_small = (ImageView) rootView.findViewById(R.id.iv_logo_small);
        iv_buy_left = (ImageView) rootView.findViewById(R.id.iv_buy_left);
        iv_buy = (ImageView) rootView.findViewById(R.id.iv_buy);
        iv_buy_right = (ImageView) rootView.findViewById(R.id.iv_buy_right);
        iv_star = (ImageView) rootView.findViewById(R.id.iv_star);
    }

    @Override
    protected void setListener() {
        iv_buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initAnimator();

        // The star animator is built separately from initAnimator but is likewise created once and
        // reused on every show.
        starAnimator = NineAnimator.createStarAnimator(getActivity());
        starAnimator.setTarget(iv_star);
    }

    /**
     * Builds animators once so each show replays the same objects instead of creating new ones.
     */
    private void initAnimator() {
        smallLogoAnimator = NineAnimator.createAlphaAnimator(getActivity(), 2000, 1);
        logoAnimator = NineAnimator.createAlphaAnimator(getActivity(), 1000, 1);

        smallLogoAnimator.setTarget(iv_logo_small);
        logoAnimator.setTarget(iv_logo);

        // The keyframes are the current translation, then 20 px away, then back, read at init
        // time. With translationX at 0, the left arrow goes 0 → 20 → 0 and the right one goes 0 →
        // -20 → 0 over 1000 ms. Because each cycle returns to its start, ending the animator
        // leaves the arrow where it began.
        buyLeftAnimator = ObjectAnimator.ofFloat(iv_buy_left, "translationX", iv_buy_left.getTranslationX(), iv_buy_left.getTranslationX() + 20, iv_buy_left.getTranslationX());
        buyRightAnimator = ObjectAnimator.ofFloat(iv_buy_right, "translationX", iv_buy_right.getTranslationX(), iv_buy_right.getTranslationX() - 20, iv_buy_right.getTranslationX());

        buyLeftAnimator.setDuration(1000);
        buyRightAnimator.setDuration(1000);

        // Infinite repeats mean these never finish on their own, so fragmentHide has to end them.
        buyLeftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        buyRightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        // Pivot at the star's top-right corner. getWidth is 0 if the view has not been laid out
        // yet, in which case the pivot falls on the left edge.
        iv_star.setPivotX(iv_star.getWidth());
        iv_star.setPivotY(0);
        starAnimator.start();

        smallLogoAnimator.start();

        // The large logo is made visible only when its fade starts, 1000 ms after the small logo's
        // animation begins. It stays invisible until then because fragmentHide sets it INVISIBLE.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_logo.setVisibility(View.VISIBLE);
                logoAnimator.start();
            }
        }, 1000);

        buyLeftAnimator.start();
        buyRightAnimator.start();
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        // Removes the pending logo runnable. Without this, a quick hide within 1000 ms of showing
        // would still make the logo visible and start its fade afterwards.
        handler.removeCallbacksAndMessages(null);
        //播放小物件
        animationView.playAnimation();

        starAnimator.end();

        // end() jumps each animator to its final values. The isRunning checks skip animators that
        // already finished or never started.
        if (smallLogoAnimator != null && smallLogoAnimator.isRunning()) {
            smallLogoAnimator.end();
        }
        if (logoAnimator != null && logoAnimator.isRunning()) {
            logoAnimator.end();
        }
        // Done after ending the fade, so the next show begins with the large logo hidden until the
        // delayed runnable runs.
        iv_logo.setVisibility(View.INVISIBLE);

        if (buyLeftAnimator != null && buyLeftAnimator.isRunning()) {
            buyLeftAnimator.end();
        }
        if (buyRightAnimator != null && buyRightAnimator.isRunning()) {
            buyRightAnimator.end();
        }
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment3";
    }

    @Override
    public void onClick(View v) {
        // Only iv_buy is registered as a listener, so any click here opens the dialog without
        // checking which view was tapped.
        new F3OperateFragment().show(getChildFragmentManager(), "F3OperateFragment");
    }

}
