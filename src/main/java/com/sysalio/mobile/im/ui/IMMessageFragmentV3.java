/*
 * Shows the user's received voice messages with a horizontal contact filter row above them, and
 * plays a message either locally through IMMessagePresenterV3 or on a device by sending it a play
 * command, depending on a stored preference. What the list area shows (spinner, error text or
 * messages) is worked out from the contact and message sync statuses kept by IMHelper. These are
 * re-read on every onResume and then followed through two sync listeners while the fragment is
 * resumed. The chat SDK message listener stays registered from onCreate to onDestroy and appends
 * new voice messages or applies read receipts. Fields such as lastPlayPosition, lastPlayMessage,
 * isPlayList, isMsgListClickable and unreadMsgNum are written by player and presenter callbacks
 * and read by the click handlers. Tapping the playing-message bar checks storage and record-audio
 * permissions before opening the chat screen.
 */
package com.sysalio.mobile.im.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.SpUtil;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.IMMessageAdapterV3;
import com.sysalio.mobile.im.adapter.IMMsgContactAdapter;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bll.IMBll;
import com.sysalio.mobile.im.cmd.CmdMessage;
import com.sysalio.mobile.im.cmd.MsgReadCmd;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.presenter.IMMessagePresenterV3;
import com.sysalio.mobile.im.util.IMMessageDateTimeUtil;
import com.sysalio.mobile.im.util.IMNewPlayer;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.util.WidgetUtil;
import com.sysalio.mobile.im.view.IIMMessageView2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the view for IMMessagePresenterV3, which initData builds with this instance. Every
 * button click goes through the single onClick below.
 */
public class IMMessageFragmentV3 extends BaseFragment implements IIMMessageView2, View.OnClickListener {
    private static final String TAG = "im_MessageFragment";

    /**
     * Read from the im_sp_file preferences on each tap. A value of 1 selects device playback, and
     * any other value (default 0) plays on the phone; showPlayChoice writes 0 or 1.
     */
    private static final String IM_PLAY_DEVICE = "im_play_device";// 设备表示   保存sharepreference的key
    private ImageView imgView_back;
    private LinearLayout ll_to_contacts;
    private RecyclerView contactsRecyclerView;
    private ContentLoadingProgressBar progress;
    private TextView tv_info;
    private RecyclerView recyclerView;
    private IMMessageAdapterV3 adapter;
    private IMMessagePresenterV3 presenter;
    private IMMsgContactAdapter contactAdapter;
    private RelativeLayout rl_operate;
    private SimpleDraweeView iv_head;
    private TextView tv_message_from_or_to;
    private TextView tv_time_and_duration;

    private ImageButton ib_play_switch;
    /**
     * Contact of the message last shown in the playing-message bar. It is null when the database
     * lookup finds no contact, and tapping the bar then does nothing.
     */
    private EaseUser currentContact;
    /**
     * Position of the last item whose local playback started; it stays 0 until something has
     * played.
     */
    private int lastPlayPosition;
    /**
     * Kept alongside the position so clickPlaySwitch can find the item again after the list has
     * been reloaded or filtered.
     */
    private EMMessage lastPlayMessage;

    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;
    /**
     * Runs the delayed re-enable in playControl.
     */
    private Handler handler = new Handler();
    /**
     * False for the 3 s after a device play command; list taps in that window only show a toast.
     */
    private boolean isMsgListClickable = true;
    private ImageButton ib_operate;
    /**
     * Set from the presenter through handleUnreadMsgNum, then lowered by one for each item started
     * in list playback, with the new value broadcast each time.
     */
    private int unreadMsgNum;

    /**
     * Registered with the chat manager for the fragment's whole lifetime, not only while it is
     * resumed, so it can run while the views are paused.
     */
    protected EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {//子线程
            // Only messages with a voice body are kept. For example, a batch of one text and two
            // voice messages appends two rows. A batch with no voice messages still appends an
            // empty list and shows the list view.
            if (messages != null && messages.size() >= 1) {
                List<EMMessage> msgs = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    EMMessage msg = messages.get(i);
                    if (msg.getBody() != null && msg.getBody() instanceof EMVoiceMessageBody) {
                        msgs.add(msg);
                    }
                }
                Logger.d(TAG, "onMessageReceived-Thread:" + Thread.currentThread().getName() + ",msgSize:" + messages.size());
                // The adapter and the views must be touched on the main thread, so the append and
                // the visibility changes are posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addData(msgs);
                        progress.setVisibility(View.GONE);
                        tv_info.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Scrolls to the last index so the appended messages are visible; with 12
                        // items that is index 11.
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                });
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {//子线程
            Logger.d(TAG, "onCmdMessageReceived");
            if (messages != null && messages.size() > 0) {
                final List<String> readIds = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    EMMessage m = messages.get(i);
                    // Every command message is parsed as a read receipt whose data carries the id
                    // of the message that was read.
                    CmdMessage<MsgReadCmd> cmd = IMBll.parseCmdMessageType(m);
                    // The id is collected on this thread. The flag is changed on the UI thread
                    // before the redraw below.
                    readIds.add(cmd.getData().msgId);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (String readId : readIds) {
                            setMsgReaded(readId);
                        }
                        // A full refresh is needed because setMsgReaded changes flags in place
                        // without telling the adapter which rows changed.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            Logger.d(TAG, "onMessageRead");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            Logger.d(TAG, "onMessageDelivered");
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            Logger.d(TAG, "onMessageRecalled");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            Logger.d(TAG, "onMessageChanged");
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        EMClient.getInstance().chatManager().addMessageListener(msgListener);

        broadcastManager = LocalBroadcastManager.getInstance(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        registerListener();
        registerBroadcastReceiver();

        initContactUi();
        initMsgUi();
    }

    // Sync status: 1 = loading, 2 = success, 3 = failed
    private IMHelper.DataSyncListener messagesSyncListener = new IMHelper.DataSyncListener() {
        @Override
        public void onSyncStatus(int status) {
            // A message sync success alone is not enough: the list is rendered only once contacts
            // have loaded too, so the contact status then chooses between the spinner, the contact
            // error and rendering all in-memory messages.
            if (status == 1) {
                showLoading();
            } else if (status == 2) {
                int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
                if (contactsSyncStatus == 1) {
                    showLoading();
                } else if (contactsSyncStatus == 3) {
                    showInfo(R.string.load_contacts_fail);
                } else if (contactsSyncStatus == 2) {
                    List<EMMessage> messages = IMHelper.getInstance().getMessagesFromMemory();
                    handleMessages(messages, true);
                }
            } else if (status == 3) {
                showInfo(R.string.load_messages_fail);
            }
        }
    };
    /**
     * Mirrors messagesSyncListener. On contact success the contact row is filled first, and then
     * the message status decides the list area. Whichever sync finishes last therefore renders the
     * messages, for example messages success while contacts are loading shows the spinner until
     * contacts succeed.
     */
    private IMHelper.DataSyncListener contactsSyncListener = new IMHelper.DataSyncListener() {
        @Override
        public void onSyncStatus(int status) {
            if (status == 1) {
                showLoading();
            } else if (status == 2) {
                List<EaseUser> contacts = IMHelper.getInstance().getmContacts();
                showContacts(contacts);

                int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();
                if (messagesSyncStatus == 1) {
                    showLoading();
                } else if (messagesSyncStatus == 3) {
                    showInfo(R.string.load_messages_fail);
                } else if (messagesSyncStatus == 2) {
                    List<EMMessage> messages = IMHelper.getInstance().getMessagesFromMemory();
                    handleMessages(messages, true);
                }
            } else if (status == 3) {
                showInfo(R.string.load_contacts_fail);
            }
        }
    };

    /**
     * Scans the whole adapter list and clears the unread flag on every message whose id matches,
     * so duplicates are all updated. An unknown id changes nothing. No redraw happens here; the
     * caller notifies the adapter.
     */
    private void setMsgReaded(String msgId) {
        List<EMMessage> msgList = adapter.getData();
        if (msgList != null && msgList.size() > 0) {
            for (int i = 0; i < msgList.size(); i++) {
                EMMessage msg = msgList.get(i);
                if (msg.getMsgId().equals(msgId)) {
                    msg.setUnread(false);
                }
            }
        }
    }

    /**
     * Paired with unregisterListener in onPause, so sync callbacks drive the UI only while the
     * fragment is resumed. Status changes made during a pause are picked up by initMsgUi on the
     * next resume.
     */
    private void registerListener() {
        IMHelper.getInstance().addSyncMessagesListener(messagesSyncListener);
        IMHelper.getInstance().addSyncContactListener(contactsSyncListener);
    }

    private void unregisterListener() {
        IMHelper.getInstance().removeSyncMessagesListener(messagesSyncListener);
        IMHelper.getInstance().removeSyncContactListener(contactsSyncListener);
    }

    /**
     * Reloads the messages when a contact is deleted or accepted.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_contact_deleted");
        filter.addAction("action_contact_accepted");
        // A new receiver is built on each resume and replaces the field. onPause unregisters that
        // same instance before the next resume replaces it again.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_contact_deleted".equals(action) || "action_contact_accepted".equals(action)) {
                    // Any running playback is stopped before the reload. The reload then reports
                    // back through messagesSyncListener, which renders the new list.
                    if (!IMNewPlayer.getInstance().isStopPlay()) {
                        presenter.stopPlay(getContext(), null);
                    }

                    IMHelper.getInstance().getMessages();
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Fills the contact row only when the contact sync succeeded and returned at least one
     * contact. Otherwise the row is left as it is until contactsSyncListener fills it.
     */
    private void initContactUi() {
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        if (contactsSyncStatus == 2) {
            List<EaseUser> contacts = IMHelper.getInstance().getmContacts();
            if (contacts != null && contacts.size() >= 1) {
                showContacts(contacts);
            }
        }
    }

    /**
     * Loading takes priority over failure, and failure over rendering. For example, contacts 2
     * with messages 1 shows the spinner, contacts 3 with messages 2 shows the contact error, and
     * both 3 shows the combined error. Every other combination, including statuses outside 1 to 3,
     * renders all in-memory messages.
     */
    private void initMsgUi() {
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();

        if (contactsSyncStatus == 1 || messagesSyncStatus == 1) {
            showLoading();
        } else if (contactsSyncStatus == 3 || messagesSyncStatus == 3) {

            if (contactsSyncStatus == 3 && messagesSyncStatus == 3) {
                showInfo(R.string.load_contacts_and_messages_fail);
            } else if (contactsSyncStatus == 3) {
                showInfo(R.string.load_contacts_fail);
            } else {
                showInfo(R.string.load_messages_fail);
            }
        } else {
            List<EMMessage> messages = IMHelper.getInstance().getMessagesFromMemory();
            handleMessages(messages, true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterListener();
        unRegisterBroadcastReceiver();
        Logger.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the SDK stops calling into this fragment once
        // it is destroyed.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.im_fragment_message_v2;
    }

    /**
     * Both adapters are assigned here; setListener attaches click handlers to them and needs them
     * to exist first.
     */
    @Override
    protected void initView(View view) {
        imgView_back = (ImageView) view.findViewById(R.id.imgView_back);
        ll_to_contacts = (LinearLayout) view.findViewById(R.id.ll_to_contacts);
        contactsRecyclerView = (RecyclerView) view.findViewById(R.id.contactsRecyclerView);
        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        rl_operate = (RelativeLayout) view.findViewById(R.id.rl_operate);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        tv_message_from_or_to = (TextView) view.findViewById(R.id.tv_message_from_or_to);
        tv_time_and_duration = (TextView) view.findViewById(R.id.tv_time_and_duration);
        ib_play_switch = (ImageButton) view.findViewById(R.id.ib_play_switch);
        ib_operate = (ImageButton) view.findViewById(R.id.ib_operate);

        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        contactsRecyclerView.setAdapter(contactAdapter = new IMMsgContactAdapter());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(WidgetUtil.createDecorationWithoutLastItemDecoration(getActivity(), R.drawable.device_alarm_line));
        recyclerView.setAdapter(adapter = new IMMessageAdapterV3(recyclerView));
    }

    @Override
    protected void setListener() {
        imgView_back.setOnClickListener(this);
        ll_to_contacts.setOnClickListener(this);
        tv_info.setOnClickListener(this);
        rl_operate.setOnClickListener(this);
        ib_play_switch.setOnClickListener(this);
        ib_operate.setOnClickListener(this);

        // The "all" entry that showContacts puts at index 0 shows every in-memory message with
        // isAll true. Any other entry filters by that contact's account with isAll false.
        contactAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EaseUser>() {
            @Override
            public void onItemClick(int position, EaseUser data) {
                if ("all".equals(data.getImAccount())) {
                    List<EMMessage> messages = IMHelper.getInstance().getMessagesFromMemory();
                    handleMessages(messages, true);
                } else {
                    List<EMMessage> messages = IMHelper.getInstance().getMessagesFromMemory(data.getImAccount());
                    handleMessages(messages, false);
                }
            }
        });

        adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EMMessage>() {
            @Override
            public void onItemClick(int position, final EMMessage item) {
                if (!isMsgListClickable) {
                    showToast(R.string.im_play_frequently);
                } else {
                    // An unread item in phone mode goes through playUnreadList, which starts
                    // sequential playback from that position or stops a list already playing. Read
                    // items, and any item in device mode, play on their own through playItem.
                    if (item.isUnread()) {
                        if (new SpUtil(getContext(), "im_sp_file").getInt(IM_PLAY_DEVICE, 0) == 1) {
                            playItem(position, item);
                        } else {
                            playUnreadList(position);
                        }
                    } else {
                        playItem(position, item);
                    }
                }
            }
        });
    }

    /**
     * Locks list taps and the play switch for 3000 ms after a device play command, showing the
     * unplay icon meanwhile. The posted runnable restores the play icon and clickability.
     */
    private void playControl() {
        isMsgListClickable = false;
        ib_play_switch.setImageResource(R.drawable.im_ic_voice_unplay);
        ib_play_switch.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isMsgListClickable = true;
                ib_play_switch.setImageResource(R.drawable.im_ic_voice_play);
                ib_play_switch.setClickable(true);
            }
        }, 3000);
    }

    protected void playItem(final int position, final EMMessage item) {
        // Device mode sends a play command instead of playing locally. No player callbacks run on
        // that path, so lastPlayPosition and lastPlayMessage are not updated and the message is
        // not marked read here.
        if (new SpUtil(getContext(), "im_sp_file").getInt(IM_PLAY_DEVICE, 0) == 1) {
            // Playback on the device: send a play command instead of playing locally
            showOperateLayout(item);
            IMBll.sendSoundPlayCmdMessage(item);
            showToast(R.string.im_send_sound_play);
            playControl();
        } else {
            // The false flag asks the presenter for a single item rather than a list. The
            // callbacks below update the row highlight, the bar and the read state.
            presenter.playItem(getContext(), false, item, new IMNewPlayer.IPlayListener() {
                @Override
                public void onStart() {
                    // Recording both the position and the message lets clickPlaySwitch replay this
                    // item later.
                    lastPlayPosition = position;
                    lastPlayMessage = item;
                    adapter.setItemPlayStatus(position, true);
                    showOperateLayout(item);
                    if (item != null) {
                        IMBll.markMessageAsRead(item);
                    }
                }

                @Override
                public void onStartTts() {
                }

                @Override
                public void onNextTts(boolean isSuccess) {
                    if (!isSuccess) {
                        showToast(R.string.im_tts_file_fail);
                    }
                }

                @Override
                public void onErrorTts() {
                    showToast(R.string.im_tts_file_err);
                }

                @Override
                public void onEnd() {
                    // Clears the row highlight and switches the bar icon back to play.
                    adapter.setItemPlayStatus(position, false);
                    ib_play_switch.setImageResource(R.drawable.im_ic_voice_play);
                }

                @Override
                public void onError(String errorMsg) {
                    showPlayVoiceError(errorMsg);
                }
            });
        }
    }

    /**
     * Acts as a toggle on isPlayList, which the presenter sets through showFabStatus. While a list
     * is playing, any unread tap stops it; otherwise playback starts at the tapped position. An
     * empty adapter list shows the no-data text instead.
     */
    private void playUnreadList(int position) {
        if (!isPlayList) {
            Logger.d(TAG, "\u64ad\u653e\u5217\u8868");
            final List<EMMessage> messageList = adapter.getData();
            if (messageList == null || messageList.size() < 1) {
                showInfo(R.string.im_no_data);
                return;
            }
            playList(position, messageList);
        } else {
            Logger.d(TAG, "\u505c\u6b62\u64ad\u653e\u5217\u8868");
            presenter.stopPlay(getContext(), null);
        }
        Logger.d(TAG, "clickPlayList");
    }

    private void playList(int position, final List<EMMessage> messageList) {
        // The true flag asks for list playback starting at the given index. Each callback reads
        // the current index from the presenter instead of capturing it, so it follows whichever
        // item the presenter is playing.
        presenter.playList(getContext(), position, true, messageList,
                new IMNewPlayer.IPlayListener() {
                    @Override
                    public void onStart() {
                        // Highlights the playing row, records it for clickPlaySwitch and fills the
                        // bar from the same index.
                        adapter.setItemPlayStatus(presenter.getPlayingMessagePosition(), true);
                        lastPlayPosition = presenter.getPlayingMessagePosition();
                        lastPlayMessage = adapter.getData(lastPlayPosition);
                        showOperateLayout(adapter.getData(presenter.getPlayingMessagePosition()));
                        final EMMessage msg = adapter.getData(presenter.getPlayingMessagePosition());
                        if (msg != null) {
                            // For example, with unreadMsgNum at 5, starting an item marks it read,
                            // redraws just that row and broadcasts 4.
                            IMBll.markMessageAsRead(msg);
                            adapter.notifyItemChanged(presenter.getPlayingMessagePosition());
                            unreadMsgNum--;
                            sendUnreadMessageBroadcast(unreadMsgNum);
                        }
                    }

                    @Override
                    public void onStartTts() {
                    }

                    @Override
                    public void onNextTts(boolean isSuccess) {
                        if (!isSuccess) {
                            showToast(R.string.im_tts_file_fail);
                        }
                    }

                    @Override
                    public void onErrorTts() {
                        showToast(R.string.im_tts_file_err);
                    }

                    @Override
                    public void onEnd() {
                        // Un-highlights the row at the presenter's current index.
                        int position = presenter.getPlayingMessagePosition();
                        adapter.setItemPlayStatus(position, false);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        showPlayVoiceError(errorMsg);
                    }
                });
    }

    @Override
    protected void initData() {
        // Created here with this view; the other callbacks expect it to be non-null, and onStop
        // and onDestroy check for null.
        presenter = new IMMessagePresenterV3(this);
    }

    /**
     * Posted to the main thread because the sync listeners call it. A copy of a non-empty list
     * gets a synthetic "all" entry at index 0, so 3 contacts become 4 entries, and the list
     * returned by IMHelper is left unchanged. A null or empty list is passed through as is.
     * Nothing happens when the fragment is detached.
     */
    @Override
    public void showContacts(final List<EaseUser> contacts) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contacts != null && contacts.size() > 0) {
                        List<EaseUser> userList = new ArrayList<>(contacts);
                        EaseUser all = new EaseUser();
                        all.setImAccount("all");
                        all.setImgUrl("all");
                        userList.add(0, all);

                        contactAdapter.setData(userList);
                    } else {
                        contactAdapter.setData(contacts);
                    }
                }
            });
        }
    }

    /**
     * Shows only the spinner and hides both the info text and the list.
     */
    @Override
    public void showLoading() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.VISIBLE);
                    tv_info.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows only the info text. Tapping that text retries the failed syncs through
     * getMessagesOrContacts.
     */
    @Override
    public void showInfo(final String infoStr) {
        if (getActivity() != null) {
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
    }

    @Override
    public void showInfo(final int infoId) {
        // getString needs an attached fragment, so the message is dropped when the fragment is not
        // added.
        if ((getActivity() != null) && isAdded()) {
            showInfo(getString(infoId));
        }
    }

    /**
     * Filtering and counting are left to the presenter. isAll is true for the unfiltered list and
     * false for one contact's messages.
     */
    @Override
    public void handleMessages(List<EMMessage> messageList, boolean isAll) {
        presenter.handleMessages(messageList, isAll);
    }

    /**
     * Broadcasts the number of unread messages.
     *
     * @param unreadMsgNum
     */
    private void sendUnreadMessageBroadcast(int unreadMsgNum) {
        // Sent through the Activity as a normal broadcast, unlike the contact events, which come
        // through LocalBroadcastManager. It is skipped when the fragment is detached.
        Intent i = new Intent("action_unread_msg_num");
        i.putExtra("unreadMsgNum", unreadMsgNum);
        if (getActivity() != null) {
            getActivity().sendBroadcast(i);
        }

    }

    @Override
    public void handleUnreadMsgNum(int unreadMsgNum) {
        // Stored as the starting count that playList lowers as items start.
        this.unreadMsgNum = unreadMsgNum;
        sendUnreadMessageBroadcast(unreadMsgNum);
    }

    /**
     * Changes views directly, so it must be called on the main thread. Null or empty input shows
     * the no-data text; otherwise only visibility changes, and the rows themselves come from
     * setData.
     */
    @Override
    public void showMessageList(List<EMMessage> messageList) {
        Logger.d(TAG, "showMessageList-size:" + ((messageList == null) ? 0 : messageList.size()));
        if (messageList == null || (messageList != null && messageList.size() < 1)) {
            showInfo(R.string.im_no_data);
        } else {
            progress.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(List<EMMessage> messageList) {
        adapter.setData(messageList);
    }

    @Override
    public void showItemStatus(boolean isPlaying, int position) {

    }

    /**
     * True while the presenter reports list playback, which makes the next unread tap stop it.
     */
    protected boolean isPlayList;

    @Override
    public void showFabStatus(boolean isPlayingAll) {
        this.isPlayList = isPlayingAll;
    }

    @Override
    public void showPlayVoiceError(final String error) {
        // Posted to the main thread and formatted into the play-error string, so it can be called
        // from player callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.im_play_voice_error, error));
            }
        });
    }

    @Override
    public void playItemEnd(int position) {
        // The whole list is refreshed, and the position argument is not used.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the sender/receiver, avatar, time and duration of the given message.
     *
     * @param message the voice message being played
     */
    @Override
    public void showOperateLayout(EMMessage message) {
        // The bar is made visible even when the fragment is detached; the text and avatar need an
        // attached fragment for getString.
        rl_operate.setVisibility(View.VISIBLE);
        if ((getActivity() != null) && isAdded()) {
            // Received messages show the sender, and sent ones show the recipient. The avatar is
            // left unchanged when no contact is found.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                tv_message_from_or_to.setText(getActivity().getString(R.string.im_message_from, EaseUserDbHelper.getNicknameByImAccount(message.getFrom())));
                EaseUser contact = EaseUserDbHelper.getEaseUserByImAccount(message.getFrom());
                currentContact = contact;
                if (contact != null) {
                    iv_head.setImageURI(contact.getImgUrl());
                }
            } else {
                tv_message_from_or_to.setText(getActivity().getString(R.string.im_message_to, EaseUserDbHelper.getNicknameByImAccount(message.getTo())));
                EaseUser contact = EaseUserDbHelper.getEaseUserByImAccount(message.getTo());
                currentContact = contact;
                if (contact != null) {
                    iv_head.setImageURI(contact.getImgUrl());
                }
            }
            // The cast throws for a body that is not voice. The exception is caught and logged, so
            // the stop icon below is still set.
            try {
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
                tv_time_and_duration.setText(getActivity().getString(R.string.im_message_time_and_duration,
                        IMMessageDateTimeUtil.getTimeStr(new Date(message.getMsgTime())),
                        IMMessageDateTimeUtil.secondToStr(voiceBody.getLength())));
            } catch (Exception e) {
                Log.e(TAG, "bindData-e:" + e.getMessage());
            }
            // The stop icon tells clickPlaySwitch's user that a tap will stop playback.
            ib_play_switch.setImageResource(R.drawable.im_ic_voice_stop);
        }
    }

    @Override
    public void hideOperateLayout() {
        rl_operate.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            getActivity().finish();
        } else if (v == ll_to_contacts) {
            startActivity(IMContactsActivity.class);
        } else if (v == tv_info) {
            getMessagesOrContacts();
        } else if (v == rl_operate) {
            if (currentContact != null) {
                // Stored in a field because onRequestPermissionsResult needs the user id after the
                // permission prompt returns.
                chatUsername = currentContact.getUserId();
                checkExternalStorageOrToChat(currentContact.getUserId());
            }
        } else if (v == ib_play_switch) {
            clickPlaySwitch();
        } else if (v == ib_operate) {
            showPlayChoice();
        }
    }

    private void clickPlaySwitch() {
        // When nothing is playing, this replays the last started item if it is still in the
        // list (the first item before anything has played). Otherwise it stops playback.
        if (IMNewPlayer.getInstance().isStopPlay()) {
            // For example, if the last message now sits at index 4 after a reload, index 4 is
            // played. A negative index, as when that message is gone, plays nothing.
            int position = lastPlayMessage == null ? lastPlayPosition : IMBll.indexOfMessage(adapter.getData(), lastPlayMessage);
            if (position >= 0) {
                playItem(position, adapter.getData(position));
            }
        } else {
            presenter.stopPlay(getContext(), null);
        }
    }

    /**
     * Writes 0 for phone or 1 for device under IM_PLAY_DEVICE. Every tap reads the value fresh, so
     * the choice applies on the next tap.
     */
    private void showPlayChoice() {
        final IMPlayChoiceFragment imPlayChoiceFragment = new IMPlayChoiceFragment();
        imPlayChoiceFragment.setPhonePlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpUtil(getContext(), "im_sp_file").putInt(IM_PLAY_DEVICE, 0);
                imPlayChoiceFragment.dismiss();
            }
        }).setAlarmPlayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SpUtil(getContext(), "im_sp_file").putInt(IM_PLAY_DEVICE, 1);
                imPlayChoiceFragment.dismiss();
            }
        }).show(getChildFragmentManager(), "IMPlayChoiceFragment");
    }

    private void savePlay(String playDevice) {
    }

    /**
     * Retries only the syncs that failed; loading or successful ones are left alone. When neither
     * sync has failed, the tap does nothing. The results come back through the sync listeners.
     */
    private void getMessagesOrContacts() {
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();

        if (contactsSyncStatus == 3 && messagesSyncStatus == 3) {
            IMHelper.getInstance().getContacts();
            IMHelper.getInstance().getMessages();
        } else if (contactsSyncStatus == 3) {
            IMHelper.getInstance().getContacts();
        } else if (messagesSyncStatus == 3) {
            IMHelper.getInstance().getMessages();
        }
    }

    /**
     * Matched in onRequestPermissionsResult to pick out this fragment's request.
     */
    private static final int PERMISSION_REQUEST_CODE = 104;
    private String chatUsername;

    /**
     * Requests only the permissions still missing. With none missing, the chat opens right away;
     * otherwise the flow continues in onRequestPermissionsResult, which uses the chatUsername
     * field set by onClick.
     */
    private void checkExternalStorageOrToChat(String chatUsername) {
        Logger.d(TAG, "checkExternalStorageOrToChat");
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-1");
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "checkExternalStorageOrToChat-2");
            perm.add(Manifest.permission.RECORD_AUDIO);
        }

        if (perm.size() > 0) {
            requestPermissions(perm.toArray(new String[perm.size()]), PERMISSION_REQUEST_CODE);
        } else {
            toChatAty(chatUsername);
        }
    }

    private void toChatAty(String chatUsername) {
        // The contact's user id goes under the toChatUsername extra.
        Intent i = new Intent(getActivity(), IMChatActivity.class);
        i.putExtra("toChatUsername", chatUsername);
        startActivity(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            Logger.d(TAG, i + "-permission:" + permissions[i] + ",grantResults:" + grantResults[i]);
        }
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Starting from length > 0 makes an empty result, as from a cancelled prompt,
                // count as denied. A single denial shows the permission dialog instead of opening
                // the chat.
                boolean allGranted = grantResults.length > 0;
                for (int perResults : grantResults) {
                    if (perResults != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    toChatAty(chatUsername);
                } else {
                    Logger.d(TAG, "PermissionDialog");
                    new PermissionDialog(getActivity(), getResources().getString(R.string.record_and_file_permission)).show();
                }
                break;
            }
        }
    }


}
