/*
 * Lists the user's devices and routes by how many there are. onCreate sets up a vertical
 * RecyclerView with spacing, then checks DeviceManager. With no devices it opens
 * NetworkDescriptionActivity; with exactly one it opens DeviceDetailInfoActivity for index 0; in
 * both cases it finishes itself. onResume re-reads the list each time the screen shows and, with
 * two or more devices, hands it to the adapter; a tapped row passes its position as the device
 * index to the detail screen.
 */
package com.sysalio.mobile.device.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.LogUtil;
import com.sysalio.mobile.device.adapter.DeviceAdapter;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.manager.DeviceManager;

import java.util.List;

public class DeviceListActivity extends BaseActivity {
    private DeviceAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_activity);
        initRecyclerView();
        loadDevices();
        bindItemClick();


    }

    private void initRecyclerView() {
        setTitleText("我的设备");
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Zero side spacing and 21 px above every row, plus 21 px below the last one; the values
        // are raw pixels.
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 21));
    }

    private void loadDevices() {
        adapter = new DeviceAdapter();
        recyclerView.setAdapter(adapter);

        // A null list and an empty list are handled alike.
        List<DeviceBean> beans = DeviceManager.getInstance().getDevices();
        if (beans == null || beans.isEmpty()) {//无设备
            openActivity(NetworkDescriptionActivity.class);
            finish();
        }else if(beans.size() ==1){

            Intent intent   =new Intent(getBaseContext(), DeviceDetailInfoActivity.class);
            // The detail screen takes a position in DeviceManager's list, not an id, so index 0 is
            // the single device.
            intent.putExtra("extra_device_index", 0);
            startActivity(intent);
            finish();

        }
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent =new Intent(getBaseContext(),DeviceDetailInfoActivity.class);
                // A row's position names the right device only while the adapter holds the same
                // list, in the same order, as DeviceManager.
                intent.putExtra("extra_device_index",position);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When onCreate has already called finish, Android skips onResume for that launch, so this
        // runs only when the screen actually shows.
        refreshDevices();
    }

    private void refreshDevices() {
        List<DeviceBean> beans = DeviceManager.getInstance().getDevices();
        LogUtil.d("mira","beans ="+beans.size());
        if (beans == null || beans.isEmpty()) {//无设备
            openActivity(NetworkDescriptionActivity.class);
            finish();
        }else if(beans.size()  ==1){//单台设备直接进入详情页
            // This only closes the list; the detail screen for a single device is opened in
            // loadDevices.
            finish();
        }else{//刷新数据
            DeviceManager.getInstance().setDevices(beans);
            adapter.refreshData(beans);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int sideSpacing, verticalSpacing;

        public SpacingItemDecoration(int sideSpacing, int verticalSpacing) {
            this.sideSpacing = sideSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast requires the LinearLayoutManager set in initRecyclerView; any other manager
            // type fails here.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                // Only the last item gets a trailing gap, so three rows get 21 px on top of each
                // and 21 px under the third.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.bottom = verticalSpacing;
                }
                outRect.top = verticalSpacing;
                outRect.left = sideSpacing;
                outRect.right = sideSpacing;
            } else { //只考虑了Horizontal  没考虑 rtl
                // In horizontal mode the roles swap: side spacing goes before each item and after
                // the last, with vertical spacing above and below every item.
                if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = sideSpacing;
                }
                outRect.top = verticalSpacing;
                outRect.left = sideSpacing;
                outRect.bottom = verticalSpacing;
            }

        }
    }
}
