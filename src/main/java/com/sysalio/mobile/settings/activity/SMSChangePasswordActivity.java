/*
 * Activity screen for changing the password with an SMS code, acting as the view for
 * SMSChangePasswordPresenter. Taps on submit and on the code button are forwarded to the
 * presenter. The presenter receives this activity as its view. Its getters expose the account
 * phone number and the three text fields, and its callbacks update the code button, the toasts,
 * the loading dialog and the success broadcast. The broadcast receiver and the presenter are both
 * created in onCreate and released in onDestroy.
 */
package com.sysalio.mobile.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.presenter.SMSChangePasswordPresenter;
import com.sysalio.mobile.settings.view.ISMSChangePasswordView;

/**
 * Activity form of the SMS password change. It closes itself when any screen sends the
 * "com.sysalio.mobile.CHANGE_PASSWORD" local broadcast, including this one.
 */
public class SMSChangePasswordActivity extends BaseActivity implements ISMSChangePasswordView, View.OnClickListener {

    private TextView txt_phone_number;

    private EditText edt_sms_code;

    private EditText edt_new_password;

    private EditText edt_confirm_password;

    private Button btn_get_sms_code;

    private Button btn_submit;

    private SMSChangePasswordPresenter mSmsChangePasswordPresenter;

    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_sms_change_password);
        initView();
        setHeaderTitle(getString(R.string.title_retrieve_password));
        mSmsChangePasswordPresenter = new SMSChangePasswordPresenter(this);
        // The receiver is registered here and unregistered in onDestroy, so it lives exactly as
        // long as the activity.
        initReceiver();
    }

    private void initView() {
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_get_sms_code = (Button) findViewById(R.id.btn_get_sms_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_get_sms_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // The label shows the number after Util.changePhone, while getPhoneNumber gives the
        // presenter the unchanged account number.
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
             * 修改密码
             */
            case R.id.btn_submit:
                mSmsChangePasswordPresenter.updatePassword();
                break;

            /**
             * 获取验证码
             */
            case R.id.btn_get_sms_code:
                mSmsChangePasswordPresenter.requestSMSCode();
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Taken from the account info, not from txt_phone_number, so the label formatting never
        // reaches the presenter.
        return SysalioApplication.mAccountInfo.getPhoneNumber();
    }

    @Override
    public String getSMSCode() {
        return edt_sms_code.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return edt_new_password.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return edt_confirm_password.getText().toString();
    }

    @Override
    public void showCountdown(String msg) {
        // With the listener detached, taps during the countdown send no new code request. Only
        // changeRequestSMSCode reattaches it.
        btn_get_sms_code.setOnClickListener(null);
        btn_get_sms_code.setText(msg);
    }

    @Override
    public void changeRequestSMSCode() {
        btn_get_sms_code.setOnClickListener(this);
        // Restores both the listener and the get_code label, undoing showCountdown.
        btn_get_sms_code.setText(getString(R.string.get_code));
    }

    @Override
    public void showTipToast(String msg) {
        showToast(msg);
    }

    @Override
    public void changePasswordSucceed() {
        Intent passwordIntent = new Intent("com.sysalio.mobile.CHANGE_PASSWORD");
        // SettingPasswordActivity registers the same action, so a success here also finishes that
        // screen if it is open.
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
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager keeps a receiver until it is unregistered. Without this line it
        // would keep referencing this destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mChangePasswordReceiver);
        // Tells the presenter that its view is gone, after the receiver has been removed.
        mSmsChangePasswordPresenter.onDestroy();
    }
}
