/*
 * Fragment8 shows the bound device list and a short skill list, and asks DeviceMangerPresenter for
 * the device list on every show and resume. The presenter answers through the IDeviceManagerView
 * methods refreshDeviceList and showErrorToast. An empty device list sends the user to the network
 * description screen and finishes the host activity. The customer-service entry opens the feedback
 * screen only after storage and audio permissions are granted. A badge next to that entry is
 * driven by the feedback SDK's unread count. Views are bound in initView, listeners attached in
 * setListener and the skill list filled in initData, so listeners need the adapters that initView
 * creates.
 */
package com.sysalio.mobile.home.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.widget.AutoHeihtLinearLayoutManager;
import com.sysalio.mobile.device.activity.DeviceDetailInfoActivity;
import com.sysalio.mobile.device.activity.NetworkDescriptionActivity;
import com.sysalio.mobile.device.adapter.DeviceListAdapter;
import com.sysalio.mobile.device.adapter.MainSkillListAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.presenter.DeviceMangerPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IDeviceManagerView;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.skill.activity.SkillListActivity;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fragment8 extends BaseMainFragment implements IDeviceManagerView, View.OnClickListener {

    private ImageView btn_add;
    private Button btn_more_skill;
    private TextView mTvService;
    private TextView mTvServiceUnread;
    private RecyclerView mRecyclerViewDeviceList;
    private DeviceListAdapter mAdapterDeviceList;

    private RecyclerView mRecycleViewMainSkillList;
    private MainSkillListAdapter mAdapterMainSkillList;

    private DeviceMangerPresenter presenter;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * badge updates in fragmentShow are posted through it, so they run on that thread whatever
     * thread the SDK callback arrives on.
     */
    private Handler mHandler = new Handler();

    /**
     * Only this request code is handled in onRequestPermissionsResult; results for any other code
     * fall through the switch and do nothing.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSIONS = 1001;

    @Override
    protected void fragmentShow() {
        super.fragmentShow();
        //刷新小豆列表
        presenter.getBindDeviceList();
        //客服信息
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            // A count above zero shows the badge; a count of zero, or any error in onError below,
            // hides it.
            @Override
            public void onSuccess(final int unReadCount) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unReadCount > 0) {
                            mTvServiceUnread.setVisibility(View.VISIBLE);
                        } else {
                            mTvServiceUnread.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvServiceUnread.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void fragmentHide() {
        super.fragmentHide();
        presenter.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before fragmentShow and onResume use it, and receives
        // this fragment as its view so results return through refreshDeviceList and
        // showErrorToast.
        presenter = new DeviceMangerPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is also fetched on resume, so coming back from another activity shows the
        // current bindings.
        presenter.getBindDeviceList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected String statisticUiName() {
        return "nine_fragment8";
    }

    public static Fragment newInstance() {
        Fragment fragment8 = new Fragment8();
        return fragment8;
    }

    @Override
    protected int getContentId() {
        Log.i("BaseFragment", "Fragment8 onCreateView");
        return R.layout.fragment8;
    }

    @Override
    protected void initView(View view) {
        btn_add = mViewRoot.findViewById(R.id.btn_add);
        btn_more_skill = mViewRoot.findViewById(R.id.btn_more);
        btn_add.setOnClickListener(this);
        btn_more_skill.setOnClickListener(this);

        mTvService = mViewRoot.findViewById(R.id.tv_cus_service);
        mTvService.setOnClickListener(this);
        mTvServiceUnread = mViewRoot.findViewById(R.id.tv_unread);

        mRecyclerViewDeviceList = mViewRoot.findViewById(R.id.recycleView_device_list);
        // This layout manager sizes the device list to its first rows only: it measures at most
        // three children and stacks their heights. For example, five devices with 60 px rows give
        // a height of 3 × 60 = 180 px, and the rest scroll.
        mRecyclerViewDeviceList.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // The smaller of the state's count and the adapter count is used, so the loop
                // never asks for a position the recycler cannot supply.
                int itemCount = Math.min(state.getItemCount(), getItemCount());

                if (itemCount > 0) {
                    if (itemCount > 3) {
                        itemCount = 3;
                    }
                    View view = null;
                    int width = 0;
                    int height = 0;
                    for (int i = 0; i < itemCount; i++) {
                        view = recycler.getViewForPosition(i);
                        if(view != null){
                            measureChild(view, widthSpec, heightSpec);
                            // The width comes from the parent's width spec, not the child's
                            // measured width, so once any row is measured the list takes the full
                            // spec width.
                            int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                            int measuredHeight = view.getMeasuredHeight();
                            width = width <= measuredWidth ? measuredWidth : width;
                            height += measuredHeight;
                        }
                        // This runs after each child, so the final call, made after the last
                        // measured row, fixes the size as the sum of up to three row heights.
                        setMeasuredDimension(width, height);
                    }
                }else{
                    // With no items, measurement falls back to the default LinearLayoutManager
                    // behaviour.
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        });
        mAdapterDeviceList = new DeviceListAdapter();
        mRecyclerViewDeviceList.setAdapter(mAdapterDeviceList);

        mRecycleViewMainSkillList = mViewRoot.findViewById(R.id.recycleView_main_skill_list);
        mRecycleViewMainSkillList.setLayoutManager(new AutoHeihtLinearLayoutManager(getActivity()));
        mAdapterMainSkillList = new MainSkillListAdapter();
        mRecycleViewMainSkillList.setAdapter(mAdapterMainSkillList);
    }

    @Override
    protected void setListener() {
        // Only the adapter position is passed to the detail screen, under "extra_device_index",
        // not the device object itself.
        mAdapterDeviceList.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Intent intent = new Intent(getActivity(), DeviceDetailInfoActivity.class);
                intent.putExtra("extra_device_index", pos);
                startActivity(intent);
            }
        });
        mAdapterMainSkillList.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Entries of view type 1 need a main device serial. Null, an empty string or the
                // literal text "null" all count as missing and show a toast instead of opening the
                // skill list.
                if (mAdapterMainSkillList.getItemViewType(pos) == 1) {
                    String mainDeviceMac = DeviceListManager.getInstance().getMainDeviceSn();
                    if (mainDeviceMac == null || mainDeviceMac.equals("") || mainDeviceMac.equals("null")) {
                        showErrorToast("请先添加设备");
                    } else {
                        startActivity(SkillListActivity.class);
                    }
                } else {
                    // For the other view type, only position 1 acts. It first tries an app deep
                    // link, and if no activity can handle it, the same ACTION_VIEW intent is
                    // retried with a web address.
                    if(pos == 1){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        try {
                            intent.setData(Uri.parse("dingdang://add_device?oem=alavening"));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                            intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.ai.dobby"));
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // While a finger moves over the device list, MainActivity's pager swiping is turned off,
        // so the pager does not take the gesture; it is turned back on at up or cancel. Returning
        // false leaves every event for the RecyclerView to handle. The cast requires the host
        // activity to be MainActivity.
        mRecyclerViewDeviceList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        ((MainActivity) getActivity()).setViewPagerEnable(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ((MainActivity) getActivity()).setViewPagerEnable(true);
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
         String[] testArray = {"腾讯叮当"};
        // The skill list starts with a one-entry list built from a fixed array.
        mAdapterMainSkillList.refreshItems(Arrays.asList(testArray));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                //添加设备
                startActivity(NetworkDescriptionActivity.class);
                break;
            case R.id.tv_cus_service:
                // The customer-service entry goes through the permission check, which opens
                // feedback directly when nothing is missing.
                checkPermission();
                break;
            case R.id.btn_more:
                //更多技能
                String mainDeviceMac = DeviceListManager.getInstance().getMainDeviceSn();
                if (mainDeviceMac == null || mainDeviceMac.equals("") || mainDeviceMac.equals("null")) {
                    showErrorToast("无主设备");
                    return;
                }
                startActivity(SkillListActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Only permissions that are not yet granted are collected. For example, with storage granted
     * and audio not, the request array holds just RECORD_AUDIO. With none missing, feedback opens
     * at once with no system dialog.
     */
    private void checkPermission() {
        List<String> perm = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            perm.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            perm.add(Manifest.permission.RECORD_AUDIO);
        }
        if (perm.size() > 0) {
            // Fragment.requestPermissions sends the result back to this fragment's
            // onRequestPermissionsResult under the same request code.
            requestPermissions(perm.toArray(new String[perm.size()]), REQUEST_CODE_REQUEST_PERMISSIONS);
            Log.i("BaseFragment", "Fragment8 requestPermissions");
        } else {
            go2Feedback();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("BaseFragment", "Fragment8 onRequestPermissionsResult=" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSIONS: {
                // One denied permission is enough to show the explanation dialog and skip
                // feedback. An empty result array means the request was interrupted, so
                // feedback stays closed.
                if (grantResults.length == 0) {
                    return;
                }
                // Every entry must be granted; the first denial shows the dialog and returns, so
                // feedback opens only when the loop finishes.
                for (int perResults : grantResults) {
                    if (perResults != PackageManager.PERMISSION_GRANTED) {
                        //禁止授权,提示需要打开权限
                        PermissionDialog dialog = new PermissionDialog(getActivity(),
                                getResources().getString(R.string.permission_feedback));
                        dialog.show();
                        return;
                    }
                }
                go2Feedback();
            }
        }
    }

    private void go2Feedback() {
        FeedbackAPI.openFeedbackActivity();
        // The badge is hidden as soon as feedback opens; the next fragmentShow queries the count
        // again and may show it.
        mTvServiceUnread.setVisibility(View.GONE);
    }

    @Override
    public void refreshDeviceList(List<DeviceBean> list) {
        // A null or empty list is not shown. Instead the network description screen starts and the
        // host activity finishes.
        if (list == null || list.isEmpty()) {
            startActivity(NetworkDescriptionActivity.class);
            getActivity().finish();
        } else {
            // The list is stored in the DeviceListManager singleton and then handed to the
            // adapter, so both hold the same list.
            DeviceListManager.getInstance().setDeviceList(list);
            mAdapterDeviceList.refreshItems(list);
        }
    }

    @Override
    public void showErrorToast(String message) {
        showToast(message);
    }
}
