// Stand-in (stubs/): the customer-feedback screen: the messages sent so far and a field to send one.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class FeedbackActivity extends Activity {
    private TextView history;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(pad, pad, pad, pad);
        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back);
        history = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(history);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        input = new EditText(this);
        input.setHint("Your feedback");
        root.addView(input);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    FeedbackAPI.send(text);
                    input.setText("");
                    showHistory();
                }
            }
        });
        root.addView(send);
        setContentView(root);
        showHistory();
    }

    private void showHistory() {
        StringBuilder sb = new StringBuilder();
        for (String text : FeedbackAPI.sSent) {
            sb.append("You: ").append(text).append("\n\n");
        }
        history.setText(sb.length() == 0 ? "No feedback yet." : sb);
    }
}
