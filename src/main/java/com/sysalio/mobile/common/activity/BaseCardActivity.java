/*
 * Hosts a stack of BaseCardLayout cards inside one screen. Only the top card is attached to
 * lay_content, while earlier cards stay in mViewList so that back can restore them. ViewManager is
 * the handle cards use to push or pop cards, share strings and objects through two maps, look up
 * the latest card of a class, and reach the toast and loading helpers. addFirstCard must run
 * before any startView, because pushing animates the current top card out. After onDestroy the
 * collections are null.
 */
package com.sysalio.mobile.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.widget.BaseCardLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseCardActivity extends BaseActivity {
    /**
     * The back stack; its last element is the visible card.
     */
    private List<BaseCardLayout> mViewList = new ArrayList<>();
    /**
     * Keyed by class name, so a later card of the same class replaces the earlier entry. The card
     * from addFirstCard is never put here.
     */
    private HashMap<String, BaseCardLayout> mViewCache = new HashMap<>();
    private HashMap<String, String> mStringHashMap = new HashMap<>();
    private HashMap<String, Object> mObjectHashMap = new HashMap<>();

    private Animation anim_in_left;
    private Animation anim_in_right;
    private Animation anim_out_left;
    private Animation anim_out_right;

    private LinearLayout lay_bg;
    private LinearLayout lay_content;
    protected ViewManager mViewManager;
    private LinearLayout.LayoutParams params;

    private ActivityListener activityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basecard_layout);

        lay_bg = (LinearLayout) findViewById(R.id.lay_bg);
        lay_content = (LinearLayout) findViewById(R.id.lay_content);
        mViewManager = new ViewManager();
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // 设置第一个 View
    protected void addFirstCard(BaseCardLayout firstCard) {
        // Clears the container and pushes the card onto the stack but not into the cache; unlike
        // addView, it sets no layout params.
        lay_content.removeAllViewsInLayout();
        lay_content.addView(firstCard);
        mViewList.add(firstCard);
        firstCard.initData();
    }

    // 设置背景图片
    protected void setBackgroundImage(@DrawableRes int resid) {
        lay_bg.setBackgroundResource(resid);
    }

    // 按下back键
    @Override
    public void onBackPressed() {
        // Back pops a card instead of finishing, and finishes only when at most one card is left.
        System.out.println("按下了back键   onBackPressed()");
        removeView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityListener != null) {
            activityListener.activityResult(requestCode, resultCode, data);
        }
    }

    public void setActivityListener(ActivityListener activityListener) {
        this.activityListener = activityListener;
    }

    public interface ActivityListener {
        public void activityResult(int requestCode, int resultCode, Intent data);
    }

    // 启动view
    private void addView(BaseCardLayout childView) {
        anim_in_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        anim_out_left = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        childView.startAnimation(anim_in_right);
        mViewList.get(mViewList.size() - 1).startAnimation(anim_out_left);

        lay_content.removeAllViewsInLayout();
        childView.setLayoutParams(params);
        lay_content.addView(childView);
        mViewList.add(childView);
        mViewCache.put(childView.getClass().getName(), childView);
        childView.initData();
    }

    // back
    private void removeView() {
        if (mViewList.size() > 1) {
            anim_out_right = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
            anim_in_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
            mViewList.get(mViewList.size() - 1).startAnimation(anim_out_right);
            mViewList.get(mViewList.size() - 2).startAnimation(anim_in_left);

            lay_content.removeAllViewsInLayout();
            mViewList.get(mViewList.size() - 2).setLayoutParams(params);
            lay_content.addView(mViewList.get(mViewList.size() - 2));

            mViewList.remove(mViewList.size() - 1);
        } else {
            finish();
        }
    }

    public class ViewManager {

        public void startView(BaseCardLayout view) {
            addView(view);
        }

        public void backView() {
            removeView();
        }

        public void showToast(String msg) {
            BaseCardActivity.this.showToast(msg);
        }

        public void setString(String key, String value) {
            mStringHashMap.put(key, value);
        }

        public String getString(String key) {
            return mStringHashMap.get(key);
        }

        public void setObject(String key, Object value) {
            mObjectHashMap.put(key, value);
        }

        public Object getObject(String key) {
            return mObjectHashMap.get(key);
        }

        /**
         * Returns the card most recently pushed for that class name, or null if none was pushed
         * through startView.
         */
        public BaseCardLayout getViewCache(String className) {
            return mViewCache.get(className);
        }

        public void finishActivity() {
            finish();
        }

        public void showLoadingDialog() {
            showProgressDialog();
        }

        public void hideLoadingDialog() {
            closeProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewList = null;
        mViewCache = null;
        mStringHashMap = null;
        mObjectHashMap = null;
    }

}
