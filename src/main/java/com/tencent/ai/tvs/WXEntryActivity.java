/*
 * Activity that passes its launching intent, and any later intent delivered to it, to
 * AbsProxy.handleWxIntent and then finishes immediately.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXEntryActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsProxy.handleWxIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AbsProxy.handleWxIntent(intent);
        finish();
    }
}
