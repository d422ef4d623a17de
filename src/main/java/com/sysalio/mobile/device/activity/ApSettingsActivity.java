/*
 * Collects the Wi-Fi name and password the device should join, checks them, and starts
 * ApSettingPresenter. The presenter reports back through sendSuccess or sendfailed. sendSuccess
 * opens ApActivity with the ssid, the password and the returned mac, then caches the password
 * under the ssid. An empty password goes ahead only after confirmation in PasswordDialog.
 */
package com.sysalio.mobile.device.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.dialog.PasswordDialog;
import com.sysalio.mobile.device.presenter.ApSettingPresenter;
import com.sysalio.mobile.device.view.IApSettingView;

public class ApSettingsActivity extends NetworkBaseActivity implements IApSettingView, View.OnClickListener {

    private Button btn_next;
    private EditText edt_password;
    private EditText edt_wifi_name;
    private ScanResult mScanResult;
    private String password;
    private ApSettingPresenter mApSettingPresenter;
    private PasswordDialog passwordDialog;
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_ap_setting);
        initView();
        initData();
    }

    private void initView() {
        edt_wifi_name = findViewById(R.id.edt_ssid);
        edt_password = findViewById(R.id.edt_password);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    private void initData() {
        // A ScanResult under "WIFI" locks the name and prefills the cached password;
        // ApDescriptionActivity sets only "ssid" and "password", so from there the name field
        // stays editable.
        mScanResult = getIntent().getParcelableExtra("WIFI");
        if (mScanResult != null) {
            edt_wifi_name.setText(mScanResult.SSID);
            edt_wifi_name.setEnabled(false);
            // A missing cache entry becomes an empty field rather than null.
            edt_password.setText(Util.getCache(mScanResult.SSID) == null ? "" : Util.getCache(mScanResult.SSID));
        } else {
            edt_wifi_name.setEnabled(true);
        }
        mApSettingPresenter = new ApSettingPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Stored before validation so sendSuccess forwards exactly the values present at
                // the click.
                password = getPassword();
                ssid = getSsid();

                if (Util.isEmpty(ssid)) {
                    showToast("WiFi名字不能为空");
                    return;
                }
                if (Util.isEmpty(password)) {
                    showNoPassword();
                    return;
                }

                // Empty passwords have already returned above, so flag is true only for a length
                // of 1 to 7: "abc" is rejected, while "abcdefgh" gives false and proceeds.
                boolean flag = true;
                flag &= !Util.isEmpty(password);
                flag &= password.length() < 8;
                if (flag) {
                    showToast(getString(R.string.device_wifi_password_error));
                    return;
                }
                showProgressDialog();
                mApSettingPresenter.startNetwork();
                break;

            default:
                break;
        }
    }

    @Override
    public void sendSuccess(String mac) {
        closeProgressDialog();
        Intent intent = new Intent();
        intent.setClass(this, ApActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("mac",mac);
        startActivity(intent);
        // Saved only after a successful send, keyed by ssid, which is what initData reads back.
        Util.saveCache(ssid,password);
    }

    @Override
    public void sendfailed() {
        showToast("发送失败");
        closeProgressDialog();
    }

    @Override
    public String getSsid() {
        return edt_wifi_name.getText().toString();
    }

    @Override
    public String getPassword() {
        return edt_password.getText().toString();
    }

    /**
     * The dialog and its listener are created once. Confirming starts the presenter with the empty
     * password already stored by onClick, so sendSuccess forwards and caches an empty string.
     */
    private void showNoPassword() {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
            passwordDialog.setListener(new PasswordDialog.NoPasswordListener() {
                @Override
                public void onClick() {
                    showProgressDialog();
                    mApSettingPresenter.startNetwork();
                }
            });
        }
        passwordDialog.show();

    }

}
