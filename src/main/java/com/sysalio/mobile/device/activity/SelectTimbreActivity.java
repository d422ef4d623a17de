/*
 * Shows the timbre choices for one device, identified by its mac, in a two-column grid and saves
 * the chosen one. onCreate builds the grid and a TimbrePresenter, then asks the presenter to load
 * timbres for that mac. The presenter answers through showTimbres, onSaveSuccess and showError.
 * The item ticked "1" starts selected and taps move the selection. The 完成 button sends the
 * selected id and key to the presenter; on success, the chosen name is written onto the matching
 * DeviceBean and the screen closes.
 */
package com.sysalio.mobile.device.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.LogUtil;
import com.sysalio.mobile.device.adapter.TimbreAdapter;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.TimbreBean;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.device.presenter.TimbrePresenter;
import com.sysalio.mobile.device.view.TimbreView;
import com.sysalio.mobile.study.widget.GridSpacingDecoration;

import java.util.List;

/**
 * 音色选择界面
 */
public class SelectTimbreActivity extends BaseActivity implements TimbreView {
    //设备编号-已定义好的
    private static final String EXTRA_TIMBER_MAC = "extra_timbre_mac";
    private TimbreAdapter adapter;
    private TimbrePresenter presenter;
    private RecyclerView recyclerView;

    private String mac;


    /**
     * Callers open this screen through start so the mac arrives under EXTRA_TIMBER_MAC, which
     * loadData reads back.
     */
    public static void start(Context context, String mac) {
        Intent intent = new Intent(context, SelectTimbreActivity.class);
        intent.putExtra(EXTRA_TIMBER_MAC, mac);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_timbre);

        initViews();
        // Must follow initViews, which creates the presenter that loadData calls.
        loadData();
    }

    private void initViews() {
        setTitleText("音色选择");
        recyclerView = (RecyclerView) findViewById(R.id.rv_timbre);
        //设置列数
        GridLayoutManager  layoutManager    = new GridLayoutManager(this, 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, calculateSpacing(17), true));
        adapter = new TimbreAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
            }
        });
        presenter = new TimbrePresenter(this);


        setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative position means nothing is selected, so a toast is shown instead of a
                // save.
                if (adapter.getSelectedPosition() >= 0) {
                    showLoading();

                    int timberId = adapter.getItem(adapter.getSelectedPosition()).getId();
                    String  key   =adapter.getItem(adapter.getSelectedPosition()).getKey();
                    presenter.saveTimbre(mac, timberId,key);
                } else {//提示选择
                    showToast("请选择音色");
                }

            }
        });

    }

    private void loadData() {
        showLoading();
        mac = getIntent().getStringExtra(EXTRA_TIMBER_MAC);
        presenter.loadTimbres(mac);
    }


    //加载音色
    @Override
    public void showTimbres(List<TimbreBean.TimbreDataBean> beans)
    {
        hideLoading();
        adapter.setData(beans);

        // Only the first item whose tick is "1" is preselected; if none is ticked, the selection
        // is left as the adapter had it.
        for(int  i=0;i<beans.size();i++){
            if(beans.get(i).getTick().equals("1")){
                adapter.setSelectedPosition(i);
                break;
            }
        }

    }
    @Override
    public void onSaveSuccess() {

        hideLoading();

        //更新设备的音色名称
        DeviceManager.getInstance().getDevices();
        // Each DeviceBean with this mac is changed in place in DeviceManager's list, so screens
        // that read that list later see the new name.
        for (DeviceBean bean : DeviceManager.getInstance().getDevices()) {
            if (bean.getMac().equals(mac)) {
                LogUtil.d("mira","mac="+mac+" name="+adapter.getItem(adapter.getSelectedPosition()).getName());
                bean.setTimbreName(adapter.getItem(adapter.getSelectedPosition()).getName());
            }
        }

        finish();
    }

    @Override
    public void showError(String msg) {
        hideLoading();
        showToast(msg);
    }

    public int calculateSpacing(float spacingDp) {//单个空隙宽度
        float scale = getResources().getDisplayMetrics().density;
        float sumSpacing = 155 * 2;
        // The leftover width is split into three gaps around two 155 dp columns; on a 1080 px
        // screen at density 3 that is (1080 - 930) / 3 = 50 px.
        int spacing = (int) (((getResources().getDisplayMetrics().widthPixels - scale * sumSpacing) / 3));
        // Screens narrower than 310 dp would give a negative gap, so the gap is clamped to 0.
        if (spacing < 0) {
            spacing = 0;
        }
        return spacing;
    }

}
