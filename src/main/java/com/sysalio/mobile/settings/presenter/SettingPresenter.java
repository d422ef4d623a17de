/*
 * Backs the settings screen. It fetches the user's account data before opening account settings
 * and checks the server for a newer app version. It also clears and measures the image cache and
 * forwards about and quit to the view. Each network action shows the view's progress dialog first
 * and closes it in every callback outcome. A successful account query replaces the
 * application-wide SysalioApplication.mAccountInfo, which the password screens read for the phone
 * number.
 */
package com.sysalio.mobile.settings.presenter;

import android.content.Context;
import android.os.Handler;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.BaseUtil;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.view.ISettingView;
import com.sysalio.mobile.version.SysalioVersion;
import com.sysalio.mobile.version.HttpResult;
import com.sysalio.mobile.version.VersionManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class SettingPresenter extends BasePresenter {
    private final String TAG = "SettingPresenter";
    private Context mContext;
    private ISettingView mSettingView;
    private String serverInterface = "/sysalio-interface/user/queryUserAccount.ajax?";
    /**
     * Holds the subscription returned by VersionManager.getServerVersion for the version check
     * started in score.
     */
    private Subscription checkVersionSubscription; // 检查版本

    /**
     * The context supplies the app version code and the manifest meta-data used in score.
     */
    public SettingPresenter(Context context, ISettingView settingView) {
        this.mSettingView = settingView;
        this.mContext = context;
    }

    /**
     * Every branch of the account query callbacks closes the progress dialog opened here.
     */
    public void accountNumberSetting() {
        mSettingView.showProgressDialog();
        updateUserBind();
    }

    /**
     * 查询用户账号信息
     */
    private void updateUserBind() {
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        // The cached account is replaced by the object Util.parseAccountInfoJson
                        // returns before the view opens account settings, so that screen reads the
                        // data just fetched.
                        SysalioApplication.mAccountInfo = Util.parseAccountInfoJson(data);
                        mSettingView.startAccountNumberSetting();
                    } else {
                        String msg = jsonObject.getString("message");
                        mSettingView.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSettingView.showToast(getString(R.string.setting_get_data_fail));
                }
                // Placed after the try/catch, so the dialog closes whether the response succeeded,
                // was rejected or failed to parse.
                mSettingView.closeProgressDialog();
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                Logger.i(TAG, "onErrorResponse=" + errorMessage);
                mSettingView.closeProgressDialog();
                mSettingView.showToast(getString(R.string.setting_get_data_fail));
            }

            @Override
            public void onNoNetwork(String message) {
                Logger.i(TAG, " onNoNetwork=" + message);
                mSettingView.showToast(message);
                mSettingView.closeProgressDialog();
            }
        });
        httpClient.start();
    }

    /**
     * 检查版本
     */
    public void score() {
        mSettingView.showProgressDialog();

        // The query carries the platform name, the installed version code, a channel value read
        // from application meta-data and a timestamp.
        String params = "mobileSystem=Android"
                + "&versionCode=" + BaseUtil.getAppVersionCode(mContext)
                + "&channel=" + BaseUtil.getMetaDataInnerApplicationNode(mContext, "UMENG_CHANNEL")
                + "&timeStamp=" + System.currentTimeMillis();
        // Built on HttpUtil.BASE_URL, unlike the account query, which uses
        // DomainUrl.GetDomainUrl(1).
        String url = HttpUtil.BASE_URL + "sysalio-interface/app/queryAppInfo.ajax?" + Util.builderParams(params);
        Logger.d(TAG, "score-url:" + url);
        checkVersionSubscription = VersionManager.getServerVersion(url, new Subscriber<HttpResult<SysalioVersion>>() {
            @Override
            public void onCompleted() {
                // Under the Rx subscriber contract a stream ends with either onCompleted or
                // onError, so exactly one of them closes the dialog.
                mSettingView.closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "score-e:" + e.getMessage());
                mSettingView.closeProgressDialog();
            }

            @Override
            public void onNext(HttpResult<SysalioVersion> sysalioVersionHttpResult) {
                Logger.d(TAG, "score-onNext:" + new Gson().toJson(sysalioVersionHttpResult));
                // A result whose success is false produces no view update; the user only sees the
                // dialog close.
                if (sysalioVersionHttpResult.success) {
                    // The server version is passed to the view together with the flag from
                    // VersionManager.hasNewVersion.
                    SysalioVersion serverVersion = sysalioVersionHttpResult.data;
                    // 显示新版本
                    mSettingView.showNewVersion(VersionManager.hasNewVersion(serverVersion), serverVersion);
                }
            }
        });

    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        mSettingView.showProgressDialog();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
        // A new Handler on the calling thread closes the dialog on a fixed 2000 ms timer, not when
        // clearing finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSettingView.closeProgressDialog();
                mSettingView.finishCleanCache();
            }
        }, 2000);
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize() {
        // The main disk cache is trimmed before its size is read, and a reported size of -1 is
        // shown as "0KB".
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        return size == -1 ? "0KB" : getDataSize(size);
    }

    //格式化数据
    public static String getDataSize(long size) {
        // Picks the first unit the size falls below and formats with "####", which drops the
        // fraction using DecimalFormat's half-even rounding. For example, 2048 bytes gives "2KB",
        // and 5,000,000 bytes is 4.77 MB, shown as "5MB". The terabyte bound uses a long literal
        // so it does not overflow int. Sizes of 1 TB or more fall through every branch and return
        // "0 KB".
        String s = "0 KB";
        DecimalFormat formater = new DecimalFormat("####");
        if (size < 1024 * 1024) {
            float kbsize = ((float) size) / 1024F;
            s = formater.format(kbsize) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float mbsize = ((float) size) / 1024F / 1024F;
            s = formater.format(mbsize) + "MB";
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            float gbsize = ((float) size) / 1024F / 1024F / 1024F;
            s = formater.format(gbsize) + "GB";
        }
        return s;
    }

    /**
     * 关于
     */
    public void about() {
        // Delegates straight to the view; no data is prepared here.
        mSettingView.about();
    }

    /**
     * 退出
     */
    public void quit() {
        mSettingView.quitApp();
    }

}
