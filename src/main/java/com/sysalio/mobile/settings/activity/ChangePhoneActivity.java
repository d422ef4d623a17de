/*
 * Hosts the phone number change flow as cards: after the base setup, onCreate builds a
 * ChangePhoneNumberCard on this activity's mViewManager and adds it as the first card.
 */
package com.sysalio.mobile.settings.activity;

import android.os.Bundle;

import com.sysalio.mobile.common.activity.BaseCardActivity;

/**
 * 变更手机号码
 */
public class ChangePhoneActivity extends BaseCardActivity {
	public static final String PHONE_NUMBER = "phone_number";
	private ChangePhoneNumberCard changePhoneNumberCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changePhoneNumberCard= new ChangePhoneNumberCard(this, mViewManager);
        addFirstCard(changePhoneNumberCard);
	}
}
