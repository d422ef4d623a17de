/*
 * Fragment page that shows a title and body in a font loaded from assets, with a buy button that
 * reports an analytics event and then opens a shop page through BaseUtil.startUrl. The base class
 * supplies the hooks this class fills: layout id, view setup, listeners and data loading.
 */
package com.sysalio.mobile.home.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.common.utils.BaseUtil;

public class F3OperateContentFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_buy;

    @Override
    protected int getContentId() {
        return R.layout.fragment_f3_operate_content;
    }

    @Override
    protected void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_buy = (Button) view.findViewById(R.id.btn_buy);

        // Typeface.createFromAsset throws if the font file is missing from assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/nine_font.ttf");
        tv_title.setTypeface(typeface);
        tv_content.setTypeface(typeface);
    }

    @Override
    protected void setListener() {
        btn_buy.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Only btn_buy is given this listener, so no view-id check is needed.
     */
    @Override
    public void onClick(View v) {
        MTAReportUtil.trackCustomEvent(getContext(), "f3_operate_event_id", "button");
        BaseUtil.startUrl(getContext(), "http://www.shop.example/");
    }
}
