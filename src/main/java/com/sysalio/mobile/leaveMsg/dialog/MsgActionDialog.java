/*
 * A reusable dialog for one message: its views are looked up once in the constructor, and each
 * showWithAction call refills the text, labels the single action button, sets that call's click
 * listener and shows the dialog. Cancel only dismisses.
 */
package com.sysalio.mobile.leaveMsg.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;
import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;

/**
 * Shows one left message with one action on it (recall, send, send again) and a cancel button.
 */
public class MsgActionDialog extends BaseDialog {
    private final TextView tvContent, tvTime;
    private final Button btnAction;

    public MsgActionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_msg_action);
        tvContent = (TextView) findViewById(R.id.tv_msg_content);
        tvTime = (TextView) findViewById(R.id.tv_msg_time);
        btnAction = (Button) findViewById(R.id.btn_msg_action);
        findViewById(R.id.btn_msg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showWithAction(MsgHistoryBean.DataBean bean, String action, View.OnClickListener listener) {
        tvContent.setText(bean.getContent());
        tvTime.setText(bean.getCreateTime());
        // The listener replaces any earlier one, so one dialog can serve each action in turn;
        // nothing here dismisses after the action, so the listener must do that if the dialog
        // should close.
        btnAction.setText(action);
        btnAction.setOnClickListener(listener);
        show();
    }
}
