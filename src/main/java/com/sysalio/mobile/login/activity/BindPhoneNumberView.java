/*
 * Card for entering the phone number to bind to a third-party login. initData takes the AuthBean
 * that the previous card stored under "auth_bean". A text watcher shows the clear icon and turns
 * the bind button on or off. On bind, the checked number is saved in the manager under
 * "phone_number" and into the bean, which is stored back. The manager then moves to a BindView,
 * reusing the cached one when it exists. The two text links open the service and privacy pages in
 * WebActivity.
 */
package com.sysalio.mobile.login.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.activity.WebActivity;
import com.sysalio.mobile.common.utils.CheckPhone;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.login.bean.AuthBean;

public class BindPhoneNumberView extends BaseCardLayout implements View.OnClickListener {
    private EditText edt_phone_number;
    private Button   btn_bind;
    private TextView txt_license;
    private TextView txt_privacy;
    private LinearLayout lay_login_back;
    private ImageView img_clear;

    private AuthBean mAuthBean;

    /**
     * Both page URLs are built once per instance from DomainUrl.GetDomainUrl(1) plus a fixed path.
     */
    private final String privacyUrl = DomainUrl.GetDomainUrl(1) +
            "/sysalio-interface/app/html/privacyitem.html";
    private final String serviceUrl = DomainUrl.GetDomainUrl(1) +
            "/sysalio-interface/app/html/serviceitem.html";

    public BindPhoneNumberView(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.login_bind_phone_number);
        edt_phone_number = findViewById(R.id.edt_phone_number);
        btn_bind = findViewById(R.id.btn_bind);
        txt_license = findViewById(R.id.txt_license);
        txt_privacy = findViewById(R.id.txt_privacy);
        lay_login_back = findViewById(R.id.lay_login_back);
        img_clear = findViewById(R.id.img_clear);
    }

    @Override
    public void initData() {
        // Requires an AuthBean to be stored under "auth_bean" before this card loads, as
        // LoginListView.toBindPhone does; register writes the number into this same object.
        mAuthBean = (AuthBean) mViewManager.getObject("auth_bean");
    }

    @Override
    protected void initListener() {
        // btn_bind gets no listener here; it gets one only when the watcher sees a valid number,
        // so it stays inert until then.
        edt_phone_number.addTextChangedListener(mTextWatcher);
        txt_license.setOnClickListener(this);
        txt_privacy.setOnClickListener(this);
        lay_login_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible exactly while the field holds any text.
            if (s.toString() != null & !s.toString().equals("")) {
                img_clear.setVisibility(VISIBLE);
            } else {
                img_clear.setVisibility(INVISIBLE);
            }
            // Enabling means swapping in a click listener and a blue background; while the number
            // is invalid, a tap on the grey button does nothing.
            if (CheckPhone.isPhoneNum(s.toString())) {
                registerOnClickEnable();
            } else {
                registerOnClickUnEnable();
            }
        }
    };

    private void registerOnClickEnable() {
        btn_bind.setBackgroundResource(R.drawable.bg_blue_button);
        btn_bind.setOnClickListener(this);
    }

    private void registerOnClickUnEnable() {
        btn_bind.setBackgroundResource(R.drawable.bg_gray_button);
        btn_bind.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.img_clear:
                // Clearing the text fires the watcher again, which hides the icon and disables the
                // bind button.
                edt_phone_number.setText("");
                break;
            case R.id.btn_bind:
                register();
                break;
            case R.id.txt_license:
                // The license text opens the service-terms URL, not the privacy one.
                WebActivity.startActivity(mContext, serviceUrl);
                break;
            case R.id.txt_privacy:
                WebActivity.startActivity(mContext, privacyUrl);
                break;
            default:
                break;
        }
    }

    private void register() {
        String phoneNumber = edt_phone_number.getText().toString();
        // The number is checked again at click time, so a failed check only shows a toast and
        // stays on this card.
        if (CheckPhone.isPhoneNum(phoneNumber)) {
            mViewManager.setString("phone_number", phoneNumber);
            mAuthBean.setPhoneNumber(phoneNumber);
            mViewManager.setObject("auth_bean", mAuthBean);
            // Reuses the cached BindView when the manager has one, so its state carries over;
            // otherwise it builds a new one.
            mViewManager.startView(mViewManager.getViewCache(BindView.class.getName()) == null
                    ? new BindView(mContext, mViewManager) : mViewManager.getViewCache(BindView.class.getName()));
        } else {
            showToast("你输入的手机号不正确");
        }
    }
}
