/*
 * Shows a plan report as one mixed list of IReportInfoBeanType rows, with one layout for each view
 * type number in the class comment. getItemViewType picks the number from the row's class.
 * onCreateViewHolder inflates the matching layout or builds a thin divider. onBindViewHolder
 * checks the class again to fill in the text. Rows are set whole through setData and read back
 * through getItem.
 */
package com.sysalio.mobile.study.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;
import com.sysalio.mobile.study.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a plan's report: section titles (0), a section's audio row (1), its sentences (2) and
 * dividers (3).
 */
public class ReportAdapter2 extends ClickableRecyclerAdapter<ReportAdapter2.Holder> {

    public interface OnAddClickListener {
        void onAddClick(View view, int position);
    }

    private List<ReportInfoBean.IReportInfoBeanType> data = new ArrayList<>();

    public void setData(List<ReportInfoBean.IReportInfoBeanType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public ReportInfoBean.IReportInfoBeanType getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // ListBean and its nested ContentBean are different classes, so each instanceof test picks
        // out only its own kind of row.
        ReportInfoBean.IReportInfoBeanType item = data.get(position);
        if (item instanceof ReportInfoBean.ListBean) {
            return 1;
        } else if (item instanceof ReportInfoBean.ListBean.ContentBean) {
            return 2;
        } else if (item instanceof ReportInfoBean.ReportInfoDividerBean) {
            return 3;
        }
        // Any class not matched above, ReportInfoTitleBean included, falls to type 0 and gets the
        // one-line title item.
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                // This layout needs a view with id text1, since onBindViewHolder writes the module
                // into holder.text1.
                return new Holder(inflater.inflate(R.layout.study_item_report_audio, parent, false));
            case 2:
                return new Holder(inflater.inflate(android.R.layout.simple_list_item_2, parent, false));
            case 3:
                View divider = new View(parent.getContext());
                // The height is 2 raw pixels, not density-independent units, so the line looks
                // thinner on denser screens.
                divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                divider.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.gray));
                // A bare View holds neither text view, so both holder fields are null here, and
                // onBindViewHolder sets nothing for dividers.
                return new Holder(divider);
            default:
                return new Holder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReportInfoBean.IReportInfoBeanType item = data.get(position);
        // A divider matches none of these branches and is left as built.
        if (item instanceof ReportInfoBean.ReportInfoTitleBean) {
            holder.text1.setText(((ReportInfoBean.ReportInfoTitleBean) item).getTitle());
        } else if (item instanceof ReportInfoBean.ListBean) {
            holder.text1.setText(((ReportInfoBean.ListBean) item).getModule());
        } else if (item instanceof ReportInfoBean.ListBean.ContentBean) {
            ReportInfoBean.ListBean.ContentBean content = (ReportInfoBean.ListBean.ContentBean) item;
            holder.text1.setText(content.getContent());
            // A negative score marks an unfinished sentence and shows a word instead of a number;
            // e.g. 70 shows as "70分".
            holder.text2.setText(content.getScore() < 0 ? "未完成" : content.getScore() + "分");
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
