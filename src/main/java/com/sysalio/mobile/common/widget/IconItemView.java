/*
 * A list row with a left icon, key text, value text, right icon and bottom divider, inflated from
 * item_have_icon. When the view is built from XML, each value comes from an IconItemView styled
 * attribute, and only if that attribute is present. Afterwards the public setters change the
 * texts, the right icon and the divider.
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

public class IconItemView  extends LinearLayout {


    private TextView keyView;//左的文字
    private TextView valuesView;//中间文字
    private ImageView headerIcon;//最左边图标
    private ImageView moreIcon;//最右边图标
    private TextView dividerView;//底部横线

    public IconItemView(Context context) {
        this(context,null);
    }

    public IconItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs);
    }
    private void initView(AttributeSet attrs) {
        inflate(getContext(),R.layout.item_have_icon,this);
        keyView = (TextView) findViewById(R.id.tv_item_key);
        valuesView = (TextView) findViewById(R.id.tv_item_values);
        headerIcon = (ImageView) findViewById(R.id.iv_header);
        moreIcon = (ImageView) findViewById(R.id.iv_item_more);
        dividerView =(TextView) findViewById(R.id.tv_divider);
        applyAttributes(attrs);
        // Makes the whole row act as one clickable target.
        setClickable(true);
    }

    /**
     * Every setter call sits behind hasValue, so any attribute left out of the XML keeps the
     * inflated layout's default.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            //obtainStyledAttributes()方法获取属性
            TypedArray array = getContext().obtainStyledAttributes(attrs, CustomAttrs.Styleable.IconItemView);
            //根据返回的TypedArray对象获取到自己定义好的属性
            if (array.hasValue(1)) {
                setKey(array.getString(1));
            }
            if (array.hasValue(4)) {
                setValues(array.getString(4));
            }
            if (array.hasValue(0)) {
                // getResourceId falls back to -1 when the value gives no resource id, and
                // setHeaderIcon then hides the image.
                setHeaderIcon(array.getResourceId(0, -1));
            }if (array.hasValue(2)) {
                setMoreIcon(array.getResourceId(2, -1));
            }

            if(array.hasValue(3)){
                setDividerVisible(array.getBoolean(3,true));
            }
            array.recycle();
        }
    }

    public void setKey(String key){
        keyView.setText(key);
    }

    public void setValues(String values){
        valuesView.setText(values);
    }

    /**
     * -1 means no icon: the view becomes GONE and takes no space in the row; any other id is
     * shown.
     */
    private void setHeaderIcon(int resId){
        if(resId!=-1){
            headerIcon.setVisibility(VISIBLE);
            headerIcon.setImageResource(resId);
        }else{
            headerIcon.setVisibility(GONE);
        }
    }


    //点横线
    public void setDividerVisible(boolean show) {
        if (show) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }
    /**
     * This follows the same rule as setHeaderIcon, so callers can pass -1 to remove the right icon
     * entirely.
     */
    public void setMoreIcon(int resId) {
        if (resId != -1) {
            moreIcon.setVisibility(VISIBLE);
            moreIcon.setImageResource(resId);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }
}
