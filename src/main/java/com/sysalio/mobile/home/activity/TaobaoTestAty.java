/*
 * Shows a single-button screen. The activity registers itself as that button's click listener, and
 * clicks on the button are routed to toTaobaoApp.
 */
package com.sysalio.mobile.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.sysalio.mobile.R;

/**
 * 淘宝测试
 */
public class TaobaoTestAty extends AppCompatActivity implements View.OnClickListener{

    Button btn_to_taobao_app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_taobao_test);
        btn_to_taobao_app = (Button)findViewById(R.id.btn_to_taobao_app);

        btn_to_taobao_app.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, so only the button found in onCreate triggers toTaobaoApp; any
        // other view passed here is ignored.
        if(btn_to_taobao_app == v){
            toTaobaoApp();
        }
    }

    private void toTaobaoApp(){

    }
}
