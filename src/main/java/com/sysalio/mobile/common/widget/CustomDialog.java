/*
 * Builds confirmation dialogs from the dialog_custom layout. The Builder collects a title, a
 * message, a content view, button texts with their listeners, and whether the dialog can be
 * cancelled. create() gets a dialog from the newDialog hook, so subclasses can return their own
 * type, and then shows or hides each part by whether it was set. A button with no listener
 * dismisses the dialog.
 */
package com.sysalio.mobile.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * Confirmation dialog with an optional title, message or content view and up to two buttons.
 * Buttons only call their listener; the listener decides whether to dismiss.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must come before any content is set, which holds because create() sets the layout after
        // construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        /**
         * Protected so subclass builders can pass it to their own dialog constructors in
         * newDialog.
         */
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * True unless changed, so back presses and outside touches can cancel the dialog by
         * default.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // The string is resolved now, from the builder's context.
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The text is resolved right away; a text set here makes the button visible in
            // create().
            positiveText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /**
         * The hook subclasses override to build their own dialog type, which their create() then
         * casts back.
         */
        protected CustomDialog newDialog() {
            return new CustomDialog(context);
        }

        /**
         * Each call builds a new dialog; create only once per content view, because addView throws
         * when the view already has a parent.
         */
        public CustomDialog create() {
            final CustomDialog dialog = newDialog();
            // The layout must contain every id looked up below, or the following calls throw a
            // NullPointerException.
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(cancelable);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
            TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_dialog_message);
            FrameLayout layContent = (FrameLayout) dialog.findViewById(R.id.lay_dialog_content);
            txtTitle.setText(title);
            // Only null hides the title; an empty string leaves a visible, empty title.
            txtTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
            txtMessage.setText(message);
            txtMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
            if (contentView != null) {
                layContent.addView(contentView);
            } else {
                // With no content view, the empty frame is hidden so it takes no space.
                layContent.setVisibility(View.GONE);
            }
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) dialog.findViewById(R.id.btn_dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(final Dialog dialog, Button button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set stays hidden, so a dialog can show one button, two
            // or none.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener decides whether the dialog closes; `which` is BUTTON_POSITIVE or
                    // BUTTON_NEGATIVE, so one listener can serve both buttons.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
