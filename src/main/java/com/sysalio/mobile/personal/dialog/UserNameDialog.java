package com.sysalio.mobile.personal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;
import com.sysalio.mobile.common.utils.Logger;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UserNameDialog extends BaseDialog implements View.OnClickListener {

    private EditText edt_user_name;
    private Button btn_cancel;
    private Button btn_ok;
    private UserNameListener mUserNameListener;

    public UserNameDialog(@NonNull Context context) {
        super(context, R.style.sim_card_mana_style);
        setContentView(R.layout.dialog_user_name);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    public void show(String userName){
        // A name with any character outside the range is not written, so the field keeps whatever
        // it already held. When setText does run, it fires mTextWatcher, which activates OK for a
        // non-empty name.
        if (userName.toString().matches("[\u4e00-\u9fa5]+")) {//中文
           edt_user_name.setText(userName);
        }
        show();
    }
    private void initView() {
        edt_user_name = (EditText) findViewById(R.id.edt_user_name);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        edt_user_name.addTextChangedListener(mTextWatcher);
        // btn_ok gets no listener here. afterTextChanged attaches one only once the field is
        // non-empty, so OK does nothing until text is typed or pre-filled.
        btn_cancel.setOnClickListener(this);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This reads the field rather than s. If filtering removed anything, it writes the
            // filtered text back and moves the cursor to the end. That setText re-enters this
            // watcher, but the second pass finds nothing to remove, so the recursion stops.
            // Example: typing "张a" gives "张", which is written back; the next call matches and
            // writes nothing.
            String editable_user_name = edt_user_name.getText().toString();
            String str = stringFilter(editable_user_name.toString());
            if (!editable_user_name.equals(str)) {
                edt_user_name.setText(str);
                edt_user_name.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.d("jing", "text length = " + s.length());
            // Example: when every typed character is filtered out, the length here is 0 and OK
            // becomes inert again.
            if (edt_user_name.length() > 0) {//有输入时才允许提交
                submitOnClickEnable();
            } else {
                submitOnClickUnEnable();
            }

        }
    };

    private void submitOnClickEnable() {
        Logger.d("jing", "set listener");
        btn_ok.setOnClickListener(this);
        btn_ok.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void submitOnClickUnEnable() {
        Logger.d("jing", "set null listener");
        btn_ok.setOnClickListener(null);
        btn_ok.setBackgroundResource(R.drawable.bg_gray_button);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The text is already filtered by the watcher, so only characters in the allowed
                // range reach the listener.
                String userName = edt_user_name.getText().toString();
                if (mUserNameListener != null) {
                    mUserNameListener.update(userName);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    //只保留汉字，去掉其他字符
    private String stringFilter(String str) throws PatternSyntaxException {
        // Each character outside the range is replaced with nothing, then trim runs. Example: "ab李
        // 四1" becomes "李四".
        String regEx = "[^\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(str).replaceAll("").trim();
    }

    public interface UserNameListener {
        void update(String name);
    }
    public void setUserNameListener(UserNameListener userNameListener) {
        mUserNameListener = userNameListener;
    }

}
