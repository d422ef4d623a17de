/*
 * Builds vertical RecyclerView divider decorations drawn with a given drawable resource, using
 * either the stock DividerItemDecoration or the MyDividerItemDecoration subclass.
 */
package com.sysalio.mobile.im.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

public class WidgetUtil {

    public static DividerItemDecoration createDecoration(@NonNull Context context, @DrawableRes int drawableId) {
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // setDrawable throws IllegalArgumentException if the resource resolves to a null drawable.
        decoration.setDrawable(ContextCompat.getDrawable(context, drawableId));
        return decoration;
    }

    public static DividerItemDecoration createDecorationWithoutLastItemDecoration(@NonNull Context context, @DrawableRes int drawableId) {
        // Differs from createDecoration only in the class created; the drawing rule comes from
        // MyDividerItemDecoration.
        DividerItemDecoration decoration = new MyDividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, drawableId));
        return decoration;
    }

}
