/*
 * Card form of the SMS password change. It is hosted through BaseCardActivity.ViewManager and
 * serves as the view for SMSChangePasswordPresenter. initView inflates the layout, binds the
 * fields and creates the presenter, and initListener wires the code, submit and back controls to
 * onClick. Unlike the activity form, success finishes the hosting activity through the view
 * manager, and loading uses the manager's dialog.
 */
package com.sysalio.mobile.settings.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.settings.presenter.SMSChangePasswordPresenter;
import com.sysalio.mobile.settings.view.ISMSChangePasswordView;

/**
 * 修改密码
 */
public class SMSChangePasswordCard extends BaseCardLayout implements View.OnClickListener,
        ISMSChangePasswordView {

    /**
     * 手机号
     */
    private TextView txt_phone_number;

    /**
     * 验证码
     */
    private EditText edt_sms_code;

    /**
     * 密码
     */
    private EditText edt_new_password;

    /**
     * 确认密码
     */
    private EditText edt_confirm_password;

    /**
     * 获取验证码
     */
    private Button btn_get_sms_code;

    /**
     * 提交
     */
    private Button btn_submit;

    /**
     * 返回
     */
    private LinearLayout lay_login_back;

    private SMSChangePasswordPresenter mSmsChangePasswordPresenter;

    public SMSChangePasswordCard(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.settings_card_sms_change_password);
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_get_sms_code = (Button) findViewById(R.id.btn_get_sms_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lay_login_back = (LinearLayout) findViewById(R.id.lay_login_back);
        // The presenter is created with this card as its view, so it exists as soon as the fields
        // are bound.
        mSmsChangePasswordPresenter = new SMSChangePasswordPresenter(this);
    }

    @Override
    public void initData() {
        // Formats the raw account number without Util.changePhone, so the card shows the full
        // number.
        txt_phone_number.setText(getString(R.string.phone_number_format, SysalioApplication.mAccountInfo.getPhoneNumber()));
    }

    @Override
    protected void initListener() {
        btn_get_sms_code.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // All three controls share this card as listener; onClick tells them apart by view id.
        lay_login_back.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.lay_login_back:
                // Returns to the previous card through the view manager.
                mViewManager.backView();
                break;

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
        // Read from the account info, not from the label text.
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
        // With the listener detached, taps during the countdown do nothing until
        // changeRequestSMSCode reattaches it.
        btn_get_sms_code.setOnClickListener(null);
        btn_get_sms_code.setText(msg);
    }

    @Override
    public void changeRequestSMSCode() {
        btn_get_sms_code.setOnClickListener(this);
        // Restores the get_code label together with the listener, undoing showCountdown.
        btn_get_sms_code.setText(getString(R.string.get_code));
    }

    @Override
    public void showTipToast(String msg) {
        showToast(msg);
    }

    @Override
    public void changePasswordSucceed() {
        // Finishes the hosting activity instead of sending the CHANGE_PASSWORD broadcast, so
        // screens listening for that action are not notified.
        mViewManager.finishActivity();
    }

    @Override
    public void showLoading() {
        // The loading dialog belongs to the view manager, not to this card.
        mViewManager.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mViewManager.hideLoadingDialog();
    }
}
