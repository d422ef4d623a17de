/*
 * Shows a plan as one flat list of IChapterType rows. Chapter rows (ListBean) get the one-line
 * item with the chapter name. Every other row is treated as a section (ListinfoBean) and gets the
 * two-line item with its index, module, a done mark and its content. The whole list is passed in
 * through setData.
 */
package com.sysalio.mobile.study.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.bean.LearningPlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A plan's chapters, each followed by its sections (numbered from 1 in each chapter).
 */
public class LearningAdapter extends ClickableRecyclerAdapter<LearningAdapter.Holder> {
    private static final int TYPE_CHAPTER = 0;
    private static final int TYPE_SECTION = 1;

    private List<LearningPlanBean.IChapterType> data = new ArrayList<>();

    public void setData(List<LearningPlanBean.IChapterType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public LearningPlanBean.IChapterType getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The list must hold only these two kinds, because onBindViewHolder casts every
        // non-chapter row to ListinfoBean.
        return data.get(position) instanceof LearningPlanBean.DataBean.ListBean ? TYPE_CHAPTER : TYPE_SECTION;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The one-line layout has no text2, so holder.text2 is null for chapter rows and only
        // section rows use it.
        int layout = viewType == TYPE_CHAPTER ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_CHAPTER) {
            holder.text1.setText(((LearningPlanBean.DataBean.ListBean) data.get(position)).getChapter());
        } else {
            LearningPlanBean.DataBean.ListBean.ListinfoBean section = (LearningPlanBean.DataBean.ListBean.ListinfoBean) data.get(position);
            // e.g. index "2", module "Unit A" and finished give "2. Unit A  已完成"; an unfinished
            // section drops the suffix.
            holder.text1.setText(section.getIndex() + ". " + section.getModule() + (section.isFinished() ? "  已完成" : ""));
            holder.text2.setText(section.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text1;
        final TextView text2;

        Holder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(android.R.id.text1);
            text2 = (TextView) itemView.findViewById(android.R.id.text2);
        }
    }
}
