/*
 * Lets the user pick how long to delay sending a leave message, from a fixed list. The chosen
 * minute value is saved in preferences under "key_send_delay" and the screen closes. onCreate sets
 * up the list and its click listener, then fills the adapter and marks the option that matches the
 * saved value.
 */
package com.sysalio.mobile.leaveMsg.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.PrefsHelper;
import com.sysalio.mobile.device.adapter.DelayOptionAdapter;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;

import java.util.Arrays;
import java.util.List;

public class LeaveMessageDelayActivity extends BaseActivity {
    /**
     * delayLabels and delayMinutes are parallel lists: an adapter position indexes both, so both
     * must keep the same length and order.
     */
    public static final List<String> delayLabels = Arrays.asList("立即", "1分钟后", "5分钟后", "10分钟后", "30分钟后", "1小时后");
    public static final List<String> delayMinutes = Arrays.asList("0", "1", "5", "10", "30", "60");
    private DelayOptionAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message_delay);
        initViews();
        setItemListener();
        restoreSelection();
    }

    private void initViews() {
        setTitleText(getString(R.string.leave_msg_send_delay));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DelayOptionAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void setItemListener() {
        adapter.setOnItemClickListener(new ClickableRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.setSelectedPosition(position);
                // Stores the minute string at the tapped index, so for example tapping position 2
                // saves "5".
                PrefsHelper.put(LeaveMessageDelayActivity.this, "key_send_delay", delayMinutes.get(position));
                finish();
            }
        });
    }

    private void restoreSelection() {
        adapter.setData(delayLabels);
        // If nothing has been saved, the default "0" matches index 0, so the first option is
        // marked. A saved value that matches no entry leaves nothing marked.
        String savedDelay = (String) PrefsHelper.get(this, "key_send_delay", "0");
        for (int i = 0; i < delayMinutes.size(); i++) {
            if (savedDelay.equals(delayMinutes.get(i))) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
    }
}
