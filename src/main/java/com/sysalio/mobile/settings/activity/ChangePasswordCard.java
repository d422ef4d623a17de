/*
 * Card version of the password-change form, shown inside a BaseCardActivity and moved through its
 * ViewManager instead of separate activities. It drives the same ChangePasswordPresenter through
 * the same view interface. On success it finishes the whole host activity, and forgot-password
 * moves to an SMS password-change card.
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
import com.sysalio.mobile.settings.presenter.ChangePasswordPresenter;
import com.sysalio.mobile.settings.view.IChangePasswordView;

public class ChangePasswordCard extends BaseCardLayout implements
		View.OnClickListener, IChangePasswordView {

	private TextView txt_forget_password;
	private TextView txt_phone_number;
	private EditText edt_old_password;
	private EditText edt_new_password;
	private EditText edt_confirm_password;
	private Button btn_submit;
	private ChangePasswordPresenter mChangePasswordPresenter;
	/**
	 * Back control that returns to the previous card through backView.
	 */
	private LinearLayout lay_login_back;

	public ChangePasswordCard(Context context, BaseCardActivity.ViewManager viewManager) {
		super(context, viewManager);
	}

    @Override
    protected void initView() {
        setContentLayout(R.layout.settings_card_change_password);
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        txt_forget_password = (TextView) findViewById(R.id.txt_forget_password);
        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lay_login_back = (LinearLayout) findViewById(R.id.lay_login_back);
        // The click handlers call this presenter, so it has to exist before any click arrives.
        mChangePasswordPresenter = new ChangePasswordPresenter(this);
    }

    @Override
    public void initData() {
    	// Unlike the activity version, the number does not go through Util.changePhone, so
    	// getPhoneNumber returns phone_number_format applied to the raw number.
    	txt_phone_number.setText(getString(R.string.phone_number_format,SysalioApplication.mAccountInfo.getPhoneNumber()));
    }

    @Override
    protected void initListener() {
        txt_forget_password.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        lay_login_back.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
	        case R.id.lay_login_back:
	            mViewManager.backView();
	            break;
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
		// Reuses a cached SMSChangePasswordCard found by class name and creates a new one only
		// when none is cached; when a cached card exists, the lookup runs twice.
		mViewManager.startView((mViewManager.getViewCache(SMSChangePasswordCard.class.getName()) == null)?
				new SMSChangePasswordCard(mContext, mViewManager)
				: mViewManager.getViewCache(SMSChangePasswordCard.class.getName()));
	}

	@Override
	public void changePasswordSucceed() {
		// Ends the host activity, so every card it holds closes with it.
		mViewManager.finishActivity();
	}

	@Override
	public void showLoading() {
		// The loading dialog belongs to the host activity and is reached through the view manager.
		mViewManager.showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		mViewManager.hideLoadingDialog();
	}
}
