/*
 * The ViewPager calls transformPage with each page's offset from the current page, and the scale
 * and alpha fall linearly with that offset.
 */
package com.sysalio.mobile.ocr.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one.
 */
public class CustPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    public CustPagerTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        // Offset 0 keeps full size and opacity, offset 0.5 gives scale 0.9 and alpha 0.75, and at
        // 1 or beyond pages stay at 0.8 and 0.5.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
