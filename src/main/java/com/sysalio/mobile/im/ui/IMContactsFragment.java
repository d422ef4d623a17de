/*
 * Shows the instant-messaging contact list and pending friend invitations, driving the screen from
 * IMHelper's contact sync status and an IMContactsPresenter. On resume it registers as a sync
 * listener and a local broadcast receiver, requests invitation info, then renders the current sync
 * state. onPause undoes both registrations. Tapping a contact checks storage and audio permissions
 * before opening IMChatActivity; the username is kept in a field so the permission result can
 * carry on to the chat. Results of accepting, refusing and deleting come back through the
 * IIMContactsView callbacks, which update the adapter, IMHelper's contact state and the local
 * database tables together.
 */
package com.sysalio.mobile.im.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.IMContactAdapter;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.RxResultBean;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.db.InviteMessageDbHelper;
import com.sysalio.mobile.im.dialogFragment.LoadingDialogFgt;
import com.sysalio.mobile.im.presenter.IMContactsPresenter;
import com.sysalio.mobile.im.util.WidgetUtil;
import com.sysalio.mobile.im.view.IIMContactsView;

import java.util.ArrayList;
import java.util.List;

/**
 * IMContactsFragment
 */
public class IMContactsFragment extends BaseFragment implements
  IIMContactsView, View.OnClickListener, IMHelper.DataSyncListener {
    /**
     * Log tag passed to Logger for every message in this fragment.
     */
    private static final String TAG = "im_ContactsFragment";

    /**
     * Bound from the im_fragment_contacts layout in initView; setListener and the show methods
     * dereference these views without null checks.
     */
    protected ImageView imgView_back;
    protected ContentLoadingProgressBar progress;
    protected TextView tv_info;
    private LinearLayout rl_new_friend;
    private ImageView iv_new_friend;
    private RecyclerView recyclerView;
    private ImageView iv_to_add_contacts;

    /**
     * Obtained once in onCreate and used for both registering and unregistering the receiver.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Replaced by a new instance on every registerBroadcastReceiver call, so
     * unRegisterBroadcastReceiver always removes the most recently registered one.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Created in initView; getContactsCount treats a null adapter as zero contacts.
     */
    private IMContactAdapter adapter;

    /**
     * Created in initData; the listeners, the broadcast receiver and onDestroy call it without a
     * null check.
     */
    private IMContactsPresenter presenter;

    /**
     * Set only in showInviterUi and never cleared, so it can refer to a dismissed dialog; some
     * callers therefore also check isVisible before using it.
     */
    private IMInvitedDialogFragment invitedDialogFragment;
    /**
     * invited dialog fragment
     */
    private IMInvitedDialogFragment.IInviteClickListener inviteClickListener = new IMInvitedDialogFragment.IInviteClickListener() {
        @Override
        public void clickInvite(EaseUser user, boolean isAgree) {
            // A null user is ignored; otherwise isAgree picks accept or refuse, and the presenter
            // reports back through afterAcceptInviteUi or afterRefuseInviteUi.
            if (user == null) {
                return;
            }
            if (isAgree) {
                presenter.accept(user);
            } else {
                presenter.refuse(user);
            }
        }
    };

    private IMInvitedDialogFragment.IViewCreatedCallback inviteViewCreatedCallback = new IMInvitedDialogFragment.IViewCreatedCallback() {
        @Override
        public void callback() {
            // Loads inviters only once the dialog's view exists, so that showInviters has a view
            // to fill.
            presenter.asyncGetInviters();
        }
    };

    private View.OnClickListener inviteInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the dialog's info text retries loading the inviter list.
            presenter.asyncGetInviters();
        }
    };


    /**
     * Matched in onRequestPermissionsResult to tell this fragment's chat-permission request apart
     * from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 104;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are registered before initUi reads the status, so a status change that happens
        // after the read still reaches onSyncStatus.
        registerCallback();
        registerBroadcastReceiver();
        getContactInvitedInfo();

        // Reads the current status directly, because sync updates and broadcasts sent while paused
        // were not received.
        initUi();
    }

    private void initUi() {
        // Status 1 means loading, 2 loaded and 3 failed, the same mapping used in onSyncStatus;
        // any other value leaves the views unchanged.
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        if (contactsSyncStatus == 1) {
            showContactsLoading();
        } else if (contactsSyncStatus == 3) {

            showContactsLoadedInfo(R.string.load_fail);
        } else if (contactsSyncStatus == 2) { // 联系人已加载完成
            List<EaseUser> contacts = IMHelper.getInstance().getmContacts();
            // A null or empty contact list shows the im_no_contact message instead of an empty
            // list.
            if (contacts == null || contacts.size() < 1) {
                showContactsLoadedInfo(R.string.im_no_contact);
            } else {
                showContacts(contacts);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registrations made in onResume.
        unregisterCallback();
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release whatever it holds once the fragment is gone.
        presenter.onDestroy();
    }

    /**
     * set contentLayoutId
     *
     * @return contentViewId
     */
    @Override
    protected int getContentId() {
        return R.layout.im_fragment_contacts;
    }

    /**
     * initView
     *
     * @param view view
     */
    @Override
    protected void initView(View view) {
        imgView_back = (ImageView) view.findViewById(R.id.imgView_back);
        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        rl_new_friend = (LinearLayout) view.findViewById(R.id.rl_new_friend);
        iv_new_friend = (ImageView) view.findViewById(R.id.iv_new_friend);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Vertical, non-reversed list with a line divider between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(WidgetUtil.createDecoration(getActivity(), R.drawable.device_alarm_line));
        adapter = new IMContactAdapter();

        adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EaseUser>() {
            @Override
            public void onItemClick(int position, EaseUser contact) {
                // Kept in a field because onRequestPermissionsResult receives no contact and needs
                // the username to open the chat after permissions are granted.
                chatUsername = contact.getUserId();
                // 检查权限后打开与该联系人的聊天界面
                checkExternalStorageOrToChat(contact.getUserId());
            }
        });
        adapter.setItemLongClickListener(new BaseRecyclerViewAdapter.OnItemLongClickListener<EaseUser>() {
            @Override
            public boolean onItemLongClick(int position, EaseUser contact) {
                // A new operate dialog is built on each long press with delete and cancel
                // listeners bound to this contact; returning true consumes the long press so no
                // click follows.
                IMContactOperateFragment operateFragment = new IMContactOperateFragment();
                operateFragment.setDeleteClickListener(createDeleteClickListener(contact, operateFragment))
                        .setCancelClickListener(createCancelClickListener(operateFragment))
                        .show(getChildFragmentManager(), IMContactOperateFragment.class.getSimpleName());
                return true;
            }
        });
        recyclerView.setAdapter(adapter);

        iv_to_add_contacts = (ImageView) view.findViewById(R.id.iv_to_add_contacts);
    }

    private String chatUsername;

    /**
     * Collects only the missing permissions. For example, with storage granted and audio denied,
     * only RECORD_AUDIO is requested. The chat opens immediately only when the list stays empty.
     * The parameter shadows the field of the same name.
     */
    private void checkExternalStorageOrToChat(String chatUsername) {
        Logger.d(TAG, "checkExternalStorageOrToChat");
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-1");
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-2");
            perm.add(Manifest.permission.RECORD_AUDIO);
        }
        Logger.d(TAG,"STORAGE:"+ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                +",RECORD_AUDIO:"+ContextCompat.checkSelfPermission(getContext(),Manifest.permission.RECORD_AUDIO));
        if (perm.size()>0) {
            // The result arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            requestPermissions(perm.toArray(new String[perm.size()]),PERMISSION_REQUEST_CODE);

        } else {
            toChatAty(chatUsername);

        }
    }

    private void toChatAty(String chatUsername) {
        Intent i = new Intent(getActivity(), IMChatActivity.class);
        // The chat activity reads the target user from the "toChatUsername" extra.
        i.putExtra("toChatUsername", chatUsername);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Logs each permission and its result for diagnosis only.
        for (int i = 0; i < permissions.length; i++) {
            Logger.d(TAG, i + "-permission:" + permissions[i]+",grantResults:"+grantResults[i]);
        }
        if(requestCode==PERMISSION_REQUEST_CODE){
            // An empty result array (an interrupted request) does nothing: no dialog and no chat.
            if (grantResults.length == 0) {
                return;
            }
            // Any single denial shows the permission dialog and stops; the chat opens only when
            // every requested permission was granted, using the username stored on click.
            for(int perResults:grantResults){
                if(perResults!=PackageManager.PERMISSION_GRANTED){
                    Logger.d(TAG,"PermissionDialog");
                    PermissionDialog dialog=new PermissionDialog(getActivity(),getResources().getString(R.string.record_and_file_permission));
                    dialog.show();
                    return;
                }
            }
            toChatAty(chatUsername);
        }

    }

    /**
     * set listener
     */
    @Override
    protected void setListener() {
        // All four views share this fragment's onClick, which dispatches by view identity.
        imgView_back.setOnClickListener(this);
        rl_new_friend.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        iv_to_add_contacts.setOnClickListener(this);
    }

    /**
     * initData
     */
    @Override
    protected void initData() {
        // The presenter receives this fragment as its view.
        presenter = new IMContactsPresenter(this);
    }

    private void registerCallback() {
        // Adds this fragment as a DataSyncListener so IMHelper reports status changes through
        // onSyncStatus.
        IMHelper.getInstance().addSyncContactListener(this);
    }

    private void unregisterCallback() {
        IMHelper.getInstance().removeSyncContactListener(this);
    }

    /**
     * @desc registerBroadcastReceiver
     */
    private void registerBroadcastReceiver() {
        // Action names must match the strings used by whoever sends these local broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_contact_invited");
        filter.addAction("action_contact_deleted");
        filter.addAction("action_contact_accepted");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A new invitation refreshes the new-friend indicator; the inviter list is
                // reloaded only while the invitation dialog is on screen.
                if ("action_contact_invited".equals(action)) {
                    getContactInvitedInfo();
                    if (invitedDialogFragment != null && invitedDialogFragment.isVisible()) {
                        presenter.asyncGetInviters();
                    }
                } else if ("action_contact_deleted".equals(action)) {
                    // After a deletion the list is re-rendered from IMHelper's current contacts.
                    showContacts(IMHelper.getInstance().getmContacts());
                } else if ("action_contact_accepted".equals(action)) {
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    /**
     * @desc 取消注册广播接收者
     */
    private void unRegisterBroadcastReceiver() {
        // Called in onPause; the receiver was registered in the matching onResume.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * 操作：delete
     *
     * @param contact  contact
     * @param fragment fragment
     * @return OnClickListener
     */
    private View.OnClickListener createDeleteClickListener(final EaseUser contact,
                                                           final IMContactOperateFragment fragment) {
        // The dialog closes straight away; the outcome of the delete arrives later in
        // afterDeleteContactUi.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.asyncDeleteContact(contact);
                fragment.dismiss();
            }
        };
    }

    /**
     * 操作：cancel
     *
     * @param fragment fragment
     * @return OnClickListener
     */
    private View.OnClickListener createCancelClickListener(final IMContactOperateFragment fragment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the operate dialog.
                fragment.dismiss();
            }
        };
    }

    /**
     * 联系人邀请信息
     */
    private void getContactInvitedInfo() {
        // The presenter answers through showInvitersCount, which updates the new-friend icon.
        presenter.getContactInvitedInfo();
    }

    /**
     * 处理联系人数据加载
     */
    private void getContactList() {
        // Starts a contact load in IMHelper; the screen is updated only through onSyncStatus
        // callbacks, not by this call.
        IMHelper.getInstance().getContacts();
    }

    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            // Back finishes the whole hosting activity.
            getActivity().finish();
        } else if (v == tv_info) {
            // The info text doubles as a retry button after a failure or an empty result.
            getContactList();
        } else if (v == rl_new_friend) {
            clickNewFriendsLayout();
        } else if (v == iv_to_add_contacts) {
            startActivity(IMAddContactActivity.class);
        }
    }

    /**
     * 点击了新朋友layout
     */
    private void clickNewFriendsLayout() {
        // Counts invite messages with status 1 for the signed-in account; accepting or refusing
        // sets a message to status 3, which removes it from this count.
        int count = InviteMessageDbHelper.getInviteMessageSizeByInviteStatus(
                SysalioApplication.mUserInfoBean.getImAccount(),
                1);
        // With no pending invitations the new-friend row does nothing.
        if (count < 1) {
            return;
        }

        showInviterUi();
    }

    /**
     * 显示邀请页面
     */
    private void showInviterUi() {
        // A fresh dialog is built each time and all three listeners are attached before show, so
        // its view-created callback can start loading inviters.
        invitedDialogFragment = new IMInvitedDialogFragment();
        invitedDialogFragment.setInviteClickListener(inviteClickListener);
        invitedDialogFragment.setViewCreatedCallback(inviteViewCreatedCallback);
        invitedDialogFragment.setInfoClickListener(inviteInfoClickListener);
        invitedDialogFragment.show(getChildFragmentManager(), IMInvitedDialogFragment.class.getSimpleName());
    }


    //reg [显示 loading]
    private LoadingDialogFgt loadingDialogFgt;

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            // A new dialog is created for every showLoading(true) call, and showLoading(false)
            // dismisses only the one referenced last.
            loadingDialogFgt = new LoadingDialogFgt.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(true)
                    .build();
            loadingDialogFgt.show(getChildFragmentManager(), "loading");
        } else {
            if (loadingDialogFgt != null) {
                loadingDialogFgt.dismiss();
            }
        }
    }
    //end reg

    //reg [显示加载信息]
    @Override
    public void showLoadedInfo(String info) {
        // Loaded info is shown as a toast, not in the layout.
        showToast(info);
    }

    @Override
    public void showLoadedInfo(int infoId) {
        // Resolves the resource id and delegates to the string overload.
        showLoadedInfo(getString(infoId));
    }
    //end reg

    //reg [处理邀请]
    @Override
    public void showInvitersCount(int invitersCount) {
        // A count of zero or less shows the default icon; any positive count shows the new-friend
        // badge icon.
        if (invitersCount <= 0) {
            iv_new_friend.setImageResource(R.drawable.im_ic_search_log);
        } else {
            iv_new_friend.setImageResource(R.drawable.im_ic_have_new_friend);
        }
    }
    //end reg

    //reg [更新界面]

    /**
     * show contacts loading
     */
    @Override
    public void showContactsLoading() {
        // A fragment with no activity has no UI to update; posting through runOnUiThread lets
        // callers on any thread change the views.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                tv_info.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * show contacts loaded info
     *
     * @param info info
     */
    @Override
    public void showContactsLoadedInfo(final String info) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only the info text and hides both the progress bar and the list.
                progress.setVisibility(View.GONE);
                tv_info.setVisibility(View.VISIBLE);
                tv_info.setText(info);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showContactsLoadedInfo(int infoId) {
        // getString needs an attached fragment, so the call is skipped when the fragment is not
        // added.
        if (isAdded()) {
            showContactsLoadedInfo(getString(infoId));
        }
    }

    @Override
    public void showContacts(final List<EaseUser> contacts) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the adapter data, then shows the list and hides the progress bar and
                // info text.
                adapter.setData(contacts);
                recyclerView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                tv_info.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getContactsCount() {
        // Returns 0 when called before initView has created the adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    //end reg

    //reg [邀请界面加载]

    @Override
    public void showInvitersLoading() {
        // The inviter methods do nothing until the invitation dialog has been created.
        if (invitedDialogFragment == null) {
            return;
        }

        invitedDialogFragment.showDataLoading();
    }

    @Override
    public void showInvitersLoadedInfo(String info) {
        if (invitedDialogFragment == null) {
            return;
        }

        invitedDialogFragment.showDataLoadedInfo(info);
    }

    @Override
    public void showInvitersLoadedInfo(int infoId) {
        if (invitedDialogFragment == null) {
            return;
        }

        invitedDialogFragment.showDataLoadedInfo(infoId);
    }

    @Override
    public void showInviters(List<EaseUser> inviters) {
        // A null or empty inviter list shows the no-contact message inside the dialog instead of
        // an empty list.
        if (inviters == null || inviters.size() < 1) {
            showInvitersLoadedInfo(R.string.im_no_contact);
            return;
        } else {
            if (invitedDialogFragment == null) {
                return;
            }
            invitedDialogFragment.showData(inviters);
        }
    }
    //end reg

    //reg [删除ui]

    @Override
    public <T> void afterDeleteContactUi(EaseUser contact, RxResultBean<T> rxResultBean) {
        // On success the contact is removed from the adapter and from IMHelper's account list; its
        // database row is deleted only when IMHelper's removeContact returns true. A toast reports
        // the outcome in both cases.
        if (rxResultBean.isSuccess) {
            adapter.deleteData(contact);
            IMHelper.getInstance().removeImContact(contact.getImAccount());
            if (IMHelper.getInstance().removeContact(contact.getImAccount())) {
                EaseUserDbHelper.deleteByImAccount(contact.getImAccount());
            }
            showToast(R.string.im_delete_contact_success);
        } else {
            showToast(R.string.im_delete_contact_fail);
        }
    }
    //end reg

    //reg [添加ui]

    @Override
    public void afterAcceptInviteUi(boolean isSuccess, EaseUser user) {
        Logger.d(TAG, "afterAcceptInviteUi-isSuccess:" + isSuccess);
        // On success the new contact is added to the adapter, the list is made visible, IMHelper
        // and the local table are updated, the invitation is marked status 3 and the invitation
        // count is refreshed. The toast always shows, and the dialog is updated only while
        // visible.
        if (isSuccess) {
            adapter.addData(user);
            recyclerView.setVisibility(View.VISIBLE);
            tv_info.setVisibility(View.GONE);
            IMHelper.getInstance().addImContact(user.getImAccount());
            IMHelper.getInstance().addContact(user);
            EaseUserDbHelper.insert(user);
            InviteMessageDbHelper.updateInviteMessageStatus(SysalioApplication.mUserInfoBean.getImAccount(), user.getImAccount(), 3);
            presenter.getContactInvitedInfo();
        }
        showToast(isSuccess ? R.string.agreed : R.string.fail);
        if (invitedDialogFragment != null && invitedDialogFragment.isVisible()) {
            invitedDialogFragment.afterAcceptInviteUi(isSuccess, user);
        }
    }

    @Override
    public void afterRefuseInviteUi(boolean isSuccess, EaseUser user) {
        // A refusal also marks the invitation status 3 and refreshes the count; unlike accept, the
        // dialog is notified whenever it exists, visible or not.
        if (isSuccess) {
            InviteMessageDbHelper.updateInviteMessageStatus(SysalioApplication.mUserInfoBean.getImAccount(), user.getImAccount(), 3);
            presenter.getContactInvitedInfo();
        }
        showToast(isSuccess ? R.string.refused : R.string.fail);
        if (invitedDialogFragment == null) {
            return;
        }
        invitedDialogFragment.afterRefuseInviteUi(isSuccess, user);
    }
    //end reg

    @Override
    public void onSyncStatus(int status) {
        // Uses the same status mapping as initUi: 1 loading, 2 loaded (empty shows the no-contact
        // message), 3 load failure.
        if (status == 1) {
            showContactsLoading();
        } else if (status == 2) {
            List<EaseUser> contacts = IMHelper.getInstance().getmContacts();
            if (contacts == null|| contacts.size() < 1) {
                showContactsLoadedInfo(R.string.im_no_contact);
            } else {
                showContacts(contacts);
            }
        } else if (status == 3) {
            showContactsLoadedInfo(R.string.load_fail);
        }
    }
}
