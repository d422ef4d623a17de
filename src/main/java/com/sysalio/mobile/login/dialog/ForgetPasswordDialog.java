package com.sysalio.mobile.login.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;

/**
 * Opened by "forgot password" on the phone login card. A password can only be reset from a
 * logged-in account, so this tells the user to log in with an SMS code and change the password in
 * the settings.
 */
public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {

    public ForgetPasswordDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_forget_password);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
