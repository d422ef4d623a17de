/*
 * Adapter for EaseUser rows that inflates the add-contact row layout and wraps it in its view
 * holder; binding and clicks come from the base adapter.
 */
package com.sysalio.mobile.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.viewHolder.IMAddContactViewHolder;

public class IMAddContactAdapter extends BaseRecyclerViewAdapter<EaseUser, IMAddContactViewHolder> {

    public IMAddContactAdapter() {

    }

    @Override
    public IMAddContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_add_contact, parent, false);
        IMAddContactViewHolder viewHolder = new IMAddContactViewHolder(parent.getContext(), view);
        return viewHolder;
    }

}
