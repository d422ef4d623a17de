/*
 * Lists AudioBean items where the selected row's holder is built with the stored input text and
 * every other row's with null, the choice being made through the view type.
 */
package com.sysalio.mobile.schedule.adapter;

import android.support.v7.widget.RecyclerView;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.schedule.adapter.viewholder.EditableHolder;
import com.sysalio.mobile.schedule.bean.AudioBean;

public class EditableAdapter extends BaseListAdapter<AudioBean> {

    public static final int VIEW_TYPE_UNSELECTED = 0;
    public static final int VIEW_TYPE_SELECTED = 1;
    private int selectedIndex = -1;
    /**
     * Refers to the holder created last; each createViewHolder call replaces it.
     */
    private EditableHolder editableHolder;
    private String inputText;

    public EditableAdapter(String inputText) {
        super();
        this.inputText = inputText;

    }

    @Override
    protected IViewHolder<AudioBean> createViewHolder(int viewType) {
        if(viewType == VIEW_TYPE_SELECTED) {
            // Only holders for the selected view type receive inputText, which is fixed when the
            // adapter is constructed.
            editableHolder = new EditableHolder(inputText);
        } else {
            editableHolder = new EditableHolder(null);
        }

        return editableHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemViewType(int position) {

        // Selection defaults to -1, so until setSelected is called no row gets the input text;
        // setSelected(0) turns row 0 into type 1.
        return selectedIndex == position?VIEW_TYPE_SELECTED:VIEW_TYPE_UNSELECTED;
    }

    @Override
    public AudioBean getItem(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

}
