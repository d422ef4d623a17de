/*
 * First step of changing the account phone number: it shows the current number and enables Next
 * only while the typed text passes CheckPhone.isPhoneNum. Next rejects a number equal to the
 * current one; otherwise it opens VerificationChangePhoneNumberActivity with the new number under
 * PHONE_NUMBER. A local broadcast of the change-succeeded action finishes this screen, and its
 * receiver lives from onCreate to onDestroy.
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
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.CheckPhone;
import com.sysalio.mobile.common.utils.Util;

/**
 * 变更手机号码Activity
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the new number goes to the verification screen.
     */
    public static final String PHONE_NUMBER = "phone_number";

    private EditText edt_new_phone_number;
    private Button btn_next;
    private TextView txt_old_phone_number;
    private LocalBroadcastManager mLocalBroadcastManager;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-checks the whole text after each edit, so Next follows the current input: once
            // the text stops passing the check, the listener is removed and the background turns
            // gray.
            if (CheckPhone.isPhoneNum(s.toString())) {
                nextOnClickEnable();
            } else {
                nextOnClickUnEnable();
            }
        }
    };
    
    private BroadcastReceiver mChangePhoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ChangePhoneNumberActivity.this.finish();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_change_phone_number);
        initView();
        setHeaderTitle(getString(R.string.title_change_phone_number));
        initReceiver();
    }

    private void initView() {
        txt_old_phone_number = (TextView) findViewById(R.id.txt_old_phone_number);
        edt_new_phone_number = (EditText) findViewById(R.id.edt_new_phone_number);
        btn_next = (Button) findViewById(R.id.btn_next);
        // No click listener is set on btn_next here, so Next does nothing until an edit produces a
        // number that passes the check.
        edt_new_phone_number.addTextChangedListener(mTextWatcher);
        txt_old_phone_number.setText(getString(R.string.change_phone_number_tip,Util.changePhone(SysalioApplication.mAccountInfo.getPhoneNumber())));
    }
    
    private void initReceiver() {
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.sysalio.mobile.CHANGE_PHONE_SUCCEED");
		// Unregistered in onDestroy, so the receiver lives exactly as long as this activity.
		mLocalBroadcastManager.registerReceiver(mChangePhoneReceiver, mFilter);
    }

    private void nextOnClickEnable() {
        // Enabling works by attaching the click listener, not by setEnabled, so with a null
        // listener a tap on the button does nothing.
        btn_next.setOnClickListener(this);
        btn_next.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void nextOnClickUnEnable() {
        btn_next.setOnClickListener(null);
        btn_next.setBackgroundResource(R.drawable.bg_gray_button);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
        	// Compares the raw input with the stored account number; if they are equal, a toast
        	// appears and the screen stays open.
        	if (edt_new_phone_number.getText().toString().equals(SysalioApplication.mAccountInfo.getPhoneNumber())) {
        		showToast(getString(R.string.setting_change_phone_fail));
            }else{
            	Intent intent = new Intent();
                intent.setClass(this, VerificationChangePhoneNumberActivity.class);
                intent.putExtra(PHONE_NUMBER, edt_new_phone_number.getText().toString());
                startActivity(intent);
            }
        }
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();
    	mLocalBroadcastManager.unregisterReceiver(mChangePhoneReceiver);
    }
}
