/*
 * Gives every screen a shared base. On create it adds itself to the application-wide activity list
 * and gets a local broadcast manager, and on destroy it removes itself from that list. Each resume
 * wires the back header, marks the screen as on top and registers a receiver for the
 * "check_new_version" local broadcast, and each pause undoes both, so only the foreground screen
 * reacts. A received broadcast becomes a SysalioVersion shown in an update dialog. That dialog's
 * button either installs an already downloaded APK whose MD5 matches or, once the mobile-data
 * choice and storage permission are settled, starts DownloadService.
 */
package com.sysalio.mobile.common.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.dialogFragment.UpdateDialogFgt;
import com.sysalio.mobile.im.util.TDevice;
import com.sysalio.mobile.login.activity.BootActivity;
import com.sysalio.mobile.version.SysalioVersion;
import com.sysalio.mobile.version.DownloadService;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showToast and reused afterwards; text points at its message view.
     */
    Toast mToast;
    TextView text;
    /**
     * Built lazily by showProgressDialog and set back to null once closeProgressDialog dismisses
     * it, so the next show builds a fresh dialog.
     */
    private Dialog mProgressDialog;
    private LinearLayout lay_back;
    private TextView txt_header_title;
    /**
     * True between onResume and onPause; showToast shows nothing while it is false.
     */
    private boolean isTopActivity = false;


    protected LocalBroadcastManager broadcastManager;
    protected BroadcastReceiver broadcastReceiver;

    private static final String TAG = BaseActivity.class.getSimpleName();
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;
    /**
     * Set by clickDownloadOrIfExistInstall so the download can continue in
     * onRequestPermissionsResult after the permission prompt returns.
     */
    protected SysalioVersion newVersion;
    /**
     * The dialog from the latest showNewVersionInfo; the download flow reads its button text and
     * closeable flag.
     */
    protected UpdateDialogFgt updateDialogFgt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores no saved
        // fragment or view state for this screen.
        super.onCreate(null);
        SysalioApplication.activityList.add(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        initHeader();
        isTopActivity = true;
        // Registered on every resume and unregistered on every pause, so update broadcasts reach
        // only the visible screen.
        registerBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        isTopActivity = false;
        unRegisterBroadcastReceiver();
    }

    /**
     * Runs on every resume; a layout with a lay_back view gets a click that finishes the screen,
     * and a layout without one is left alone.
     */
    private void initHeader() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        if (lay_back != null) {
            lay_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    public void setHeaderTitle(String headerTitle) {
        txt_header_title = (TextView) findViewById(R.id.txt_header_title);
        if (txt_header_title != null) {
            txt_header_title.setVisibility(View.VISIBLE);
            txt_header_title.setText(headerTitle);
        }
    }


    /**
     * The background and the click listener are applied independently, each only if its view
     * exists in the current layout.
     */
    protected void setRightButtonResource(int resourceId, View.OnClickListener listener) {
        ImageView imageViewRight = (ImageView) findViewById(R.id.imgView_right);
        if (imageViewRight != null) {
            imageViewRight.setBackgroundResource(resourceId);
        }

        LinearLayout lay_right = (LinearLayout) findViewById(R.id.lay_right);
        if (lay_right != null) {
            lay_right.setOnClickListener(listener);
        }
    }

    /**
     * The custom toast view is inflated once; later calls only swap the text and show the same
     * toast again, so rapid calls update one toast instead of queueing new ones.
     */
    public void showToast(String toastMsg) {
        if (isTopActivity) {
            if (mToast == null) {
                View view = getLayoutInflater().inflate(R.layout.layout_toast, null);
                text = (TextView) view.findViewById(R.id.txt_toast_msg);
                mToast = new Toast(this);
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setView(view);
            }
            text.setText(toastMsg);
            mToast.show();
        }
    }

    /**
     * Reuses an existing dialog and does nothing while it is already showing, so repeated calls
     * never stack dialogs; touches outside do not cancel it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.transparent_dialog);
            mProgressDialog.setContentView(R.layout.dialog_loading_progress);
        }
        if (!mProgressDialog.isShowing()) {
            ((AVLoadingIndicatorView) mProgressDialog.findViewById(R.id.avi)).show();
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * Any exception during dismissal is logged and swallowed, and mProgressDialog is then left as
     * it was.
     */
    public void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                ((AVLoadingIndicatorView) mProgressDialog.findViewById(R.id.avi)).hide();
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            Logger.e("baseActivity", "dialog dismiss error");
        }
    }

    protected void startActivity(Class<?> activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
    }

    // The names the screens call for the header, loading and start helpers above.
    public void setTitleText(String title) {
        setHeaderTitle(title);
    }

    /**
     * Text is set only when imgView_right is a TextView; with an ImageView layout only the
     * lay_right click listener changes.
     */
    protected void setRightButton(String text, View.OnClickListener listener) {
        View right = findViewById(R.id.imgView_right);
        if (right instanceof TextView) {
            ((TextView) right).setText(text);
        }
        View layRight = findViewById(R.id.lay_right);
        if (layRight != null) {
            layRight.setOnClickListener(listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void showLoading() {
        showProgressDialog();
    }

    public void hideLoading() {
        closeProgressDialog();
    }

    protected void openActivity(Class<?> activity) {
        startActivity(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysalioApplication.activityList.remove(this);
    }

    /**
     * BootActivity is skipped here and in unRegisterBroadcastReceiver, so it neither registers nor
     * unregisters. Each call makes a new receiver and keeps it in broadcastReceiver, which is the
     * object the matching unregister removes.
     */
    protected void registerBroadcastReceiver() {
        if (!(this instanceof BootActivity)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("check_new_version");
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SysalioVersion v = new SysalioVersion();
                    // A missing version code extra reads as 0, and missing string extras read as
                    // null.
                    v.versionCode = intent.getIntExtra("new_version_code", 0);
                    v.version = intent.getStringExtra("new_version_name");
                    v.showLog = intent.getStringExtra("new_version_info");
                    v.forceUpdate = intent.getStringExtra("new_version_update");
                    v.downloadurl = intent.getStringExtra("new_version_url");
                    v.md5value = intent.getStringExtra("new_version_md5");
                    showNewVersionInfo(v);
                }
            };
            broadcastManager.registerReceiver(broadcastReceiver, filter);
        }

    }

    protected void unRegisterBroadcastReceiver() {
        if (!(this instanceof BootActivity)) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * The dialog is closeable unless forceUpdate is exactly "1": "1" makes it uncloseable, while
     * "0" or null keep it closeable. Its update button passes this same version to
     * clickDownloadOrIfExistInstall.
     */
    protected void showNewVersionInfo(final SysalioVersion newVersion) {
        updateDialogFgt = new UpdateDialogFgt
                .Builder()
                .setMessage(newVersion.showLog)
                .setCloseable(!("1".equals(newVersion.forceUpdate)))
                .setUpdateBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickDownloadOrIfExistInstall(newVersion);
                    }
                })
                .build();
        updateDialogFgt.show(getSupportFragmentManager(), "updateDialogFgt");
    }

    /**
     * Returns true only when an md5 is given, a file named after the last part of the download URL
     * already exists in the download folder, and its MD5 matches; in that case it also starts the
     * install. An empty md5 always returns false, which leads to a fresh download.
     */
    protected boolean checkApkIsExistAndDownload(SysalioVersion newVersion) {
        boolean isExist = false;
        if (!TextUtils.isEmpty(newVersion.md5value)) {
            String filePath = FileUtil.getDownloadFilePath(FileUtil.getFileNameFromUrl(newVersion.downloadurl));
            if (!TextUtils.isEmpty(filePath)) {
                File f = new File(filePath);
                if (f != null && f.exists() && !f.isDirectory()) {
                    isExist = MD5.checkMd5(newVersion.md5value, filePath);
                    if (isExist) {
                        Util.installApk(this, filePath, true);
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * When no verified APK exists, the download starts at once on Wi-Fi. Off Wi-Fi, the first tap
     * only warns about mobile data and relabels the button to flow_download; a second tap finds
     * that label and proceeds.
     */
    protected void clickDownloadOrIfExistInstall(SysalioVersion newVersion) {
        if (!checkApkIsExistAndDownload(newVersion)) {
            if (TDevice.isWifiOpen() || updateDialogFgt.getBtnUpdate().getText().toString().equals(getString(R.string.flow_download))) {
                this.newVersion = newVersion;
                checkExternalStorageOrDownload(newVersion);
            } else {
                Logger.d(TAG, "Wifi not Open");
                showToast(getString(R.string.current_use_flow));
                updateDialogFgt.getBtnUpdate().setText(R.string.flow_download);
            }
        }
    }

    /**
     * A missing storage permission is requested, and the result arrives in
     * onRequestPermissionsResult with the same request code. Otherwise the download runs on the
     * newVersion field, which clickDownloadOrIfExistInstall sets just before calling here.
     */
    protected void checkExternalStorageOrDownload(SysalioVersion newVersion) {
        Logger.d(TAG, "checkExternalStorageOrToChat");
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-1");
            perm.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (perm.size() > 0) {
            ActivityCompat.requestPermissions(this, perm.toArray(new String[perm.size()]), WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            // A dialog that is not closeable stays up while the download runs.
            if (updateDialogFgt.isCloseable()) {
                updateDialogFgt.dismissAllowingStateLoss();
            }
            downloadApk(this.newVersion);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Any denied permission shows an explanation and stops. An empty result array means the
            // request was interrupted, so nothing starts.
            if (grantResults.length == 0) {
                return;
            }
            for (int perResults : grantResults) {
                if (perResults != PackageManager.PERMISSION_GRANTED) {
                    new PermissionDialog(this, getResources().getString(R.string.download_permission)).show();
                    return;
                }
            }
            // The permission result can arrive when no update dialog was built, hence the null
            // check.
            if (updateDialogFgt != null) {
                if (updateDialogFgt.isCloseable()) {
                    updateDialogFgt.dismissAllowingStateLoss();
                }
            }
            downloadApk(newVersion);
        }
    }

    /**
     * If DownloadService already reports this URL as downloading, only a toast appears. Otherwise
     * the update button is hidden and the service receives the full network URL and a save path
     * built from the URL's file name. That is the same path checkApkIsExistAndDownload looks at on
     * the next attempt. Nothing starts when updateDialogFgt is null.
     */
    protected void downloadApk(SysalioVersion newVersion) {
        if (DownloadService.isFileDownloading(newVersion.downloadurl)) {
            showToast(getString(R.string.file_downing));
        } else {
            if (updateDialogFgt != null) {
                updateDialogFgt.getBtnUpdate().setVisibility(View.GONE);
                Intent i = new Intent(this, DownloadService.class);
                i.putExtra(DownloadService.DOWNLOAD_URL, HttpUtil.getNetFileUrl(newVersion.downloadurl));
                i.putExtra(DownloadService.SAVE_PATH, FileUtil.getDownloadFilePath(FileUtil.getFileNameFromUrl(newVersion.downloadurl)));
                startService(i);
            }
        }
    }


}
