/*
 * Shows a voice message list with a horizontal contact strip above it, and plays those messages
 * either on the phone or by sending a play command. What is shown depends on two sync statuses
 * read from IMHelper (1 loading, 2 loaded, 3 failed). Messages render only when both statuses
 * allow it, and whichever listener fires can trigger the render. New messages arrive through an
 * SDK listener that lives from onCreate to onDestroy. The sync listeners and the local broadcast
 * receiver live only from onResume to onPause. Playback goes through the presenter, and the
 * fragment mirrors its progress in the adapter rows and in a bottom control bar.
 */
package com.sysalio.mobile.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.SpUtil;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.IMMessageAdapterV2;
import com.sysalio.mobile.im.adapter.IMMsgContactAdapter;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bll.IMBll;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.presenter.IMMessagePresenterV2;
import com.sysalio.mobile.im.util.IMMessageDateTimeUtil;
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

public class IMMessageFragmentV2 extends BaseFragment implements IIMMessageView2, View.OnClickListener {
  private static final String TAG = "im_MessageFragment";
  /**
   * Key in the "im_sp_file" preferences: 0 (the default) plays through the presenter on the phone,
   * 1 sends a play command through IMBll instead; written by showPlayChoice and read on every item
   * click.
   */
  private static final String IM_PLAY_DEVICE = "im_play_device";

  /**
   * Stays registered while the fragment is paused, so messages received in the background are
   * still appended to the adapter.
   */
  protected EMMessageListener msgListener = new EMMessageListener() {

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
      Logger.d(TAG, "onMessageReceived-Thread:" + Thread.currentThread().getName() + ",msgSize:"
          + messages.size());
      // Adapter and view changes are posted to the UI thread because this callback is not assumed
      // to run there.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Appends to whatever list is shown, even when a single contact is selected in the
          // strip.
          adapter.addData(messages);
          progress.setVisibility(View.GONE);
          tv_info.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
          // Scrolls to the newest row: with 5 items after the append it scrolls to position 4.
          recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
      });

    }

    // These callbacks only log; reads, deliveries, recalls and changes never update the list.
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
      Logger.d(TAG, "onCmdMessageReceived");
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
  private ImageView imgView_back;
  private LinearLayout ll_to_contacts;
  private RecyclerView contactsRecyclerView;
  private IMMsgContactAdapter contactAdapter;
  private ContentLoadingProgressBar progress;
  private TextView tv_info;
  private RecyclerView recyclerView;
  private RelativeLayout rl_operate;
  private SimpleDraweeView iv_head;
  private TextView tv_message_from_or_to;
  private TextView tv_time_and_duration;
  private ImageButton ib_play_switch;
  private ImageButton ib_operate;
  private BroadcastReceiver broadcastReceiver;
  private IMMessageAdapterV2 adapter;
  private IMMessagePresenterV2 presenter;
  /**
   * Set by the presenter through showFabStatus; while true, clicking an unread message stops list
   * play instead of starting it.
   */
  protected boolean isPlayList;
  /**
   * Seeded by handleUnreadMsgNum and lowered by one each time list play starts a message, with the
   * new value broadcast each time.
   */
  private int unreadMsgNum;
  private LocalBroadcastManager broadcastManager;
  private int lastPlayPosition;
  /**
   * Kept so clickPlaySwitch can find the message again by identity, because its position may
   * change once the list is refreshed or filtered.
   */
  private EMMessage lastPlayMessage;
  /**
   * Set by showOperateLayout from the local user database and used by the bottom bar click to open
   * a chat; stays null when the account has no stored user.
   */
  private EaseUser currentContact;
  //同步状态：1 加载中，2 加载成功，3 加载失败
  private IMHelper.DataSyncListener messagesSyncListener = new IMHelper.DataSyncListener() {

    @Override
    public void onSyncStatus(int status) {
      if (status == 1) {
        showLoading();
      } else if (status == 2) {
        int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
        if (contactsSyncStatus == 1) {
          showLoading();
        } else if (contactsSyncStatus == 3) {
          showInfo(R.string.load_contacts_fail);
        } else if (contactsSyncStatus == 2) {
          handleMessages(IMHelper.getInstance().getMessagesFromMemory(), true);
        }
      } else if (status == 3) {
        showInfo(R.string.load_messages_fail);
      }
    }
  };
  /**
   * Mirror of the messages listener, except that a successful contacts sync first refreshes the
   * contact strip and then checks the message status.
   */
  private IMHelper.DataSyncListener contactsSyncListener = new IMHelper.DataSyncListener() {

    @Override
    public void onSyncStatus(int status) {
      if (status == 1) {
        showLoading();
      } else if (status == 2) {
        // initContactUi touches the contact adapter directly, so it is posted to the UI thread;
        // showLoading and showInfo post themselves.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            initContactUi();
          }
        });
        int messagesSyncStatus = IMHelper.getInstance().getMessagesSyncStatus();
        if (messagesSyncStatus == 1) {
          showLoading();
        } else if (messagesSyncStatus == 3) {
          showInfo(R.string.load_messages_fail);
        } else if (messagesSyncStatus == 2) {
          handleMessages(IMHelper.getInstance().getMessagesFromMemory(), true);
        }
      } else if (status == 3) {
        showInfo(R.string.load_contacts_fail);
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.d(TAG, "onCreate");
    // Added here rather than in onResume, so incoming messages are not missed while paused;
    // removed in onDestroy.
    EMClient.getInstance().chatManager().addMessageListener(msgListener);
    broadcastManager = LocalBroadcastManager.getInstance(getContext());
  }

  @Override
  public void onResume() {
    super.onResume();
    // The listeners are added before initContactUi and initMsgUi read the current status, so a
    // sync that finishes in between still reaches a listener.
    registerListener();
    registerBroadcastReceiver();
    initContactUi();
    initMsgUi();

  }

  private void registerListener() {
    IMHelper.getInstance().addSyncMessagesListener(messagesSyncListener);
    IMHelper.getInstance().addSyncContactListener(contactsSyncListener);
  }

  private void unregisterListener() {
    IMHelper.getInstance().removeSyncMessagesListener(messagesSyncListener);
    IMHelper.getInstance().removeSyncContactListener(contactsSyncListener);
  }

  private void registerBroadcastReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("action_contact_deleted");
    filter.addAction("action_contact_accepted");
    // A new receiver is created on each onResume and unregistered in onPause, so at most one is
    // registered at a time.
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //有好友被删除或有新好友
        if ("action_contact_deleted".equals(action)
            || "action_contact_accepted".equals(action)) {
          // Playback is stopped because list play indexes into the adapter data, which the refetch
          // replaces.
          if (!IMVoicePlayer.getInstance(getActivity()).isStopPlay()){//正在播放，停止播放
            IMVoicePlayer.getInstance(getActivity()).stop(null);
          }
          // Only starts a fetch; the result comes back through messagesSyncListener.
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
   * Only status 2 with at least one contact updates the strip; loading, failure or an empty list
   * leave the previous strip unchanged.
   */
  private void initContactUi() {
    int contactsSyncStatus = IMHelper.getInstance().getContactsSyncStatus();
    if (contactsSyncStatus == 1) {
      return;
    }
    if (contactsSyncStatus == 3) {
      return;
    }
    if (contactsSyncStatus == 2) {
      List<EaseUser> contacts = IMHelper.getInstance().getmContacts();
      if (contacts != null && contacts.size() >= 1) {
        showContacts(contacts);
      }
    }
  }

  /**
   * Loading takes precedence over failure: contacts 1 with messages 3 still shows loading. Both
   * failing shows the combined message, and any other combination, including both 2, renders all
   * messages.
   */
  private void initMsgUi() {
    //正在加载联系人或消息，显示加载中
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
      handleMessages(IMHelper.getInstance().getMessagesFromMemory(), true);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    unregisterListener();
    unRegisterBroadcastReceiver();
    Logger.d(TAG, "onPause");
  }

  /**
   * Playback ends when the fragment is no longer visible, even though the receiver and listeners
   * were already dropped in onPause.
   */
  @Override
  public void onStop() {
    super.onStop();
    if (!IMVoicePlayer.getInstance(getActivity()).isStopPlay()){//正在播放，停止播放
      IMVoicePlayer.getInstance(getActivity()).stop(null);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    // The presenter is created in initData, so this assumes initData ran before the fragment is
    // destroyed.
    presenter.onDestroy();
  }

  @Override
  protected int getContentId() {
    return R.layout.im_fragment_message_v2;
  }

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

    //联系人列表
    contactsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    contactsRecyclerView.setAdapter(contactAdapter = new IMMsgContactAdapter());
    //消息列表
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    // The divider is drawn between rows but not after the last one.
    recyclerView.addItemDecoration(WidgetUtil.createDecorationWithoutLastItemDecoration(getActivity(), R.drawable.device_alarm_line));
    recyclerView.setAdapter(adapter = new IMMessageAdapterV2(recyclerView));
  }

  @Override
  protected void setListener() {
    imgView_back.setOnClickListener(this);
    ll_to_contacts.setOnClickListener(this);
    tv_info.setOnClickListener(this);
    rl_operate.setOnClickListener(this);
    ib_play_switch.setOnClickListener(this);
    ib_operate.setOnClickListener(this);
    //点击联系人显示该联系人的消息
    contactAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EaseUser>() {
      @Override
      public void onItemClick(int position, EaseUser user) {
        // "all" is the entry inserted by showContacts; it shows every message with isAll true,
        // while a real contact shows only that account's messages with isAll false.
        if ("all".equals(user.getImAccount())) {
          handleMessages(IMHelper.getInstance().getMessagesFromMemory(), true);
        } else {
          handleMessages(IMHelper.getInstance().getMessagesFromMemory(user.getImAccount()), false);
        }

      }
    });
    //点击消息按钮播放
    adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EMMessage>() {
      @Override
      public void onItemClick(int position, EMMessage msg) {
        // An unread message with the phone setting starts list play from that row. With the
        // command setting, and for any read message, only the clicked item is played.
        if (msg.isUnread()) {//未读消息
          final SpUtil spUtil = new SpUtil(getContext(), "im_sp_file");
          int position1 = spUtil.getInt(IM_PLAY_DEVICE, 0);
          if (position1 == 1) {//直接播放当前点击消息
            playItem(position, msg);
          } else {//播放该消息和该消息以下的未读信息
            playUnreadList(position);
          }
        } else {//直接播放当前点击消息
          playItem(position, msg);
        }
      }
    });
  }

  /**
   * With setting 1 this only shows the bar and sends a play command: no row status changes and
   * nothing is marked read. With setting 0 the presenter plays locally and the callbacks below
   * keep the row, the bar and the read flag in step.
   */
  protected void playItem(final int position, final EMMessage item) {
    final SpUtil spUtil = new SpUtil(getContext(), "im_sp_file");
    int i = spUtil.getInt(IM_PLAY_DEVICE, 0);
    if (i == 1) {//直接播放当前点击消息
      showOperateLayout(item);
      IMBll.sendSoundPlayCmdMessage(item);
    } else {
      presenter.playItem(getContext(), false, item, new IMVoicePlayer.IPlayListener() {
        @Override
        public void onStart() {
          // Recorded only when playback actually starts, so clickPlaySwitch replays what was
          // really heard.
          lastPlayPosition = position;
          lastPlayMessage = item;
          adapter.setItemPlayStatus(position, true);
          showOperateLayout(item);
          if (item != null) {
            IMBll.markMessageAsRead(item);
          }
        }

        @Override
        public void onEnd() {
          adapter.setItemPlayStatus(position, false);
          // Returns the bar button to its play icon; showOperateLayout set it to the stop icon at
          // start.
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
   * Acts as a toggle: starts list play from the clicked row, or stops it when list play is already
   * running.
   */
  private void playUnreadList(int position) {
    if (!isPlayList) {
      Logger.d(TAG, "播放列表");

      List<EMMessage> messageList = adapter.getData();
      // Null or empty adapter data shows the no-data text instead of starting playback.
      if (messageList == null || messageList.size() < 1) {
        showInfo(R.string.im_no_data);
        return;
      }
      playList(position, messageList);//播放消息列表
    } else {
      Logger.d(TAG, "停止播放列表");
      presenter.stopPlay(getContext(), null);
    }
    Logger.d(TAG, "clickPlayList");
  }

  private void playList(int position, List<EMMessage> messageList) {
    presenter.playList(getContext(), position, true, messageList, new IMVoicePlayer.IPlayListener() {
          @Override
          public void onStart() {
            // onStart runs for each message the list reaches, and the presenter's current position
            // indexes into the adapter data.
            adapter.setItemPlayStatus(presenter.getPlayingMessagePosition(), true);
            lastPlayPosition = presenter.getPlayingMessagePosition();
            lastPlayMessage = adapter.getData(lastPlayPosition);
            showOperateLayout(adapter.getData(presenter.getPlayingMessagePosition()));
            EMMessage msg = adapter.getData(presenter.getPlayingMessagePosition());
            if (msg != null) {
              IMBll.markMessageAsRead(msg);
              // The row is refreshed so its unread marker disappears after markMessageAsRead.
              adapter.notifyItemChanged(presenter.getPlayingMessagePosition());
              unreadMsgNum--;
              sendUnreadMessageBroadcast(unreadMsgNum);
            }
          }

          @Override
          public void onEnd() {
            // The position is read from the presenter at the end, so it is the message that just
            // finished, not the one first clicked.
            int position = presenter.getPlayingMessagePosition();
            adapter.setItemPlayStatus(position, false);
          }

          @Override
          public void onError(String errorMsg) {
            showPlayVoiceError(errorMsg);
          }
        }

    );
  }

  @Override
  protected void initData() {
    presenter = new IMMessagePresenterV2(this);
  }

  @Override
  public void showContacts(List<EaseUser> contacts) {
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

  @Override
  public void showLoading() {
    // Posted to the UI thread so the sync listeners can call it from any thread; showInfo does the
    // same.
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
    showInfo(getString(infoId));
  }

  @Override
  public void handleMessages(List<EMMessage> messageList, boolean isAll) {
    presenter.handleMessages(messageList, isAll);
  }

  private void sendUnreadMessageBroadcast(int unreadMsgNum) {
    // Sent through the activity as a normal broadcast, not through the LocalBroadcastManager used
    // for contact events, and skipped when the fragment is detached.
    Intent i = new Intent("action_unread_msg_num");
    i.putExtra("unreadMsgNum", unreadMsgNum);
    if (getActivity() != null) {
      getActivity().sendBroadcast(i);
    }
  }

  @Override
  public void handleUnreadMsgNum(int unreadMsgNum) {

    // Stored so that list play can count down from this value.
    this.unreadMsgNum = unreadMsgNum;
    sendUnreadMessageBroadcast(unreadMsgNum);
  }

  @Override
  public void showMessageList(List<EMMessage> messageList) {
    Logger.d(TAG, "showMessageList-size:" + (messageList == null ? 0 : messageList.size()));
    // Unlike showLoading and showInfo, these visibility changes run on the caller's thread; the
    // rows themselves arrive separately through setData.
    if (messageList != null && messageList.size() >= 1) {
      progress.setVisibility(View.GONE);
      tv_info.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
    } else {
      showInfo(R.string.im_no_data);
    }
  }

  @Override
  public void setData(List<EMMessage> messageList) {
    adapter.setData(messageList);
  }

  @Override
  public void showItemStatus(boolean isPlaying, int position) {
  }

  @Override
  public void showFabStatus(boolean isPlayingAll) {
    // The presenter reports here whether list play is running, which playUnreadList reads on the
    // next click.
    this.isPlayList = isPlayingAll;
  }

  @Override
  public void showPlayVoiceError(final String error) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        showToast(getString(R.string.im_play_voice_error, error));
      }
    });

  }

  @Override
  public void playItemEnd(int position) {
    adapter.notifyItemChanged(position);
  }

  @Override
  public void showOperateLayout(EMMessage message) {
    // The bar is made visible before the attachment check, so it appears even when its texts are
    // not updated.
    rl_operate.setVisibility(View.VISIBLE);
    if (getActivity() != null && isAdded()) {
      // Received messages show the sender and sent ones the recipient; both the nickname and the
      // avatar come from EaseUserDbHelper, and a missing user keeps the previous avatar.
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
      // The body is cast to a voice body; any other body type throws, is logged, and leaves the
      // previous time text in place.
      try {
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        tv_time_and_duration.setText(
            getActivity().getString(R.string.im_message_time_and_duration,
                IMMessageDateTimeUtil.getTimeStr(new Date(message.getMsgTime())),
                IMMessageDateTimeUtil.secondToStr(voiceBody.getLength())));
      } catch (Exception e) {
        Log.e(TAG, "bindData-e:" + e.getMessage());
      }
      // Shown as stop because this runs when playback starts; onEnd in playItem switches it back.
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
      // Tapping the info text retries whichever sync failed.
      getMessagesOrContacts();
    } else if (v == rl_operate) {//点击底部控制按钮，跳转到个人聊天页
      if (currentContact != null) {
        Intent i = new Intent(getActivity(), IMChatActivity.class);
        // The chat screen is keyed by the contact's user id, not by its IM account.
        i.putExtra("toChatUsername", currentContact.getUserId());
        startActivity(i);
      }
    } else if (v == ib_play_switch) {
      clickPlaySwitch();
    } else if (v == ib_operate) {
      showPlayChoice();
    }
  }

  private void clickPlaySwitch() {
    // When stopped, this replays the last played message if it is still in the list.
    if (IMVoicePlayer.getInstance(getContext()).isStopPlay()) {//当前是停止状态
      // A negative index means the message is no longer in the shown list, and nothing plays. A
      // hit goes through playItem, so the current device setting applies.
      int position = IMBll.indexOfMessage(adapter.getData(), lastPlayMessage);
      if (position >= 0) {
        playItem(position, adapter.getData(position));
      }
    } else {//当前是播放状态
      presenter.stopPlay(getContext(), null);
    }
  }

  private void showPlayChoice() {
    final IMPlayChoiceFragment imPlayChoiceFragment = new IMPlayChoiceFragment();
    imPlayChoiceFragment.setPhonePlayListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only stored; the choice takes effect on the next item click or switch press.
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
   * Only syncs in status 3 are restarted; loading or loaded syncs are left alone, and their
   * results arrive through the registered listeners.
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
}
