/*
 * Asks for confirmation before a running network setup is left. It reuses the password dialog
 * layout and replaces the body text with the exit tip. Both buttons share one onClick: OK runs the
 * listener first, and every click then dismisses the dialog.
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
 * Asks before leaving a running network setup. Cancel closes it; OK runs the listener and closes.
 */
public class ExitNetworkDialog extends BaseDialog implements View.OnClickListener {
    private ExitNetworkListener exitNetworkListener;

    public ExitNetworkDialog(@NonNull Context context) {
        super(context);
        // The layout is shared with the password dialog; only tv_content is changed here.
        setContentView(R.layout.device_dialog_password_network);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        Button btn_ok = findViewById(R.id.btn_ok);
        TextView tv_content = findViewById(R.id.tv_content);
        tv_content.setText(R.string.device_exit_network_tip);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or OK without a listener, only dismisses the dialog.
        if (v.getId() == R.id.btn_ok && exitNetworkListener != null) {
            exitNetworkListener.onClick();
        }
        // Dismissing after the listener lets the listener run while the dialog is still showing.
        dismiss();
    }

    public void setListener(ExitNetworkListener listener) {
        this.exitNetworkListener = listener;
    }

    public interface ExitNetworkListener {
        void onClick();
    }
}
