/*
 * Adds timing statistics and a storage-permission gate to BaseFragment. Each instance registers a
 * listener with the FragmentChangController singleton in onCreate and removes it in onDestroy.
 * When the controller reports a change, the listener compares simple class names: it begins the
 * "nine_fragment_time" event under statisticUiName if the reported fragment has this class's name,
 * and ends it otherwise. checkExternalStorageOrExec requests write storage permission when it is
 * missing and runs execAfterStoragePermission either at once or after every requested permission
 * is granted.
 */
package com.sysalio.mobile.home.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.report.MTAReportUtil;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：主fragment的基类
 */

public abstract class BaseMainFragment extends BaseFragment {
    /**
     * Computed once when the class loads, from DomainUrl index 1, and shared by all subclasses.
     */
    protected static final String BASE_URL = DomainUrl.GetDomainUrl(1);


    /**
     * Name under which this fragment's begin and end timing events are reported.
     */
    protected abstract String statisticUiName();

    private String getCurrentClassName() {
        return this.getClass().getSimpleName();
    }

    protected void fragmentShow() {
        MTAReportUtil.trackCustomBeginEvent(getActivity(), statisticUiName(), "nine_fragment_time");
    }

    protected void fragmentHide() {
        MTAReportUtil.trackCustomEndEvent(getActivity(), statisticUiName(), "nine_fragment_time");
    }

    private FragmentChangController.ControllListener mControllListener = new FragmentChangController.ControllListener() {

        @Override
        public void change(Fragment fragment) {
            // Matching uses the simple class name only, so an instance counts as shown whenever
            // any fragment of the same class is reported.
            if (getCurrentClassName().equals(fragment.getClass().getSimpleName())) {
                fragmentShow();
            } else {
                fragmentHide();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the singleton holds this listener only while the
        // fragment exists.
        FragmentChangController.getInstance().addControllListener(mControllListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentChangController.getInstance().removeControllListener(mControllListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns an empty string here; subclasses may override it.
     */
    protected String getWebUrl() {
        return "";
    }

    /**
     * Marks the storage request in onRequestPermissionsResult; results with other codes fall
     * through the switch unhandled.
     */
    private static final int PERMISSION_REQUEST_CODE = 104;

    /**
     * 检查存储写权限，已授权则直接执行，否则先申请权限
     */
    protected void checkExternalStorageOrExec() {
        List<String> perm = new ArrayList<>();
        //读写本地文件
        int readStorage = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write storage is checked; when it is already granted the list stays empty and the
        // action runs at once.
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-1");
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (perm.size() > 0) {
            requestPermissions(perm.toArray(new String[perm.size()]), PERMISSION_REQUEST_CODE);
        } else {
            execAfterStoragePermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        for (int i = 0; i < permissions.length; i++) {
            Logger.d(TAG, i + "-permission:" + permissions[i] + ",grantResults:" + grantResults[i]);
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array means the request was interrupted, so nothing runs and no
                // dialog appears.
                if (grantResults.length == 0) {
                    return;
                }
                // A single denial shows PermissionDialog with the record and file permission text
                // and stops; execAfterStoragePermission runs only when all results are granted.
                for (int perResults : grantResults) {
                    if (perResults != PackageManager.PERMISSION_GRANTED) {
                        Logger.d(TAG, "PermissionDialog");
                        new PermissionDialog(getActivity(), getResources().getString(R.string.record_and_file_permission)).show();
                        return;
                    }
                }
                execAfterStoragePermission();
                break;

        }
    }

    /**
     * 有读写权限之后执行的方法
     */
    protected void execAfterStoragePermission() {
    }

}
