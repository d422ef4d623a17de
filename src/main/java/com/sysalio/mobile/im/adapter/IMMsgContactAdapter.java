/*
 * Shows EaseUser contacts in a RecyclerView, inflating the im_adapter_msg_contact row layout for
 * every view type and building its holder with the parent's context; binding is inherited from
 * BaseRecyclerViewAdapter.
 */
package com.sysalio.mobile.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.viewHolder.IMMsgContactViewHolder;

public class IMMsgContactAdapter extends BaseRecyclerViewAdapter<EaseUser, IMMsgContactViewHolder> {

    @Override
    public IMMsgContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_msg_contact, parent, false);
        IMMsgContactViewHolder viewHolder = new IMMsgContactViewHolder(parent.getContext(), view);
        return viewHolder;
    }
}
