/*
 * Application entry point that sets up shared libraries and app-wide state each time the process
 * starts. In the LeakCanary analyzer process it returns right after super.onCreate, so nothing
 * else is set there, not even the instance used by getInstance. Otherwise it installs leak
 * watching and crash reporting, stores the instance, and then initialises image loading, feedback,
 * the local database, the IM helper, the login manager and the reporting wrapper in that order.
 * The static user, account and activity-list fields are shared by all screens for the life of the
 * process.
 */
package com.sysalio.mobile.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.AccountInfo;
import com.sysalio.mobile.common.bean.UserInfoBean;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.db.DbHelper;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.ai.tvs.LoginWupManager;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的入口类。
 */
public class SysalioApplication extends Application {

    public static RefWatcher refWatcher;
    private static SysalioApplication instance;
    public static UserInfoBean mUserInfoBean = new UserInfoBean();
    public static AccountInfo mAccountInfo = new AccountInfo();
    /**
     * Kept in step by BaseActivity, which adds itself on create and removes itself on destroy.
     */
    public static List<Activity> activityList = new ArrayList<>();
    private LoginWupManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("jing", "SysalioApplication is restart");
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        instance = this;
        Fresco.initialize(this);

        initData();
        initUMAuth();
        initFeedback();
        initDb();
        initIMHelper();
        initDingDangLogin();
        initMTA();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    public static SysalioApplication getInstance() {
        return instance;
    }

    /**
     * The manager is started first and then switched to the formal login environment.
     */
    private void initDingDangLogin() {
        manager = LoginWupManager.getInstance(getApplicationContext());
        manager.startup();
        manager.setLoginEnv(ELoginEnv.FORMAL);
    }

    private void initMTA() {
        //open MTA
        MTAReportUtil.initMTA(false);
    }

    private void initData() {

    }

    private void initUMAuth() {

    }

    private void initDb() {
        DbHelper.getInstance().init(this);
    }

    private void initIMHelper() {
        IMHelper.getInstance().init(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Configures the feedback SDK and attaches a fixed JSON object of extra fields to each
     * feedback.
     */
    private void initFeedback() {
        //阿里云反馈
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        FeedbackAPI.setBackIcon(R.mipmap.icon_back);
        FeedbackAPI.setHistoryTextSize(80);
        FeedbackAPI.setTranslucent(false);

        JSONObject jsonObject = new JSONObject();
        try {
            //在这里添加反馈携带的字段
            jsonObject.put("loginTime", "登录时间");
            jsonObject.put("visitPath", "登陆，关于，反馈");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(jsonObject);
    }
}
