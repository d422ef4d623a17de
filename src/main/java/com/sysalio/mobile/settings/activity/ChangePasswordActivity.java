/*
 * Password change screen that exposes the typed fields to ChangePasswordPresenter through the
 * getters and shows the tips and loading state the presenter reports. On success,
 * changePasswordSucceed sends a local broadcast whose receiver, registered in onCreate, finishes
 * this activity; any other receiver registered for the same action gets it as well. Tapping the
 * forgot-password text makes the presenter open the SMS-based change screen.
 */
package com.sysalio.mobile.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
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
import com.sysalio.mobile.settings.presenter.ChangePasswordPresenter;
import com.sysalio.mobile.settings.view.IChangePasswordView;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, IChangePasswordView {

    private TextView txt_forget_password;
    private TextView txt_phone_number;
    private EditText edt_old_password;
    private EditText edt_new_password;
    private EditText edt_confirm_password;
    private Button btn_submit;
    private ChangePasswordPresenter mChangePasswordPresenter;
    private LocalBroadcastManager mLocalBroadcastManager;
    
    /**
     * Finishes this activity whenever the password-change action is broadcast, including the
     * broadcast sent by changePasswordSucceed.
     */
    private BroadcastReceiver mChangePasswordReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ChangePasswordActivity.this.finish();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_change_password);
        initView();
        initReceiver();
    }

    private void initView() {
        setHeaderTitle(getString(R.string.account_change_password));
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        txt_forget_password = (TextView) findViewById(R.id.txt_forget_password);
        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Clicks go straight to the presenter, so it is created before the listeners are attached.
        mChangePasswordPresenter = new ChangePasswordPresenter(this);

        btn_submit.setOnClickListener(this);
        txt_forget_password.setOnClickListener(this);

        // setFlags replaces every paint flag with the underline flag alone, which turns
        // anti-aliasing off, so the next line turns it back on.
        txt_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        txt_forget_password.getPaint().setAntiAlias(true);

        // The current account's number comes from the application-wide account info, goes through
        // Util.changePhone, and is placed inside the phone_number_format text.
        txt_phone_number.setText(getString(R.string.phone_number_format,Util.changePhone(SysalioApplication.mAccountInfo.getPhoneNumber())));
        
    }

    private void initReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sysalio.mobile.CHANGE_PASSWORD");
		// Paired with the unregister in onDestroy; without that, the receiver would stay
		// registered after this activity is gone.
		mLocalBroadcastManager.registerReceiver(mChangePasswordReceiver, mFilter);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                mChangePasswordPresenter.updatePassword();
                break;
            case R.id.txt_forget_password:
                mChangePasswordPresenter.forgetPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPhoneNumber() {
        // Returns the displayed text, which is the formatted string set in initView rather than
        // the bare number.
        return txt_phone_number.getText().toString();
    }

    @Override
    public String getOldPassword() {
        return edt_old_password.getText().toString();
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
    public void showTipToast(String msg) {
        showToast(msg);
    }

    @Override
    public void startMSMChangePassword() {
        Intent intent = new Intent();
        intent.setClass(this, SMSChangePasswordActivity.class);
        startActivity(intent);
    }

	@Override
	public void changePasswordSucceed() {
        // This action string must match the one registered in initReceiver, or this activity would
        // not finish.
        Intent passwordIntent = new Intent("com.sysalio.mobile.CHANGE_PASSWORD");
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
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	mLocalBroadcastManager.unregisterReceiver(mChangePasswordReceiver);
    }
}
