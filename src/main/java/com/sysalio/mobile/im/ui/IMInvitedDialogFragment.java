/*
 * Shows a dialog with a stack of invitation cards and lets the user accept or refuse the top card.
 * The host sets its callbacks before the dialog is shown. onViewCreated builds the card stack and
 * then fires viewCreatedCallback, and from that point the IIMInviterView methods can switch
 * between the loading, message and card states. showData wraps the users and hands one list to
 * both the adapter and the swipe callback. Agree and refuse pass the first card's user to
 * inviteClickListener, and a successful result removes that card and renumbers the rest.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.adapter.IMInvitedAdapter;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.EaseUserWrap;
import com.sysalio.mobile.im.dialogFragment.BaseDialogFgt;
import com.sysalio.mobile.im.view.IIMInviterView;
import com.sysalio.mobile.im.widget.CardItemTouchHelperCallback;
import com.sysalio.mobile.im.widget.CardLayoutManager;
import com.sysalio.mobile.im.widget.OnSwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请dialog
 */
public class IMInvitedDialogFragment extends BaseDialogFgt implements IIMInviterView, View.OnClickListener {


    /**
     * At most one of progress, tv_info and recyclerView is visible at a time, switched by
     * showDataLoading, showDataLoadedInfo and showData.
     */
    private ContentLoadingProgressBar progress;
    private TextView tv_info;
    private RecyclerView recyclerView;
    private Button tv_agree, tv_refuse;
    private ImageView iv_cancel;

    private IMInvitedAdapter adapter;
    /**
     * Element 0 is the card that agree and refuse act on; showData replaces the whole list and
     * sets it to null when it gets no users.
     */
    private List<EaseUserWrap> list = new ArrayList<>();
    private CardItemTouchHelperCallback cardCallback;

    private View.OnClickListener infoClickListener;
    /**
     * This callback must be set before onViewCreated runs, because it is only read there.
     */
    private IViewCreatedCallback viewCreatedCallback;
    private IInviteClickListener inviteClickListener;

    @Override
    public int getTheme() {
        return R.style.sim_card_mana_style;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_invited_dialog, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progress = (ContentLoadingProgressBar) view.findViewById(R.id.progress);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tv_agree = (Button) view.findViewById(R.id.tv_agree);
        tv_refuse = (Button) view.findViewById(R.id.tv_refuse);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new IMInvitedAdapter();
        recyclerView.setAdapter(adapter);

        // ItemTouchHelper is needed.
        cardCallback = new CardItemTouchHelperCallback(recyclerView.getAdapter());
        // swipeListener is a field initializer, so it is already non-null when onViewCreated runs.
        cardCallback.setOnSwipedListener(swipeListener);

        final ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        // The layout manager gets the same touch helper that drives the swipes, so both work on
        // one card stack.
        final CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);

        recyclerView.setLayoutManager(cardLayoutManager);
        touchHelper.attachToRecyclerView(recyclerView);

        tv_info.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        // This is called last so that the callback sees every view, adapter and click listener
        // ready, for example when it calls showDataLoading straight away.
        if (viewCreatedCallback != null) {
            viewCreatedCallback.callback();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info:
                if (infoClickListener != null) {
                    infoClickListener.onClick(v);
                }
                break;
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_refuse:
                if(inviteClickListener != null) {
                    // If the list is null or empty, user stays null and the listener is still
                    // called with null.
                    EaseUser user = null;
                    if(list != null && list.size() > 0){
                        user = list.get(0).getUser();
                    }
                    inviteClickListener.clickInvite(user, false);
                }
                break;
            case R.id.tv_agree:
                if(inviteClickListener != null) {
                    EaseUser user = null;
                    if(list != null && list.size() > 0){
                        user = list.get(0).getUser();
                    }
                    inviteClickListener.clickInvite(user, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showDataLoading() {
        progress.setVisibility(View.VISIBLE);
        tv_info.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showDataLoadedInfo(String info) {
        progress.setVisibility(View.GONE);
        tv_info.setVisibility(View.VISIBLE);
        tv_info.setText(info);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showDataLoadedInfo(int infoId) {
        showDataLoadedInfo(getString(infoId));
    }

    @Override
    public void showData(List<EaseUser> data) {
        progress.setVisibility(View.GONE);
        tv_info.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Input [A, B, C] becomes wraps with indices 1, 2 and 3, and the same list reference goes
        // to the adapter and to cardCallback.
        list = dataConvert(data);
        adapter.setData(list);
        cardCallback.setDataList(list);
    }

    @Override
    public void afterAcceptInviteUi(boolean isSuccess, EaseUser user) {
        // On failure the cards are left as they were.
        if(isSuccess){
            refreshUiAfterAcceptOrRefuse(user);
        }

    }

    @Override
    public void afterRefuseInviteUi(boolean isSuccess, EaseUser user) {
        if(isSuccess){
            refreshUiAfterAcceptOrRefuse(user);
        }
    }
    @Override
    public void refreshUiAfterAcceptOrRefuse(EaseUser user) {
        // Cards match by reference, so user must be the object taken from list, as onClick passes
        // it; with no match wrap stays null and the remove call deletes nothing unless the list
        // holds a null.
        EaseUserWrap wrap = null;
        for (EaseUserWrap easeUserWrap : list) {
            if(easeUserWrap.getUser() == user){
                wrap = easeUserWrap;
                break;
            }
        }
        list.remove(wrap);
        // When the last card goes, the no-data message is shown and then the dialog is dismissed.
        if(list==null || list.size()<1) {
            showDataLoadedInfo(R.string.im_no_data);
            dismiss();
        }else{
            // The indices are renumbered from 1. Removing the first of [1, 2, 3] leaves two wraps,
            // renumbered to [1, 2].
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIndex(i+1);
            }
            adapter.setData(list);
            cardCallback.setDataList(list);
        }
    }

    /**
     * past data to {@link EaseUserWrap}
     */
    private List<EaseUserWrap> dataConvert(@Nullable List<EaseUser> inviteList) {
        // Returns null, not an empty list, so showData then leaves list as null.
        if(inviteList==null || inviteList.size()<1){
            return null;
        }
        List<EaseUserWrap> easeUserWrapList = new ArrayList<>();
        for (int i = 0; i < inviteList.size(); i++) {
            EaseUserWrap wrap = new EaseUserWrap(i+1,inviteList.get(i));
            easeUserWrapList.add(wrap);
        }
        return easeUserWrapList;
    }

    private OnSwipeListener<EaseUserWrap> swipeListener = new OnSwipeListener<EaseUserWrap>() {

        @Override
        public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, EaseUserWrap mDataRm, int position) {

        }

        @Override
        public void onSwipedClear() {

        }

    };

    public void setInfoClickListener(View.OnClickListener infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    /**
     * Returns this, so the setter calls can be chained before showing the dialog.
     */
    public IMInvitedDialogFragment setViewCreatedCallback(IViewCreatedCallback viewCreatedCallback) {
        this.viewCreatedCallback = viewCreatedCallback;
        return this;
    }

    public IMInvitedDialogFragment setInviteClickListener(IInviteClickListener inviteClickListener) {
        this.inviteClickListener = inviteClickListener;
        return this;
    }

    public interface IViewCreatedCallback {
        void callback();
    }

    /**
     * isAccept is true from the agree button and false from the refuse button; user may be null
     * when no card is shown.
     */
    public interface IInviteClickListener{
        void clickInvite(EaseUser user, boolean isAccept);
    }
}
