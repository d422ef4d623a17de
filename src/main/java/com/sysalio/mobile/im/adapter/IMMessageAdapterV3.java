/*
 * Shows chat messages in a RecyclerView with one extra footer row after the last message.
 * getItemCount reports the message count plus one, getItemViewType marks the position equal to the
 * list size as the footer, and onCreateViewHolder inflates a different layout for each type.
 * onBindViewHolder gives the footer a null message and attaches click handlers only to message
 * rows. setItemPlayStatus reaches the row currently laid out at a position to toggle its playing
 * state, using the RecyclerView held by the base class.
 */
package com.sysalio.mobile.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.viewHolder.IMMessageViewHolderV3;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class IMMessageAdapterV3 extends BaseRecyclerViewAdapter<EMMessage, IMMessageViewHolderV3> implements IItemStatus {
    private static final String TAG = "im_IMMessageAdapterV2";

    public IMMessageAdapterV3(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public IMMessageAdapterV3(List<EMMessage> dataList, RecyclerView recyclerView) {
        super(dataList, recyclerView);
    }

    /**
     * View type values returned by getItemViewType: message rows use 0 and the single trailing
     * footer uses 1.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_FOOTER = 1;

    @Override
    public IMMessageViewHolderV3 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_message_3, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_footer, parent, false);
        }
        IMMessageViewHolderV3 viewHolder = new IMMessageViewHolderV3(parent.getContext(), view, viewType);
        return viewHolder;
    }

    @Override
    public void setItemPlayStatus(int position, boolean isPlay) {
        Logger.d(TAG, "setItemPlayStatus-isPlay:" + isPlay);
        // findViewHolderForAdapterPosition returns null when the row at position is not currently
        // laid out, so the play status is only pushed to rows on screen.
        IMMessageViewHolderV3 viewHolder = (IMMessageViewHolderV3) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.setPlayStatus(isPlay);
        }
    }

    @Override
    public void onBindViewHolder(IMMessageViewHolderV3 holder, final int position) {
        EMMessage data = null;
        // For the footer position, which equals mDataList.size(), get throws
        // IndexOutOfBoundsException; the catch leaves data null so the footer is bound with no
        // message.
        try {
            data = mDataList.get(position);
        } catch (Exception e) {
            //最后一条Data会出现异常
        }
        final EMMessage myData = data;
        holder.bindData(myData, getItemViewType(position));

        // The footer row gets no click listeners; the listeners report the position captured at
        // bind time together with the bound message.
        if (myData != null) {
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(position, myData);
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return itemLongClickListener.onItemLongClick(position, myData);
                    }
                });
            }
        }
    }

    /**
     * 重写此方法，添加底部view类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 messages, positions 0 to 2 are TYPE_DATA and position 3 is TYPE_FOOTER.
        return position == mDataList.size() ? TYPE_FOOTER : TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer, while an empty list shows only the
        // footer (count 1).
        return mDataList == null ? 0 : mDataList.size() + 1;
    }
}
