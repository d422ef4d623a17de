/*
 * Lists skill names with one extra row beyond the backing list. getItemViewType picks the row type
 * for each position, and that type decides both which holder is built and which string getItem
 * supplies.
 */
package com.sysalio.mobile.device.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.FootViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.MainSkillHolder;

public class MainSkillListAdapter extends BaseListAdapter<String> {

	@Override
	protected IViewHolder<String> createViewHolder(int viewType) {
		if(viewType == TYPE_FOOT){
			return new FootViewHolder();
		}else{
			return new MainSkillHolder();
		}
	}

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_FOOT = 1;


	@Override
	public int getItemViewType(int position) {

		// With three strings the count is four: positions 0 to 2 get TYPE_FOOT, and position 3,
		// the last, gets TYPE_NORMAL.
		if (position == getItemCount() - 1) {
			return TYPE_NORMAL;
		}
		return TYPE_FOOT;
	}

	@Override
	public int getItemCount() {
			// Always one more than the list size, so even an empty list shows one row.
			return mList.size()+1;
	}
	@Override
	public String getItem(int position) {
		int type = getItemViewType(position);
		if(type==TYPE_FOOT){
			// Rows of TYPE_FOOT get a fixed label instead of list data.
			return "阿拉思家";
		}else{
			// Only the last position reaches this branch, so with three strings position 3 reads
			// mList.get(2).
			return mList.get(position -1);
		}

	}
}
