/*
 * Shows the app name with its version, plus two rows that each open a web page in WebActivity.
 * onCreate inflates the layout, then initView looks up the widgets and fills in the version text,
 * and setListener gives each row a click handler that starts WebActivity with one of the two URL
 * constants.
 */
package com.sysalio.mobile.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.common.utils.BaseUtil;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.settings.widget.ItemView;

/**
 * 设置-关于-Activity
 */
public class AboutActivity extends BaseActivity {

    //功能介绍页面
    private static final String URL_FUNCTION_INTRO = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/app/html/privacyitem.html";

    //协议及使用规范
    private static final String URL_AGREEMENT = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/app/html/serviceitem.html";

    /**
     * Row that opens URL_AGREEMENT when tapped.
     */
    private ItemView mLayAup;
    /**
     * Row that opens URL_FUNCTION_INTRO when tapped.
     */
    private ItemView mLayFunc;

    private TextView txt_version;

    /**
     * OnCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_about);

        initView();
        // Must run after initView, because it dereferences the row fields that initView assigns;
        // in the other order it would throw a NullPointerException.
        setListener();
    }

    /**
     * 初始化View控件
     */
    private void initView() {
        txt_version = (TextView) findViewById(R.id.txt_version);

        setHeaderTitle("关于我们");

        // The app name and the version name are joined with no separator, so the version text
        // follows the name directly.
        txt_version.setText(getResources().getString(R.string.app_name) + BaseUtil.getAppVersionName(this));

        mLayFunc = (ItemView) findViewById(R.id.lay_function);
        mLayAup = (ItemView) findViewById(R.id.lay_aup);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mLayFunc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebActivity.startActivity(AboutActivity.this, URL_FUNCTION_INTRO);
            }
        });
        mLayAup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WebActivity.startActivity(AboutActivity.this, URL_AGREEMENT);
            }
        });
    }

    /**
     * OnResume
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * OnDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
