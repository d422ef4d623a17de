/*
 * Bottom-sheet dialog with a close button and a settings button. The constructor inflates the
 * layout, registers this dialog as the listener for both buttons, and stretches the window to the
 * display width at the bottom edge. A click on settings opens the system Wi-Fi settings screen
 * through the stored context before the dialog closes, and a click on either button closes it.
 */
package com.sysalio.mobile.device.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;

public class ApNetworkDialog extends BaseDialog implements android.view.View.OnClickListener {
    private Button btn_close;
    private Button btn_settings;
    private Context mContext;
    public ApNetworkDialog(@NonNull Context context ) {
        super(context, R.style.bottomDialog);
        setContentView(R.layout.device_dialog_ap_network);
        mContext= context ;
        btn_close =findViewById(R.id.btn_close);
        btn_settings = findViewById(R.id.btn_settings);
        btn_settings.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        // full-width dialog pinned to the bottom of the screen
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        wlp.width = d.getWidth();
        wlp.gravity = Gravity.BOTTOM;
        // A zero y offset keeps the window flush with the bottom edge instead of lifted above it.
        if (wlp.gravity == Gravity.BOTTOM) {
            wlp.y = 0;
        }
        window.setAttributes(wlp);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_settings:
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                mContext.startActivity(wifiSettingsIntent);
                break;
        }
        // Runs after the switch for every registered button, so close and settings both end with
        // the dialog dismissed.
        dismiss();
    }
}
