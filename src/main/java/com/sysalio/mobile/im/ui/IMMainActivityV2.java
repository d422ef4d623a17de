/*
 * Shows the message screen by adding an IMMessageFragmentV3 to fragment_container when the
 * activity is created.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;

import com.sysalio.mobile.R;

public class IMMainActivityV2 extends IMBaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_main_v2);



        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new IMMessageFragmentV3())
                .commit();
    }
}
