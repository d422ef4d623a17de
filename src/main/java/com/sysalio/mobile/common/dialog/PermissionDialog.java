/*
 * Dialog with a message and two buttons, both handled by onClick. The settings button opens this
 * app's system details page, and every click then closes the dialog.
 */
package com.sysalio.mobile.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * Shown after a permission was denied: says why the permission is needed and offers to open the
 * app's system settings page, where it can be granted.
 */
public class PermissionDialog extends BaseDialog implements View.OnClickListener {
    private Button btn_cancel;
    private Button btn_settings;

    public PermissionDialog(@NonNull Context context, String message) {
        super(context);
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.dialog_permission);
        ((TextView) findViewById(R.id.txt_permission_msg)).setText(message);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_settings = (Button) findViewById(R.id.btn_settings);
        btn_cancel.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_settings) {
            // The "package" Uri built from this app's package name selects this app's own details
            // page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getContext().getPackageName(), null));
            // Needed because the dialog's context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Errors from startActivity are caught and logged, so dismiss still runs.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for both buttons, so cancel only closes the dialog.
        dismiss();
    }
}
