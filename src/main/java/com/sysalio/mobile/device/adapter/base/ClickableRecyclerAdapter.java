/*
 * A base adapter that gives each row a click listener when the row is attached to the window. The
 * listener looks up the row position at tap time and passes it to mOnItemClickListener if one is
 * set. The listener can be set at any time, because each tap reads the field.
 */
package com.sysalio.mobile.device.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView adapter whose rows report taps, with the row's position, to one listener.
 * Subclasses that override onViewAttachedToWindow must call super.
 */
public abstract class ClickableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(final VH holder) {
        super.onViewAttachedToWindow(holder);
        // The listener is set again on every attach, replacing the previous one. It always refers
        // to this same holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // With no listener, or with NO_POSITION for a removed or pending row, the tap is
                // ignored.
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
