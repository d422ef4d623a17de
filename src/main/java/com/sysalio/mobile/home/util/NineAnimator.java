/*
 * Static helpers that inflate animator resources with the given context and return the result to
 * the caller.
 */
package com.sysalio.mobile.home.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;

import com.sysalio.mobile.R;

/**
 * <p>
 * 动画类
 */

public class NineAnimator {

    public static Animator createAnimator(Context ctx) {
        Animator animator = AnimatorInflater.loadAnimator(ctx, R.animator.nine_fragment_animator);
        return animator;
    }

    public static Animator createStarAnimator(Context ctx) {
        Animator animator = AnimatorInflater.loadAnimator(ctx, R.animator.fragment3_star_animator);
        return animator;
    }

    /**
     * The cast requires alpha_animator to inflate to an ObjectAnimator, or it throws
     * ClassCastException; duration is in milliseconds, and repeatCount follows ValueAnimator, so 0
     * plays once and ValueAnimator.INFINITE loops.
     */
    public static ObjectAnimator createAlphaAnimator(Context ctx, long duration, int repeatCount) {
        ObjectAnimator objectAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(ctx, R.animator.alpha_animator);
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(repeatCount);
        return objectAnimator;
    }
}
