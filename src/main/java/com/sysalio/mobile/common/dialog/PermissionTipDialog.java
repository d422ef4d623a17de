package com.sysalio.mobile.common.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * The study screens' name for the permission dialog; it behaves as PermissionDialog.
 */
public class PermissionTipDialog extends PermissionDialog {

    public PermissionTipDialog(@NonNull Context context, String message) {
        super(context, message);
    }
}
