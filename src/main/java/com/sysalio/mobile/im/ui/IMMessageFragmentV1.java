/*
 * Shows a list of chat messages and switches between a loading bar, an info text and the list,
 * based on two sync statuses read from IMHelper, where the code treats 1 as in progress and 3 as
 * failed. onResume registers sync listeners and a local broadcast receiver, then picks the view
 * state in initUi; onPause removes both. The EMMessageListener is added in onCreate and removed in
 * onDestroy, and it appends incoming messages to the adapter on the UI thread. Loaded messages are
 * copied and handed to the presenter, which subclasses supply through createPresenter. Tapping a
 * row or its operate button opens a dialog fragment whose buttons send a CMD message, play voice,
 * delete, or open the chat screen.
 */
package com.sysalio.mobile.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.IItemStatus;
import com.sysalio.mobile.im.adapter.IMMessageAdapterV1;
import com.sysalio.mobile.im.bll.IMBll;
import com.sysalio.mobile.im.cmd.CmdMessage;
import com.sysalio.mobile.im.cmd.SoundPlayCmd;
import com.sysalio.mobile.im.presenter.IMMessagePresenterV1;
import com.sysalio.mobile.im.util.EaseChatRowVoicePlayer;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.util.WidgetUtil;
import com.sysalio.mobile.im.view.IIMMessageView;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.LinkedList;
import java.util.List;

public abstract class IMMessageFragmentV1 extends BaseFragment implements IIMMessageView, View.OnClickListener {

    private static final String TAG = "im_MessageFragment";
    //v1使用，消息列表页面
    //同步状态: 1 同步中, 2 同步成功, 3 同步失败

    protected IMMessagePresenterV1 presenter;
    protected EaseChatRowVoicePlayer voicePlayer;
    /**
     * Created in onCreate so that it already exists when onResume first calls
     * registerBroadcastReceiver.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * A new receiver is built on each onResume and unregistered in the matching onPause, so each
     * resume/pause pair holds exactly one receiver.
     */
    private BroadcastReceiver broadcastReceiver;

    protected ContentLoadingProgressBar progress;

    protected TextView tv_info;

    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter adapter;
    /**
     * The fragment's own LinkedList copy, made by handleMessages. onClick and clickPlayList read
     * adapter.getData() instead, so this field and the adapter's data can differ.
     */
    protected List<EMMessage> messageList;
    private FloatingActionButton fab;
    /**
     * True while list playback is active. It is written by showFabStatus and cleared when a single
     * row is tapped, and clickPlayList reads it to decide between starting and stopping.
     */
    protected boolean isPlayList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Unlike the sync listeners, this listener is added once here and removed only in
        // onDestroy, so it stays registered while the fragment is paused.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners are registered before initUi reads the statuses, so a status change that
        // lands after that read is still delivered to a callback.
        registerListener();
        registerBroadcastReceiver();
        initUi();
    }

    /**
     * Precedence: any status of 1 wins over failures. For example, contacts=1 and messages=3 shows
     * loading. Both at 3 shows the combined failure text. The in-memory messages are loaded only
     * when neither status is 1 or 3.
     */
    protected void initUi(){
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();
        if(contactsSyncStatus == 1
                || messagesSyncStatus == 1){
            showLoading();
        }else if(contactsSyncStatus == 3
                || messagesSyncStatus == 3){
            if(contactsSyncStatus == 3 && messagesSyncStatus == 3){
                showInfo(R.string.load_contacts_and_messages_fail);
            }else if(contactsSyncStatus == 3){
                showInfo(R.string.load_contacts_fail);
            } else {
                showInfo(R.string.load_messages_fail);
            }
        }else {
            handleMessages(IMHelper.getInstance().getMessagesFromMemory());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, sync changes are not observed. The next onResume rereads both statuses
        // through initUi, so no transition is lost from the UI.
        unregisterListener();

        unRegisterBroadcastReceiver();

        Logger.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        // presenter is created in initData, so this assumes initData has run.
        presenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // When a failure text is shown, tv_info works as a retry button. After successful syncs,
        // getMessagesOrContacts finds no status of 3 and the click does nothing.
        if(v == tv_info){
            getMessagesOrContacts();
        }else if(v == fab){
            // This local list shadows the field and checks the adapter's current rows.
            List<EMMessage> messageList = adapter.getData();
            if(messageList == null || messageList.size() < 1){
                showToast(R.string.im_no_data);
            }else{
                clickPlayList();
            }
        }
    }

    private void registerListener() {
        IMHelper.getInstance().addSyncMessagesListener(messagesSyncListener);
        IMHelper.getInstance().addSyncContactListener(contactsSyncListener);
    }

    private void unregisterListener() {
        IMHelper.getInstance().removeSyncMessagesListener(messagesSyncListener);
        IMHelper.getInstance().removeSyncContactListener(contactsSyncListener);
    }

    /**
     * Protected so subclasses can reach it. Only onMessageReceived changes the UI; the other
     * callbacks just log.
     */
    protected EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            Logger.d(TAG, "onMessageReceived-Thread:" + Thread.currentThread().getName() + ",msgSize:" + messages.size());
            // The thread name is logged because SDK callbacks may not run on the main thread;
            // adapter and view changes are posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Incoming messages are appended and the list is forced visible, even if the
                    // loading bar or info text was showing. It then scrolls to the last row, e.g.
                    // with 5 rows to position 4.
                    adapter.addData(messages);
                    progress.setVisibility(View.GONE);
                    tv_info.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            });
        }

        @Override
        public void onCmdMessageReceived(final List<EMMessage> messages) {
            Logger.d(TAG, "onCmdMessageReceived");
        }

        @Override
        public void onMessageRead(final List<EMMessage> messages) {
            Logger.d(TAG, "onMessageRead");
        }

        @Override
        public void onMessageDelivered(final List<EMMessage> message) {
            Logger.d(TAG, "onMessageDelivered");
        }

        @Override
        public void onMessageRecalled(final List<EMMessage> messages) {
            Logger.d(TAG, "onMessageRecalled");
        }

        @Override
        public void onMessageChanged(final EMMessage message, final Object change) {
            Logger.d(TAG, "onMessageChanged");
        }
    };

    /**
     * On message success, the list is shown only when contacts also succeeded. If contacts are
     * still at 1, loading stays up and contactsSyncListener shows the messages once contacts reach
     * 2.
     */
    private IMHelper.DataSyncListener messagesSyncListener = new IMHelper.DataSyncListener() {
        @Override
        public void onSyncStatus(int syncStatus) {
            if(syncStatus == 1){
                showLoading();
            }else if(syncStatus == 2){
                int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
                if(contactsSyncStatus == 1){
                    //等待联系人获取完毕
                    showLoading();
                }else if(contactsSyncStatus == 3){
                    showInfo(R.string.load_contacts_fail);
                }else if(contactsSyncStatus == 2){
                    handleMessages(IMHelper.getInstance().getMessagesFromMemory());
                }
            }else if(syncStatus == 3){
                // A message failure shows its own text whatever the contacts status is, unlike
                // initUi, which can show the combined failure text.
                showInfo(R.string.load_messages_fail);
            }
        }
    };

    /**
     * Mirror of messagesSyncListener with the two statuses swapped. Whichever sync finishes second
     * triggers handleMessages.
     */
    private IMHelper.DataSyncListener contactsSyncListener = new IMHelper.DataSyncListener() {
        @Override
        public void onSyncStatus(int syncStatus) {
            if(syncStatus == 1){
                showLoading();
            }else if(syncStatus == 2){
                int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();
                if(messagesSyncStatus == 1){
                    //等待消息获取完毕
                    showLoading();
                }else if(messagesSyncStatus == 3){
                    showInfo(R.string.load_messages_fail);
                }else if(messagesSyncStatus == 2){
                    handleMessages(IMHelper.getInstance().getMessagesFromMemory());
                }
            }else if(syncStatus == 3){
                showInfo(R.string.load_contacts_fail);
            }
        }
    };

    @Override
    public void showLoading() {
        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so sync
        // callbacks may call this from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.VISIBLE);
                tv_info.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInfo(final String infoStr) {
        // Leaves exactly one of the three views visible, the info text, with the given string.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                tv_info.setVisibility(View.VISIBLE);
                tv_info.setText(infoStr);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showInfo(int infoId) {
        // Resolves the resource and delegates, so the thread handling above also applies here.
        showInfo(getString(infoId));
    }

    @Override
    public void handleMessages(List<EMMessage> messageList) {
        // Null or empty input becomes a new empty LinkedList, so the presenter never receives
        // null. Otherwise the copy keeps the presenter's structural changes away from the list
        // returned by getMessagesFromMemory.
        if(messageList == null || messageList.size() < 1){
            this.messageList = new LinkedList<>();
        }else{
            this.messageList = new LinkedList<>(messageList);
        }
        presenter.handleMessages(this.messageList);
    }

    @Override
    public void showMessageList(List<EMMessage> messageList) {
        // This only toggles visibility; the rows themselves come from setData. Unlike showInfo, it
        // changes views on the calling thread.
        if(messageList == null || messageList.size() < 1){
            showInfo(R.string.im_no_data);
        }else{
            progress.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(List<EMMessage> messageList) {
        adapter.setData(messageList);
    }

    /**
     * Empty hook. Subclasses can override it to reflect per-row play state.
     */
    @Override
    public void showItemStatus(boolean isPlaying, int messagePosition) {
    }

    @Override
    public void showFabStatus(boolean isPlayAll) {
        // Shows the stop icon while the list is playing and the play icon otherwise, and keeps
        // isPlayList in step with the icon.
        fab.setImageResource(isPlayAll ? R.drawable.im_ic_voice_stop : R.drawable.im_ic_voice_play);
        isPlayList = isPlayAll;
    }

    @Override
    public void showPlayVoiceError(final String errorMsg) {
        // Posted to the UI thread because player error callbacks may arrive off it. The error text
        // is formatted into the string resource.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.im_play_voice_error, errorMsg));
            }
        });

    }

    /**
     * Empty hook, called from both playback listeners after a row's playback ends and its read
     * mark is handled.
     */
    @Override
    public void playItemEnd(int messagePosition) {
    }

    @Override
    protected int getContentId() {
        return R.layout.im_fragment_message_v1;
    }

    @Override
    protected void initView(View view) {
        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A vertical, non-reversed layout, so the last adapter position is at the bottom, where
        // onMessageReceived scrolls.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(WidgetUtil.createDecoration(getActivity(), R.drawable.device_alarm_line));
        // The adapter constructor takes recyclerView, so the adapter is created after recyclerView
        // is found and before setAdapter.
        createAdapter();
        recyclerView.setAdapter(adapter);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
    }

    /**
     * Subclasses that override this must still produce an IMMessageAdapterV1 that implements
     * IItemStatus, because setAdapterListener and the playback listeners cast to those types.
     */
    protected void createAdapter() {
        adapter = new IMMessageAdapterV1(recyclerView);
    }

    /**
     * Needs initView to have run, since it dereferences adapter, tv_info and fab.
     */
    @Override
    protected void setListener() {
        setAdapterListener();
        tv_info.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    protected void setAdapterListener(){
        // A row tap opens IMMsgOperateFragment2 (play on phone, remote play, open chat, cancel).
        // The operate button opens IMMsgOperateFragment (remote play, mark read, delete, cancel).
        adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EMMessage>() {
            @Override
            public void onItemClick(int position, EMMessage item) {
                Logger.d(TAG, "unreadSize:" + EMClient.getInstance().chatManager().getUnreadMessageCount());
                try {
                    // Tapping a single item clears the list-playing flag first. Any exception
                    // thrown while building the dialog is logged.
                    isPlayList = false;
                    clickItem(position, item);
                } catch (Exception e) {
                    Log.e(TAG, "clickItem failed", e);
                }
            }
        });
        //set operate listener
        ((IMMessageAdapterV1)adapter).setOperateClickListener(new IMMessageAdapterV1.IOperateClickListener() {
            @Override
            public void clickOperate(EMMessage message) {
                // Each listener captures this message and this dialog instance, so a button acts
                // on the chosen row and can dismiss its own dialog.
                IMMsgOperateFragment operateFragment = new IMMsgOperateFragment();
                operateFragment.setSoundPlayClickListener(createSoundPlayClickListener(message, operateFragment))
                        .setSignReadClickListener(createSignReadClickListener(message, operateFragment))
                        .setDeleteClickListener(createDeleteClickListener(message, operateFragment))
                        .setCancelClickListener(createCancelClickListener(operateFragment))
                        .show(getChildFragmentManager(), "IMMsgOperateFragment");
            }
        });
    }

    private void clickItem(int position, EMMessage message){
        // The row position is captured so that local playback updates the status of the tapped
        // row.
        IMMsgOperateFragment2 operateFragment = new IMMsgOperateFragment2();
        operateFragment.setPhonePlayListener(createPhonePlayListener(position, message, operateFragment))
                .setSoundPlayListener(createSoundPlayClickListener2(message, operateFragment))
                .setCancelListener(createCancelClickListener2(operateFragment))
                .setToChatListener(createToChatListener(message, operateFragment))
                .show(getChildFragmentManager(), "IMMsgOperateFragment2");
    }

    @Override
    protected void initData() {
        voicePlayer = EaseChatRowVoicePlayer.getInstance(getContext());
        presenter = createPresenter();
    }

    /**
     * Restarts only the syncs that failed. For example, contacts=3 and messages=2 calls
     * getContacts only; with no status at 3 nothing happens.
     */
    private void getMessagesOrContacts() {
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();
        if(contactsSyncStatus == 3 && messagesSyncStatus == 3){
            IMHelper.getInstance().getContacts();
            IMHelper.getInstance().getMessages();
        }else if(contactsSyncStatus == 3){
            IMHelper.getInstance().getContacts();
        }else if(messagesSyncStatus == 3){
            IMHelper.getInstance().getMessages();
        }
    }

    /**
     * Called from initData. It must return non-null, because handleMessages, onDestroy and the
     * playback methods dereference presenter.
     */
    protected abstract IMMessagePresenterV1 createPresenter();

    /**
     * Builds a CMD message whose body is the Gson JSON of a CmdMessage with command 1 and a
     * SoundPlayCmd holding the sender and message id. The message is addressed to the current
     * user's own account and sent through the chat manager, then the dialog is dismissed.
     */
    private View.OnClickListener createSoundPlayClickListener(final EMMessage message, final IMMsgOperateFragment fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cmd
                EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                CmdMessage cmdMessage = new CmdMessage<>();
                cmdMessage.setCommand(1);
                cmdMessage.setData(new SoundPlayCmd(message.getFrom(), message.getMsgId()));
                String action = new Gson().toJson(cmdMessage);
                Logger.d(TAG, "cmd:" + action);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                Logger.d(TAG, "CurrentUser:" + EMClient.getInstance().getCurrentUser());
                msg.setTo(EMClient.getInstance().getCurrentUser());
                msg.addBody(cmdBody);
                EMClient.getInstance().chatManager().sendMessage(msg);
                fragment.dismiss();
            }
        };
    }

    /**
     * Same CMD send as createSoundPlayClickListener, typed for IMMsgOperateFragment2.
     */
    private View.OnClickListener createSoundPlayClickListener2(final EMMessage message, final IMMsgOperateFragment2 fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //cmd
                EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
                CmdMessage cmdMessage = new CmdMessage<>();
                cmdMessage.setCommand(1);
                cmdMessage.setData(new SoundPlayCmd(message.getFrom(), message.getMsgId()));
                String action = new Gson().toJson(cmdMessage);
                Logger.d(TAG, "cmd:" + action);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
                Logger.d(TAG, "CurrentUser:" + EMClient.getInstance().getCurrentUser());
                msg.setTo(EMClient.getInstance().getCurrentUser());
                msg.addBody(cmdBody);
                EMClient.getInstance().chatManager().sendMessage(msg);
                fragment.dismiss();
            }
        };
    }

    /**
     * Plays locally through playItem. Unlike the other buttons, it leaves the dialog open.
     */
    private View.OnClickListener createPhonePlayListener(final int position, final EMMessage message, final IMMsgOperateFragment2 fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playItem(position, message);
            }
        };
    }

    private View.OnClickListener createSignReadClickListener(final EMMessage message, final IMMsgOperateFragment fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //test
                 EMMessage message = EMMessage.createTxtSendMessage("ceshi", EMClient.getInstance().getCurrentUser());

                // Sends the text message created above to the current user, then dismisses; the
                // selected message is not used.
                EMClient.getInstance().chatManager().sendMessage(message);
                fragment.dismiss();
            }
        };
    }

    private View.OnClickListener createDeleteClickListener(final EMMessage message, final IMMsgOperateFragment fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //test-delete message
                EMClient.getInstance().chatManager().getConversation(message.conversationId()).removeMessage(message.getMsgId());
                adapter.deleteData(message);
                fragment.dismiss();
            }
        };
    }

    private View.OnClickListener createCancelClickListener(final IMMsgOperateFragment fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        };
    }

    private View.OnClickListener createCancelClickListener2(final IMMsgOperateFragment2 fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        };
    }

    private View.OnClickListener createToChatListener(final EMMessage message, final IMMsgOperateFragment2 fragment){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens IMChatActivity, passing the message's user name as the toChatUsername
                // extra.
                Intent i = new Intent(getActivity(), IMChatActivity.class);
                i.putExtra("toChatUsername", message.getUserName());
                startActivity(i);
                fragment.dismiss();
            }
        };
    }

    /**
     * Toggles list playback; this method never sets isPlayList itself. For example, with
     * isPlayList false and 3 rows, playList starts at index 0. With it true, stopPlay is called
     * with a null listener.
     */
    private void clickPlayList(){
        if (!isPlayList) {
            Logger.d(TAG, "播放列表");
            List<EMMessage> messageList = adapter.getData();
            // Empty data shows the info text here, whereas onClick shows a toast for the same
            // case.
            if(messageList == null || messageList.size() < 1){
                showInfo(R.string.im_no_data);
                return;
            }
            playList(messageList);
        } else {
            Logger.d(TAG, "停止播放列表");
            presenter.stopPlay(getContext(), null);
        }

        Logger.d(TAG, "clickPlayList");
    }

    private void playList(List<EMMessage> messageList){
        // Starts at index 0 with the list flag set. The callbacks ask the presenter for the
        // playing position because the current row changes as the list advances.
        presenter.playList(getContext(), 0, true, messageList, new IMVoicePlayer.IPlayListener() {
            @Override
            public void onStart() {
                //show play ui
                ((IItemStatus) adapter).setItemPlayStatus(presenter.getPlayingMessagePosition(), true);
            }

            @Override
            public void onEnd() {
                //show stop ui
                int position = presenter.getPlayingMessagePosition();
                ((IItemStatus) adapter).setItemPlayStatus(position, false);
                //mark message read
                EMMessage msg = (EMMessage) adapter.getData(position);
                // Only received messages are marked read; sent messages are skipped, and the null
                // check covers a position with no row.
                if(msg != null && msg.direct() == EMMessage.Direct.RECEIVE) {
                    EMConversation conversation = IMBll.getConversation(msg.getFrom());
                    Logger.d(TAG, "标志之前-unreadNum:" + conversation.getUnreadMsgCount());
                    conversation.markMessageAsRead(msg.getMsgId());
                    Logger.d(TAG, "标志之后-unreadNum:" + conversation.getUnreadMsgCount());
                }
                playItemEnd(position);
            }

            @Override
            public void onError(String error) {
                showPlayVoiceError(error);
            }
        });
    }

    protected void playItem(final int position, EMMessage message){
        // The list flag is false and the row position is fixed at tap time, so onStart and onEnd
        // always update that one row.
        presenter.playItem(getContext(), false, message, new IMVoicePlayer.IPlayListener() {
            @Override
            public void onStart() {
                //show play ui
                ((IItemStatus) adapter).setItemPlayStatus(position, true);
            }

            @Override
            public void onEnd() {
                //show stop ui
                ((IItemStatus) adapter).setItemPlayStatus(position, false);
                //mark message read
                EMMessage msg = (EMMessage) adapter.getData(position);
                if(msg != null && msg.direct() == EMMessage.Direct.RECEIVE) {
                    EMConversation conversation = IMBll.getConversation(msg.getFrom());
                    Logger.d(TAG, "标志之前-unreadNum:" + conversation.getUnreadMsgCount());
                    conversation.markMessageAsRead(msg.getMsgId());
                    Logger.d(TAG, "标志之后-unreadNum:" + conversation.getUnreadMsgCount());
                }
                playItemEnd(position);
            }

            @Override
            public void onError(String error) {
                showPlayVoiceError(error);
            }
        });
    }

    private void playVoice(EMMessage msg) {
        // Plays through EaseChatRowVoicePlayer with no listener, so no row status or read mark is
        // updated.
        voicePlayer.play(msg, null);
    }

    private void registerBroadcastReceiver(){
        //register broadcast
        IntentFilter filter = new IntentFilter();
        // Local broadcasts for a deleted or accepted contact.
        filter.addAction("action_contact_deleted");
        filter.addAction("action_contact_accepted");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // On either action, any IMVoicePlayer playback is stopped and message sync
                // restarts. The resulting status changes reach messagesSyncListener while the
                // fragment is resumed.
                if("action_contact_deleted".equals(action) || "action_contact_accepted".equals(action)){
                    if(!IMVoicePlayer.getInstance(getActivity()).isStopPlay()){
                        IMVoicePlayer.getInstance(getActivity()).stop(null);
                    }
                    //update message
                    IMHelper.getInstance().getMessages();
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterBroadcastReceiver(){
        // Unregisters the receiver built in the latest registerBroadcastReceiver, which relies on
        // onPause following an onResume.
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
