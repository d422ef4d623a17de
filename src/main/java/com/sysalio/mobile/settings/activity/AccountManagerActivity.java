/*
 * Account screen that shows password, phone, WeChat and QQ status and passes each tap to
 * AccountManagerPresenter, which calls back into this view to fill in values, open sub-screens or
 * start binding. Binding goes through the LoginProxy SDK: a start method stores a platform code in
 * aType, requests a login, and the AuthorizeListener callbacks close the loading dialog and, on
 * success, pass aType and the openID to the presenter's bindAuth. Unbinding skips the SDK and
 * hands aType straight to unBindAuth.
 */
package com.sysalio.mobile.settings.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.presenter.AccountManagerPresenter;
import com.sysalio.mobile.settings.view.IAccountManagerView;
import com.sysalio.mobile.settings.widget.ItemView;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LoginInfoManager;

public class AccountManagerActivity extends BaseActivity implements IAccountManagerView, View.OnClickListener, AuthorizeListener {

    private ItemView lay_password;
    private ItemView lay_phone;
    private ItemView lay_wechat;
    private ItemView lay_qq;
    private AccountManagerPresenter mAccountManagerPresenter;
    private ProgressDialog dialog;
    private LoginProxy proxy;
    /**
     * Info manager for the platform currently being logged in; onSuccess reads openID from it, so
     * it is assigned before requestLogin is called.
     */
    private LoginInfoManager mLoginInfoManager;

    //绑定/解绑第三方的类型
    private int aType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_account_manager);
        initView();
        // onResume and onClick both use this presenter, so it has to exist before the activity
        // resumes.
        mAccountManagerPresenter = new AccountManagerPresenter(this);
        initData();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.account_number));
        lay_password = (ItemView) findViewById(R.id.lay_password);
        lay_phone = (ItemView) findViewById(R.id.lay_phone);
        lay_wechat = (ItemView) findViewById(R.id.lay_wechat);
        lay_qq = (ItemView) findViewById(R.id.lay_qq);
        lay_password.setOnClickListener(this);
        lay_phone.setOnClickListener(this);
        lay_wechat.setOnClickListener(this);
        lay_qq.setOnClickListener(this);
        dialog = new ProgressDialog(this);
    }

    private void initData() {
        // The proxy is set up with this activity as its owner and as its authorize listener, so
        // the login outcome arrives in onSuccess, onError and onCancel below.
        proxy = LoginProxy.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", this);
        proxy.setOwnActivity(this);
        proxy.setAuthorizeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter to refresh the statuses each time the screen resumes, for example
        // after coming back from the password or phone screens.
        mAccountManagerPresenter.refreshStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_password:
                mAccountManagerPresenter.onClickPassword();
                break;
            case R.id.lay_phone:
                mAccountManagerPresenter.onClickPhone();
                break;
            case R.id.lay_wechat:
                mAccountManagerPresenter.onClickWechat();
                break;
            case R.id.lay_qq:
                mAccountManagerPresenter.onClickQQ();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPasswordStatus(String status) {
        lay_password.setSettingValues(status);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        lay_phone.setSettingValues(phoneNumber);
    }

    @Override
    public void setWechatStatus(String status) {
        lay_wechat.setSettingValues(status);
    }

    @Override
    public void setQQStatus(String status) {
        lay_qq.setSettingValues(status);
    }

    @Override
    public void setWeiboStatus(String status) {

    }

    @Override
    public void startSettingPassword() {
        Intent intent = new Intent();
        intent.setClass(this, SettingPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void startChangePassword() {
        Intent intent = new Intent();
        intent.setClass(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void startSettingPhoneNumber() {

        Intent intent = new Intent();
        intent.setClass(this, ChangePhoneNumberActivity.class);
        startActivity(intent);
    }

    @Override
    public void startChangePhoneNumber() {

        Intent intent = new Intent();
        intent.setClass(this, ChangePhoneNumberActivity.class);
        startActivity(intent);
    }

    @Override
    public void startBindWechat() {
        // Code 2 marks WeChat; onSuccess later passes it to bindAuth.
        aType = 2;
        // Clears any stored WeChat token first, so the login below asks for authorization again.
        proxy.clearToken(ELoginPlatform.WX, this);

        if (!proxy.isWXAppInstalled()) {  //微信未安装
            showToast(getString(R.string.account_uninstall_WeChat));
        } else if (!proxy.isWXAppSupportAPI()) { //微信版本过低，不支持微信登录API
            showToast(getString(R.string.account_not_support_API_WeChat));
        } else {
            // Loading appears only when a login is actually requested; the two toast branches open
            // no dialog, so they leave nothing to close.
            showLoading();
            mLoginInfoManager = proxy.getInfoManager(ELoginPlatform.WX);
            proxy.requestLogin(ELoginPlatform.WX, this);
        }
    }

    @Override
    public void startUnbindWechat() {
        aType = 2;
        mAccountManagerPresenter.unBindAuth(aType);
    }

    @Override
    public void startBindQQ() {
        // Code 1 marks QQ. Unlike the WeChat path, no install or API check runs here, and loading
        // is shown after the login request is made.
        aType = 1;
        proxy.clearToken(ELoginPlatform.QQOpen, this);
        mLoginInfoManager = proxy.getInfoManager(ELoginPlatform.QQOpen);
        proxy.requestLogin(ELoginPlatform.QQOpen, this);
        showLoading();
    }

    @Override
    public void startUnBindQQ() {
        aType = 1;
        mAccountManagerPresenter.unBindAuth(aType);
    }

    @Override
    public void startBindWeibo() {
        aType = 5;
    }

    @Override
    public void startUnBindWeibo() {
        aType = 5;
        mAccountManagerPresenter.unBindAuth(aType);
    }

    @Override
    public void showLoading() {
        // Both helpers act on the single ProgressDialog created in initView.
        Util.safeShowDialog(dialog);
    }

    @Override
    public void hideLoading() {
        Util.safeCloseDialog(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //QQ授权成功，QQ登录信息都保存在data里
        if (requestCode == 11101 && Activity.RESULT_OK == resultCode) {//QQ登录
            // Hands the QQ result to the proxy, which then reports through the AuthorizeListener
            // callbacks; results with any other request code or result code are not forwarded.
            proxy.handleQQOpenIntent(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(int type, CommOpInfo var2) {
        // Only callback type 6 starts binding, and other success types leave the dialog open. For
        // a WeChat bind, aType is 2 and the openID comes from the WX info manager stored in
        // startBindWechat.
        if (type == 6) {
            hideLoading();
            mAccountManagerPresenter.bindAuth(aType, mLoginInfoManager.openID);
        }
    }

    @Override
    public void onError(int i, CommOpInfo var2) {
        // Errors and cancels only close the dialog; aType and mLoginInfoManager keep their values
        // until the next start call replaces them.
        hideLoading();
    }

    @Override
    public void onCancel(int i) {
        hideLoading();
    }

}
