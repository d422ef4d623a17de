/*
 * Adapter for EaseUserWrap rows that binds through the base adapter, then shows each item's own
 * index against the total count.
 */
package com.sysalio.mobile.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.bean.EaseUserWrap;
import com.sysalio.mobile.im.viewHolder.IMInvitedViewHolder;

import java.util.List;

public class IMInvitedAdapter extends BaseRecyclerViewAdapter<EaseUserWrap, IMInvitedViewHolder> {


    public IMInvitedAdapter() {

    }

    public IMInvitedAdapter(List<EaseUserWrap> dataList) {
        super(dataList);
    }

    @Override
    public IMInvitedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_invited_2, parent, false);
        IMInvitedViewHolder viewHolder = new IMInvitedViewHolder(parent.getContext(), view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(IMInvitedViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Uses the wrapper's getIndex rather than the adapter position, over getItemCount; an item
        // with index 2 in a list of 5 shows "2/5".
        holder.tv_index.setText(mDataList.get(position).getIndex() + "/" + getItemCount());
    }
}
