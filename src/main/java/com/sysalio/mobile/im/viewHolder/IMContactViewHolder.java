/*
 * Binds one EaseUser to a contact row: the avatar loads from the network address that HttpUtil
 * builds from the user's image path, and the name and phone fill the two text views. The views are
 * looked up once in the constructor and reused on every bind.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.im.bean.EaseUser;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A row of the contact list: avatar, name and phone.
 */
public class IMContactViewHolder extends BaseRecyclerViewHolder<EaseUser> {

    public SimpleDraweeView iv;
    public TextView tv_nickname;
    public TextView tv_phone;

    public IMContactViewHolder(Context context, View itemView) {
        super(context, itemView);
        // Each id must exist in the row layout; a missing one leaves its field null, and bindData
        // then fails on it.
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
    }

    @Override
    public void bindData(EaseUser data) {
        super.bindData(data);
        iv.setImageURI(HttpUtil.getNetFileUrl(data.getImgUrl()));
        tv_nickname.setText(data.getName());
        tv_phone.setText(data.getPhone());
    }
}
