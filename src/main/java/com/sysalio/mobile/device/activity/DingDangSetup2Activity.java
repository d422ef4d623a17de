package com.sysalio.mobile.device.activity;

import android.os.Bundle;
import android.view.View;

import com.sysalio.mobile.R;

/**
 * Second setup step: once the speaker is on, Next starts its network setup. Like step 1 it closes
 * when the bind-success broadcast arrives.
 */
public class DingDangSetup2Activity extends NetworkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdang_setup_2);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NetworkDescriptionActivity.class);
            }
        });
    }
}
