/*
 * Shows a no-title loading dialog whose cancel behaviour comes from the Builder. onCreateView
 * configures the dialog window, its cancel flags and a key listener before inflating the layout.
 * When the dialog is cancelled, onCancel passes that on to the optional ICancelListener.
 */
package com.sysalio.mobile.im.dialogFragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sysalio.mobile.R;

/**
 * <p>
 * loading dialog fragment.
 * </p>
 */

public class LoadingDialogFgt extends BaseDialogFgt {

    private static final String TAG = "LoadingDialogFgt";

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private ICancelListener cancelListener;
    /**
     * consume the back key when not cancelable, to prevent dialog from dismissing.
     */
    private OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true marks the back key as handled, so with cancelable false the press is
            // swallowed; every other key, and back when cancelable is true, returns false and goes
            // on to the dialog's normal handling.
            return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.default_dialog_window_bg);
        // Both flags default to false when the Builder leaves them unset.
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        getDialog().setOnKeyListener(keyListener);
        return inflater.inflate(R.layout.dialog_fgt_loading, container, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.i(TAG, "onCancel");
        // onCancel runs for a cancel such as a back press or an outside touch, not for a plain
        // dismiss(), so the listener is told only about cancels.
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.i(TAG, "onDismiss");
    }

    public interface ICancelListener {

        /**
         * called when the dialog is canceled.
         */
        void cancel();

    }

    /**
     * A build() with no setters gives a dialog whose back key is consumed and which an outside
     * touch does not cancel, with no cancel listener.
     */
    public static class Builder {

        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private ICancelListener cancelListener;

        public Builder() {
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelListener(ICancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public LoadingDialogFgt build() {
            LoadingDialogFgt loadingDialogFgt = new LoadingDialogFgt();
            loadingDialogFgt.cancelable = cancelable;
            loadingDialogFgt.canceledOnTouchOutside = canceledOnTouchOutside;
            loadingDialogFgt.cancelListener = cancelListener;
            return loadingDialogFgt;
        }

    }

}
