/*
 * Row holder for an alarm entry that shows the alarm time inside a localized string and the start
 * date as text. The status and operate images are only looked up in the constructor; binding
 * leaves them as the layout set them.
 */
package com.sysalio.mobile.im.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.bean.AlarmBeans;

public class IMAlarmViewHolder extends BaseRecyclerViewHolder<AlarmBeans.ArrayAlarmBean> {

    public ImageView iv_status;
    public TextView tv_alarm_info;
    public TextView tv_date;
    public ImageView iv_operate;

    public IMAlarmViewHolder(Context context, View itemView) {
        super(context, itemView);
        iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        tv_alarm_info = (TextView) itemView.findViewById(R.id.tv_alarm_info);
        tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        iv_operate = (ImageView) itemView.findViewById(R.id.iv_operate);
    }

    /**
     * super.bindData is not called, so getData stays null for this holder.
     */
    @Override
    public void bindData(AlarmBeans.ArrayAlarmBean data) {
        // The alarm time fills the placeholder of the im_latest_alarm_info string resource.
        tv_alarm_info.setText(context.getString(R.string.im_latest_alarm_info,data.getAlarmTime()));
        tv_date.setText(data.getStartDate());
    }
}
