package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.view.View;

/**
 * The study, message and subscription screens' confirmation dialog: CustomDialog, whose builder
 * names the content view setView.
 */
public class CommonDialog extends CustomDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setView(View view) {
            setContentView(view);
            return this;
        }

        @Override
        protected CustomDialog newDialog() {
            return new CommonDialog(context);
        }

        @Override
        public CommonDialog create() {
            return (CommonDialog) super.create();
        }
    }
}
