/*
 * Card version of the SMS code step for a phone number change, hosted inside a BaseCardActivity.
 * Navigation, loading dialogs and closing go through mViewManager instead of the activity itself.
 * initView creates the widgets and the presenter, and initListener wires the back row and the code
 * watcher. initData reads the number and requests the first code, so it depends on initView having
 * run first. Submit works only with a six-character code. On success the whole hosting activity is
 * finished rather than this card being popped.
 */
package com.sysalio.mobile.settings.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.settings.presenter.ChangePhoneNumberPresenter;
import com.sysalio.mobile.settings.view.IChangePhoneNumberView;

public class VerificationChangePhoneNumberCard extends BaseCardLayout
		implements View.OnClickListener, IChangePhoneNumberView {

	private String mNewPhoneNumber;
	private TextView txt_phone_number;
	private EditText edt_sms_code;
	private Button btn_submit;
	private TextView txt_request_sms;
	
	private ChangePhoneNumberPresenter mChangePhoneNumberPresenter;
	private LinearLayout lay_login_back;
	

	public VerificationChangePhoneNumberCard(Context context,
			BaseCardActivity.ViewManager viewManager) {
		super(context, viewManager);
	}

	@Override
	protected void initView() {
		// The layout must be set before the findViewById lookups below, or they return nothing to
		// cast.
		setContentLayout(R.layout.settings_verification_change_phone_number_card);
		
		txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
		edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		txt_request_sms = (TextView) findViewById(R.id.txt_request_sms);	
		lay_login_back = (LinearLayout) findViewById(R.id.lay_login_back);
		
		// Created here rather than in initData, which calls requestSMSCode on this field and so
		// must run after initView.
		mChangePhoneNumberPresenter = new ChangePhoneNumberPresenter(this);

	}

	@Override
	public void initData() {
		// The number is read here rather than in the constructor, so getNewPhoneNumber returns
		// null until initData has run.
		mNewPhoneNumber = mViewManager.getString("phone_number");
		
		txt_phone_number.setText(getString(R.string.phone_number_format, mNewPhoneNumber));
		mChangePhoneNumberPresenter.requestSMSCode();
	}

	@Override
	protected void initListener() {
		lay_login_back.setOnClickListener(this);
		// As in the activity version, submit has no listener until the watcher sees six
		// characters.
		edt_sms_code.addTextChangedListener(mTextWatcher);
	}

	private void nextOnClickEnable() {
		btn_submit.setOnClickListener(this);
		btn_submit.setBackgroundResource(R.drawable.bg_black_button);
		// The text style is switched together with the background so the label matches the active
		// or inactive button look.
		btn_submit.setTextAppearance(mContext, R.style.txt_btn_black_style);
	}

	private void nextOnClickUnEnable() {
		btn_submit.setOnClickListener(null);
		btn_submit.setBackgroundResource(R.drawable.bg_gray_button);
		btn_submit.setTextAppearance(mContext, R.style.txt_btn_gray_style);
	}
	
	@Override
	public void onClick(View v) {
		// Handles three ids: the back row, submit and the resend link. Submit and the resend link
		// are only routed here while enabled.
		switch (v.getId()) {
		case R.id.lay_login_back:
			mViewManager.backView();
			break;
		case R.id.btn_submit:
			mChangePhoneNumberPresenter.checkSMSCode();
			break;
		case R.id.txt_request_sms:
			mChangePhoneNumberPresenter.requestSMSCode();
			break;
		}
	}
	
	@Override
	public String getNewPhoneNumber() {
		return mNewPhoneNumber;
	}

	@Override
	public String getSMSCode() {
		return edt_sms_code.getText().toString();
	}

	@Override
	public void changePhoneNumberSucceed() {
		// Closes the entire host activity through the view manager. backView would only return to
		// the previous card.
		mViewManager.finishActivity();
	}

	@Override
	public void showCountdown(String msg) {
		// Removing the listener blocks resend taps until changeRequestSMSCode attaches it again.
		txt_request_sms.setOnClickListener(null);
		txt_request_sms.setText(msg);
		txt_request_sms.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void changeRequestSMSCode() {
		txt_request_sms.setOnClickListener(this);		
		txt_request_sms.setText(getString(R.string.no_receive_sms_code));
		txt_request_sms.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void showLoading() {
		// Loading is shown by the card host, not by a dialog owned by this layout.
		mViewManager.showLoadingDialog();
	}

	@Override
	public void hideLoading() {
		mViewManager.hideLoadingDialog();
		
	}

	@Override
	public void showTipToast(String msg) {
		showToast(msg);
	}


	
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Exactly six characters enable submit. Any other length, including zero after
			// clearing, disables it.
			if (s.length() == 6) {
				nextOnClickEnable();
			} else {
				nextOnClickUnEnable();
			}
		}
	};



}
