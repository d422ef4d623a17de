/*
 * createViewHolder returns a new AudioSortHolder for every view type, so every AudioSortBean row
 * is drawn by that one holder.
 */
package com.sysalio.mobile.schedule.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.AudioSortHolder;
import com.sysalio.mobile.schedule.bean.AudioSortBean;

/**
 * The habit content categories, one AudioSortHolder row each.
 */
public class AudioSortListAdapter extends BaseListAdapter<AudioSortBean> {

    @Override
    protected IViewHolder<AudioSortBean> createViewHolder(int viewType) {
        return new AudioSortHolder();
    }
}
