/*
 * Clickable row that inflates a label and a check mark image into itself, taking its label text
 * from the first GenderItemView styleable attribute in XML. Selection is shown by toggling the
 * image's visibility, and getValues returns the label, so callers identify the chosen item by its
 * text.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalio.mobile.R;

public class GenderItemView extends LinearLayout {

    private TextView tv_gender_name;

    private ImageView iv_gender_selected;

    public GenderItemView(Context context) {
        this(context, null);
    }

    public GenderItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs){
        inflate(getContext(), R.layout.personal_data_item_gender, this);

        tv_gender_name = (TextView) findViewById(R.id.tv_gender_name);
        iv_gender_selected = (ImageView) findViewById(R.id.iv_gender_selected);

        setClickable(true);

        applyXmlAttributes(attrs);
    }

    private void applyXmlAttributes(AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GenderItemView);
            // Index 0 is the first attribute of the GenderItemView styleable; without it the label
            // keeps whatever text the layout gives it.
            if (typedArray.hasValue(0)) {
                String keyStr = typedArray.getString(0);
                setSettingKey(keyStr);
            }
            typedArray.recycle();
        }
    }

    /**
     * 设置item左边设置项文字
     */
    private void setSettingKey(String keyStr){
        tv_gender_name.setText(keyStr);
    }

    /**
     * 设置选中样式
     */
    public void setChecked(){
        // isShown is also false when an ancestor is hidden, so in that case the image is set
        // visible even if it already was.
        if(iv_gender_selected!=null&&!iv_gender_selected.isShown()){
            iv_gender_selected.setVisibility(VISIBLE);
        }
    }

    public void setUnChecked(){
        if(iv_gender_selected!=null){
            // INVISIBLE keeps the image's space, so the row layout stays the same in both states.
            iv_gender_selected.setVisibility(INVISIBLE);
        }
    }

    public String getValues(){
        return tv_gender_name.getText().toString();
    }
}
