/*
 * A generic RecyclerView adapter that hands each row's views to an IViewHolder. onCreateViewHolder
 * asks the subclass for an IViewHolder, has it inflate its view and then initView, and wraps both
 * in a private Holder. onBindViewHolder then passes getItem(position) to the IViewHolder inside
 * that Holder. A tap goes first to the row's own onClick and then to the adapter's listener.
 */
package com.sysalio.mobile.device.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList whose rows are IViewHolders made by createViewHolder. Subclasses may
 * add rows (headers, footers) by overriding getItemCount, getItemViewType and getItem; a row is
 * bound with getItem(position), which may then be null.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<T> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    protected abstract IViewHolder<T> createViewHolder(int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new IViewHolder is made for each created row, because it keeps that row's views.
        final IViewHolder<T> viewHolder = createViewHolder(viewType);
        final Holder holder = new Holder(viewHolder.createItemView(parent), viewHolder);
        // initView must follow createItemView, because lookups such as ViewHolderImpl.findById
        // search the view that createItemView stored.
        viewHolder.initView();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because rows are reused and moved. NO_POSITION,
                // for a row being removed or waiting for layout, ignores the tap.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row's own handling runs before the adapter-level listener.
                viewHolder.onClick();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        });
        return holder;
    }

    /**
     * Every holder comes from onCreateViewHolder, so it is a Holder; the suppression covers the
     * unchecked generic viewHolder.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Holder) holder).viewHolder.onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Subclasses that add header or footer rows override this to map positions, and may return
     * null.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it need a notify call from
     * the caller.
     */
    public List<T> getItems() {
        return mList;
    }

    /**
     * Replaces the rows with list; null leaves the list empty.
     */
    public void refreshItems(List<T> list) {
        // Clearing happens first, so passing getItems() back empties the list before the copy and
        // leaves no rows.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * A non-static inner class, so it shares T with the adapter and links the RecyclerView holder
     * to its IViewHolder.
     */
    private class Holder extends RecyclerView.ViewHolder {
        final IViewHolder<T> viewHolder;

        Holder(View itemView, IViewHolder<T> viewHolder) {
            super(itemView);
            this.viewHolder = viewHolder;
        }
    }
}
