/*
 * Confirmation dialog whose text warns that the Wi-Fi network is on the 5G band and may fail to
 * connect, and asks whether to continue network setup. Cancel only dismisses. OK calls the
 * OKListener given to setListener and then dismisses.
 */
package com.sysalio.mobile.device.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;

public class DescriptionDialog extends BaseDialog implements View.OnClickListener {
    private Button btn_cancel,btn_ok;
    private TextView tv_conetnt;
    private OKListener okListener ;
    public DescriptionDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.device_dialog_password_network);
        initView();
    }
    private void initView() {
        btn_cancel = findViewById(R.id.btn_cancel) ;
        btn_ok = findViewById(R.id.btn_ok) ;
        tv_conetnt = findViewById(R.id.tv_content) ;
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_conetnt.setText("检测到您的网络是5G频段的WiFi，可能会联网失败，确定要继续配网吗？");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // With no listener set, the OK tap does nothing and the dialog stays open, so
                // setListener must be called before the dialog is shown.
                if (okListener!=null){
                    okListener.onClick();
                    dismiss();
                }
                break;
        }
    }

    public void setListener(OKListener listener){
        this.okListener = listener ;
    }

    /**
     * Callback for the OK button; it runs before dismiss, while the dialog is still showing.
     */
    public interface OKListener{
        void onClick();
    }
}
