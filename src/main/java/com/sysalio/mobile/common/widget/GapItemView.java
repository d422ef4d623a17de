/*
 * A settings row that inflates item_gap into itself and shows a key text, a value text, an
 * optional right icon and a divider. Layout XML attributes are read once during construction, by
 * index into the SettingsItemView styleable. Afterwards callers can change the value text or the
 * divider.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.CustomAttrs;
import com.sysalio.mobile.R;

/**
 * 我的设置控件
 */
public class GapItemView extends LinearLayout {
    private TextView keyView;//左
    private TextView valuesView;//中间文字
    private LinearLayout dividerLayout;
    private ImageView iconView;//右边小图标
    /**
     * -1 means no icon, and updateIcon then hides the image view with INVISIBLE, so it still keeps
     * its space in the row.
     */
    private int iconResId = -1;

    public GapItemView(Context context) {
        this(context,null);
    }

    public GapItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.item_gap,this);
        keyView = (TextView) findViewById(R.id.tv_settings_key);
        valuesView = (TextView) findViewById(R.id.tv_settings_values);
        iconView =(ImageView) findViewById(R.id.img_settings_icon);
        dividerLayout = (LinearLayout) findViewById(R.id.lay_divider);
        applyAttributes(attrs);
        // Makes the whole row act as one clickable target.
        setClickable(true);
    }

    private void applyAttributes(AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, the inflated layout's defaults
        // stay and updateIcon is not called here.
        if (attrs != null) {
            //obtainStyledAttributes()方法获取属性
            TypedArray array = getContext().obtainStyledAttributes(attrs, CustomAttrs.Styleable.SettingsItemView);
            //根据返回的TypedArray对象获取到自己定义好的属性
            if (array.hasValue(2)) {
                setSettingKey(array.getString(2));
            }
            if (array.hasValue(3)) {
                setSettingValues(array.getString(3));
            }
            if (array.hasValue(1)) {
                this.iconResId = array.getResourceId(1, -1);
            }
            // This runs even when no icon attribute is given, so an icon-less row hides its image
            // view.
            updateIcon();

            if(array.hasValue(0)){
                setDividerVisible(array.getBoolean(0,true));
            }
            // The TypedArray must be recycled after the last read, and all attributes are read
            // before this.
            array.recycle();
        }
    }

    private void setSettingKey(String key) {
        keyView.setText(key);
    }

    public void setSettingValues(String values) {
        valuesView.setText(values);
    }
    public String getSettingValues(){
        return  valuesView.getText().toString();
    }

    public void updateIcon() {
        if (iconResId != -1) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(INVISIBLE);
        }
    }
    //点横线
    public void setDividerVisible(boolean show) {
        // A hidden divider uses GONE, so the row loses the divider's height, unlike the icon,
        // which stays INVISIBLE.
        if (show) {
            dividerLayout.setVisibility(VISIBLE);
        } else {
            dividerLayout.setVisibility(GONE);
        }
    }
}
