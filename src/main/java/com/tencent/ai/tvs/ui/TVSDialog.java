/*
 * Shows a title-less dialog from the tvs_dialog layout with a tip text and one button. Callers set
 * the tip and button text and register an IOneButtonCallBack. The button's click listener calls
 * that callback and does nothing else, so the dialog is not dismissed by it.
 */
package com.tencent.ai.tvs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sysalio.mobile.R;

public class TVSDialog extends Dialog implements View.OnClickListener{

    private TextView mTips;

    private TextView mButton;

    private TVSDialog.IOneButtonCallBack mOneButtonCallback;

    public TVSDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public TVSDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected TVSDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * requestWindowFeature must come before setContentView, since Dialog rejects feature requests
     * once content is added.
     */
    private void initView(){
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tvs_dialog);
        mTips = (TextView) findViewById(R.id.tvs_tips_text);
        mButton = (TextView) findViewById(R.id.tvs_tips_btn);
        // The listener field is already set here because field initializers run right after
        // super() and before initView in the constructor body.
        mButton.setOnClickListener(mOneButtonOnClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    private View.OnClickListener mOneButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback registered, a click has no effect.
            if (mOneButtonCallback != null) {
                mOneButtonCallback.onClick();
            }
        }
    };

    public interface IOneButtonCallBack{
        void onClick();
    }

    public void setTip(String msg) {
        if (mTips != null) {
            mTips.setText(msg);
        }
    }

    public void setOneButtonListener(TVSDialog.IOneButtonCallBack onClickListener){
        mOneButtonCallback = onClickListener;
    }

    public void setButtonText(String buttonText) {
        if (mButton != null) {
            mButton.setText(buttonText);
        }
    }

}
