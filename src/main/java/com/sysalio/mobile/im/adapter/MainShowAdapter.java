/*
 * Fills each row of the home play list by inflating the message row layout and handing it to an
 * IMMessageViewHolderV1, so voice messages look as in the V1 list. onAttachedToRecyclerView keeps
 * the RecyclerView. setItemPlayStatus uses it to find the holder now shown at a position and
 * switch that row's icon between play and stop. Binding resets every row to the play icon, so a
 * recycled row does not keep a stop icon left over from another message.
 */
package com.sysalio.mobile.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.viewHolder.BaseRecyclerViewHolder;
import com.sysalio.mobile.im.viewHolder.IMMessageViewHolderV1;
import com.hyphenate.chat.EMMessage;

/**
 * The home page's play list: voice messages shown as in the V1 message list, with the playing one
 * marked.
 */
public class MainShowAdapter extends BaseRecyclerViewAdapter<Object, MainShowAdapter.ItemViewHolder> implements IItemStatus {

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Until this runs, setItemPlayStatus finds no RecyclerView and changes nothing.
        mRecyclerView = recyclerView;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_message, parent, false);
        return new ItemViewHolder(parent.getContext(), view);
    }

    @Override
    public void setItemPlayStatus(int position, boolean isPlay) {
        // Only rows on screen have a holder. For an off-screen position the lookup gives null and
        // nothing changes; when that row is bound later it shows the play icon.
        ItemViewHolder viewHolder = mRecyclerView == null ? null
                : (ItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.setPlayStatus(isPlay);
        }
    }

    public static class ItemViewHolder extends BaseRecyclerViewHolder<Object> {
        private final IMMessageViewHolderV1 messageRow;

        public ItemViewHolder(Context context, View itemView) {
            super(context, itemView);
            messageRow = new IMMessageViewHolderV1(context, itemView);
        }

        @Override
        public void bindData(Object data) {
            super.bindData(data);
            // Items that are not EMMessage leave the message row unfilled but still get the play
            // icon below.
            if (data instanceof EMMessage) {
                messageRow.bindData((EMMessage) data);
            }
            setPlayStatus(false);
        }

        public void setPlayStatus(boolean isPlay) {
            messageRow.iv_status.setImageResource(isPlay ? R.drawable.im_ic_voice_stop : R.drawable.im_ic_voice_play);
        }
    }
}
