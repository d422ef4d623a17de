/*
 * Shows the signed-in QQ account (nickname and avatar) for the music feature and drives QQ
 * authorization through the TVS LoginProxy. initLogin runs during onCreate. If a QQOpen token is
 * already stored, it fills the views from UserInfoManager; otherwise it starts authorization at
 * once. The authorization screen's result comes back through onActivityResult, which passes
 * successful results to the SDK. The SDK then reports through this class's AuthorizeListener
 * callbacks. When the user info arrives, onSuccess refreshes the views and binds the current
 * device to QQ Music. loginClicked records whether the user tapped "login again", which decides
 * whether a cancelled result closes the screen.
 */
package com.sysalio.mobile.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.home.helper.QQMusicHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;

public class QQMusicActivity extends BaseActivity implements View.OnClickListener, AuthorizeListener {

    private SimpleDraweeView imgQqHeader;
    private TextView tvQqName;
    private TextView tvLoginAgain;
    private LinearLayout layContent;


    /**
     * Created in initLogin during onCreate; both onClick and onActivityResult depend on it already
     * existing.
     */
    private LoginProxy loginManager;

    //QQ 授权相关
    private QQMusicHelper musicHelper;
    private LoginInfoManager loginInfo;
    private QQOpenInfoManager userInfo;
    /**
     * The same environment is applied to both the login and the user-center endpoints.
     */
    private ELoginEnv loginEnv = ELoginEnv.FORMAL;
    /**
     * False while the request was started automatically on entry, true once the user taps the
     * re-login view.
     */
    private boolean loginClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity_qq_music);

        initViews();

    }

    private void initViews() {

        setTitleText("QQ音乐");

        tvQqName = (TextView) findViewById(R.id.tv_qq_name);
        tvLoginAgain = (TextView) findViewById(R.id.tv_login_again);
        imgQqHeader = (SimpleDraweeView) findViewById(R.id.img_qq_header);
        layContent = (LinearLayout) findViewById(R.id.lay_content);

        // The only clickable view here, so onClick does not need to check which view was pressed.
        tvLoginAgain.setOnClickListener(this);

        // Runs after the views are bound, since the already-logged-in branch writes into them
        // straight away.
        initLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLogin() {
        loginManager = LoginProxy.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this);
        userInfo = (QQOpenInfoManager) loginManager.getInfoManager(ELoginPlatform.QQOpen);

        loginManager.setLoginEnv(loginEnv);
        loginManager.setUserCenterEnv(loginEnv);
        // Stored QQOpen user info is read first, then the token check decides which branch to
        // take.
        loginManager.readUserInfo(this, ELoginPlatform.QQOpen);
        boolean isLogin = loginManager.isTokenExist(ELoginPlatform.QQOpen, (Context) this);
        // A stored token skips authorization, and the profile comes from the UserInfoManager
        // singleton.
        if (isLogin) {
            UserInfoManager qqLogin = UserInfoManager.getInstance();
            layContent.setVisibility(View.VISIBLE);
            tvQqName.setText(qqLogin.nickName);
            imgQqHeader.setImageURI(qqLogin.headImgUrl);
        } else {
            // Reset so that cancelling this automatic request closes the activity in
            // onActivityResult.
            loginClicked = false;
            loginInfo = loginManager.getInfoManager(ELoginPlatform.QQOpen);
            // 设置QQ 授权外部的activity
            loginManager.setOwnActivity(this);
            // 设置QQ 授权回调监听对象
            loginManager.setAuthorizeListener(this);
            // 开始QQ 授权认证
            loginManager.requestLogin(ELoginPlatform.QQOpen, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("jing", "onActivityResult req code=" + requestCode + " resultCode=" + resultCode);
        // QQ 登录授权的请求码
        if (requestCode == 11101) {
            // Only an OK result is handed to the SDK, which then answers through onSuccess,
            // onError or onCancel.
            if (Activity.RESULT_OK == resultCode) {
                loginManager.handleQQOpenIntent(requestCode, resultCode, data);
            } else {
                // A cancel closes the screen only when the request was the automatic one; a
                // cancelled tap-started attempt keeps the screen open.
                if (!loginClicked & Activity.RESULT_CANCELED == resultCode) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Set before requesting, so a later cancel result is treated as coming from the user's
        // tap.
        loginClicked = true;
        loginInfo = loginManager.getInfoManager(ELoginPlatform.QQOpen);
        // 设置QQ 授权外部的activity
        loginManager.setOwnActivity(this);
        // 设置QQ 授权回调监听对象
        loginManager.setAuthorizeListener(this);
        // 开始QQ 授权认证
        loginManager.requestLogin(ELoginPlatform.QQOpen, this);
    }

    @Override
    public void onSuccess(int i, CommOpInfo commOpInfo) {
        // Only the profile's arrival (USERINFORECV_TYPE, the last step of a QQ login in this SDK)
        // updates the UI and binds the current device; other codes are ignored.
        if (i == AuthorizeListener.USERINFORECV_TYPE) {
            // Reads the same singleton profile that initLogin uses, so both paths show identical
            // data.
            UserInfoManager qqLogin = UserInfoManager.getInstance();
            layContent.setVisibility(View.VISIBLE);
            tvQqName.setText(qqLogin.nickName);
            imgQqHeader.setImageURI(qqLogin.headImgUrl);
            musicHelper = QQMusicHelper.getInstance(this);
            // Binds the device currently selected in DeviceManager once the QQ profile is
            // available.
            musicHelper.bindDevice(DeviceManager.getInstance().getCurrentDevice());
        }
    }

    @Override
    public void onError(int i, CommOpInfo commOpInfo) {
        // Errors are only logged; the views keep whatever they showed before.
        LogUtils.i("jing", "onError");
    }

    @Override
    public void onCancel(int i) {
        LogUtils.i("jing", "onCancel");
        // Unlike the check in onActivityResult, this callback closes the screen whoever started
        // the request.
        finish();
    }
}
