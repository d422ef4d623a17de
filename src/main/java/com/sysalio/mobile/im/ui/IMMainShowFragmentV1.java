/*
 * Reuses IMUnreadMessageFragmentV1 with its own layout, a MainShowAdapter and a click handler that
 * plays the tapped message. It overrides the parent's layout, adapter and listener hooks, and
 * keeps the parent's playItem and isPlayList state.
 */
package com.sysalio.mobile.im.ui;

import android.util.Log;
import android.widget.Toast;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.ToastUtil;
import com.sysalio.mobile.im.adapter.BaseRecyclerViewAdapter;
import com.sysalio.mobile.im.adapter.MainShowAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 首页音频播放列表
 */
public class IMMainShowFragmentV1 extends IMUnreadMessageFragmentV1{

    private static final String TAG = "im_MainShowFragment";


    @Override
    protected int getContentId() {
        return R.layout.im_fragment_main_show;
    }


    @Override
    protected void createAdapter() {
        // adapter is the parent's field, so the listener set below attaches to this
        // MainShowAdapter.
        adapter = new MainShowAdapter();
    }

    @Override
    protected void setAdapterListener() {
        adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object item) {
                Toast.makeText(getContext(), "onItemClick", Toast.LENGTH_SHORT).show();
                // Logs the chat manager's total unread count on each tap.
                Logger.d(TAG, "unreadSize:"+ EMClient.getInstance().chatManager().getUnreadMessageCount());
                // Any exception thrown during playback is caught, logged and reported with a toast.
                try {
                    // Clears the inherited isPlayList flag before this single-item playback
                    // starts.
                    isPlayList = false;
                    // Only EMMessage items are played; any other item type shows a short toast
                    // instead.
                    if(item instanceof EMMessage) {
                        playItem(position, (EMMessage) item);
                    }else{
                        ToastUtil.showShortToast(getContext(), "abcdefg");
                    }
                }catch (Exception e){
                    Log.e(TAG, "playItem failed at position " + position, e);
                    ToastUtil.showShortToast(getContext(), "播放失败");
                }
            }
        });
    }
}
