package com.sysalio.mobile.login.activity;

import android.os.Bundle;

import com.sysalio.mobile.common.activity.BaseCardActivity;

/**
 * Login screen: a card stack whose first card is LoginListView. The other login cards are pushed
 * by the cards themselves through mViewManager.
 */
public class LoginActivity extends BaseCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFirstCard(new LoginListView(this, mViewManager));
    }
}
