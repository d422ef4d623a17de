/*
 * Screen for setting a password, acting as the view for SettingPasswordPresenter. Submit and the
 * two eye icons are forwarded to the presenter, which receives this activity as its view. The four
 * show/hide methods swap an icon image and switch the matching field between masked and plain
 * text. settingPasswordSucceed sends the CHANGE_PASSWORD local broadcast, which this activity's
 * own receiver also gets. So this screen finishes itself, together with any open
 * SMSChangePasswordActivity. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.sysalio.mobile.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.presenter.SettingPasswordPresenter;
import com.sysalio.mobile.settings.view.ISettingPasswordView;

/**
 * 设置密码
 */
public class SettingPasswordActivity extends BaseActivity implements ISettingPasswordView, View.OnClickListener {

    private TextView txt_phone_number;

    private EditText edt_password;

    private EditText edt_confirm_password;

    private Button btn_submit;

    private ImageView img_remember_password;

    private ImageView img_confirm_password_password;

    private SettingPasswordPresenter mSettingPasswordPresenter;

    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_setting_password);
        initView();
        setHeaderTitle(getString(R.string.title_setting_password));
        mSettingPasswordPresenter = new SettingPasswordPresenter(this);
        // Registered after the views and presenter exist, and unregistered in onDestroy.
        initReceiver();
    }

    private void initView() {
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        img_remember_password = (ImageView) findViewById(R.id.img_remember_password);
        img_confirm_password_password = (ImageView) findViewById(R.id.img_confirm_password_password);
        img_remember_password.setOnClickListener(this);
        img_confirm_password_password.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The label holds the phone_number_format text built around Util.changePhone, and
        // getPhoneNumber returns this label text.
        txt_phone_number.setText(getString(R.string.phone_number_format, Util.changePhone(SysalioApplication.mAccountInfo.getPhoneNumber())));
    }

    private void initReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.sysalio.mobile.CHANGE_PASSWORD");
        mLocalBroadcastManager.registerReceiver(mChangePasswordReceiver, mFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 设置密码
             */
            case R.id.btn_submit:
                mSettingPasswordPresenter.settingPassword();
                break;

            /**
             * 显示或隐藏密码
             */
            case R.id.img_remember_password:
                // No visibility state is kept in this activity; the icon and field change only in
                // the show/hide methods below.
                mSettingPasswordPresenter.showOrHidePassword();
                break;

            /**
             * 显示或隐藏确认密码
             */
            case R.id.img_confirm_password_password:
                mSettingPasswordPresenter.showOrHideConfirmPassword();
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Returns the displayed label, which is the formatted string from initView rather than the
        // raw account number.
        return txt_phone_number.getText().toString();
    }

    @Override
    public String getPassword() {
        return edt_password.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return edt_confirm_password.getText().toString();
    }

    @Override
    public void showTipToast(String msg) {
        showToast(msg);
    }

    @Override
    public void settingPasswordSucceed() {
        Intent passwordIntent = new Intent("com.sysalio.mobile.CHANGE_PASSWORD");
        // Nothing is finished here directly. The receiver below finishes this activity when the
        // broadcast arrives, and SMSChangePasswordActivity reacts to the same action.
        mLocalBroadcastManager.sendBroadcast(passwordIntent);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        closeProgressDialog();
    }

    /**
     * 监听修改密码的广播
     */
    private BroadcastReceiver mChangePasswordReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for any CHANGE_PASSWORD broadcast in the app, not only one sent from this
            // screen.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initReceiver; otherwise LocalBroadcastManager would keep
        // referencing this destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mChangePasswordReceiver);
    }

    /**
     * 隐藏密码
     */
    @Override
    public void hidePassword() {
        img_remember_password.setImageResource(R.mipmap.login_password_hide);
        // PasswordTransformationMethod masks each character, and the icon switches to the hide
        // image.
        edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 显示密码
     */
    @Override
    public void showPassword() {
        img_remember_password.setImageResource(R.mipmap.login_password_display);
        // HideReturnsTransformationMethod leaves the characters readable, so the password is shown
        // in plain text.
        edt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 隐藏确认密码
     */
    @Override
    public void hideConfirmPassword() {
        img_confirm_password_password.setImageResource(R.mipmap.login_password_hide);
        // Same switch as hidePassword, applied to the confirm field and its own icon.
        edt_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 显示确认密码
     */
    @Override
    public void showConfirmPassword() {
        img_confirm_password_password.setImageResource(R.mipmap.login_password_display);
        // Same switch as showPassword, applied to the confirm field and its own icon.
        edt_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
}
