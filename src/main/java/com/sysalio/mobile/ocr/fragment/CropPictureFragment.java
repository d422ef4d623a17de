/*
 * Lets the user rotate a picture given by file path, crop it to an on-screen frame, save the crop
 * as a JPEG and send that file for OCR. newInstance puts the path in the arguments. initData reads
 * it back, loads it into the crop view and creates the presenter and the output file. On confirm,
 * the frame rectangle crops the bitmap and doCrop writes it; OCR is requested only if that write
 * succeeded. The confirm button stays disabled until the presenter reports success or failure, or
 * the progress dialog is cancelled. On success this fragment is replaced in fragment_container by
 * the result screen.
 */
package com.sysalio.mobile.ocr.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.home.fragment.BaseFragment;
import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;
import com.sysalio.mobile.ocr.presenter.CameraPresenter;
import com.sysalio.mobile.ocr.view.ICameraView;
import com.sysalio.mobile.ocr.widget.CropView;
import com.sysalio.mobile.ocr.widget.FrameOverlayView;
import com.sysalio.mobile.ocr.widget.MaskView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropPictureFragment extends BaseFragment implements ICameraView {
    private MaskView cropMaskView;
    private FrameOverlayView overlayView;
    private CropView cropView;
    private TextView mTvRotateLeft, mTvRotateRight, mTvCancel, mTvConfirm;
    private CameraPresenter mPresenter;
    /**
     * Output file for the cropped JPEG, fetched once in initData; each confirm overwrites it, and
     * it is also the file sent for OCR.
     */
    private File cropedFile;
    /**
     * Reset to false at the start of each doCrop and set true only after the JPEG is written and
     * the stream closed; cropConfirm reads it to decide whether to request OCR.
     */
    private boolean mCropSaved;

    private static final String EXTRA_ORIGIN_FILE_PATH = "origin_file_path";
    private String mOriginFilePath;

    private static final String TAG = CropPictureFragment.class.getSimpleName();

    /**
     * The path is stored under EXTRA_ORIGIN_FILE_PATH and read back in initData, which is where
     * the picture gets loaded.
     */
    public static Fragment newInstance(String originFilePath) {
        Fragment fragment = new CropPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ORIGIN_FILE_PATH, originFilePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_cancel:
                    getActivity().onBackPressed();
                    break;
                case R.id.tv_left_rotate:
                    // Angles are in degrees, negative for left, and are applied by the crop view
                    // before any crop.
                    cropView.rotate(-90);
                    break;
                case R.id.tv_right_rotate:
                    cropView.rotate(90);
                    break;
                case R.id.tv_complete:
                    cropConfirm();
                    break;
            }
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.camera_fragment_crop_picture;
    }

    @Override
    protected void initView(View view) {
        cropView = (CropView) mViewRoot.findViewById(R.id.crop_view);
        overlayView = (FrameOverlayView) mViewRoot.findViewById(R.id.overlay_view);
        cropMaskView = (MaskView) mViewRoot.findViewById(R.id.crop_mask_view);
        // The mask stays hidden; the crop area comes from overlayView's frame instead.
        cropMaskView.setVisibility(View.INVISIBLE);

        mTvRotateLeft = (TextView) mViewRoot.findViewById(R.id.tv_left_rotate);
        mTvRotateRight = (TextView) mViewRoot.findViewById(R.id.tv_right_rotate);
        mTvCancel = (TextView) mViewRoot.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) mViewRoot.findViewById(R.id.tv_complete);
    }

    @Override
    protected void setListener() {
        mTvRotateLeft.setOnClickListener(mOnClickListener);
        mTvRotateRight.setOnClickListener(mOnClickListener);
        mTvCancel.setOnClickListener(mOnClickListener);
        mTvConfirm.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initData() {
        // Runs after initView, since it hands the file path to cropView.
        mPresenter = new CameraPresenter(getContext(), this);
        cropedFile = FileUtil.getCropedPictureSaveFile(getContext());
        mOriginFilePath = getArguments().getString(EXTRA_ORIGIN_FILE_PATH);
        cropView.setFilePath(mOriginFilePath);
    }

    private void cropConfirm() {
        // The overlay's frame rectangle is what gets passed to cropView.crop.
        Rect cropRect = overlayView.getFrameRect();
        Bitmap resultBm = cropView.crop(cropRect);
        doCrop(resultBm);
        // When the write fails, no OCR request is made and the user stays on this screen.
        if (mCropSaved) {
            requestOcr();
        }
    }


    private void requestOcr() {
        // Cancelling the dialog ends the presenter's work and re-enables confirm, so the user can
        // try again.
        showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPresenter.onDestroy();
                mTvConfirm.setEnabled(true);
            }
        });
        mPresenter.reqOCRResult(cropedFile);
        // Disabled so a second request can't start while one is pending; the success, failure and
        // cancel paths re-enable it.
        mTvConfirm.setEnabled(false);

    }


    private void doCrop(Bitmap resultBm) {
        mCropSaved = false;
        try {
            FileOutputStream fos = new FileOutputStream(cropedFile);
            // Full-quality JPEG. The bitmap is recycled right after writing, so it can't be used
            // again.
            resultBm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            mCropSaved = true;
            resultBm.recycle();

            //将文件保存到Album
            FileUtil.updateAlbum(getActivity(), cropedFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void go2CropResultFragment(OCRResultBean resultBean) {
        // Passes the original path, not the cropped file, to the result screen along with the OCR
        // result.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, CropResultFragment.newInstance(mOriginFilePath, resultBean)).commit();
    }

    @Override
    public void getOCRResultSuccess(OCRResultBean resultBean) {
        closeProgressDialog();
        mTvConfirm.setEnabled(true);
        go2CropResultFragment(resultBean);
    }

    @Override
    public void getOCRResultFailed(String error) {
        showToast(error);
        closeProgressDialog();
        mTvConfirm.setEnabled(true);
    }

    /**
     * These ICameraView callbacks have empty bodies on this screen.
     */
    @Override
    public void setDeviceIsOnline(boolean isOnline) {

    }

    @Override
    public void getAnimalSuccess() {

    }

    @Override
    public void getAnimalFailed() {

    }
}
