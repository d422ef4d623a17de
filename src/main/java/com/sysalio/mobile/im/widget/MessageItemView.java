/*
 * A RelativeLayout that inflates view_message_item into itself and shows one icon with one title.
 * Every constructor runs the same init, so both child views are found before setImageAndTitle is
 * called.
 */
package com.sysalio.mobile.im.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

public class MessageItemView extends RelativeLayout {

    private static final String TAG = "TabItemView";

    private ImageView iv;

    private TextView tv_title;


    public MessageItemView(Context context) {
        super(context);
        init(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this view as root, the layout's children are attached here and the returned v is
        // this view itself, so the lookups search its new children.
        View v = LayoutInflater.from(context).inflate(R.layout.view_message_item, this);
        iv = (ImageView) v.findViewById(R.id.iv);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
    }


    /**
     * Both arguments are resource ids, not values; titleId must be a valid string id or setText
     * throws Resources.NotFoundException.
     */
    public void setImageAndTitle(@DrawableRes int imgId, @StringRes int titleId) {
        iv.setImageResource(imgId);
        tv_title.setText(titleId);
    }

}
