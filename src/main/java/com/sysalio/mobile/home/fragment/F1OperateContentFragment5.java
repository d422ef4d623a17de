/*
 * Fifth F1 content page, built on OperateContentBaseFragment instead of the F1 base. It therefore
 * finds only the cancel and buy views, applies no custom font, and reports F1_OPERATE5_EVENT_ID
 * with the label "button" on a buy-button click.
 */
package com.sysalio.mobile.home.fragment;

import android.view.View;
import android.widget.Button;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.home.constant.UAppConstant;

public class F1OperateContentFragment5 extends OperateContentBaseFragment implements View.OnClickListener {

    public static F1OperateContentFragment5 newInstance() {
        F1OperateContentFragment5 tabDynamicFragment = new F1OperateContentFragment5();
        return tabDynamicFragment;
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_f1_operate_content_5_v2;
    }

    @Override
    protected void initView(View view) {
        iv_cancel = view.findViewById(R.id.iv_cancel);
        btn_buy = (Button) view.findViewById(R.id.btn_buy);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Unlike the F1 base there is no null check here, so this layout must contain btn_buy.
        btn_buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Declared here because this class does not inherit the F1 base's btn_buy field; it is set in
     * initView.
     */
    private Button btn_buy;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btn_buy) {
            //mta统计
            MTAReportUtil.trackCustomEvent(getContext(), UAppConstant.F1_OPERATE5_EVENT_ID, "button");
        }
    }
}
