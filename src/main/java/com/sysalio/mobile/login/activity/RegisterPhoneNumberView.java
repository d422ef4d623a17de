/*
 * Collects a phone number for registration. The register button is enabled only while CheckPhone
 * accepts the typed text, and a clear icon is shown while the field is not empty. On register the
 * number is checked again and stored in the view manager under "phone_number". Then the
 * RegisterView card is started, reusing a cached instance when one exists. The license and privacy
 * links open fixed pages in WebActivity.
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
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.BaseCardLayout;

/**
 * 注册手机号界面
 * 
 */

public class RegisterPhoneNumberView extends BaseCardLayout implements View.OnClickListener{
    private TextView txt_license;
    private TextView txt_privacy;
    private Button btn_register;
    private EditText edt_phone_number;
    private LinearLayout lay_login_back;
    private ImageView img_clear;
    /**
     * Both page addresses share the domain prefix returned by DomainUrl and are built once per
     * instance.
     */
    private final String privacyUrl = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/app/html/privacyitem.html";
    private final String serviceUrl = DomainUrl.GetDomainUrl(1) + "/sysalio-interface/app/html/serviceitem.html";

    public RegisterPhoneNumberView(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.login_register_phone_number);
        edt_phone_number = (EditText)findViewById(R.id.edt_phone_number);
        btn_register = (Button)findViewById(R.id.btn_register);
        txt_license = (TextView)findViewById(R.id.txt_license);
        txt_privacy = (TextView)findViewById(R.id.txt_privacy);
        lay_login_back = (LinearLayout)findViewById(R.id.lay_login_back);
        img_clear = (ImageView)findViewById(R.id.img_clear);

    }

    @Override
    public void initData() {
    }

    @Override
    protected void initListener() {
        // The register button gets no listener here; the watcher attaches one only for an accepted
        // number.
        edt_phone_number.addTextChangedListener(mTextWatcher);
        txt_license.setOnClickListener(this);
        txt_privacy.setOnClickListener(this);
        lay_login_back.setOnClickListener(this);
        img_clear.setOnClickListener(this);
    }

    /**
     * 手机注册输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // The icon is made INVISIBLE rather than GONE, so it keeps its space and the layout
            // does not shift as the field empties.
            if(s.toString() != null && !s.toString().equals("")){
                img_clear.setVisibility(View.VISIBLE);
            }else {
                img_clear.setVisibility(View.INVISIBLE);
            }
            // The button is re-evaluated on every edit, so deleting one digit from an accepted
            // number sends it back through this check.
            if(CheckPhone.isPhoneNum(s.toString())){
                registerOnClickEnable();
            }else {
                registerOnClickUnEnable();
            }
        }
    };

    /**
     * Enabling means a blue background plus this view as click listener; registerOnClickUnEnable
     * removes both.
     */
    private void registerOnClickEnable() {
        btn_register.setBackgroundResource(R.drawable.bg_blue_button);
        btn_register.setOnClickListener(this);
    }

    private void registerOnClickUnEnable() {
        btn_register.setBackgroundResource(R.drawable.bg_gray_button);
        btn_register.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                register();
                break;
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.img_clear:
                // Clearing the field fires mTextWatcher, which hides the clear icon again.
                edt_phone_number.setText("");
                break;
            case R.id.txt_license:
                WebActivity.startActivity(mContext, serviceUrl);
                break;
            case R.id.txt_privacy:
                WebActivity.startActivity(mContext, privacyUrl);
                break;
        }
    }

    private void register() {
        String phoneNumber = edt_phone_number.getText().toString();
        Logger.d("jing", "phone number = " + phoneNumber);
        // The number is checked again at click time, so only a number CheckPhone accepts is ever
        // stored and passed on.
        if(CheckPhone.isPhoneNum(phoneNumber)){
            // RegisterView.initData reads this key, so it must be set before that card starts.
            mViewManager.setString("phone_number", phoneNumber);
            // The view cache is keyed by the class name: a null result means no RegisterView is
            // cached yet and a new one is built, otherwise the cached card is shown again.
            mViewManager.startView(mViewManager.getViewCache(RegisterView.class.getName()) == null ?
                new RegisterView(mContext, mViewManager) : mViewManager.getViewCache(RegisterView.class.getName()));
        }else {
            showToast("你输入的手机号不正确");
        }
    }
}
