/*
 * Shows plan sentences in the built-in two-line item, with the text on the first line and the
 * score on the second. setItems swaps in the caller's list and redraws. getItems returns that same
 * list, so an index from a click maps to the sentence at that index.
 */
package com.sysalio.mobile.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.bean.PlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sentences of the plan the device plays, with the score of each one read.
 */
public class FollowAdapter extends ClickableRecyclerAdapter<FollowAdapter.Holder> {
    /**
     * Starts empty so the adapter can be attached before any data arrives.
     */
    private List<PlanBean.DetailBean.ListBean> items = new ArrayList<>();

    public List<PlanBean.DetailBean.ListBean> getItems() {
        return items;
    }

    public void setItems(List<PlanBean.DetailBean.ListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlanBean.DetailBean.ListBean item = items.get(position);
        holder.content.setText(item.getContent());
        // A negative score leaves the second line blank instead of showing a number; e.g. 90 shows
        // as "90分".
        holder.score.setText(item.getScore() < 0 ? "" : item.getScore() + "分");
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
