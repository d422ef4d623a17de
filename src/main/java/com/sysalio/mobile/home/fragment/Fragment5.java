/*
 * Shows the signed-in user's profile page: avatar, name, shortcuts to other screens, and an
 * embedded NoticeFragment. initData first loads user info from an encrypted local cache, then
 * fetches fresh info from the server. Both paths store the result in the shared static
 * SysalioApplication.mUserInfoBean and call refreshView. refreshView in turn calls loginIM, which
 * signs into the chat service through EMClient when the bean carries a usable IM account. onResume
 * re-applies the avatar and name from that shared bean, and the OCR shortcut first collects any
 * missing storage and camera permissions.
 */
package com.sysalio.mobile.home.fragment;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.bean.UserInfoBean;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.leaveMsg.ui.LeaveMessageActivity;
import com.sysalio.mobile.ocr.activity.OCRActivity;
import com.sysalio.mobile.personal.activity.PersonalDataActivity;
import com.sysalio.mobile.schedule.activity.ScheduleListActivity;
import com.sysalio.mobile.settings.activity.SettingActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面5
 */
public class Fragment5 extends BaseMainFragment implements View.OnClickListener {
    private static final String IM_TAG = "im_Fragment5";
    private SimpleDraweeView img_header;
    private TextView txt_name;
    private ImageView img_settings;
    private ImageView img_camera;
    private ImageView img_leave_msg;
    private LinearLayout llMySchedule;
    /**
     * Passed to requestPermissions in go2OcrActivity and matched in onRequestPermissionsResult, so
     * only results of the OCR permission request lead on to OCRActivity.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 1002;
    private NoticeFragment noticeFragment;
    /**
     * Relative endpoint paths: DomainUrl.GetDomainUrl(1) is put in front of each, and the encoded
     * query from Util.builderParams is appended after the trailing "?".
     */
    private String serverInterface = "/sysalio-interface/user/queryUserInfo.ajax?";
    private String serverInterfaceIM = "/sysalio-interface/user/registerIm.ajax?";
    /**
     * Registered in onResume and removed in onPause, so sync updates reach this page only while it
     * is resumed; any status other than 2 is ignored.
     */
    private IMHelper.DataSyncListener messagesSyncListener = new IMHelper.DataSyncListener() {

        @Override
        public void onSyncStatus(int syncStatus) {
            if (syncStatus == 2) {// 信息接收完成
                // 显示未读消息数量
                showUnreadMsgNum();
            }
        }
    };

    /**
     * 静态入口创建Fragment对象
     */
    public static Fragment newInstance() {
        Fragment fragment = new Fragment5();
        return fragment;
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment5 onCreateView");
        return R.layout.fragment5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by the removal in onPause, so the same listener object is never left registered
        // after the page pauses.
        IMHelper.getInstance().addSyncMessagesListener(messagesSyncListener);
        showUnreadMsgNum();
        // 设置头像和名称
        if (img_header.getTag() == null
                || (!img_header.getTag().equals(SysalioApplication.mUserInfoBean.getImgUrl()))) {
            // Reached when no URL has been recorded yet or the shared bean holds a different one;
            // the tag keeps the URL last applied, so an unchanged URL is not loaded again on every
            // resume.
            img_header.setImageURI(SysalioApplication.mUserInfoBean.getImgUrl());
            img_header.setTag(SysalioApplication.mUserInfoBean.getImgUrl());
        }
        
        // Same tag check as the avatar: the text is only rewritten when the shared bean's name
        // differs from the one stored in the tag.
        if (txt_name.getTag() == null || (!txt_name.getTag().equals(SysalioApplication.mUserInfoBean.getName()))) {
            txt_name.setText(SysalioApplication.mUserInfoBean.getName());
            txt_name.setTag(SysalioApplication.mUserInfoBean.getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IMHelper.getInstance().removeSyncMessagesListener(messagesSyncListener);
    }

    @Override
    protected void initView(View view) {
        // 用户头像
        img_header = (SimpleDraweeView) mViewRoot.findViewById(R.id.img_header);
        // 用户姓名
        txt_name = (TextView) mViewRoot.findViewById(R.id.txt_name);
        // 设置
        img_settings = (ImageView) mViewRoot.findViewById(R.id.img_settings);
        // 识别
        img_camera = (ImageView) mViewRoot.findViewById(R.id.img_camera);
        // 我的留言
        img_leave_msg = (ImageView) mViewRoot.findViewById(R.id.img_leave_msg);
        // 我的日程
        llMySchedule = (LinearLayout) mViewRoot.findViewById(R.id.ll_my_schedule);

        // add NoticeFragment
        noticeFragment = NoticeFragment.newInstance();
        // Kept in a field so that fragmentShow and fragmentHide can forward visibility to this
        // child.
        getChildFragmentManager().beginTransaction().add(R.id.fragment_container, noticeFragment).commit();
    }

    @Override
    protected void setListener() {
        img_header.setOnClickListener(this);
        img_settings.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_leave_msg.setOnClickListener(this);
        llMySchedule.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 先加载SharedPreferences中的数据
        loadLocalData();
        // Runs after the cached load, so the page shows the stored profile straight away and is
        // overwritten once the server reply arrives.
        updateUserInfo();

    }

    /**
     * 加载本地SharedPreferences中的数据
     */
    private void loadLocalData() {
        try {
            // A missing entry returns null and skips the whole block, leaving the shared bean and
            // the views as they were.
            String aesUserInfo = Util.getCache("userInfo");
            if (aesUserInfo != null) {
                // Undoes the encryption applied in updateUserInfo before saving, giving back the
                // raw JSON "data" string from the server.
                String userInfo = AESUtil.decrypt("sysalio", aesUserInfo);
                // Any decrypt or parse failure jumps to the catch before this assignment, so a
                // corrupt cache leaves the previous bean in place.
                SysalioApplication.mUserInfoBean = Util.parseUserInfoJson(userInfo);
                refreshView(SysalioApplication.mUserInfoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 联网更新用户信息
     */
    private void updateUserInfo() {
        // The query has the form "userId=<id>&timeStamp=<current millis>", so every request
        // carries a different value.
        String temp = "userId=" + UserBean.getInstance().getUserId() + "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Log.i("BaseFragment", "queryUserInfo url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

            @Override
            public void onResponse(String response) {
                Log.d("BaseFragment", "response=" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "success" is missing or not a boolean; the catch
                    // below then only prints the trace, and the views are left unchanged.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        SysalioApplication.mUserInfoBean = Util.parseUserInfoJson(data);
                        // Saves the same "data" string that was just parsed, encrypted under the
                        // key used by loadLocalData, so the next start begins from the latest
                        // profile.
                        Util.saveCache("userInfo", AESUtil.encrypt("sysalio", data));
                        refreshView(SysalioApplication.mUserInfoBean);
                    } else {
                        String message = jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Log.i("BaseFragment", "onErrorResponse=" + error);
            }

            @Override
            public void onNoNetwork(String error) {
                Log.i("BaseFragment", " onNoNetwork=" + error);
            }
        });
        // The request runs only after start; the callbacks above report success, server errors and
        // a missing network separately.
        httpClient.start();
    }

    /**
     * 刷新页面
     * 
     * @param userInfoBean
     */
    private void refreshView(UserInfoBean userInfoBean) {
        // 名称
        txt_name.setText(userInfoBean.getName());
        txt_name.setTag(userInfoBean.getName());
        // 头像
        if (userInfoBean.getImgUrl() != null && !userInfoBean.getImgUrl().equals("")) {
            img_header.setImageURI(userInfoBean.getImgUrl());
            img_header.setTag(userInfoBean.getImgUrl());
        }

        // Called from both the cache path and the network path, so one initData can attempt the IM
        // login twice; the guard inside loginIM decides whether a login actually happens.
        loginIM();
    }

    @Override
    public void onClick(View v) {
        // Each case opens a separate screen; only the camera case goes through a permission check
        // first.
        switch (v.getId()) {
        // 用户头像
            case R.id.img_header:
                startActivity(PersonalDataActivity.class);
                break;
            // 拍照(OCR)
            case R.id.img_camera:
                go2OcrActivity();
                break;
            // 我的留言
            case R.id.img_leave_msg:
                startActivity(LeaveMessageActivity.class);
                break;
            // 设置
            case R.id.img_settings:
                startActivity(SettingActivity.class);
                break;
            // 我的日程
            case R.id.ll_my_schedule:
                startActivity(ScheduleListActivity.class);
                break;
            default:
                break;
        }

    }

    private void go2OcrActivity() {
        // Only permissions not yet granted are collected, for example storage granted and camera
        // denied gives just [CAMERA], so the system dialog never asks again for one already held.
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            perm.add(WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), CAMERA) != PackageManager.PERMISSION_GRANTED) {
            perm.add(CAMERA);
        }
        // An empty list means both permissions are held, so OCRActivity opens at once with no
        // request round-trip.
        if (perm.size() > 0) {
            requestPermissions(perm.toArray(new String[perm.size()]), REQUEST_CODE_REQUEST_PERMISSIONS);
        } else {
            startActivity(OCRActivity.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSIONS:
                // An empty result array (the request ended with no answer) returns without opening
                // OCR and without showing the denial dialog.
                if (grantResults.length == 0) {
                    return;
                }
                // A single denied permission is enough to show the explanation dialog and stop;
                // OCRActivity opens only when every result is granted.
                for (int perResults : grantResults) {
                    if (perResults != PackageManager.PERMISSION_GRANTED) {
                        new PermissionDialog(getActivity(), getResources().getString(R.string.permission_ocr)).show();
                        return;
                    }
                }
                startActivity(OCRActivity.class);
                break;
        }
    }

    /**
     * 联网注册IM账号
     */
    private void registerIM() {
        String temp = "userId=" + UserBean.getInstance().getUserId() + "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterfaceIM + Util.builderParams(temp);
        Log.i("BaseFragment", "queryUserInfo url=" + url);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

            @Override
            public void onResponse(String response) {
                Log.d("BaseFragment", "response=" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                    } else {
                        String message = jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String error) {
                Log.i("BaseFragment", "onErrorResponse=" + error);
            }

            @Override
            public void onNoNetwork(String error) {
                Log.i("BaseFragment", " onNoNetwork=" + error);
            }
        });
        httpClient.start();
    }

    public void loginIM() {
        Logger.d("BaseFragment", "loginIM");
        // Login needs a loaded bean, a non-empty IM account, and an IM status equal to the exact
        // string "200"; any other status skips login entirely.
        if (SysalioApplication.mUserInfoBean != null && !TextUtils.isEmpty(SysalioApplication.mUserInfoBean.getImAccount())
                && ("200".equals(SysalioApplication.mUserInfoBean.getImStatus()))) {
            // Skips login when the helper reports an earlier IM login, so repeated refreshView
            // calls do not log in again.
            if (!IMHelper.getInstance().isImLoggedInBefore()) {
                Logger.d("BaseFragment",
                        "loginIM-ImAccount:" + SysalioApplication.mUserInfoBean.getImAccount());
                EMClient.getInstance().login(SysalioApplication.mUserInfoBean.getImAccount(),
                        SysalioApplication.mUserInfoBean.getImPassword(), new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                // 事先加载所有的群组和会话，方便后续使用
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                                Log.d("BaseFragment", "登录聊天服务器成功！");

                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                // A failure is only logged; nothing retries here, and a later
                                // refreshView call is the next chance to attempt the login.
                                Log.d("BaseFragment", "登录聊天服务器失败！code:" + code + ",message:" + message);

                            }
                        });
            }

        }
    }

    /**
     * 显示未读消息数量
     */
    private void showUnreadMsgNum() {
        // TODO
    }

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        // noticeFragment is created in initView, so it is null until then, and visibility calls
        // made before that are not forwarded.
        if (noticeFragment != null) {
            noticeFragment.fragmentShow();
        }
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        if (noticeFragment != null) {
            noticeFragment.fragmentHide();
        }
    }

    @Override
    protected String statisticUiName() {
        // Name reported by this page to the base class for usage statistics.
        return "nine_fragment5";
    }
}
