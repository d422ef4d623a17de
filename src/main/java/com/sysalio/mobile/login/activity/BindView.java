/*
 * SMS verification card, the second step of binding a phone to a third-party account. initData
 * reads the stored AuthBean, shows its number and asks the presenter for a code at once. The
 * submit button becomes active only when the code field holds exactly six characters. Submit shows
 * the loading dialog and passes the bean to the presenter. The presenter reads the code and number
 * back through IBindView and drives the countdown, resend link, errors and the jump to
 * MainActivity through the same interface.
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
import com.sysalio.mobile.login.bean.AuthBean;
import com.sysalio.mobile.login.presenter.BindPresenter;
import com.sysalio.mobile.login.view.IBindView;

public class BindView extends BaseCardLayout implements IBindView, View.OnClickListener {
    private Button   btn_submit;
    private EditText edt_sms_code;
    private TextView txt_countdown;
    private TextView txt_phone_number;
    private LinearLayout lay_login_back;

    private         AuthBean     mAuthBean;
    private BindPresenter mBindPresenter;

    public BindView(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        setContentLayout(R.layout.login_bind);
        btn_submit = findViewById(R.id.btn_submit);
        edt_sms_code = findViewById(R.id.edt_sms_code);
        txt_countdown = findViewById(R.id.txt_countdown);
        txt_phone_number = findViewById(R.id.txt_phone_number);
        lay_login_back = findViewById(R.id.lay_login_back);

        // The presenter holds this view as its IBindView; getSMSCode and getPhoneNumber are how it
        // reads input back.
        mBindPresenter = new BindPresenter(this);
    }

    @Override
    public void initData() {
        mAuthBean = (AuthBean) mViewManager.getObject("auth_bean");
        // The "+86 " prefix is for display only; getPhoneNumber returns the bare number from the
        // bean.
        txt_phone_number.setText("+86 " + mAuthBean.getPhoneNumber());
        mBindPresenter.requestSMSCode();
    }

    @Override
    protected void initListener() {
        edt_sms_code.addTextChangedListener(mTextWatcher);
        lay_login_back.setOnClickListener(this);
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
            // Exactly six characters enable submit: with five or seven the button goes grey and
            // loses its listener.
            if (s.length() == 6) {
                submitOnClickEnable();
            } else {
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
        switch (v.getId()) {
            case R.id.lay_login_back:
                mViewManager.backView();
                break;
            case R.id.btn_submit:
                // Loading is shown here; hideLoading is the matching callback for when the bind
                // request ends.
                showLoading();
                mBindPresenter.authBindPhone(mAuthBean);
                break;
            // txt_countdown has a listener only after changeRequestSMSCode, so this case is
            // reachable only once a countdown has finished.
            case R.id.txt_countdown:
                mBindPresenter.requestSMSCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void toMainActivity() {
        // The activity is started first and the host activity finished afterwards through the
        // manager, so this card leaves along with it.
        startActivity(MainActivity.class);
        mViewManager.finishActivity();
    }

    @Override
    public void showErrorToast(String error) {
        showToast(error);
    }

    @Override
    public String getSMSCode() {
        return edt_sms_code.getText().toString();
    }

    @Override
    public String getPhoneNumber() {
        return mAuthBean.getPhoneNumber();
    }

    @Override
    public void showCountdown(String countdown) {
        // Dropping the listener while the countdown text shows blocks repeated code requests until
        // changeRequestSMSCode restores it.
        txt_countdown.setOnClickListener(null);
        txt_countdown.setText(countdown);
        txt_countdown.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void changeRequestSMSCode() {
        // Turns the countdown text back into a clickable "resend" link that calls requestSMSCode
        // again.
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
