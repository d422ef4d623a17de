/*
 * Fragment page that shows a title and body in a font loaded from assets, with a subscribe image
 * that reports an analytics event and then opens the skill list screen. The base class supplies
 * the layout, view, listener and data hooks filled here, and data loading has nothing to do.
 */
package com.sysalio.mobile.home.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.skill.activity.SkillListActivity;

public class F4OperateContentFragment1 extends BaseFragment implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_subscribe;

    @Override
    protected int getContentId() {
        return R.layout.fragment_f4_operate_content_1;
    }

    @Override
    protected void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_subscribe = (ImageView) view.findViewById(R.id.iv_subscribe);

        // Loaded from assets each time the view is built. createFromAsset throws if the file is
        // missing.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/nine_font.ttf");
        tv_title.setTypeface(typeface);
        tv_content.setTypeface(typeface);
    }

    @Override
    protected void setListener() {
        iv_subscribe.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The event id is specific to this page, and the second F4 page reports its own id.
        MTAReportUtil.trackCustomEvent(getContext(), "f4_operate1_event_id", "button");

        startActivity(SkillListActivity.class);
    }
}
