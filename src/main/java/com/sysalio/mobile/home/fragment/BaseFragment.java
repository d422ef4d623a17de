/*
 * Base for the app's fragments that fixes the setup order: onCreateView inflates the layout from
 * getContentId, stores it in mViewRoot and calls initView, then onViewCreated calls setListener
 * and then initData. Subclasses supply those four hooks, so views are found before listeners are
 * attached and data is loaded last. It also offers helpers to launch an activity, show a toast
 * through the host activity, and drive one loading dialog that is built lazily and dropped on
 * close. On destroy the fragment is handed to the application's refWatcher when one is set.
 */
package com.sysalio.mobile.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 描述：所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The loading dialog shared by showProgressDialog and closeProgressDialog; null until first
     * shown and again after each close.
     */
    private Dialog mProgressDialog;
    protected static final String TAG = "BaseFragment";

    /**
     * Root view from onCreateView, kept for subclasses; null before inflation.
     */
    protected View mViewRoot = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int resId = getContentId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(resId, container, false);
        mViewRoot = view;
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView, so listeners can rely on views already being found; initData comes
        // last.
        setListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // refWatcher is a static field on the application and may be null, in which case nothing
        // is watched.
        if (SysalioApplication.refWatcher != null) {
            SysalioApplication.refWatcher.watch(this);
        }

    }


    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取fragment布局id
     *
     * @return
     */
    @LayoutRes
    protected abstract int getContentId();


    /**
     * 启动一个Activity
     *
     * @param activity
     */
    protected void startActivity(Class<?> activity) {
        Intent intent = new Intent();
        // Needs an attached fragment, since the target component is built from getActivity().
        intent.setClass(getActivity(), activity);
        startActivity(intent);
    }


    /**
     * 显示提示信息
     */
    protected void showToast(String toastMsg) {
        Activity activity = getActivity();
        // Does nothing when detached, so late callbacks after the fragment is gone end here.
        if (activity == null || !isAdded()) {
            return;
        }

        // Goes through BaseActivity.showToast when the host is one; any other host gets a long
        // system Toast.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(toastMsg);
        } else {
            Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    protected void showToast(int toastMsgId) {
        Activity activity = getActivity();
        if (activity == null || !isAdded()) {
            return;
        }

        // The string is resolved only after the attachment check, since getString needs an
        // attached fragment.
        String toastMsg = getString(toastMsgId);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(toastMsg);
        } else {
            Toast.makeText(activity, toastMsg, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 显示进行条
     */
    protected void showProgressDialog(DialogInterface.OnCancelListener onCancelListener) {
        // Built once with the transparent dialog style and loading layout, then reused until
        // closeProgressDialog clears it.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getContext(), R.style.transparent_dialog);
            mProgressDialog.setContentView(R.layout.dialog_loading_progress);
        }
        // A second call while it is showing does not show it again, but still swaps in the new
        // cancel listener below.
        if (!mProgressDialog.isShowing()) {
            AVLoadingIndicatorView indicatorView = mProgressDialog.findViewById(R.id.avi);
            indicatorView.show();
            // Outside touches do nothing; the back key can still cancel the dialog, which is what
            // fires onCancelListener.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
        // Passing null, as the no-argument overload does, clears any earlier listener.
        mProgressDialog.setOnCancelListener(onCancelListener);
    }

    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * 关闭进度条
     */
    protected void closeProgressDialog() {
        // Any exception while hiding or dismissing is logged and swallowed, so callers need no
        // guard.
        try {
            if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                AVLoadingIndicatorView indicatorView = mProgressDialog.findViewById(R.id.avi);
                indicatorView.hide();
                mProgressDialog.dismiss();
                // Clearing the reference makes the next show build a fresh dialog.
                mProgressDialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "dialog dismiss error", e);
        }
    }

}
