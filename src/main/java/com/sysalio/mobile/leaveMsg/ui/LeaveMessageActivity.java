/*
 * Compose screen for a message left for the user's main device. The EditText is capped at 200
 * characters and rejects emoji and special symbols. A counter and the Send button follow the
 * trimmed length. Send passes the user id, the main device serial and the text to
 * LeaveMsgPresenter, which calls back into the progress dialog, showSendLeaveMsgResult or
 * showSendLeaveMsgError. start can prefill the text from a history entry.
 */
package com.sysalio.mobile.leaveMsg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;
import com.sysalio.mobile.leaveMsg.presenter.LeaveMsgPresenter;
import com.sysalio.mobile.leaveMsg.view.ILeaveMsgView;
import com.sysalio.mobile.version.HttpResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LeaveMessageActivity extends BaseActivity implements ILeaveMsgView, TextWatcher, View.OnClickListener {
    private ImageView imgView_back;
    private EditText et_content;
    private TextView tv_text_length;
    private Button btn_send;

    private LeaveMsgPresenter presenter;

    private static final String EXTRA_MESSAGE = "extra_message";

    /**
     * Opens the compose screen holding a message from the history, to send it (again).
     */
    public static void start(Context context, MsgHistoryBean.DataBean message) {
        context.startActivity(new Intent(context, LeaveMessageActivity.class).putExtra(EXTRA_MESSAGE, message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        btn_send = (Button) findViewById(R.id.btn_send);

        imgView_back.setOnClickListener(this);
        et_content.addTextChangedListener(this);
        btn_send.setOnClickListener(this);

        // The filters and the text watcher are in place before the history text is set below, so
        // that text is also capped at 200 characters, is dropped entirely if it contains a blocked
        // character, and updates the counter and button.
        editTextSetFilter();

        presenter = new LeaveMsgPresenter(this);

        MsgHistoryBean.DataBean message = (MsgHistoryBean.DataBean) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            et_content.setText(message.getContent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void editTextSetFilter() {
        // Filters run in array order, and each one sees the previous filter's output: the length
        // cap trims the insertion first, then the emoji and symbol checks test what is left.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(200), new InputFilter() {

            //表情过滤
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches characters in two surrogate-pair blocks plus U+2600 to U+27FF; a match
                // anywhere in the inserted text rejects the whole insertion, so pasting text with
                // one emoji inserts nothing.
                Pattern emoji = Pattern.compile(
                        "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    showToast("不能输入表情");
                    return "";
                }
                // Returning null accepts the insertion unchanged.
                return null;
            }
        }, new InputFilter() {
            //特殊符号过滤
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any one listed character, ASCII or full-width, in the inserted text rejects the
                // whole insertion with a toast.
                String speChat = "[`~#$%^&*()+=|{}''\\[\\]<>/~#￥%……&*（）——+|{}【】‘”“’]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.find()) {
                    showToast("不能输入特殊字符");
                    return "";
                }
                return null;
            }
        }};
        et_content.setFilters(filters);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = 0;
        try {
            // Counts trimmed characters, so leading and trailing spaces don't count and
            // whitespace-only text leaves Send disabled.
            length = et_content.getText().toString().trim().length();
        } catch (Exception e) {
        }
        tv_text_length.setText(getString(R.string.leave_message_text_length, length));

        boolean isSendEnabled = true;
        if (length <= 0) {
            isSendEnabled = false;
        } else {
            isSendEnabled = true;
        }
        btn_send.setEnabled(isSendEnabled);
    }

    @Override
    public void onClick(View v) {
        if (v == imgView_back) {
            finish();
        } else if (v == btn_send) {
            sendLeaveMsg();
        }
    }

    private void sendLeaveMsg() {
        String content = et_content.getText().toString().trim();
        // Checked again here because the button state reflects only the last edit; empty text
        // shows a prompt and sends nothing.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.input_leave_message_first));
            return;
        }
        // The trimmed text is sent, always to the main device, whose serial fills the mac
        // parameter.
        presenter.sendLeaveMsg(UserBean.getInstance().getUserId(), DeviceListManager.getInstance().getMainDeviceSn(), content);
    }


    @Override
    public void showSendLeaveMsgResult(HttpResult<String> result) {
        // A reply with success false shows the server's own message; network errors go to
        // showSendLeaveMsgError instead.
        if (result.success) {
            showToast(getString(R.string.leave_message_success));
        } else {
            showToast(result.message);
        }
    }

    @Override
    public void showSendLeaveMsgError(String errorMsg) {
        // errorMsg is the Throwable's message passed on by the presenter, and it may be null.
        showToast(errorMsg);
    }
}
