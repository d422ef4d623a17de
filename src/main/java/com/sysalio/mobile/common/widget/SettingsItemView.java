/*
 * Clickable settings row with a key label, value text, optional icon and divider, inflated into
 * itself and configured from four SettingsItemView styleable attributes in XML: key text, value
 * text, icon resource and divider visibility. The value text can be changed later in code, and
 * iconResId of -1 means no icon.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

/**
 * 类介绍：标准设置item  封装好的item设置界面
 */

public class SettingsItemView extends LinearLayout {

    private TextView mTvKey,mTvValues;
    private ImageView mImgIcon;
    private View mViewDivider;
    /**
     * setSettingIcon checks this -1 sentinel to choose between showing the resource and hiding the
     * image.
     */
    private int iconResId = -1;

    public SettingsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SettingsItemView(Context context) {
        this(context,null);
    }

    private void init(AttributeSet attrs){
        inflate(getContext(), R.layout.item_settings_view, this);

        mTvKey = (TextView) findViewById(R.id.tv_settings_key);
        mTvValues = (TextView) findViewById(R.id.tv_settings_values);
        mImgIcon = (ImageView) findViewById(R.id.img_settings_icon);
        mViewDivider = findViewById(R.id.view_divider);

        // Attributes are applied after the child lookups, because each setter writes into those
        // views.
        applyXmlAttributes(attrs);

        setClickable(true);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
            if (typedArray.hasValue(0)) {
                String keyStr = typedArray.getString(0);
                setSettingKey(keyStr);
            }
            if (typedArray.hasValue(1)) {
                String valuesStr = typedArray.getString(1);
                setSettingValues(valuesStr);
            }
            if (typedArray.hasValue(2)) {
                // The id is copied out because the array is recycled before setSettingIcon uses
                // it.
                iconResId = typedArray.getResourceId(2,-1);
            }

            if(typedArray.hasValue(3)){
                // The divider is changed only when this attribute is present; otherwise it keeps
                // its visibility from the layout.
                boolean isShow= typedArray.getBoolean(3,true);
                if(isShow){
                    mViewDivider.setVisibility(VISIBLE);
                }else{
                    mViewDivider.setVisibility(GONE);
                }
            }
            typedArray.recycle();
            // Runs only when attrs exist, so a row built in code keeps the icon visibility from
            // the layout until setSettingIcon is called.
            setSettingIcon();
        }
    }

    /**
     * 设置item左边设置项文字
     */
    private void setSettingKey(String keyStr){
        mTvKey.setText(keyStr);
    }

    /**
     * 设置item右边设置文字项说明（取值）
     */
    public void setSettingValues(String valuesStr){
        mTvValues.setText(valuesStr);
    }

    public String getSettingValues(){
        return mTvValues.getText().toString();
    }

    /**
     * 设置item右边设置项icon
     */
    public void setSettingIcon(){
        if(iconResId!=-1){
            mImgIcon.setVisibility(VISIBLE);
            mImgIcon.setImageResource(iconResId);
        }else{//设置无内容   占位
            mImgIcon.setVisibility(INVISIBLE);
        }
    }
}
