/*
 * Message list adapter that appends one footer row after the messages. getItemCount reports size +
 * 1, and getItemViewType marks the position equal to size as the footer. The footer gets its own
 * layout and a holder that is told its view type. Binding is done here in full, with a null
 * message for the footer, and click listeners go only on message rows.
 */
package com.sysalio.mobile.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.viewHolder.IMMessageViewHolderV2;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * <p>
 * 消息列表,最后一项为footer
 */

public class IMMessageAdapterV2 extends BaseRecyclerViewAdapter<EMMessage, IMMessageViewHolderV2> implements IItemStatus {

    private static final String TAG = "im_IMMessageAdapterV2";

    /**
     * View type values passed to the holder; TYPE_DATA picks the message layout, and any other
     * value picks the footer layout.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_FOOTER = 1;

    public IMMessageAdapterV2(RecyclerView recyclerView) {
        super(recyclerView);
    }


    public IMMessageAdapterV2(List<EMMessage> dataList, RecyclerView recyclerView) {
        super(dataList, recyclerView);
    }


    @Override
    public IMMessageViewHolderV2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_message_3, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_footer, parent, false);
        }
        IMMessageViewHolderV2 viewHolder = new IMMessageViewHolderV2(parent.getContext(), view, viewType);
        return viewHolder;
    }

    @Override
    public void setItemPlayStatus(int position, boolean isPlay) {
        Logger.d(TAG, "setItemPlayStatus-isPlay:" + isPlay);
        IMMessageViewHolderV2 viewHolder = (IMMessageViewHolderV2) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.setPlayStatus(isPlay);
        }
    }

    /**
     * Does not call the base onBindViewHolder, which would return early for the footer without
     * binding it.
     */
    @Override
    public void onBindViewHolder(final IMMessageViewHolderV2 holder, final int position) {
        EMMessage data = null;
        try {
            // At the footer position, get(size) throws IndexOutOfBoundsException, which is caught
            // here so data stays null.
            data = mDataList.get(position);
        } catch (Exception e) {

        }
        final EMMessage messageData = data;

        // footer项的data为null
        holder.bindData(data, getItemViewType(position));
        // Footer holders get no click listeners; as a separate view type, they are not reused for
        // message rows.
        if (messageData != null) {
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        itemClickListener.onItemClick(position, messageData);
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return itemLongClickListener.onItemLongClick(position, messageData);
                    }
                });
            }
        }


    }


    @Override
    public int getItemViewType(int position) {
        // With 3 messages the count is 4: positions 0 to 2 are TYPE_DATA and position 3 is
        // TYPE_FOOTER.
        return (position == mDataList.size()) ? TYPE_FOOTER : TYPE_DATA;
    }


    @Override
    public int getItemCount() {
        // A null list reports 0 rows and no footer, so RecyclerView has no position to ask
        // getItemViewType about.
        return mDataList == null ? 0 : mDataList.size() + 1;
    }
}
