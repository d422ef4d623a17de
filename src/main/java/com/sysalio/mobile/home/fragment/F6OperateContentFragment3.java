/*
 * Reuses page one's layout, views and close button, swapping in only the third page's title and
 * text.
 */
package com.sysalio.mobile.home.fragment;

import com.sysalio.mobile.R;

/**
 * Page 3 of F6OperateFragment.
 */
public class F6OperateContentFragment3 extends F6OperateContentFragment1 {

    @Override
    protected void initData() {
        tv_title.setText(R.string.ui_f6_operate_title_3);
        tv_content.setText(R.string.ui_f6_operate_content_3);
    }
}
