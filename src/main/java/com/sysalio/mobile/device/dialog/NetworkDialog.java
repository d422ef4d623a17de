/*
 * Bottom-anchored dialog that shows a layout with a single close button. The constructor sets the
 * content view and hooks the button. It then widens the window to the display width and pins it to
 * the bottom with no vertical offset. Any click delivered to onClick dismisses it.
 */
package com.sysalio.mobile.device.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;

public class NetworkDialog extends BaseDialog implements android.view.View.OnClickListener {
    private Button btn_close;

    public NetworkDialog(@NonNull Context context ) {
        super(context, R.style.bottomDialog);
        setContentView(R.layout.device_dialog_network);
        btn_close =findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);
        // full-width dialog pinned to the bottom of the screen
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        wlp.width = d.getWidth();
        wlp.gravity = Gravity.BOTTOM;
        if (wlp.gravity == Gravity.BOTTOM) {
            wlp.y = 0;
        }
        window.setAttributes(wlp);
    }
    @Override
    public void onClick(View v) {
        // Only the close button is registered as a source, so the clicked view is not checked.
        dismiss();
    }
}
