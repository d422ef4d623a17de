/*
 * Asks for the SMS code sent to the number entered on the previous card, which is read from the
 * view manager under "phone_number". A code is requested as soon as data is loaded, and
 * RegisterPresenter is given this view to do the requests. showCountdown and changeRequestSMSCode
 * lock and unlock the resend link, and toMainActivity leaves for the main screen. The submit
 * button is clickable only while the code field holds exactly six characters.
 */
package com.sysalio.mobile.login.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.widget.BaseCardLayout;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.login.presenter.RegisterPresenter;
import com.sysalio.mobile.login.view.IRegisterView;

/**
 * 注册验证码页面
 * 
 */

public class RegisterView extends BaseCardLayout implements IRegisterView, View.OnClickListener{
    private Button btn_submit;
    private TextView txt_countdown;
    private TextView txt_phone_number;
    private EditText edt_sms_code;
    private String mPhoneNumber;
    private LinearLayout lay_login_back;

    private RegisterPresenter mRegisterPresenter;

    public RegisterView(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.login_bind);
        btn_submit = (Button)findViewById(R.id.btn_submit);
        edt_sms_code = (EditText) findViewById(R.id.edt_sms_code);
        txt_countdown = (TextView) findViewById(R.id.txt_countdown);
        txt_phone_number = (TextView) findViewById(R.id.txt_phone_number);
        lay_login_back = (LinearLayout)findViewById(R.id.lay_login_back);

        // Created in initView, so the code request in initData depends on initView having run
        // first.
        mRegisterPresenter = new RegisterPresenter(this);
    }

    @Override
    public void initData() {
        mPhoneNumber = mViewManager.getString("phone_number");
        // Shows the number with a fixed +86 prefix; the value kept in mPhoneNumber has no prefix.
        txt_phone_number.setText("+86 " + mPhoneNumber);
        // The first code is requested each time data is loaded, without any click.
        mRegisterPresenter.requestSMSCode();
    }

    @Override
    protected void initListener() {
        // The countdown link is not registered here; it only becomes clickable through
        // changeRequestSMSCode.
        edt_sms_code.addTextChangedListener(mTextWatcher);
        lay_login_back.setOnClickListener(this);
    }

    /**
     * 手机验证码输入框输入监听 短信验证码规定为6位，当输入6位时登录按钮高亮，可点击
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters are required: 6 enables submit, while 5 or 7 gray it out and
            // remove its listener.
            if(s.length() == 6){
                submitOnClickEnable();
            }else {
                submitOnClickUnEnable();
            }
        }
    };

    private void submitOnClickEnable() {
        btn_submit.setOnClickListener(this);
        btn_submit.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void submitOnClickUnEnable() {
        btn_submit.setOnClickListener(null);
        btn_submit.setBackgroundResource(R.drawable.bg_gray_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.btn_submit:
                mRegisterPresenter.checkSMSCode();
                break;
            // Reached only after changeRequestSMSCode has attached this view to the link.
            case R.id.txt_countdown:
                mRegisterPresenter.requestSMSCode();
                break;
        }
    }

    @Override
    public void toMainActivity() {
        // The host activity is finished after MainActivity starts, so back does not return to
        // these registration cards.
        startActivity(MainActivity.class);
        mViewManager.finishActivity();
    }

    @Override
    public void showErrorToast(String msg) {
        showToast(msg);
    }

    @Override
    public String getSMSCode() {
        return edt_sms_code.getText().toString();
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public void showCountdown(String msg) {
        // Removing the listener and graying the text together lock the link during the countdown;
        // changeRequestSMSCode reverses all three steps.
        txt_countdown.setOnClickListener(null);
        txt_countdown.setText(msg);
        txt_countdown.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void changeRequestSMSCode() {
        txt_countdown.setOnClickListener(this);
        txt_countdown.setText(getString(R.string.no_receive_sms_code));
        txt_countdown.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void showLoading() {
        mViewManager.showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        mViewManager.hideLoadingDialog();
    }
}
