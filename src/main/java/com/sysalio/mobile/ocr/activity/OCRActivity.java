/*
 * Hosts the OCR flow in one fragment container, opening on TakePictureFragment and returning there
 * from the crop fragments on back. On create it asks DeviceOnlinePresenter whether the main device
 * is online and which image types exist. The presenter answers through setDeviceOnline and
 * getImageTypesSuccess, and fragments read the results via isDeviceOnline, getImageTpyes and the
 * selected type id. When new types arrive, the current fragment is told to refresh if it
 * implements RefreshImageTypesListener.
 */
package com.sysalio.mobile.ocr.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.fragment.CropPictureFragment;
import com.sysalio.mobile.ocr.fragment.CropResultFragment;
import com.sysalio.mobile.ocr.fragment.TakePictureFragment;
import com.sysalio.mobile.ocr.presenter.DeviceOnlinePresenter;
import com.sysalio.mobile.ocr.view.IDeviceOnlineView;

import java.util.ArrayList;
import java.util.List;

public class OCRActivity extends BaseActivity implements IDeviceOnlineView {
    /**
     * A built-in type that stays in mImageTypes: it is added on create and re-appended after each
     * server list, so it always comes last.
     */
    private static final ImageTypesBean.ResultBean OCR_TYPE = new ImageTypesBean.ResultBean(0, "识字", "0");
    /**
     * The selected type's secId, defaulting to the built-in type's; fragments read and change it
     * through the two accessors below.
     */
    private String mImageTypeSecId = OCR_TYPE.getSecId();
    private List<ImageTypesBean.ResultBean> mImageTypes = new ArrayList<>();
    /**
     * Stays false until the presenter reports through setDeviceOnline.
     */
    private boolean isDeviceOnline;
    private DeviceOnlinePresenter mPresenter;

    public String getImageTypeId() {
        return mImageTypeSecId;
    }

    public void setImageTypeId(String imageTypeId) {
        this.mImageTypeSecId = imageTypeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        // Until the server answers, or if it fails, this built-in entry is the only type.
        mImageTypes.add(OCR_TYPE);
        go2TakePictureFragment();


        mPresenter = new DeviceOnlinePresenter(this, this);
        // The query uses the main device's serial from DeviceListManager.
        mPresenter.isDeviceOnline(DeviceListManager.getInstance().getMainDeviceSn());
        mPresenter.getImageTypes();

    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    public void go2TakePictureFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, TakePictureFragment.newInstance())
                .commit();
    }

    public List<ImageTypesBean.ResultBean> getImageTpyes() {
        // Returns the live list, so callers see the later rebuild done by getImageTypesSuccess.
        return mImageTypes;
    }

    @Override
    public void onBackPressed() {
        Logger.i("orbit", "onBackPressed");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Back from either crop screen returns to the camera screen instead of leaving the
        // activity.
        if (fragment instanceof CropPictureFragment || fragment instanceof CropResultFragment) {
            go2TakePictureFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setDeviceOnline(boolean isOnline) {
        isDeviceOnline = isOnline;
    }

    @Override
    public void getImageTypesSuccess(ImageTypesBean imageTypesBean) {
        // The list is rebuilt from scratch. For example, a reply with two types yields three
        // entries: the two in server order, then the built-in type.
        mImageTypes.clear();
        for (ImageTypesBean.ResultBean data : imageTypesBean.getResult()) {
            mImageTypes.add(data);
        }
        mImageTypes.add(OCR_TYPE);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only a fragment that implements RefreshImageTypesListener is notified of the new list.
        if (fragment instanceof RefreshImageTypesListener) {
            ((RefreshImageTypesListener) fragment).refreshImage();
        }
    }

    @Override
    public void getImageTypesFailed(String imageResult) {
    }

    public boolean isDeviceOnline() {
        return isDeviceOnline;
    }

    public interface RefreshImageTypesListener {
        void refreshImage();
    }
}
