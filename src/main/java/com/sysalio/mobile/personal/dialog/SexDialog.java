/*
 * Shows a gender picker with three items, one checked from a gender code, and reports the value of
 * the tapped item. show(String) resets all three items and checks exactly one before the dialog
 * appears. Any tap passes the tapped item's getValues() string to the registered SexListener and
 * dismisses the dialog. setSexListener must be called before the user can tap, because onClick
 * calls the listener with no null check.
 */
package com.sysalio.mobile.personal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.BaseDialog;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.widget.GenderItemView;

public class SexDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private GenderItemView gtv_male;
    private GenderItemView gtv_female;
    private GenderItemView gtv_no_gender;

    private SexListener mSexListener;

    /**
     * The layout is inflated and the items are wired here rather than in onCreate, so show(String)
     * can be called straight after construction.
     */
    public SexDialog(@NonNull Context context) {
        super(context, R.style.sim_card_mana_style);
        mContext = context;
        setContentView(R.layout.dialog_sex);
        initView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        Logger.d("jing","initView()");
        gtv_male = (GenderItemView) findViewById(R.id.gtv_male);
        gtv_female = (GenderItemView) findViewById(R.id.gtv_female);
        gtv_no_gender = (GenderItemView) findViewById(R.id.gtv_no_gender);
        gtv_male.setOnClickListener(this);
        gtv_female.setOnClickListener(this);
        gtv_no_gender.setOnClickListener(this);
    }
    public void show(String sex) {
        // All three are unchecked first so that, when the dialog instance is reused, exactly one
        // item ends up checked.
        gtv_male.setUnChecked();
        gtv_female.setUnChecked();
        gtv_no_gender.setUnChecked();
        // Example: "2" checks the female item; "3", an empty string or null all fall to the
        // no-gender item, since "1".equals(null) is false.
        if ("1".equals(sex)) {
            gtv_male.setChecked();
        } else if ("2".equals(sex)) {
            gtv_female.setChecked();
        } else {
            gtv_no_gender.setChecked();
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // The cast holds because initView registers this listener only on the three GenderItemView
        // items.
        mSexListener.update(((GenderItemView) v).getValues());
        dismiss();
    }
    public void setSexListener(SexListener sexListener){
        mSexListener = sexListener;
    }
    public interface SexListener{
        void update(String sex);
    }
}
