/*
 * Abstract FrameLayout base for card views that a BaseCardActivity.ViewManager pushes and pops.
 * The constructor stores the context and manager and then calls initView, while initListener is
 * held back until the first layout pass. Subclasses supply initView, initData and initListener.
 * The class also gives them helpers to replace or inflate their content, start activities, read
 * string resources and show toasts through the manager.
 */
package com.sysalio.mobile.login.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.activity.BaseCardActivity;
import com.sysalio.mobile.common.utils.Logger;

public abstract class BaseFrameLayout extends FrameLayout {
    protected Context mContext;
    protected BaseCardActivity.ViewManager mViewManager;
    private boolean mListenerInited;

    public BaseFrameLayout(Context context, BaseCardActivity.ViewManager viewManager) {
        this(context, null, viewManager);
    }

    /**
     * initView runs inside this superclass constructor, so a subclass's own field initializers
     * have not run yet when it executes; fields it needs there must not depend on them.
     */
    public BaseFrameLayout(Context context, AttributeSet attrs, BaseCardActivity.ViewManager viewManager) {
        super(context, attrs);
        mContext = context;
        mViewManager = viewManager;
        initView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This runs on every layout pass, so listeners are attached only on the first pass;
        // addTextChangedListener would otherwise add one more each time.
        if (!mListenerInited) {
            mListenerInited = true;
            initListener();
        }
        Logger.d("jing", "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.d("jing", "onMeasure");
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Removes every existing child first, so the given view becomes the only content.
     */
    protected void setContentLayout(View view) {
        removeAllViews();
        addView(view);
    }

    /**
     * Unlike the View overload, nothing is removed: the layout is inflated with this frame as
     * parent and appended to any current children.
     */
    protected void setContentLayout(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResID, this);
    }

    /**
     * 启动Activity
     */
    protected void startActivity(@NonNull Class<?> cls) {
        // Failures such as an unresolved activity are printed and swallowed, so the caller is
        // never told that no screen opened.
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, cls);
            mContext.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves through the application context, not mContext, so the lookup works the same
     * whatever context the card was built with.
     */
    public String getString(int resId) {
        return SysalioApplication.getAppContext().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return SysalioApplication.getAppContext().getString(resId, formatArgs);
    }

    /**
     * Delegates to the view manager, which owns toast display for all cards.
     */
    public void showToast(String message) {
        mViewManager.showToast(message);
    }
}
