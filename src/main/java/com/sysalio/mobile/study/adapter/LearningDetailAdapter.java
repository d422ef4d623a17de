/*
 * Lists a section's sentences in the built-in two-line item, with the sentence text above its
 * score. setItems replaces the bound list and redraws every row.
 */
package com.sysalio.mobile.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.study.bean.LearningDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences of a section with the student's last score.
 */
public class LearningDetailAdapter extends RecyclerView.Adapter<LearningDetailAdapter.Holder> {
    /**
     * Starts empty so getItemCount is 0 before data arrives.
     */
    private List<LearningDetailBean.DetailDataBean> items = new ArrayList<>();

    public void setItems(List<LearningDetailBean.DetailDataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LearningDetailBean.DetailDataBean item = items.get(position);
        holder.content.setText(item.getContent());
        // -1 means the sentence has not been read and shows a placeholder word; any other value,
        // including 0, shows as points, e.g. 0 becomes "0分".
        holder.score.setText(item.getScore() < 0 ? "未学习" : item.getScore() + "分");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView score;

        Holder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(android.R.id.text1);
            score = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
