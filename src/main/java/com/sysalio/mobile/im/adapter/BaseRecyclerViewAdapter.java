/*
 * Generic RecyclerView adapter that keeps its items in a plain List, binds each item through the
 * holder's bindData, and wires optional click and long-click listeners that receive the position
 * and the item. Every mutator redraws the whole list with notifyDataSetChanged. The RecyclerView
 * reference is stored for subclasses that need to reach live view holders.
 */
package com.sysalio.mobile.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.im.viewHolder.BaseRecyclerViewHolder;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, K extends BaseRecyclerViewHolder<T>> extends RecyclerView.Adapter<K> {

    private static final String TAG = "BaseRecyclerViewAdapter";

    /**
     * Null unless a constructor taking a RecyclerView was used.
     */
    protected RecyclerView mRecyclerView;

    public BaseRecyclerViewAdapter() {

    }

    /**
     * The caller's list is kept as is, so changes the caller later makes to it show up after the
     * next refresh.
     */
    public BaseRecyclerViewAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    public BaseRecyclerViewAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mDataList = dataList;
    }

    protected List<T> mDataList;

    public void setData(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    /**
     * Negative positions throw; a null list or a position past the end gives null. For example,
     * with size 3 and position 3, the test 3 <= 2 fails and null is returned.
     */
    public T getData(int position) {
        T result = null;
        if (mDataList != null) {
            if (position < 0) {
                throw new IllegalArgumentException("position must >= 0");
            } else {
                if (position <= mDataList.size() - 1) {
                    result = mDataList.get(position);
                }
            }
        }
        return result;
    }

    /**
     * A LinkedList is created on the first add when no list was set.
     */
    public void addData(T data) {
        if (mDataList == null) {
            mDataList = new LinkedList<>();
        }
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> dataList) {
        if (mDataList == null) {
            mDataList = new LinkedList<>();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to data; when the list is null or empty nothing happens, not
     * even a refresh.
     */
    public void deleteData(T data) {
        if (mDataList == null || mDataList.size() < 1) {
            return;
        }
        mDataList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; on a non-empty list, an index outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public void deleteData(int position) {
        if (mDataList == null || mDataList.size() < 1) {
            return;
        }
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(K holder, final int position) {
        final T data;
        // A null list or an out-of-range position ends binding early, leaving the holder as it
        // was.
        try {
            data = mDataList.get(position);
        } catch (Exception e) {
            return;
        }

        holder.bindData(data);
        if (itemClickListener != null) {
            // position and data are captured at bind time, so the listener receives the values
            // from the last bind of this holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position, data);
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return itemLongClickListener.onItemLongClick(position, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The id is just the position, so it changes whenever items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener<T> itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * The boolean is returned from onLongClick, so true marks the long press as handled.
     */
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T data);
    }
}
