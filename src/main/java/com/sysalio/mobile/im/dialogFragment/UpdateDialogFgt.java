/*
 * Shows an update prompt whose progress bar follows a file download reported through local
 * broadcasts. The receiver is registered in onCreate and unregistered in onDestroy, so it lives as
 * long as the fragment, and it drives the views found in onViewCreated. Pressing update runs the
 * caller's listener. When the dialog is not closeable, the press also reveals the progress bar,
 * which turns on progress updates; a success broadcast hides the bar again, and a failure closes
 * the dialog.
 */
package com.sysalio.mobile.im.dialogFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * <p>
 * update dialog fragment.
 * </p>
 */

public class UpdateDialogFgt extends BaseDialogFgt implements OnClickListener {

    private String message;
    private boolean closeable;
    private OnClickListener updateBtnClickListener;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;

    private TextView tvMessage;
    private ImageView imgViewClose;
    private ProgressBar progressBar;
    private Button btnUpdate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is kept in a field because onDestroy needs the same instance to unregister.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        registerBroadcastReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_fgt_update, container, false);
    }

    @Override
    public int getTheme() {
        // Returns the same style as BaseDialogFgt.
        return R.style.sim_card_mana_style;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = findView(view, R.id.tv_message);
        imgViewClose = findView(view, R.id.imgView_close);
        progressBar = findView(view, R.id.progressBar);
        btnUpdate = findView(view, R.id.btn_update);
        tvMessage.setText(message);
        imgViewClose.setVisibility(closeable ? View.VISIBLE : View.GONE);
        btnUpdate.setOnClickListener(this);
        imgViewClose.setOnClickListener(this);
        // Back press and outside touch never cancel this dialog, whatever closeable is set to.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onClick(View v) {
        if (v == btnUpdate) {
            if (closeable) {
                if (updateBtnClickListener != null) {
                    updateBtnClickListener.onClick(v);
                }
            } else {
                if (updateBtnClickListener != null) {
                    updateBtnClickListener.onClick(v);
                }
                // Showing the bar is what lets downloading broadcasts update it, since the
                // receiver ignores progress while the bar is hidden.
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (v == imgViewClose) {
            // The closeable check repeats the icon's visibility rule, so a non-closeable dialog is
            // never dismissed here.
            if (closeable) {
                dismiss();
            }
        }
    }

    /**
     * Null until onViewCreated has run.
     */
    public Button getBtnUpdate() {
        return btnUpdate;
    }

    public boolean isCloseable() {
        return closeable;
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("downloading_file_notify");
        filter.addAction("download_file_success_notify");
        filter.addAction("download_file_fail_notify");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("downloading_file_notify".equals(action)) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        // Missing extras fall back to a range of 100 and progress 0; for example,
                        // max 200 with progress 50 fills a quarter of the bar.
                        int max = intent.getIntExtra("download_file_notify_max", 100);
                        int progress = intent.getIntExtra("download_file_notify_progress", 0);
                        progressBar.setMax(max);
                        progressBar.setProgress(progress);
                    }
                } else if ("download_file_success_notify".equals(action)) {
                    // After success the bar is hidden and the update button made visible, so a
                    // later downloading broadcast no longer moves the bar.
                    progressBar.setVisibility(View.GONE);
                    btnUpdate.setVisibility(View.VISIBLE);
                } else if ("download_file_fail_notify".equals(action)) {
                    // A failed download closes the dialog even when it is not closeable.
                    dismiss();
                }
            }

        };
        broadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        // Paired with the registration in onCreate, so the receiver stops when the fragment is
        // destroyed.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    public static class Builder {
        private String message;
        private boolean closeable;
        private OnClickListener updateBtnClickListener;

        public Builder() {
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCloseable(boolean closeable) {
            this.closeable = closeable;
            return this;
        }

        public Builder setUpdateBtnClickListener(OnClickListener updateBtnClickListener) {
            this.updateBtnClickListener = updateBtnClickListener;
            return this;
        }

        /**
         * Settings are copied into the new fragment's fields; closeable defaults to false, so an
         * unconfigured dialog has no close icon.
         */
        public UpdateDialogFgt build() {
            UpdateDialogFgt updateDialogFgt = new UpdateDialogFgt();
            updateDialogFgt.message = message;
            updateDialogFgt.closeable = closeable;
            updateDialogFgt.updateBtnClickListener = updateBtnClickListener;
            return updateDialogFgt;

        }
    }

}
