/*
 * Lists AudioBean news items, building NewsHolder(true) for the one selected row and
 * NewsHolder(false) for the rest.
 */
package com.sysalio.mobile.schedule.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.NewsHolder;
import com.sysalio.mobile.schedule.bean.AudioBean;

public class NewsListAdapter extends BaseListAdapter<AudioBean> {

    public static final int VIEW_TYPE_UNSELECTED = 0;
    public static final int VIEW_TYPE_SELECTED = 1;

    private int selectedIndex = -1;

    @Override
    protected IViewHolder<AudioBean> createViewHolder(int viewType) {
        if (viewType == VIEW_TYPE_SELECTED) {
            return new NewsHolder(true);
        } else {
            return new NewsHolder(false);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // selectedIndex starts at -1, which matches no position; after setSelected(n) only row n
        // reports VIEW_TYPE_SELECTED, and rows already shown change look only once they are
        // rebound.
        return selectedIndex == position ? VIEW_TYPE_SELECTED : VIEW_TYPE_UNSELECTED;
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public AudioBean getItem(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


}
