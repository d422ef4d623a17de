/*
 * Dialog subclass that also implements View.OnClickListener. It takes only a Context and passes it
 * to Dialog.
 */
package com.sysalio.mobile.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    public UpgradeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
    }
}
