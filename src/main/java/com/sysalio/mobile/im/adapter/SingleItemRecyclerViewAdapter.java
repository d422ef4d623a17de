/*
 * Gives a RecyclerView a single row kind: the layout id and view holder class passed to the
 * constructor. onCreateViewHolder inflates that layout and builds the holder by reflection through
 * its first public constructor, called with the parent's context and the inflated view.
 */
package com.sysalio.mobile.im.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.im.viewHolder.BaseRecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class SingleItemRecyclerViewAdapter<T, K extends BaseRecyclerViewHolder<T>> extends BaseRecyclerViewAdapter<T, K> {

    private static final String TAG = "ItemRecyclerViewAdapter";

    private Class<K> viewHolderClass;
    private int layoutId;

    public SingleItemRecyclerViewAdapter(int layoutId, Class<K> viewHolderClass) {
        this.layoutId = layoutId;
        this.viewHolderClass = viewHolderClass;
    }

    public SingleItemRecyclerViewAdapter(int layoutId, Class<K> viewHolderClass, List<T> dataList) {
        this(layoutId, viewHolderClass);
        // Assigns the base class's list directly after the two-argument constructor has stored the
        // layout and holder class.
        this.mDataList = dataList;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K viewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        try {
            // getConstructors returns constructors in no set order, so the holder class should
            // expose one public constructor taking (Context, View); an argument mismatch throws
            // IllegalArgumentException, which none of these catches handle.
            Constructor c = viewHolderClass.getConstructors()[0];
            c.setAccessible(true);
            viewHolder = (K) c.newInstance(parent.getContext(), view);
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.e(TAG, "InstantiationException-e:" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "IllegalAccessException-e:" + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.e(TAG, "InvocationTargetException-e:" + e.getMessage());
        }
        // Stays null when any of the three caught reflection exceptions occurs; each is printed
        // and logged under TAG.
        return viewHolder;
    }
}
