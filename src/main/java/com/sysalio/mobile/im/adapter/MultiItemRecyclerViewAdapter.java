/*
 * Lets a RecyclerView show several row kinds by mapping each view type to a MultiItem that names a
 * layout and a view holder class. Subclasses register pairs with addMultiItem before holders are
 * requested, and onCreateViewHolder looks up the pair, inflates its layout and builds the holder
 * by reflection.
 */
package com.sysalio.mobile.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.mobile.im.ui.MultiItem;
import com.sysalio.mobile.im.viewHolder.BaseRecyclerViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiItemRecyclerViewAdapter<T, K extends BaseRecyclerViewHolder<T>> extends BaseRecyclerViewAdapter<T, K> {

    protected Map<Integer, MultiItem<T, K>> multiItemMap;

    public MultiItemRecyclerViewAdapter() {
    }

    public MultiItemRecyclerViewAdapter(List<T> dataList) {
        super(dataList);
    }

    protected void addMultiItem(int viewType, MultiItem<T, K> multiItem) {
        if (multiItemMap == null) {
            multiItemMap = new HashMap<>();
        }
        multiItemMap.put(viewType, multiItem);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K viewHolder = null;
        // An unregistered viewType, or no addMultiItem call at all, makes this lookup or the next
        // line throw NullPointerException.
        MultiItem<T, K> item = multiItemMap.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.layoutId, parent, false);
        Class<? extends K> viewHolderClass = item.viewHolderClass;
        // Calls the first public constructor with the inflated view alone, so that constructor
        // must take a single View; on a caught reflection exception the method returns null.
        Constructor c = (Constructor<K>) viewHolderClass.getConstructors()[0];
        c.setAccessible(true);
        try {
            viewHolder = (K) c.newInstance(view);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return viewHolder;
    }
}
