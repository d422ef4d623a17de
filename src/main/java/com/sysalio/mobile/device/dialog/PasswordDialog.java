/*
 * Builds the dialog from its layout in the constructor and routes both buttons to one onClick, so
 * the dialog itself handles every tap. The confirm callback is optional and can be set at any time
 * before the tap.
 */
package com.sysalio.mobile.device.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;

/**
 * Asked when the Wi-Fi password is empty: is the network open? Cancel closes it; OK runs the
 * listener and closes.
 */
public class PasswordDialog extends BaseDialog implements View.OnClickListener {
    private NoPasswordListener noPasswordListener;

    public PasswordDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.device_dialog_password_network);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_ok = findViewById(R.id.btn_ok);
        TextView tv_content = findViewById(R.id.tv_content);
        // The tip text is set in code, over whatever the layout itself holds.
        tv_content.setText(R.string.device_no_password_tip);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OK calls the listener first and the dialog then closes; Cancel, or OK with no listener
        // set, only closes it.
        if (v.getId() == R.id.btn_ok && noPasswordListener != null) {
            noPasswordListener.onClick();
        }
        dismiss();
    }

    /**
     * Replaces any earlier listener; passing null makes OK behave like Cancel.
     */
    public void setListener(NoPasswordListener listener) {
        this.noPasswordListener = listener;
    }

    public interface NoPasswordListener {
        void onClick();
    }
}
