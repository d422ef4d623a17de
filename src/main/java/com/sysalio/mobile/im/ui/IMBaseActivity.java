/*
 * Base activity for IM screens. While the activity is resumed, it listens on the local broadcast
 * manager for "im_disconnected". Each broadcast opens a dialog whose text depends on the
 * disconnect reason and which offers to log in again or to log out. Logging in again first logs
 * out, then logs back in with the stored account. If that login fails, or the user chooses to log
 * out, every open IMBaseActivity is finished. Registration in onResume and unregistration in
 * onPause must stay paired.
 */
package com.sysalio.mobile.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.dialogFragment.AppHintDialogFgt;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

public class IMBaseActivity extends BaseActivity {
    private static final String TAG = "IMBaseActivity";
    /**
     * A new receiver is created on each onResume, so the unregister in onPause always removes the
     * one registered last.
     */
    protected BroadcastReceiver imBroadcastReceiver;//与IM相关的广播接收器
    private AppHintDialogFgt imHintDialogFgt;//提示是否重新登陆或者退出的对话框Fragment

    @Override
    protected void onResume() {
        super.onResume();
        registerImBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterImBroadcastReceiver();
    }

    protected void registerImBroadcastReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("im_disconnected");
        imBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleImBroadcastIntent(intent);
            }
        };
        broadcastManager.registerReceiver(imBroadcastReceiver,filter);
    }

    protected void unRegisterImBroadcastReceiver(){
        broadcastManager.unregisterReceiver(imBroadcastReceiver);
    }

    /**
     * 有IM相关广播时调用，可以在这里处理当被踢时相关提示,这里统一处理，避免重复实现
     * @param intent
     */
    protected void handleImBroadcastIntent(Intent intent){
        // getImMessageId calls equals on this value, so every "im_disconnected" broadcast must
        // carry the im_disconnected_info extra.
        String info = intent.getStringExtra("im_disconnected_info");
        int msgId = getImMessageId(info);

        // Every broadcast builds and shows a fresh dialog fragment under the same tag.
        imHintDialogFgt = new AppHintDialogFgt.Builder()
                .setTitle(getString(R.string.im_hint))
                .setMessage(getString(msgId))
                .setPositive(getString(R.string.im_login_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginImAgain();
                    }
                })
                .setNegative(getString(R.string.im_logout), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutImAndQuitAtys();
                    }
                })
                .build();
        imHintDialogFgt.show(getSupportFragmentManager(),"imHintDialogFgt");
    }

    private int getImMessageId(String exceptionType){
        // The reason maps to a message: "conflict" gives im_connect_conflict, "account_removed"
        // gives im_em_user_remove and "user_forbidden" gives im_user_forbidden. Any other string
        // falls back to im_network_error.
        return exceptionType.equals("conflict") ? R.string.im_connect_conflict :
                exceptionType.equals("account_removed") ? R.string.im_em_user_remove :
                        exceptionType.equals("user_forbidden") ? R.string.im_user_forbidden : R.string.im_network_error;
    }

    /**
     * 重新登陆环信账号
     */
    protected void loginImAgain(){
        // The code logs out first, passing true, and only on success logs back in with the account
        // and password held in SysalioApplication.mUserInfoBean.
        IMHelper.getInstance().logoutIM(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {//IM回调在子线程，所以这里切换到主线程
                    @Override
                    public void run() {
                        EMClient.getInstance().login(SysalioApplication.mUserInfoBean.getImAccount(), SysalioApplication.mUserInfoBean.getImPassword(), new EMCallBack() {//回调
                            @Override
                            public void onSuccess() {
                                // After login succeeds, groups and conversations are reloaded from
                                // the client. This callback only logs and touches no UI.
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                Log.d(TAG,"登录聊天服务器成功！");
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                Log.d(TAG,"登录聊天服务器失败！code:" + code + ",message:" + message);
                                // The toast and the finishing of activities touch the UI, so they
                                // are posted to the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast(getString(R.string.im_login_fail));
                                        quiteAtys();
                                    }
                                });
                            }
                        });
                    }
                });
            }

            // If the logout fails, no login is attempted; the failure is logged and shown to the user.
            @Override
            public void onError(int code, String error) {
                Log.d(TAG,"退出聊天服务器失败！code:" + code + ",message:" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.im_login_fail));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 退出账号，并退出与此相关的所有界面
     */
    protected void logoutImAndQuitAtys(){
        // No callback is passed, so the activities close right after this call whatever its
        // outcome.
        IMHelper.getInstance().logoutIM(true,null);
        quiteAtys();
    }

    private void quiteAtys(){
        // Only activities in the shared list that extend IMBaseActivity are finished, and all
        // others stay open.
        for(int i = 0;i < SysalioApplication.activityList.size();i ++){
            Activity aty = SysalioApplication.activityList.get(i);
            if(aty instanceof IMBaseActivity){
                aty.finish();
            }
        }
    }
}
