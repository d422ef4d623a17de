/*
 * Screen card that takes a new phone number and passes it on to the verification card. It shows
 * the current account number. A text watcher makes the next button clickable only while the typed
 * text passes CheckPhone.isPhoneNum. Tapping next rejects a number equal to the current one;
 * otherwise the number is stored on the shared view manager under "phone_number" and the
 * verification card is started. That card is reused from the manager's cache when one exists. The
 * back area returns to the previous card.
 */
package com.sysalio.mobile.settings.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.utils.CheckPhone;
import com.sysalio.mobile.common.widget.BaseCardLayout;

public class ChangePhoneNumberCard extends BaseCardLayout implements View.OnClickListener {

    /**
     * 当前的手机号
     */
    private TextView txt_old_phone_number;

    /**
     * 新的手机号
     */
    private EditText edt_new_phone_number;

    /**
     * 下一步
     */
    private Button btn_next;

    /**
     * 返回
     */
    private LinearLayout lay_login_back;

    public ChangePhoneNumberCard(Context context, BaseCardActivity.ViewManager viewManager) {
        super(context, viewManager);
    }

    @Override
    protected void initView() {
        // The layout is set first so that the findViewById lookups below can find these ids.
        setContentLayout(R.layout.settings_card_change_phone_number);
        txt_old_phone_number = (TextView) findViewById(R.id.txt_old_phone_number);
        edt_new_phone_number = (EditText) findViewById(R.id.edt_new_phone_number);
        btn_next = (Button) findViewById(R.id.btn_next);
        lay_login_back = (LinearLayout) findViewById(R.id.lay_login_back);
    }

    @Override
    public void initData() {
        // Reads the global account info, so SysalioApplication.mAccountInfo must be set before
        // this card's data is initialised; the number is shown unmasked.
        txt_old_phone_number.setText(SysalioApplication.mAccountInfo.getPhoneNumber());
    }

    @Override
    protected void initListener() {
        lay_login_back.setOnClickListener(this);
        // btn_next gets no listener here; it becomes clickable only after the watcher sees a valid
        // number.
        edt_new_phone_number.addTextChangedListener(mTextWatcher);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 返回
             */
            case R.id.lay_login_back:
                mViewManager.backView();
                break;

            /**
             * 下一步
             */
            case R.id.btn_next:
                // This is exact string equality against the account number. A match only shows the
                // failure toast, and no card is started.
                if (edt_new_phone_number.getText().toString().equals(SysalioApplication.mAccountInfo.getPhoneNumber())) {
                    showToast(getString(R.string.setting_change_phone_fail));
                } else {
                    mViewManager.setString("phone_number", edt_new_phone_number.getText().toString());
                    // The cache is looked up by class name. A cached card is reused, and only a
                    // miss builds a new VerificationChangePhoneNumberCard with this card's context
                    // and manager.
                    mViewManager.startView(mViewManager.getViewCache(VerificationChangePhoneNumberCard.class.getName()) == null
                            ? new VerificationChangePhoneNumberCard(mContext, mViewManager)
                            : mViewManager.getViewCache(VerificationChangePhoneNumberCard.class.getName()));
                }
                break;
        }
    }

    /**
     * 文本框监听事件
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the button always follows the latest text. As soon as the
            // text stops passing the check, the button turns gray and unclickable.
            if (CheckPhone.isPhoneNum(s.toString())) {
                nextOnClickEnable();
            } else {
                nextOnClickUnEnable();
            }
        }
    };

    private void nextOnClickEnable() {
        // Attaching this listener is what enables the button; the blue background is only the
        // visual cue.
        btn_next.setOnClickListener(this);
        btn_next.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void nextOnClickUnEnable() {
        // With the listener cleared, taps do nothing, so onClick's btn_next branch runs only for
        // text that passed the check.
        btn_next.setOnClickListener(null);
        btn_next.setBackgroundResource(R.drawable.bg_gray_button);
    }
}
