/*
 * F3 content page with its own layout; a buy-button click reports F3_OPERATE3_EVENT_ID with the
 * label "button" and then opens a fixed product page URL through ProductUtil.
 */
package com.sysalio.mobile.home.fragment;

import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.home.constant.UAppConstant;
import com.sysalio.mobile.home.util.ProductUtil;

public class F3OperateContentFragment3 extends F3OperateContentBaseFragment {

    @Override
    protected int getContentId() {
        return R.layout.fragment_f3_operate_content3;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_buy) {
            //mta统计
            MTAReportUtil.trackCustomEvent(getContext(), UAppConstant.F3_OPERATE3_EVENT_ID, "button");
            // All three F3 pages open this same URL; only the reported event ID differs.
            String url = "https://item.taobao.com/item.htm?spm=a1z38n.10678284.0.0.6f9a1debEQ96Dl&id=571936344379";
            ProductUtil.toTaobaoProductDetail(getContext(), url);
        }
    }
}
