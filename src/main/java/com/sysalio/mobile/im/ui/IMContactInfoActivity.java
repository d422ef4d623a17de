/*
 * Shows one contact's details from the intent extras and lets the user send a contact request.
 * Clicking add first checks the IM connection, then asks IMContactInfoPresenter whether the
 * account is the user's own or already a contact. Only otherwise does it start the asynchronous
 * request. The presenter reports back through addContactResultUi, showLoading and showLoadedInfo.
 */
package com.sysalio.mobile.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.ToastUtil;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.im.dialogFragment.LoadingDialogFgt;
import com.sysalio.mobile.im.presenter.IMContactInfoPresenter;
import com.sysalio.mobile.im.util.FrescoUtil;
import com.sysalio.mobile.im.view.IIMContactInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 联系人详情页面
 */

public class IMContactInfoActivity extends IMBaseActivity implements IIMContactInfoView, View.OnClickListener {

    private static final String TAG = "im_ContactInfoActivity";

    /**
     * All four come from intent extras read in onCreate; imAccount is what the presenter checks
     * and adds.
     */
    private String imAccount;
    private String imgUrl;
    private String name;
    private String phone;

    private ImageView imgView_back;
    private SimpleDraweeView iv_head_big;
    private SimpleDraweeView iv_head;
    private TextView tv_nickname;
    private TextView tv_phone;
    private Button btn_add;

    private LoadingDialogFgt loadingDialogFgt;

    private IMContactInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imAccount = getIntent().getStringExtra("imAccount");
        imgUrl = getIntent().getStringExtra("imgUrl");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");

        setContentView(R.layout.im_activity_contact_info);

        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        iv_head_big = (SimpleDraweeView) findViewById(R.id.iv_head_big);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        btn_add = (Button) findViewById(R.id.btn_add);

        imgView_back.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        presenter = new IMContactInfoPresenter(this);

        // The same image URL fills both the blurred large header and the small avatar.
        FrescoUtil.showUrlBlur(iv_head_big, imgUrl, 2, 3);
        iv_head.setImageURI(imgUrl);
        tv_nickname.setText(name);
        tv_phone.setText(phone);
    }

    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            finish();
        } else if (v == btn_add) {
            // No request is attempted while IMHelper reports the IM connection as down.
            if (!IMHelper.getInstance().isConnected) {
                showToast(getString(R.string.im_disconnect));
                return;
            }
            // 1: 添加自己, 2: 已是联系人
            int accountConditions = presenter.judgeAccountIdentity(imAccount);
            if (accountConditions == 1) {
                showToast(getString(R.string.im_cannot_add_self));
                return;
            } else if (accountConditions == 2) {
                showToast(getString(R.string.im_already_contact));
                return;
            }
            presenter.asyncAddContact(imAccount, getString(R.string.im_add_contact_reason));
        }
    }

    /**
     * Shows a success or failure toast, and closes the page only on success.
     */
    @Override
    public void addContactResultUi(boolean value) {
        showToast(getString(value ? R.string.im_send_contact_request_success : R.string.im_send_contact_request_fail));
        if (value) {
            finish();
        }
    }

    /**
     * Each true call builds and shows a new dialog, and a false call dismisses the most recent one
     * if any exists.
     */
    @Override
    public void showLoading(boolean isLoadingNow) {
        if (isLoadingNow) {
            loadingDialogFgt = new LoadingDialogFgt.Builder().setCanceledOnTouchOutside(false).setCancelable(true).build();
            loadingDialogFgt.show(getSupportFragmentManager(), "loading");
        } else {
            if (loadingDialogFgt != null) {
                loadingDialogFgt.dismiss();
            }
        }
    }

    @Override
    public void showLoadedInfo(String result) {
        ToastUtil.showShortToast(this, result);
    }

    /**
     * Resolves the string resource and shows it through the String overload.
     */
    @Override
    public void showLoadedInfo(int strId) {
        showLoadedInfo(getString(strId));
    }
}
