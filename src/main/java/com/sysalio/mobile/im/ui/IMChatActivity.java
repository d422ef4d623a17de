/*
 * Chat screen that reads the partner's username from the toChatUsername extra and adds an
 * IMChatFragment built from it into fragment_container. It inherits disconnect handling from
 * IMBaseActivity.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;

import com.sysalio.mobile.R;

/**
 * 聊天界面
 */

public class IMChatActivity extends IMBaseActivity {

    private String toChatUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        toChatUsername = getIntent().getStringExtra("toChatUsername");

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, IMChatFragment.newInstance(toChatUsername)).commit();

    }
}
