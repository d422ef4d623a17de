/*
 * Lists AudioBean items and marks at most one as selected by giving that row its own view type, so
 * only that row gets a ContentHolder built with true.
 */
package com.sysalio.mobile.schedule.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.ContentHolder;
import com.sysalio.mobile.schedule.bean.AudioBean;

public class ContentAdapter extends BaseListAdapter<AudioBean> {
    public static final int VIEW_TYPE_UNSELECTED = 0;
    public static final int VIEW_TYPE_SELECTED = 1;
    private int selectedIndex = -1;

    public ContentAdapter() {
        super();
    }

    @Override
    protected IViewHolder<AudioBean> createViewHolder(int viewType) {
        if(viewType == VIEW_TYPE_SELECTED) {
            return new ContentHolder(true);
        } else {
            return new ContentHolder(false);
        }
    }

    @Override
    public AudioBean getItem(int position) {
        return mList.get(position);
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemViewType(int position) {

        // With the default index of -1 no row matches; setSelected(2) makes row 2 report type 1
        // while every other row reports 0, and the change shows only once rows are rebound.
        return selectedIndex == position?VIEW_TYPE_SELECTED:VIEW_TYPE_UNSELECTED;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

}
