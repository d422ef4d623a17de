/*
 * Shows the leave-message history for the current device as a paged list, with pull-to-refresh,
 * load-more and swipe-to-delete. Requests go through LeaveMsgHistoryPresenter, and results come
 * back through the LeaveMsgView callbacks implemented here. currentPage tracks the last page that
 * was reported as loaded. Refreshing and deleting reload page 1, and load-more asks for the page
 * after currentPage. Deleting a single message and clearing all messages both call
 * presenter.deleteMessage. Tapping a row opens an action dialog chosen by the message's status.
 */
package com.sysalio.mobile.leaveMsg.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.LogUtils;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenu;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuBridge;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuCreator;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuItem;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuItemClickListener;
import com.sysalio.mobile.common.swiperecycleview.SwipeMenuRecyclerView;
import com.sysalio.mobile.common.widget.CommonDialog;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.leaveMsg.adapter.LeaveMsgHistoryAdapter;
import com.sysalio.mobile.leaveMsg.dialog.MsgActionDialog;
import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;
import com.sysalio.mobile.leaveMsg.presenter.LeaveMsgHistoryPresenter;
import com.sysalio.mobile.leaveMsg.view.LeaveMsgView;

public class LeaveMsgHistoryActivity extends BaseActivity implements LeaveMsgView {
    private LeaveMsgHistoryAdapter adapter;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Changes only in onPageLoaded, so it holds the last page the presenter returned, not the last
     * page requested. It starts at 1.
     */
    private int currentPage = 1;
    private LinearLayout emptyView;
    private LeaveMsgHistoryPresenter presenter;
    private Button goSendButton;
    private TextView clearHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_history);
        presenter = new LeaveMsgHistoryPresenter(this);
        initViews();
        setListeners();
        loadFirstPage();
    }

    private void initViews() {
        goSendButton = (Button) findViewById(R.id.btn_go_to_send);
        clearHistoryView = (TextView) findViewById(R.id.tv_clear_history);
        setTitleText(getString(R.string.leave_msg_history));
        emptyView = (LinearLayout) findViewById(R.id.view_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recyclerView_msg_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new LeaveMsgHistoryAdapter();

        // Every row gets a right-side menu with a single delete item, and its width comes from a
        // dimension resource.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                int width = getResources().getDimensionPixelSize(R.dimen.leave_msg_history_del_btn_width);
                {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(LeaveMsgHistoryActivity.this).setBackground(R.drawable.bg_red_del_button)
                            .setTextColor(Color.WHITE)
                            .setText("删除")
                            .setWidth(width)
                            .setHeight(-1);
                    rightMenu.addMenuItem(deleteItem);
                }

            }
        });
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                int adapterPosition = menuBridge.getAdapterPosition();
                // -1: the delete item of the right-side menu
                if (direction == -1) {
                    // The message id is read from the adapter at the swiped row's position, and
                    // only this branch starts a single-message delete.
                    int id = adapter.getItem(adapterPosition).getId();
                    String deviceMac = DeviceManager.getInstance().getMac();
                    showLoading();
                    presenter.deleteMessage(UserBean.getInstance().getUserId(), deviceMac, id);
                }
            }
        });
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Waits 1000 ms and then requests the page after currentPage; for example, if page
                // 2 is loaded, this asks for page 3.
                recyclerView.postDelayed(new Runnable() {
                    public void run() {
                        loadPage(currentPage + 1);
                    }
                }, 1000);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                MsgHistoryBean.DataBean itemBean = adapter.getItem(position);
                // Status "-1" offers a recall, "0" offers a send, and any other value offers a
                // resend.
                if (itemBean.getStatus().equals("-1")) {//revoke
                    showRevokeDialog(itemBean);
                } else if (itemBean.getStatus().equals("0")) {//发送
                    showSendDialog(itemBean);
                } else {//resend
                    showResendDialog(itemBean);
                }


            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        goSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The composer is opened and this screen is finished, so the history is loaded
                // fresh the next time it is opened.
                openActivity(LeaveMessageActivity.class);
                finish();
            }
        });

        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear confirmation is shown only when the adapter holds at least one item.
                if (adapter.getDataCount() > 0) {
                    showClearDialog();
                }
            }
        });
    }

    private void showClearDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.leave_msg_clear_comfir);
        builder.setMessage(getString(R.string.leave_msg_clear_comfir_msg));

        builder.setNegativeButton(R.string.device_cancel_unbind,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading indicator shown here, and the ones shown on swipe-delete and
                        // on recall, are hidden by onDeleteSuccess, onFailed, onRecallDone or
                        // onOperationFailed.
                        showLoading();
                        String deviceMac = DeviceManager.getInstance().getMac();
                        // id 0 clears the whole history
                        presenter.deleteMessage(UserBean.getInstance().getUserId(), deviceMac, 0);
                        dialog.dismiss();
                    }
                });

        builder.create().show();

    }

    private void loadFirstPage() {
        loadPage(1);
    }


    /**
     * When the device MAC is empty, no request is sent and the attempt is only logged, so no load
     * callback follows from this call.
     */
    private void loadPage(int page) {
        String deviceMac = DeviceManager.getInstance().getMac();
        if (!TextUtils.isEmpty(deviceMac)) {
            presenter.loadHistory(UserBean.getInstance().getUserId(), deviceMac, page);
        } else {
            LogUtils.d("sysalio", "mac is empty!");
        }

    }

    @Override
    public void onPageLoaded(int page, MsgHistoryBean data) {
        LogUtils.d("sysalio", "page= " + page);
        // currentPage is set even when the page is empty, so after an empty page 3 the next
        // load-more asks for page 4.
        currentPage = page;
        refreshLayout.setRefreshing(false);
        if (data.getData().isEmpty()) {
            if (page == 1) {
                adapter.clearData();
                showEmptyView();

            } else {
                recyclerView.loadMoreFinish(false, false);
            }
        } else {
            showListView();
            if (page == 1) {
                adapter.setData(data.getData());
            } else {
                adapter.addData(data.getData());
            }

            recyclerView.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onRefreshFailed(String msg) {
        // Only the refresh spinner is stopped; the rows already in the list stay as they were.
        refreshLayout.setRefreshing(false);
        showToast(msg);


    }

    @Override
    public void onDeleteSuccess(String msg) {
        hideLoading();
        showToast("删除成功");
        // Reloading from page 1 replaces the whole list and resets currentPage through
        // onPageLoaded.
        loadFirstPage();
    }

    @Override
    public void onFailed(String msg) {
        hideLoading();
        showToast(msg);
    }


    @Override
    public void onRecallDone(String msg) {
        hideLoading();
        showToast(msg);
        // Redraws the existing rows without asking the presenter for new data.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOperationFailed(String msg) {
        hideLoading();
        showToast(msg);
    }

    private void showRevokeDialog(final MsgHistoryBean.DataBean bean) {
        final MsgActionDialog dialog = new MsgActionDialog(this);
        dialog.showWithAction(bean, "撤回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recall receives the whole bean, not just its id, and the dialog closes
                // before the loading indicator appears.
                presenter.recallMessage(UserBean.getInstance().getUserId(), DeviceManager.getInstance().getMac(), bean);
                dialog.dismiss();
                showLoading();
            }
        });
    }

    private void showResendDialog(final MsgHistoryBean.DataBean bean) {
        final MsgActionDialog dialog = new MsgActionDialog(this);
        dialog.showWithAction(bean, "再发一次", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending and sending (below) do the same thing: open the composer with this
                // bean and finish the history screen.
                LeaveMessageActivity.start(LeaveMsgHistoryActivity.this, bean);
                finish();
            }
        });
    }

    private void showSendDialog(final MsgHistoryBean.DataBean bean) {
        final MsgActionDialog dialog = new MsgActionDialog(this);
        dialog.showWithAction(bean, "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaveMessageActivity.start(LeaveMsgHistoryActivity.this, bean);
                finish();
            }
        });
    }

    /**
     * The clear-history link is shown only while the list is visible and is hidden together with
     * it here.
     */
    protected void showEmptyView() {
        clearHistoryView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showListView() {
        clearHistoryView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }


}
