/*
 * Login card driven by LoginListPresenter through the ILoginListView callbacks. initView builds
 * the widgets, a progress dialog and the presenter. initData creates a new AuthBean, sets up the
 * shared LoginProxy with the host activity and this as its AuthorizeListener, and registers for
 * activity results so QQ replies reach the proxy. For phone login, the watcher enables Next, and
 * startPhoneLogin passes the number to a PhoneLoginView. For QQ or WeChat, the profile event in
 * onSuccess fills the bean and sends it to authLogin, and toMainActivity or toBindPhone handles
 * the outcome.
 */
package com.sysalio.mobile.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.utils.CheckPhone;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.login.bean.AuthBean;
import com.sysalio.mobile.login.presenter.LoginListPresenter;
import com.sysalio.mobile.login.view.ILoginListView;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;

/**
 * First login card: phone-number entry, registration, or QQ and WeChat login through LoginProxy. The chosen
 * platform is recorded in mAuthBean, and the profile goes to the presenter on success.
 */
public class LoginListView extends BaseCardLayout
        implements View.OnClickListener, ILoginListView, AuthorizeListener {
    private EditText     edt_phone_number;
    private Button       btn_next;
    private ImageView    btn_qq;
    private ImageView    btn_wechat;
    private ImageView    img_clear;
    private LinearLayout lay_login_back;

    private LoginListPresenter mLoginListPresenter;
    private AuthBean           mAuthBean;

    /**
     * One dialog per card, created in initView and shown or closed only through the Util safe
     * helpers.
     */
    private ProgressDialog dialog;

    private LoginProxy       proxy;
    /**
     * Set to the chosen platform's info manager just before requestLogin; onSuccess reads the
     * openID from it, so it must match the platform being logged in.
     */
    private LoginInfoManager mLoginInfoManager;

    public LoginListView(Context context, BaseCardActivity.ViewManager viewMenger) {
        super(context, viewMenger);
    }

    public LoginListView(Context context, AttributeSet attrs, BaseCardActivity.ViewManager viewMenger) {
        super(context, attrs, viewMenger);

    }

    @Override
    protected void initView() {
        Logger.d("jing", "initView ()");
        setContentLayout(R.layout.login_list);
        edt_phone_number = findViewById(R.id.edt_phone_number);
        btn_next = findViewById(R.id.btn_next);
        btn_qq = findViewById(R.id.btn_qq);
        btn_wechat = findViewById(R.id.btn_wechat);
        img_clear = findViewById(R.id.img_clear);
        lay_login_back = findViewById(R.id.lay_login_back);

        dialog = new ProgressDialog(mContext);

        mLoginListPresenter = new LoginListPresenter(this);
    }

    @Override
    public void initData() {
        Logger.d("jing", "initData ()");

        // Each call starts a fresh bean, so the type and profile from an earlier attempt are not
        // carried over.
        mAuthBean = new AuthBean();

        proxy = LoginProxy.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", mContext);
        // Both this cast and the BaseCardActivity cast below require the context to be that
        // activity, or initData throws ClassCastException.
        proxy.setOwnActivity((Activity) mContext);
        proxy.setAuthorizeListener(this);
        ((BaseCardActivity) mContext).setActivityListener(activityListener);
    }

    @Override
    protected void initListener() {
        Logger.d("jing", "initListener ()");
        Logger.d("jing", "mTextWatcher111 = " + mTextWatcher);
        edt_phone_number.addTextChangedListener(mTextWatcher);
        btn_qq.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        lay_login_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
        // The register link is found by id here and not kept in a field.
        findViewById(R.id.txt_register).setOnClickListener(this);
    }

    // 11101: QQ登录返回的请求码
    private BaseCardActivity.ActivityListener activityListener = new BaseCardActivity.ActivityListener() {
        @Override
        public void activityResult(int requestCode, int resultCode, Intent data) {
            // Only successful QQ results are forwarded; a cancelled or failed result never reaches
            // the proxy.
            if (11101 == requestCode &&
                    Activity.RESULT_OK == resultCode) {
                proxy.handleQQOpenIntent(requestCode, resultCode, data);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows exactly while the field holds any text.
            if (s.toString() != null && !"".equals(s.toString())) {
                img_clear.setVisibility(VISIBLE);
            } else {
                img_clear.setVisibility(INVISIBLE);
            }
            // Next becomes active by gaining a listener and a blue background; while the number is
            // invalid, a tap on the grey button does nothing.
            if (CheckPhone.isPhoneNum(s.toString())) {
                nextOnClickEnable();
            } else {
                nextOnClickUnEnable();
            }
        }
    };

    private void nextOnClickEnable() {
        btn_next.setOnClickListener(this);
        btn_next.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void nextOnClickUnEnable() {
        btn_next.setOnClickListener(null);
        btn_next.setBackgroundResource(R.drawable.bg_gray_button);
    }

    @Override
    public String getPhoneNumber() {
        // Returns the raw field text, untrimmed, for the presenter to check.
        return edt_phone_number.getText().toString();
    }

    @Override
    public void startPhoneLogin(String phoneNumber) {
        // PhoneLoginView reads the number under "phone_number"; a cached instance is reused if
        // present.
        mViewManager.setString("phone_number", phoneNumber);
        mViewManager.startView(mViewManager.getViewCache(PhoneLoginView.class.getName()) == null
                ? new PhoneLoginView(mContext, mViewManager) : mViewManager.getViewCache(PhoneLoginView.class.getName()));
        Logger.d("jing", "mTextWatcher222 = " + mTextWatcher);
    }

    @Override
    public void showToast(String message) {
        mViewManager.showToast(message);
    }

    @Override
    public void toMainActivity() {
        startActivity(MainActivity.class);
        mViewManager.finishActivity();
    }

    @Override
    public void toBindPhone() {
        // The bean, already holding the platform type and profile, must be stored under
        // "auth_bean" before BindPhoneNumberView reads it in its initData.
        mViewManager.setObject("auth_bean", mAuthBean);
        mViewManager.startView(mViewManager.getViewCache(BindPhoneNumberView.class.getName()) == null
                ? new BindPhoneNumberView(mContext, mViewManager) : mViewManager.getViewCache(BindPhoneNumberView.class.getName()));
    }

    @Override
    public void startLoading() {
        Util.safeShowDialog(dialog);
    }

    @Override
    public void hideLoading() {
        Util.safeCloseDialog(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                mLoginListPresenter.startPhoneLogin();
                break;
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.img_clear:
                edt_phone_number.setText("");
                break;
            case R.id.btn_qq:
                mLoginListPresenter.startQQLogin();
                break;
            case R.id.btn_wechat:
                mLoginListPresenter.startWeChatLogin();
                break;
            case R.id.txt_register:
                // The registration card is reused from the cache when available.
                mViewManager.startView(mViewManager.getViewCache(RegisterPhoneNumberView.class.getName()) == null
                        ? new RegisterPhoneNumberView(mContext, mViewManager) : mViewManager.getViewCache(RegisterPhoneNumberView.class.getName()));
                break;
            default:
                break;
        }
    }

    @Override
    public void startQQLogin() {
        // Loading is shown before the QQ token is cleared and login requested; unlike WeChat,
        // there is no check that the app is installed.
        startLoading();
        proxy.clearToken(ELoginPlatform.QQOpen, mContext);
        mAuthBean.setaType(1);
        mLoginInfoManager = proxy.getInfoManager(ELoginPlatform.QQOpen);
        proxy.requestLogin(ELoginPlatform.QQOpen, (Activity) mContext);
    }

    @Override
    public void startWeiBoLogin() {
        // Only records type 5; no login request is made on this path.
        mAuthBean.setaType(5);
    }

    @Override
    public void startWeChatLogin() {
        // The WeChat token is cleared even when the checks below stop the login.
        proxy.clearToken(ELoginPlatform.WX, mContext);
        // When WeChat is missing or too old, only a toast appears and no loading dialog is shown.
        if (!proxy.isWXAppInstalled()) {
            showToast(getString(R.string.account_uninstall_WeChat));
        } else if (!proxy.isWXAppSupportAPI()) {
            showToast(getString(R.string.account_not_support_API_WeChat));
        } else {
            startLoading();
            mAuthBean.setaType(2);
            mLoginInfoManager = proxy.getInfoManager(ELoginPlatform.WX);
            proxy.requestLogin(ELoginPlatform.WX, (Activity) mContext);
        }
    }

    @Override
    public void onSuccess(int type, CommOpInfo commOpInfo) {
        Logger.d("jing", "type=" + type + " ");
        // 6: 用户信息已获取
        if (type == 6) {
            // Other success types are ignored, so loading stays up until this event, an error or a
            // cancel.
            hideLoading();
            UserInfoManager mgr = UserInfoManager.getInstance();
            Logger.d("jing", "nickName=" + mgr.nickName + " sex=" + mgr.sex + " headImgUrl=" + mgr.headImgUrl);
            // The openID comes from the platform info manager chosen at login start, and the
            // profile fields from the UserInfoManager singleton.
            mAuthBean.setOpenid(mLoginInfoManager.openID);
            mAuthBean.setScreen_name(mgr.nickName);
            mAuthBean.setProfile_image_url(mgr.headImgUrl);
            mAuthBean.setGender(mgr.sex);
            // The presenter takes the filled bean and chooses the next step, main screen or phone
            // binding.
            mLoginListPresenter.authLogin(mAuthBean);
        }
    }

    @Override
    public void onError(int i, CommOpInfo commOpInfo) {
        // Errors only close the loading dialog; the user sees no message.
        Logger.d("jing", "onError i=" + i);
        hideLoading();
    }

    @Override
    public void onCancel(int i) {
        // A cancel is handled like an error: the dialog closes and the card stays as it was.
        Logger.d("jing", "onCancel i=" + i);
        hideLoading();
    }
}
