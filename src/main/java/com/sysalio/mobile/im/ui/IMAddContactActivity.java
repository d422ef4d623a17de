/*
 * Screen that searches for contacts by the text typed into the field and lists the matches. Typing
 * shows a row that echoes the text and a clear button. A search starts from the keyboard's search
 * action or from a tap on that row or on the info text. searchContact hands the trimmed text to
 * the presenter, which reports back through this activity's view methods (showDataLoading,
 * showData, showDataLoadedInfo, showLoading). Tapping a result opens the contact detail screen.
 * The presenter is created at the end of onCreate and released in onDestroy.
 */
package com.sysalio.mobile.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.BaseUtil;
import com.sysalio.mobile.common.utils.ToastUtil;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.IMAddContactAdapter;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.dialogFragment.LoadingDialogFgt;
import com.sysalio.mobile.im.presenter.IMAddContactPresenter;
import com.sysalio.mobile.im.util.WidgetUtil;
import com.sysalio.mobile.im.view.IIMAddContactView;

import java.util.List;

/**
 * 用来展示搜索联系人
 */
public class IMAddContactActivity extends IMBaseActivity
        implements IIMAddContactView, TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {

    private ImageView imgView_back;
    private IMAddContactPresenter presenter;
    private EditText et;
    private ImageView iv_delete;
    private LinearLayout ll_search_info;
    private TextView tv_search_info;
    /**
     * A new dialog is built on each showLoading(true), so showLoading(false) dismisses only the
     * most recently shown one.
     */
    private LoadingDialogFgt loadingDialogFgt;
    private ContentLoadingProgressBar progress;
    private TextView tv_info;
    private RecyclerView recyclerView;
    private IMAddContactAdapter addContactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_add_contact);
        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        et = (EditText) findViewById(R.id.et);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ll_search_info = (LinearLayout) findViewById(R.id.ll_search_info);
        tv_search_info = (TextView) findViewById(R.id.tv_search_info);
        progress = (ContentLoadingProgressBar) findViewById(R.id.progress);
        tv_info = (TextView) findViewById(R.id.tv_info);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        imgView_back.setOnClickListener(this);
        et.addTextChangedListener(this);
        et.setOnEditorActionListener(this);
        iv_delete.setOnClickListener(this);
        ll_search_info.setOnClickListener(this);
        tv_info.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(WidgetUtil.createDecoration(this, R.drawable.device_alarm_line));
        addContactAdapter = new IMAddContactAdapter();
        // Each tapped result opens IMContactInfoActivity, passing the user's imAccount, imgUrl,
        // name and phone as string extras under those literal key names.
        addContactAdapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<EaseUser>() {
            @Override
            public void onItemClick(int position, EaseUser user) {
                Intent i = new Intent(IMAddContactActivity.this,IMContactInfoActivity.class);
                i.putExtra("imAccount",user.getImAccount());
                i.putExtra("imgUrl",user.getImgUrl());
                i.putExtra("name",user.getName());
                i.putExtra("phone",user.getPhone());
                startActivity(i);
            }
        });
        recyclerView.setAdapter(addContactAdapter);
        // The progress bar starts hidden, and only showDataLoading reveals it.
        progress.setVisibility(View.GONE);
        // The presenter receives this activity as its view, so every listener and view above must
        // exist before it can call back.
        presenter = new IMAddContactPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text hides the echo row and the clear button. Otherwise the row mirrors the
        // current text, so typing "bob" shows "bob" in tv_search_info.
        if (TextUtils.isEmpty(s)) {
            ll_search_info.setVisibility(View.GONE);
            iv_delete.setVisibility(View.GONE);
        } else {
            ll_search_info.setVisibility(View.VISIBLE);
            tv_search_info.setText(s.toString());
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The text is trimmed before the check, so whitespace-only input never starts a search.
        // The method returns true for every action, consuming the event even when nothing is
        // searched.
        String searchText = et.getText().toString().trim();
        if (!TextUtils.isEmpty(searchText)) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BaseUtil.toggleSoftInput(this);//隐藏键盘
                searchContact();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            finish();
        } else if (v == iv_delete) {
            // setText(null) fires afterTextChanged with empty text, which hides the echo row and
            // this button again.
            et.setText(null);
        } else if (v == tv_info) {
            // tv_info, which holds the empty or error message, reruns the search with the current
            // text, as the echo row does.
            searchContact();
        } else if (v == ll_search_info) {
            searchContact();
        }
    }

    private void searchContact(){
        // There is no empty check here, so the trimmed text goes to the presenter as it is, even
        // when empty.
        String nicknameOrAccount = et.getText().toString().trim();
        presenter.asyncSearchContacts(nicknameOrAccount);
    }
    @Override
    public void showLoading(boolean isLoading) {
        // The dialog can be cancelled with back but not by touching outside it.
        if (isLoading) {
            loadingDialogFgt = new LoadingDialogFgt.Builder()
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(true)
                    .build();
            loadingDialogFgt.show(getSupportFragmentManager(), "loading");
        } else {
            if (loadingDialogFgt != null) {
                loadingDialogFgt.dismiss();
            }
        }
    }

    @Override
    public void showLoadedInfo(String info) {
        ToastUtil.showShortToast(this, info);
    }

    @Override
    public void showLoadedInfo(int infoId) {
        showLoadedInfo(getString(infoId));
    }

    @Override
    public void showDataLoading() {
        // The result area has three exclusive states: progress, message text and list. Each view
        // method shows one of them and hides the other two.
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
        // A null or empty list counts as no match, so the "none" message is shown instead of the
        // list.
        if (data == null || data.size() < 1) {
            showDataLoadedInfo(R.string.im_search_contact_none);
        } else {
            progress.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            addContactAdapter.setData(data);
        }
    }

    @Override
    public void addContactResultUi(boolean isSuccess) {
        // One toast reports the add result, choosing the success or failure string from the flag.
        ToastUtil.showShortToast(this,isSuccess?R.string.im_add_success:R.string.im_add_fail);
    }
}
