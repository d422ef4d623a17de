/*
 * Row holder for a wrapped user in the invitation list. It unwraps EaseUserWrap and shows the
 * avatar, nickname and phone. tv_index is looked up in the constructor, but bindData does not set
 * it.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.EaseUserWrap;
import com.facebook.drawee.view.SimpleDraweeView;

public class IMInvitedViewHolder extends BaseRecyclerViewHolder<EaseUserWrap> {

    public SimpleDraweeView iv;
    public TextView tv_nickname;
    public TextView tv_phone;
    public TextView tv_index;

    public IMInvitedViewHolder(Context context, View itemView) {
        super(context, itemView);
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
        tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
        tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
        tv_index = (TextView) itemView.findViewById(R.id.tv_index);
    }

    /**
     * super.bindData is not called, so getData stays null for this holder.
     */
    @Override
    public void bindData(EaseUserWrap data) {
        // The wrapper must hold a user; a null user would throw on the next line.
        EaseUser user = data.getUser();
        iv.setImageURI(HttpUtil.getNetFileUrl(user.getImgUrl()));
        tv_nickname.setText(user.getName());
        tv_phone.setText(user.getPhone());
    }
}
