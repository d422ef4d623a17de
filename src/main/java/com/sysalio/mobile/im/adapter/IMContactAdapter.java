/*
 * Adapter for EaseUser contact rows: it creates a holder over the contact-list row layout and
 * leaves binding, data handling and clicks to the base adapter.
 */
package com.sysalio.mobile.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.viewHolder.IMContactViewHolder;

public class IMContactAdapter extends BaseRecyclerViewAdapter<EaseUser, IMContactViewHolder> {

    @Override
    public IMContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps its layout params without attaching the
        // row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_contact_list, parent, false);
        IMContactViewHolder viewHolder = new IMContactViewHolder(parent.getContext(), view);
        return viewHolder;
    }

}
