/*
 * Hosts IMContactsFragment in fragment_container under the tag "IMContactsFragment", adding it in
 * onCreate.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;

import com.sysalio.mobile.R;

/**
 * 联系人页面
 */

public class IMContactsActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_contacts);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new IMContactsFragment(), "IMContactsFragment")
                .commit();
    }
}
