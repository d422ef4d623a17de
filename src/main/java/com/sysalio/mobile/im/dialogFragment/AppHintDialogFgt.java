/*
 * Shows a titled hint dialog whose negative and positive buttons appear only when they are given
 * text. The Builder copies its settings into plain fields of a new fragment. onCreateView inflates
 * the layout, onViewCreated binds those fields to the views, and onClick runs the matching
 * listener before closing the dialog.
 */
package com.sysalio.mobile.im.dialogFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * <p>
 * a hint dialog with title, message and optional negative and positive buttons.
 * </p>
 */

public class AppHintDialogFgt extends BaseDialogFgt implements OnClickListener {

    private String title;
    private String message;
    private String negative;
    private String positive;
    private boolean cancelable;
    private OnClickListener negativeClickListener;
    private OnClickListener positiveClickListener;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnNegative;
    private Button btnPositive;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested on the dialog before its content is set, so it
        // comes before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_fgt_hint_app, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cancelable flag comes from the Builder and is false when setCancelable was never
        // called.
        setCancelable(cancelable);
        tvTitle = findView(view, R.id.tv_title);
        tvMessage = findView(view, R.id.tv_message);
        btnNegative = findView(view, R.id.btn_negative);
        btnPositive = findView(view, R.id.btn_positive);
        // Title and message are shown as given, with no check for null or empty text.
        tvTitle.setText(title);
        tvMessage.setText(message);
        // A null or empty label hides the button; for example, setNegative(null, listener) leaves
        // only the positive button, and that listener can then never run.
        if (TextUtils.isEmpty(negative)) {
            btnNegative.setVisibility(View.GONE);
        } else {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negative);
        }
        if (TextUtils.isEmpty(positive)) {
            btnPositive.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positive);
        }
        // Both buttons share this fragment as their listener, so onClick tells them apart by
        // identity.
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnNegative) {
            if (negativeClickListener != null) {
                negativeClickListener.onClick(v);
            }
        } else if (v == btnPositive) {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(v);
            }
        }
        // Every button click closes the dialog after its listener has run, even when no listener
        // was given.
        dismiss();
    }

    /**
     * Collects settings with chained setters; each build() makes a new fragment, so one Builder
     * can produce several dialogs with the same settings.
     */
    public static class Builder {
        private String title;
        private String message;
        private String negative;
        private String positive;
        private boolean cancelable;
        private OnClickListener negativeClickListener;
        private OnClickListener positiveClickListener;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A later call replaces both the label and the listener.
         */
        public Builder setNegative(String negative, OnClickListener listener) {
            this.negative = negative;
            this.negativeClickListener = listener;
            return this;
        }

        public Builder setPositive(String positive, OnClickListener listener) {
            this.positive = positive;
            this.positiveClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AppHintDialogFgt build() {
            AppHintDialogFgt hintDialogFgt = new AppHintDialogFgt();
            hintDialogFgt.title = title;
            hintDialogFgt.message = message;
            hintDialogFgt.negative = negative;
            hintDialogFgt.positive = positive;
            hintDialogFgt.cancelable = cancelable;
            hintDialogFgt.negativeClickListener = negativeClickListener;
            hintDialogFgt.positiveClickListener = positiveClickListener;
            return hintDialogFgt;
        }
    }

}
