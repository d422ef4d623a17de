/*
 * Row holder for a user in the add-contact results: an avatar loaded from an address built by
 * HttpUtil, plus the nickname and phone.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.im.bean.EaseUser;
import com.facebook.drawee.view.SimpleDraweeView;

public class IMAddContactViewHolder extends BaseRecyclerViewHolder<EaseUser> {

    public SimpleDraweeView iv;
    public TextView tv_nickname;
    public TextView tv_phone;

    public IMAddContactViewHolder(Context context, View itemView) {
        super(context, itemView);
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
    }


    /**
     * super.bindData is not called, so getData stays null for this holder.
     */
    @Override
    public void bindData(EaseUser data) {
        // The stored image path goes through HttpUtil.getNetFileUrl to get the address the drawee
        // view loads.
        iv.setImageURI(HttpUtil.getNetFileUrl(data.getImgUrl()));
        tv_nickname.setText(data.getName());
        tv_phone.setText(data.getPhone());
    }
}
