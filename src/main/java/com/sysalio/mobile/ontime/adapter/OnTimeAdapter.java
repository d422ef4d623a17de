/*
 * Shows OnTimeAlarmBean rows in a RecyclerView, filling each row from the bean's wrapped alarm.
 * setData replaces the whole list and redraws it. The status label reads subscribed when
 * getSubStatus returns "0". A click on that label is turned into the holder's current adapter
 * position at click time and passed to the listener, which can fetch the bean with getItem.
 */
package com.sysalio.mobile.ontime.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.ontime.bean.OnTimeAlarmBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed alarm rows: name, time and days, and a subscription button whose clicks go to the
 * OnTimeItemClickListener with the row's position.
 */
public class OnTimeAdapter extends RecyclerView.Adapter<OnTimeAdapter.Holder> {

    /**
     * setData copies the caller's entries into this list, so later changes to the caller's list
     * don't reach the adapter until setData is called again.
     */
    private final List<OnTimeAlarmBean> data = new ArrayList<>();
    private OnTimeItemClickListener listener;

    public interface OnTimeItemClickListener {
        void onClick(View v, int position);
    }

    public void setOnTimeItemClickListener(OnTimeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The old rows are cleared before the new ones are added, so the list passed in must not be
     * null.
     */
    public void setData(List<OnTimeAlarmBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public OnTimeAlarmBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_on_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        OnTimeAlarmBean bean = data.get(position);
        AlarmBeans.ArrayAlarmBean alarm = bean.getAlarm();
        holder.name.setText(alarm.getAlarmName());
        // A looping alarm (isLoop "1") shows its weekdays through AlarmBeans.getLoopCycleWeeks,
        // and any other value shows the start date. Either way the text is the alarm time, two
        // spaces, then that text.
        holder.time.setText(alarm.getAlarmTime() + "  " + ("1".equals(alarm.getIsLoop())
                ? AlarmBeans.getLoopCycleWeeks(alarm.getLoopCycle()) : alarm.getStartDate()));
        holder.status.setText("0".equals(bean.getSubStatus()) ? R.string.subscribed : R.string.subscribe);
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // a recycled or moved holder may now show another row. NO_POSITION, for example
                // during a removal, is dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onClick(v, pos);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView time;
        final TextView status;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_on_time_name);
            time = (TextView) itemView.findViewById(R.id.tv_on_time_time);
            status = (TextView) itemView.findViewById(R.id.tv_on_time_status);
        }
    }
}
