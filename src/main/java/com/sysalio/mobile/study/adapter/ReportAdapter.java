/*
 * Collects report rows page by page: addData appends each page to one list, and clear empties it
 * before a fresh load. Each row shows the report title, then either a not-finished word or its
 * finish time with the score.
 */
package com.sysalio.mobile.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.bean.ReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's reports, page after page.
 */
public class ReportAdapter extends ClickableRecyclerAdapter<ReportAdapter.Holder> {
    /**
     * Unlike the other adapters, the list is final and is changed in place, which is what lets
     * pages pile up.
     */
    private final List<ReportBean.DataListBean> items = new ArrayList<>();

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<ReportBean.DataListBean> data) {
        // Rows are appended in arrival order with no duplicate check, so loading the same page
        // twice lists it twice.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public ReportBean.DataListBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReportBean.DataListBean item = items.get(position);
        holder.title.setText(item.getTitle());
        // An empty or null finish time marks an unfinished report, and its score is not shown;
        // e.g. finish time T with score 80 shows "T  80分".
        holder.info.setText(android.text.TextUtils.isEmpty(item.getFinishTime())
                ? "未完成" : item.getFinishTime() + "  " + item.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(android.R.id.text1);
            info = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
