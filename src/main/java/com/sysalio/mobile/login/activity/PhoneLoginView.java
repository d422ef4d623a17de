/*
 * Shows the login card for a phone number that is already known, letting the user sign in with
 * either an SMS code or a password and switch between the two. The number is read from the view
 * manager's "phone_number" string. Clicks are routed to SMSLoginPresenter or PhoneLoginPresenter,
 * chosen by the isSMSLogin flag. Both presenters are given this same view, whose methods read
 * input, swap panels, run the code countdown and move to the main screen. The login button is
 * switched on and off by text watchers on the code and password fields.
 */
package com.sysalio.mobile.login.activity;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.login.dialog.ForgetPasswordDialog;
import com.sysalio.mobile.login.presenter.PhoneLoginPresenter;
import com.sysalio.mobile.login.presenter.SMSLoginPresenter;
import com.sysalio.mobile.login.view.IPhoneLoginView;
import com.sysalio.mobile.login.view.ISMSLoginView;

/**
 * 已注册过的手机登录的验证码登录和账号密码登录切换界面
 * 
 */

public class PhoneLoginView extends BaseCardLayout implements IPhoneLoginView , ISMSLoginView, View.OnClickListener {
    private TextView txt_phone_number;
    private TextView txt_change_login;
    private TextView txt_forget_password;
    private EditText edt_password;
    private EditText edt_sms_code;
    private Button btn_login;
    private Button btn_get_sms_code;
    private ImageView img_remember_password;
    private RelativeLayout lay_password;
    private RelativeLayout lay_sms;
    private LinearLayout lay_login_back;
    private String phoneNumber;
    /**
     * Selects which presenter handles login and mode-switch clicks; only toSMSLoginActivity sets
     * it true and only toPhoneLoginActivity sets it false.
     */
    private boolean isSMSLogin = true;

    /**
     * Both presenters are created in initView with this view as their callback, so they exist only
     * after initView has run.
     */
    private PhoneLoginPresenter mPhoneLoginPresenter;
    private SMSLoginPresenter mSMSLoginPresenter;

    public PhoneLoginView(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        // Views can only be looked up after the content layout is set; every field is bound here,
        // so initData and initListener depend on this having run first.
        setContentLayout(R.layout.login_phone_number);
        txt_phone_number = (TextView)findViewById(R.id.txt_phone_number);
        txt_change_login = (TextView)findViewById(R.id.txt_change_login);
        // Draws the link underlined; anti-aliasing is set afterwards because setFlags replaces all
        // of the paint's flags.
        txt_change_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_change_login.getPaint().setAntiAlias(true);
        txt_forget_password = (TextView)findViewById(R.id.txt_forget_password);
        txt_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_forget_password.getPaint().setAntiAlias(true);
        btn_login = (Button)findViewById(R.id.btn_login);
        edt_password = (EditText)findViewById(R.id.edt_password);
        img_remember_password = (ImageView)findViewById(R.id.img_remember_password);
        btn_get_sms_code = (Button) findViewById(R.id.btn_get_sms_code);
        edt_sms_code = (EditText)findViewById(R.id.edt_sms_code);
        lay_password = (RelativeLayout)findViewById(R.id.lay_password);
        lay_sms = (RelativeLayout)findViewById(R.id.lay_sms);
        lay_login_back = (LinearLayout)findViewById(R.id.lay_login_back);

        mPhoneLoginPresenter = new PhoneLoginPresenter(this);
        mSMSLoginPresenter = new SMSLoginPresenter(this);
    }

    @Override
    public void initData() {
        // Reads the number an earlier card stored under "phone_number" and passes it as the format
        // argument of the tip string.
        phoneNumber = mViewManager.getString("phone_number");
        txt_phone_number.setText(getString(R.string.login_phone_number_tip, phoneNumber));
    }

    @Override
    protected void initListener() {
        // The login button is not registered here: it only gets a listener once a watcher below
        // sees valid input, so it starts unclickable.
        txt_change_login.setOnClickListener(this);
        txt_forget_password.setOnClickListener(this);
        img_remember_password.setOnClickListener(this);
        btn_get_sms_code.setOnClickListener(this);
        lay_login_back.setOnClickListener(this);
        edt_password.addTextChangedListener(mPasswordTextWatcher);
        edt_sms_code.addTextChangedListener(mSMSTextWatcher);
    }

    /**
     * Enabling means attaching this view as click listener and showing the blue background, not
     * setEnabled; loginOnClickUnEnable undoes both steps.
     */
    private void loginOnClickEnable() {
        btn_login.setOnClickListener(this);
        btn_login.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void loginOnClickUnEnable() {
        btn_login.setOnClickListener(null);
        btn_login.setBackgroundResource(R.drawable.bg_gray_button);
    }

    @Override
    public void onClick(View v) {
        // Login and the mode-switch link read isSMSLogin at click time, so the same button and
        // link serve both modes.
        switch (v.getId()) {
            case R.id.btn_login:
                if(isSMSLogin){
                    mSMSLoginPresenter.login();
                }else {
                    mPhoneLoginPresenter.login();
                }
                break;
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.img_remember_password:
                // Only the password presenter handles visibility; showPassword and hidePassword
                // below are the view methods that change the icon and the masking.
                mPhoneLoginPresenter.showOrHidePassword();
                break;
            case R.id.btn_get_sms_code:
                mSMSLoginPresenter.requestSMSCode();
                break;
            case R.id.txt_change_login:
                if(isSMSLogin){
                    mSMSLoginPresenter.toPhoneNumberLogin();
                }else {
                    mPhoneLoginPresenter.toSMSLogin();
                }
                break;
            case R.id.txt_forget_password:
                mPhoneLoginPresenter.forgetPassword();
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Returns the number read in initData, not anything the user can edit on this card.
        return phoneNumber;
    }

    @Override
    public String getPassword() {
        return edt_password.getText().toString();
    }

    @Override
    public void showForgetPasswordDialog() {
        ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(mContext);
        forgetPasswordDialog.show();
    }

    @Override
    public void toMainActivity() {
        startActivity(MainActivity.class);
        mViewManager.finishActivity();
    }

    @Override
    public void toSMSLoginActivity(String phoneNumber) {
        // Switches to code mode: shows the code panel, hides the password panel and the
        // forgot-password link, and relabels the switch link to offer password login.
        lay_sms.setVisibility(View.VISIBLE);
        lay_password.setVisibility(View.GONE);
        txt_forget_password.setVisibility(View.GONE);
        txt_change_login.setText(R.string.login_use_password);
        // The password is cleared so it is not kept while the other mode is active.
        edt_password.setText("");
        isSMSLogin = true;
    }
    @Override
    public void showErrorToast(String msg) {
        showToast(msg);
    }

    @Override
    public void showPassword() {
        img_remember_password.setImageResource(R.mipmap.login_password_display);
        // HideReturnsTransformationMethod shows the characters in clear text; hidePassword swaps
        // back to PasswordTransformationMethod to mask them.
        edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    @Override
    public void hidePassword() {
        img_remember_password.setImageResource(R.mipmap.login_password_hide);
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void showLoading() {
        mViewManager.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mViewManager.hideLoadingDialog();
    }

    @Override
    public void toPhoneLoginActivity() {
        lay_sms.setVisibility(View.GONE);
        lay_password.setVisibility(View.VISIBLE);
        txt_forget_password.setVisibility(View.VISIBLE);
        txt_change_login.setText(R.string.login_use_sms);
        // Clearing the code fires mSMSTextWatcher with length 0, which is not 6, so entering
        // password mode grays out and detaches the login button.
        edt_sms_code.setText("");
        isSMSLogin = false;
    }

    @Override
    public void showCountdown(String msg) {
        // Detaching the listener while the countdown text is shown blocks repeat code requests
        // until changeRequestSMSCode reattaches it and restores the label.
        btn_get_sms_code.setOnClickListener(null);
        btn_get_sms_code.setText(msg);
    }

    @Override
    public void changeRequestSMSCode() {
        btn_get_sms_code.setOnClickListener(this);
        btn_get_sms_code.setText(getString(R.string.get_code));
    }

    @Override
    public String getSMSCode() {
        return edt_sms_code.getText().toString();
    }

    /**
     * 手机验证码登录框输入监听
     */
    private TextWatcher mSMSTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The before and on-change callbacks only log positions; the button state is decided
            // in afterTextChanged.
            Logger.d("jing", "beforeTextChanged start=" + start + " count=" + count + " after=" + after);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("jing", "onTextChanged start=" + start + " before=" + before + " count=" + count);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // The code must be exactly six characters: with 6 login is enabled, while 5 or 7 both
            // leave it gray and without a listener.
            if(s.length() == 6){
                loginOnClickEnable();
            }else {
                loginOnClickUnEnable();
            }
        }
    };

    /**
     * 密码框输入监听
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.d("jing", "beforeTextChanged start=" + start + " count=" + count + " after=" + after);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.d("jing", "onTextChanged start=" + start + " before=" + before + " count=" + count);
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Password validity is left to Util.isStandardPassword; any text it rejects keeps the
            // login button detached.
            if(Util.isStandardPassword(s.toString())){
                loginOnClickEnable();
            }else {
                loginOnClickUnEnable();
            }
        }
    };
}
