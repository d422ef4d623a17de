/*
 * Settings screen that hands each entry tap to SettingPresenter and receives results back through
 * the ISettingView methods here. The cache entry shows the presenter's cache size on creation and
 * again in finishCleanCache. Logout clears the cache, finishes every activity in
 * SysalioApplication.activityList, then logs out of IM and opens BootActivity afterwards. Version
 * results arrive in showNewVersion. downloadApk starts DownloadService unless that URL is already
 * downloading.
 */
package com.sysalio.mobile.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.login.activity.BootActivity;
import com.sysalio.mobile.settings.presenter.SettingPresenter;
import com.sysalio.mobile.settings.view.ISettingView;
import com.sysalio.mobile.settings.widget.ItemView;
import com.sysalio.mobile.version.SysalioVersion;
import com.sysalio.mobile.version.DownloadService;
import com.hyphenate.EMCallBack;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements ISettingView, View.OnClickListener {

    private static final String TAG = SettingActivity.class.getSimpleName();

    private SettingPresenter mSettingPresenter;

    /**
     * 账号管理
     */
    private ItemView btn_account_number;

    /**
     * 给好评
     */
    private ItemView btn_check_version;

    /**
     * 清空缓存
     */
    private ItemView btn_clear_cache;

    /**
     * 关于
     */
    private ItemView btn_about;

    /**
     * 退出登录
     */
    private Button btn_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_setting);
        // The presenter must be created before initView, which calls getCacheSize on it. This
        // activity is passed both as the context and as the view.
        mSettingPresenter = new SettingPresenter(this, this);
        initView();
    }

    private void initView() {
        btn_account_number = (ItemView) findViewById(R.id.btn_account_number);
        btn_check_version = (ItemView) findViewById(R.id.btn_check_version);
        btn_clear_cache = (ItemView) findViewById(R.id.btn_clear_cache);
        btn_about = (ItemView) findViewById(R.id.btn_about);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        btn_account_number.setOnClickListener(this);
        btn_check_version.setOnClickListener(this);
        btn_clear_cache.setOnClickListener(this);
        btn_about.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
        setHeaderTitle("设置");
        // Sets the initial cache size label; finishCleanCache refreshes it after a clear.
        btn_clear_cache.setSettingValues(mSettingPresenter.getCacheSize());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 账户设置
             */
            case R.id.btn_account_number:
                mSettingPresenter.accountNumberSetting();
                break;
           /**
             * 给好评
             */
            case R.id.btn_check_version:
                mSettingPresenter.score();
                break;

            /**
             * 清空缓存
             */
            case R.id.btn_clear_cache:
                mSettingPresenter.clearCache();
                break;

            /**
             * 关于
             */
            case R.id.btn_about:
                mSettingPresenter.about();
                break;

            /**
             * 退出
             */
            case R.id.btn_quit:
                mSettingPresenter.quit();
                break;
        }
    }

    @Override
    public void startAccountNumberSetting() {
        Intent intent = new Intent();
        intent.setClass(this, AccountManagerActivity.class);
        startActivity(intent);
    }

    @Override
    public void quitApp() {
        //清理缓存
        Util.clearCache();
        // Finishes every activity registered in the list, including this one if it is registered,
        // before IM logout starts.
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        // BootActivity is started in onSuccess and onError. onProgress does nothing.
        IMHelper.getInstance().logoutIM(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                startActivity(BootActivity.class);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                startActivity(BootActivity.class);
            }
        });
    }

    @Override
    public void about() {
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void showNewVersion(boolean hasNewVersion, SysalioVersion newVersion) {
        // With no newer version, only a toast appears; otherwise the version details go to
        // showNewVersionInfo.
        if (hasNewVersion) {
            showNewVersionInfo(newVersion);
        } else {
            showToast("已经是最新版本");
        }
    }

    @Override
    public void showNewVersionInfo(SysalioVersion newVersion) {
        // Delegates unchanged to the BaseActivity implementation.
        super.showNewVersionInfo(newVersion);
    }

    @Override
    public void finishCleanCache() {
        // Re-reads the size after clearing, so the entry shows the new value.
        btn_clear_cache.setSettingValues(mSettingPresenter.getCacheSize());
    }
    
    @Override
    protected void downloadApk(SysalioVersion newVersion) {
        // Guards against a second start: if DownloadService reports this downloadurl as in
        // progress, a toast is shown instead of starting the service again.
        if (DownloadService.isFileDownloading(newVersion.downloadurl)) {
            showToast(getString(R.string.file_downing));
        } else {
            Intent i = new Intent(SettingActivity.this, DownloadService.class);
            // The service gets the full network URL from HttpUtil.getNetFileUrl and a local save
            // path built from the file name in the URL.
            i.putExtra(DownloadService.DOWNLOAD_URL, HttpUtil.getNetFileUrl(newVersion.downloadurl));
            i.putExtra(DownloadService.SAVE_PATH, FileUtil.getDownloadFilePath(FileUtil.getFileNameFromUrl(newVersion.downloadurl)));
            startService(i);
        }
    }
}
