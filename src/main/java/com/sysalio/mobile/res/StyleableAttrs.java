package com.sysalio.mobile.res;

import com.sysalio.mobile.R;

/**
 * Attribute array that LineChartView hands to obtainStyledAttributes. LineChartView reads it by
 * index (2 text size, 6-9 bottom, right, left and top padding, 10 corner radius, 11 background
 * colour, 13 gradient width, 20 line width, 23 point spacing); the lc_unused entries fill the
 * indexes it does not read. The attributes are declared in res/values/attrs_app.xml.
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] line_chart = {
            R.attr.lc_unused0,
            R.attr.lc_unused1,
            R.attr.lc_textSize,
            R.attr.lc_unused3,
            R.attr.lc_unused4,
            R.attr.lc_unused5,
            R.attr.lc_paddingBottom,
            R.attr.lc_paddingRight,
            R.attr.lc_paddingLeft,
            R.attr.lc_paddingTop,
            R.attr.lc_cornerRadius,
            R.attr.lc_bgColor,
            R.attr.lc_unused12,
            R.attr.lc_gradientWidth,
            R.attr.lc_unused14,
            R.attr.lc_unused15,
            R.attr.lc_unused16,
            R.attr.lc_unused17,
            R.attr.lc_unused18,
            R.attr.lc_unused19,
            R.attr.lc_lineWidth,
            R.attr.lc_unused21,
            R.attr.lc_unused22,
            R.attr.lc_pointSpacing
    };
}
