/*
 * Avatar-only holder for the contact list. An entry whose image url is the marker string "all"
 * shows a bundled icon instead of a network image.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.im.bean.EaseUser;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * super.bindData is not called, so getData stays null for this holder.
 */
public class IMMsgContactViewHolder extends BaseRecyclerViewHolder<EaseUser> {
    public SimpleDraweeView iv;

    public IMMsgContactViewHolder(Context context, View itemView) {
        super(context, itemView);
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv);
    }

    @Override
    public void bindData(EaseUser data) {
        // Calling equals on the literal keeps a null image url from throwing here; such a url goes
        // to the network branch.
        if ("all".equals(data.getImgUrl())) {
            //全部联系人使用本地图片
            iv.setImageResource(R.drawable.im_ic_all);
        } else {
            // Regular contacts load the address HttpUtil.getNetFileUrl builds from the stored
            // image path.
            iv.setImageURI(HttpUtil.getNetFileUrl(data.getImgUrl()));
        }
    }

}
