/*
 * Keeps its own list of message rows and shows each one as content, creation time and a status
 * label picked from the status string. setData replaces the rows, addData appends a page and
 * clearData empties them; each ends with a full refresh, so getItem and getDataCount match what is
 * on screen.
 */
package com.sysalio.mobile.leaveMsg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of left messages: text, time and state ("-1" waiting to be delivered, "0" recalled,
 * otherwise delivered).
 */
public class LeaveMsgHistoryAdapter extends ClickableRecyclerAdapter<LeaveMsgHistoryAdapter.MsgHolder> {
    /**
     * Callers' lists are copied in with addAll, so later changes to those lists do not reach the
     * rows, but the beans are shared, so a status changed on a bean shows after the next refresh.
     */
    private final List<MsgHistoryBean.DataBean> mData = new ArrayList<>();

    public MsgHistoryBean.DataBean getItem(int position) {
        return mData.get(position);
    }

    public int getDataCount() {
        return mData.size();
    }

    public void setData(List<MsgHistoryBean.DataBean> data) {
        mData.clear();
        // addData does the refresh, so setData(null) leaves the list empty and still redraws.
        addData(data);
    }

    public void addData(List<MsgHistoryBean.DataBean> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_msg_history, parent, false));
    }

    @Override
    public void onBindViewHolder(MsgHolder holder, int position) {
        MsgHistoryBean.DataBean bean = mData.get(position);
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getCreateTime());
        // statusText returns a string resource id, so the label comes from resources rather than
        // from the raw status.
        holder.tvStatus.setText(statusText(bean.getStatus()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Any status other than "-1" or "0", including null or an unknown code, gets the sent label.
     */
    static int statusText(String status) {
        if ("-1".equals(status)) {
            return R.string.leave_msg_status_waiting;
        } else if ("0".equals(status)) {
            return R.string.leave_msg_status_recalled;
        }
        return R.string.leave_msg_status_sent;
    }

    static class MsgHolder extends RecyclerView.ViewHolder {
        final TextView tvContent, tvTime, tvStatus;

        MsgHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_msg_status);
        }
    }
}
