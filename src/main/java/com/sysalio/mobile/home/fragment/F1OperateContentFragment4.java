/*
 * Fourth F1 content page with its own layout; a buy-button click reports F1_OPERATE4_EVENT_ID with
 * the label "button" once the base handler has run.
 */
package com.sysalio.mobile.home.fragment;

import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.home.constant.UAppConstant;

public class F1OperateContentFragment4 extends F1OperateContentBaseFragment implements View.OnClickListener {

    public static F1OperateContentFragment4 newInstance() {
        F1OperateContentFragment4 tabDynamicFragment = new F1OperateContentFragment4();
        return tabDynamicFragment;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_f1_operate_content_4_v2;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Every click reaches the parent handler first; the buy button then also reports its
        // event.
        super.onClick(v);
        if (v == btn_buy) {
            //mta统计
            MTAReportUtil.trackCustomEvent(getContext(), UAppConstant.F1_OPERATE4_EVENT_ID, "button");
        }
    }
}
