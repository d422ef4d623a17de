/*
 * Runs the capture screen hosted by OCRActivity: a live camera preview, a swipeable strip of image
 * types supplied by the activity, a flash-mode picker, and buttons to shoot, pick from the gallery
 * or cancel. Choosing a type writes its secId back to the activity, and that id then drives
 * everything else: secId "0" picks mask type 0, the OCR save file and CropPictureFragment, while
 * any other id picks mask 1, the regular image save file and CropResultFragment after updating the
 * album. Both a shot photo and a picked image end in go2Crop, which replaces this fragment in
 * R.id.fragment_container. The flash choice is stored in Settings and reapplied on every resume.
 */
package com.sysalio.mobile.ocr.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Settings;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.im.util.TDevice;
import com.sysalio.mobile.ocr.activity.OCRActivity;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.camera.CameraThreadPool;
import com.sysalio.mobile.ocr.widget.CameraView;
import com.sysalio.mobile.ocr.widget.ClipViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakePictureFragment extends BaseFragment implements OCRActivity.RefreshImageTypesListener {

    private static final String TAG = TakePictureFragment.class.getSimpleName();

    private static final String KEY_FLASH_MODE = "key_flash_mode";
    private static final int REQUEST_CODE_PICK_IMAGE = 1001;

    /**
     * Parallel to mImageTypes: the label at index i names the type at index i, and the pager
     * position is that same index.
     */
    private List<TextView> mTypesViewList = new ArrayList<>();
    private List<ImageTypesBean.ResultBean> mImageTypes = new ArrayList<>();

    private Handler handler = new Handler();

    private CameraView cameraView;
    private ClipViewPager mViewPagerCameraType;
    private ImageView takePhotoBtn;
    private ImageView album_button;
    private ImageView mImgViewCancel;
    private LinearLayout mImgViewFlashIcon;
    private RadioGroup mRadioGroupFlash;
    private RadioButton mRbtAuto;
    private RadioButton mRbtOpen;
    private RadioButton mRbtClose;
    private RadioButton mRbtTroch;

    /**
     * Target for the next shot, replaced by refreshSaveFilePath whenever the selected type
     * changes.
     */
    private File outputFile;

    /**
     * The bitmap is ignored and the saved outputFile is cropped instead; the call is posted to the
     * handler so the fragment transaction runs on the handler's thread rather than on whichever
     * thread delivers the callback.
     */
    private CameraView.OnTakePictureCallback takePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(Bitmap bitmap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    go2Crop(outputFile.getAbsolutePath());
                }
            });
        }
    };


    public static Fragment newInstance() {
        return new TakePictureFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Preview starts here and stops in onStop, so it runs only while the fragment is started.
        cameraView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.getCameraControl().resume();
        // With nothing stored, this falls back to 2 (auto).
        int flashMode = (int) Settings.get(getContext(), KEY_FLASH_MODE, 2);
        cameraView.getCameraControl().setFlashMode(flashMode);
        // Checking a radio button also fires the group's listener, which applies and stores the
        // same mode again.
        updateFlashMode();
    }

    @Override
    public void onStop() {
        super.onStop();
        cameraView.stop();
    }

    @Override
    public void onDestroy() {
        doClear();
        super.onDestroy();
    }

    @Override
    protected int getContentId() {
        return R.layout.camera_fragment_take_picture;
    }

    @Override
    protected void initView(View view) {

        cameraView = (CameraView) mViewRoot.findViewById(R.id.camera_view);
        takePhotoBtn = (ImageView) mViewRoot.findViewById(R.id.take_photo_button);
        album_button = (ImageView) mViewRoot.findViewById(R.id.album_button);
        mImgViewCancel = (ImageView) mViewRoot.findViewById(R.id.imgView_cancel);
        mImgViewFlashIcon = (LinearLayout) mViewRoot.findViewById(R.id.imgView_flash_icon);
        mRadioGroupFlash = (RadioGroup) mViewRoot.findViewById(R.id.radioGroup_flash);
        mRbtAuto = (RadioButton) mViewRoot.findViewById(R.id.rbt_auto);
        mRbtOpen = (RadioButton) mViewRoot.findViewById(R.id.rbt_open);
        mRbtClose = (RadioButton) mViewRoot.findViewById(R.id.rbt_close);
        mRbtTroch = (RadioButton) mViewRoot.findViewById(R.id.rbt_troch);
        mViewPagerCameraType = (ClipViewPager) mViewRoot.findViewById(R.id.viewpager_camera_type);
        // Keeps up to five pages on each side attached, so nearby type labels stay visible in the
        // clipped pager.
        mViewPagerCameraType.setOffscreenPageLimit(5);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mViewPagerCameraType.getLayoutParams();
        // Centres a narrow pager: with a 1080 px wide screen each side margin is 1080 / 2 - 100 =
        // 440, leaving 200 px for the current page.
        lp.setMargins(TDevice.getScreenWidth(getContext()) / 2 - 100, 0, TDevice.getScreenWidth(getContext()) / 2 - 100, 0);

        initTypesView();

    }

    private void initTypesView() {
        // Rebuilds the labels from the activity's current list; clearing first stops a refresh
        // from duplicating them.
        mImageTypes = ((OCRActivity) getActivity()).getImageTpyes();
        mTypesViewList.clear();
        for (int i = 0; i < mImageTypes.size(); i++) {
            TextView text = (TextView) getLayoutInflater().inflate(R.layout.item_camera_type, null);
            text.setText(mImageTypes.get(i).getName());
            mTypesViewList.add(text);
        }

        mViewPagerCameraType.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mTypesViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // A label still in the list keeps its index; anything else falls back to the default
            // result.
            @Override
            public int getItemPosition(Object object) {
                for (int i = 0; i < mTypesViewList.size(); i++) {
                    if (object.equals(mTypesViewList.get(i))) {
                        return i;
                    }
                }
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The label view itself is the page key, which is what lets isViewFromObject
                // compare by identity.
                container.addView(mTypesViewList.get(position));
                return mTypesViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The passed object is removed, since the list may have been rebuilt since it was
                // added.
                container.removeView((View) object);
            }
        });

        // Runs after the adapter is set, so the pager has pages to select.
        setCurrentItem();


    }

    @Override
    protected void setListener() {
        // Forward touches on the surrounding area to the type pager so it can be swiped there too
        mViewRoot.findViewById(R.id.linearlayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPagerCameraType.dispatchTouchEvent(event);
            }
        });
        mViewPagerCameraType.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((OCRActivity) getActivity()).setImageTypeId(mImageTypes.get(position).getSecId());
                // The activity's type id is set first because refreshSaveFilePath reads it back
                // from the activity.
                refreshCurentItemText(position);
                refreshCamerView(mImageTypes.get(position).getSecId());
                refreshSaveFilePath();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        album_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2Album();
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture goes to the file chosen for the currently selected type.
                cameraView.takePicture(outputFile, takePictureCallback);
            }
        });

        mRadioGroupFlash.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Flash modes: 0 off, 1 torch, 2 auto, 3 on
                int flashMode = 2;
                // An id not listed here leaves the mode at 2 (auto).
                switch (checkedId) {
                    case R.id.rbt_close:
                        flashMode = 0;
                        break;
                    case R.id.rbt_open:
                        flashMode = 3;
                        break;
                    case R.id.rbt_auto:
                        flashMode = 2;
                        break;
                    case R.id.rbt_troch:
                        flashMode = 1;
                        break;
                }
                cameraView.getCameraControl().setFlashMode(flashMode);
                Settings.put(getContext(), KEY_FLASH_MODE, flashMode);
            }
        });

        mImgViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The auto-focus timer is cancelled before the activity finishes; onDestroy
                // cancels it again.
                doClear();
                getActivity().finish();
            }
        });

        mImgViewFlashIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRadioGroupFlash.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the group's space in the layout, so toggling it does not
                    // shift the surrounding views.
                    mRadioGroupFlash.setVisibility(View.INVISIBLE);
                } else {
                    mRadioGroupFlash.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    protected void initData() {
        refreshSaveFilePath();
    }

    /**
     * Type id "0" saves to the OCR picture file and every other id to the regular image file.
     */
    private void refreshSaveFilePath() {
        String outputPath = null;
        if (((OCRActivity) getActivity()).getImageTypeId().equals("0")) {
            outputPath = FileUtil.getOcrPictureSavaFile(getContext()).getAbsolutePath();
        } else {
            outputPath = FileUtil.getImageSaveFile(getContext()).getAbsolutePath();
        }

        if (outputPath != null) {
            outputFile = new File(outputPath);
        }
    }


    /**
     * Selects the page whose secId matches the activity's id, or page 0 if none does; with secIds
     * "5", "0", "7" and id "0", pos becomes 1.
     */
    private void setCurrentItem() {
        String currentImageTypemSecId = ((OCRActivity) getActivity()).getImageTypeId();
        int pos = 0;
        for (int i = 0; i < mImageTypes.size(); i++) {
            if (mImageTypes.get(i).getSecId().equals(currentImageTypemSecId)) {
                pos = i;
                break;
            }
        }

        mViewPagerCameraType.setCurrentItem(pos);
        refreshCurentItemText(pos);
        // The mask follows the activity's id, not the secId of the page picked as fallback.
        refreshCamerView(currentImageTypemSecId);
    }

    private void go2Album() {
        // The result comes back to onActivityResult with REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private void doClear() {
        CameraThreadPool.cancelAutoFocusTimer();
    }


    /**
     * Type "0" goes straight to CropPictureFragment; other types first add the file to the album
     * and then go to CropResultFragment.
     */
    private void go2Crop(String filePath) {
        if (((OCRActivity) getActivity()).getImageTypeId().equals("0")) {
            go2CropPictureFragment(filePath);
        } else {
            FileUtil.updateAlbum(getContext(), new File(filePath));
            go2CropResultFragment(filePath);
        }
    }

    private void go2CropResultFragment(String filePath) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, CropResultFragment.newInstance(filePath)).commit();
    }

    private void go2CropPictureFragment(String orginFilePath) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, CropPictureFragment.newInstance(orginFilePath)).commit();
    }

    /**
     * The selected label is drawn white at 15 sp and every other label gray at 14 sp.
     */
    private void refreshCurentItemText(int position) {

        for (int i = 0; i < mTypesViewList.size(); i++) {
            if (i == position) {
                mTypesViewList.get(i).setTextColor(getResources().getColor(R.color.white));
                mTypesViewList.get(i).setTextSize(15);

            } else {
                mTypesViewList.get(i).setTextColor(getResources().getColor(R.color.gray));
                mTypesViewList.get(i).setTextSize(14);
            }
        }
    }

    /**
     * Only secId "0" gets mask type 0; any other value, null included, gets mask 1.
     */
    private void refreshCamerView(String imageTypeSecId) {

        if ("0".equals(imageTypeSecId)) {
            cameraView.setMaskType(0, getContext());
        } else {
            cameraView.setMaskType(1, getContext());
        }

    }


    /**
     * A mode outside 0 to 3 leaves the radio buttons as they are.
     */
    private void updateFlashMode() {
        int flashMode = cameraView.getCameraControl().getFlashMode();
        switch (flashMode) {
            case 0:
                mRbtClose.setChecked(true);
                break;
            case 1:
                mRbtTroch.setChecked(true);
                break;
            case 2:
                mRbtAuto.setChecked(true);
                break;
            case 3:
                mRbtOpen.setChecked(true);
                break;
        }
    }


    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = null;
        try {
            // A failing query is logged and leaves cursor null, which sends control to the
            // URI-path fallback below.
            cursor = getContext().getContentResolver().query(contentURI, null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            try {
                // The path is read from the "_data" column of the first row, falling back to the
                // URI's own path when there is none.
                int idx = cursor.getColumnIndex("_data");
                result = (cursor.moveToFirst() && idx != -1) ? cursor.getString(idx) : null;
                if (result == null) {
                    result = contentURI.getPath();
                }
            } finally {
                // Closed in finally so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the superclass call above.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {

            if (resultCode == Activity.RESULT_OK) {
                final Uri uri = data.getData();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted like the camera callback, so both routes reach go2Crop the same
                        // way.
                        go2Crop(getRealPathFromURI(uri));
                    }
                });
            } else {
                // When picking is cancelled or fails, the camera is resumed and no crop screen
                // opens.
                cameraView.getCameraControl().resume();
            }
        }
    }

    @Override
    public void refreshImage() {
        // Called by OCRActivity when its image types change; it rebuilds the labels and a new
        // adapter, then reselects the activity's current type.
        initTypesView();
    }
}
