/*
 * Adapter for EMMessage rows. On top of the base binding, it adds a click handler on the operate
 * icon that receives the message, and through IItemStatus it can switch a visible row between
 * playing and stopped.
 */
package com.sysalio.mobile.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.viewHolder.IMMessageViewHolderV1;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class IMMessageAdapterV1 extends BaseRecyclerViewAdapter<EMMessage, IMMessageViewHolderV1> implements IItemStatus {

    /**
     * Both constructors take the RecyclerView because setItemPlayStatus looks up holders through
     * it.
     */
    public IMMessageAdapterV1(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public IMMessageAdapterV1(List<EMMessage> dataList, RecyclerView recyclerView) {
        super(dataList, recyclerView);
    }

    @Override
    public IMMessageViewHolderV1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.im_adapter_message, parent, false);
        IMMessageViewHolderV1 viewHolder = new IMMessageViewHolderV1(parent.getContext(), view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(IMMessageViewHolderV1 holder, int position) {
        super.onBindViewHolder(holder, position);
        // The message is read again here so the operate-icon handler can capture it.
        final EMMessage message = mDataList.get(position);
        if (operateClickListener != null) {
            holder.iv_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operateClickListener.clickOperate(message);
                }
            });
        }
    }

    @Override
    public void setItemPlayStatus(int position, boolean isPlay) {
        // findViewHolderForAdapterPosition returns null for a row that is not currently laid out,
        // so off-screen rows are left unchanged.
        IMMessageViewHolderV1 viewHolder = (IMMessageViewHolderV1) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.setPlayStatus(isPlay);
        }
    }


    private IMMessageAdapterV1.IOperateClickListener operateClickListener;

    public void setOperateClickListener(IMMessageAdapterV1.IOperateClickListener operateClickListener) {
        this.operateClickListener = operateClickListener;
    }

    /**
     * Callback for the operate icon, given the message of that row.
     */
    public interface IOperateClickListener {
        void clickOperate(EMMessage emMessage);
    }
}
