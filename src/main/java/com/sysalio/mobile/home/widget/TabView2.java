/*
 * A tab item made of an icon and a title, inflated from view_tab2 into this RelativeLayout.
 * Callers set both in one setTab call, passing resource ids for the icon, the title text and the
 * title colour.
 */
package com.sysalio.mobile.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

public class TabView2 extends RelativeLayout {
    private ImageView icon;
    private TextView title;
    /**
     * Kept so setTab can resolve the colour resource id.
     */
    private Context context;

    public TabView2(Context context) {
        super(context);

        initView(context);
    }

    public TabView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public TabView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Uses the view_tab2 layout, which must provide views with the ids iv and tv.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tab2, this);
        icon = (ImageView) view.findViewById(R.id.iv);
        title = (TextView) view.findViewById(R.id.tv);
    }

    /**
     * An icon of -1 keeps the current image; the title and colour are always applied. All three
     * arguments are resource ids, not literal values.
     */
    public void setTab (int icon, int title, int color){
        if (icon != -1){
            this.icon.setImageResource(icon);
        }
        this.title.setText(title);
        // The colour parameter is reused to hold the resolved ARGB value that the next line
        // applies.
        color = context.getResources().getColor(color);
        this.title.setTextColor(color);
    }
}
