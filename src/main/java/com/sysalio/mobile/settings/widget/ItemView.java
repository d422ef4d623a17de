/*
 * Settings row that inflates an icon, a key label and a value label into itself, then fills them
 * from the SettingsItemView styleable attributes. The key and icon come only from XML, while the
 * value can be read and replaced at runtime. When no icon is given, the image is hidden.
 */
package com.sysalio.mobile.settings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

public class ItemView extends LinearLayout {

    private ImageView mImgIcon;
    private TextView mTvKey;
    private TextView mTvValues;
    /**
     * -1 means no icon, so setSettingIcon hides the image instead of loading a resource.
     */
    private int iconResId = -1;

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(attrs);
    }

    /**
     * With null attributes, applyXmlAttributes does nothing, so no text is set and the icon keeps
     * the visibility the layout gives it.
     */
    public ItemView(Context context) {
        this(context, null);
    }

    private void init(AttributeSet attrs) {
        // Inflating into this view first lets the findViewById lookups below find the row's
        // children.
        inflate(getContext(), R.layout.settings_item_view,this);
        mTvKey = (TextView) findViewById(R.id.tv_settings_key);
        mTvValues = (TextView) findViewById(R.id.tv_settings_values);
        mImgIcon = (ImageView) findViewById(R.id.img_settings_icon);
        applyXmlAttributes(attrs);
        setClickable(true);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        if (attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
            // styleable indices: 0 = key, 1 = values, 2 = icon
            if (typedArray.hasValue(0))
                setSettingKey(typedArray.getString(0));
            if (typedArray.hasValue(1))
                setSettingValues(typedArray.getString(1));
            if (typedArray.hasValue(2)){
                // The -1 default keeps the no-icon sentinel if the attribute does not resolve to a
                // resource.
                iconResId = typedArray.getResourceId(2,-1);
            }
            // Recycled only after all reads, because a recycled TypedArray must not be used again.
            typedArray.recycle();
            setSettingIcon();
        }
    }

    private void setSettingKey(String keyStr){
        mTvKey.setText(keyStr);
    }

    public void setSettingValues(String valuesStr){
        mTvValues.setText(valuesStr);
    }

    public String getSettingValues(){
        return mTvValues.getText().toString();
    }

    public void setSettingIcon(){
        if (iconResId != -1){
            mImgIcon.setVisibility(View.VISIBLE);
            mImgIcon.setImageResource(iconResId);
        }else {
            mImgIcon.setVisibility(View.GONE);
        }
    }
}
