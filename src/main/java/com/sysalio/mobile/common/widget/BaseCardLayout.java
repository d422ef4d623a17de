/*
 * Base FrameLayout for card screens: the constructor stores the context and the ViewManager from
 * BaseCardActivity, then calls the subclass's initView. Listeners are attached by initListener on
 * the first layout pass, and initData is public for outside code, since nothing in this class
 * calls it. Toasts route through the ViewManager, and string lookups use the application context
 * from SysalioApplication.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseCardActivity;

public abstract class BaseCardLayout extends FrameLayout {
    protected Context mContext;

    protected BaseCardActivity.ViewManager mViewManager;
    private boolean mListenerInited;

    public BaseCardLayout(Context context, BaseCardActivity.ViewManager viewManager) {
        this(context, null, viewManager);
    }

    public BaseCardLayout(Context context, AttributeSet attrs, BaseCardActivity.ViewManager viewManager) {
        super(context, attrs);

        mContext = context;
        mViewManager = viewManager;

        // initView runs inside the base constructor, before the subclass's field initializers, so
        // those initializers can overwrite what initView assigns.
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // This runs on every layout pass, so listeners are attached only on the first pass;
        // addTextChangedListener would otherwise add one more each time.
        if (!mListenerInited) {
            mListenerInited = true;
            initListener();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void setContentLayout(View view) {
        removeAllViews();
        addView(view);
    }

    protected void setContentLayout(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the new views after any existing children, whereas
        // the View overload replaces them.
        inflater.inflate(layoutResID, this);
    }

    protected abstract void initView();

    protected abstract void initListener();

    public abstract void initData();

    protected void startActivity(@NonNull Class<?> cls) {
        // A failure to start the Activity, such as one not registered, is printed and swallowed.
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, cls);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getString(int resId) {
        return SysalioApplication.getAppContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return SysalioApplication.getAppContext().getString(resId, formatArgs);
    }

    public void showToast(final String msg) {
        // Requires the ViewManager passed to the constructor to be non-null.
        mViewManager.showToast(msg);
    }

}
