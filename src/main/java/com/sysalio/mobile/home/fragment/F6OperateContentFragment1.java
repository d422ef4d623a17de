/*
 * Inflates the shared operate layout and keeps its title and text views in protected fields for
 * pages 2 and 3. It then fills them with the first page's strings.
 */
package com.sysalio.mobile.home.fragment;

import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * First page of F6OperateFragment; pages 2 and 3 differ only in their texts.
 */
public class F6OperateContentFragment1 extends OperateContentBaseFragment {
    protected TextView tv_title;
    protected TextView tv_content;

    @Override
    protected int getContentId() {
        return R.layout.fragment_f6_operate_content;
    }

    @Override
    protected void initView(View view) {
        // Runs first so that the base class finds iv_cancel and applies setIvCancelSrc before this
        // page's own views are looked up.
        super.initView(view);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        tv_title.setText(R.string.ui_f6_operate_title_1);
        tv_content.setText(R.string.ui_f6_operate_content_1);
    }
}
