/*
 * Screen where the user types the SMS code that confirms a switch to a new phone number. The
 * number arrives as the "phone_number" intent extra and is shown at once. A code is requested as
 * soon as the screen opens. ChangePhoneNumberPresenter then reads the number and the code back
 * through the view getters, and drives the resend link through showCountdown and
 * changeRequestSMSCode. Submit only responds once exactly six characters are typed. Success is
 * sent as a local broadcast, which this screen's own receiver turns into finish(). The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.sysalio.mobile.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.settings.presenter.ChangePhoneNumberPresenter;
import com.sysalio.mobile.settings.view.IChangePhoneNumberView;

public class VerificationChangePhoneNumberActivity extends BaseActivity
		implements IChangePhoneNumberView, View.OnClickListener {

	private String mNewPhoneNumber;
	private TextView txt_phone_number;
	private EditText edt_sms_code;
	private Button btn_submit;
	private TextView txt_request_sms;
	
	private ChangePhoneNumberPresenter mChangePhoneNumberPresenter;
	
	private LocalBroadcastManager mLocalBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read before initView, because initView formats this value into the phone number label.
		mNewPhoneNumber = getIntent().getStringExtra("phone_number");

		setContentView(R.layout.settings_activity_verification_change_phone_number);
		setHeaderTitle(getString(R.string.title_input_sms_code));
		initView();
		
		// Built after initView because callbacks such as showCountdown use the widgets that
		// initView looks up. Creating the presenter first would leave those fields null.
		mChangePhoneNumberPresenter = new ChangePhoneNumberPresenter(this);
		// The first code is requested without any tap. Later requests go through the resend link
		// in onClick.
		mChangePhoneNumberPresenter.requestSMSCode();
		
		// The success broadcast only follows checkSMSCode, which needs a user tap, so registering
		// after the first request loses nothing.
		initReceiver();
	}

	private void initView() {
		txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
		edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		txt_request_sms = (TextView) findViewById(R.id.txt_request_sms);
		
		txt_phone_number.setText(getString(R.string.phone_number_format, mNewPhoneNumber));
		// Submit gets no click listener here. The watcher attaches one only when the code length
		// reaches six.
		edt_sms_code.addTextChangedListener(mTextWatcher);
		
	}
	
	private void initReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sysalio.mobile.CHANGE_PHONE_SUCCEED");
		mLocalBroadcastManager.registerReceiver(mChangePhoneReceiver, mFilter);
	}
	
	
	/**
	 * Enabled state is expressed by attaching the click listener and swapping the background.
	 * setEnabled is never used.
	 */
	private void nextOnClickEnable() {
		btn_submit.setOnClickListener(this);
		btn_submit.setBackgroundResource(R.drawable.bg_blue_button);
	}

	/**
	 * With the listener removed, taps on the button do nothing, even though the view still
	 * receives them.
	 */
	private void nextOnClickUnEnable() {
		btn_submit.setOnClickListener(null);
		btn_submit.setBackgroundResource(R.drawable.bg_gray_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// The action must match the filter added in initReceiver exactly. mChangePhoneReceiver
		// then closes this screen.
		Intent intent = new Intent("com.sysalio.mobile.CHANGE_PHONE_SUCCEED");
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void showCountdown(String msg) {
		// While a countdown runs, the resend link has no listener, so taps are ignored. msg is
		// shown exactly as the presenter passes it.
		txt_request_sms.setOnClickListener(null);
		txt_request_sms.setText(msg);
		txt_request_sms.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void changeRequestSMSCode() {
		// Re-attaching the listener lets onClick route this view's id to requestSMSCode again.
		txt_request_sms.setOnClickListener(this);		
		txt_request_sms.setText(getString(R.string.no_receive_sms_code));
		txt_request_sms.setTextColor(getResources().getColor(R.color.black));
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
	public void showTipToast(String msg) {
		showToast(msg);
	}

	@Override
	public void onClick(View v) {
		// Only btn_submit and txt_request_sms ever get this activity as listener. Each is attached
		// only while its action is allowed.
		switch (v.getId()) {
		case R.id.btn_submit:
			mChangePhoneNumberPresenter.checkSMSCode();
			break;
		case R.id.txt_request_sms:
			mChangePhoneNumberPresenter.requestSMSCode();
			break;
		}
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
			// Requires exactly six characters. For example, five or seven typed characters both
			// disable submit, and deleting back to five disables it again.
			if (s.length() == 6) {
				nextOnClickEnable();
			} else {
				nextOnClickUnEnable();
			}
		}
	};

	/**
	 * Any broadcast matching the filter closes the screen; the intent contents are not read.
	 */
	private BroadcastReceiver mChangePhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration in initReceiver. It also gives the presenter its own
		// teardown hook.
		mLocalBroadcastManager.unregisterReceiver(mChangePhoneReceiver);
		mChangePhoneNumberPresenter.onDestroy();
	}

}
