/*
 * Shows a live back-camera preview with a MaskView frame on top, and takes pictures from it.
 * CameraControl owns the open camera and its preview and flash state. start opens the camera and
 * begins previewing, stop releases it, and the surface callback attaches the preview once the
 * surface exists. While previewing, a CameraThreadPool timer posts an autofocus request to the UI
 * thread every three seconds. takePicture stops that timer, lets the camera shoot, and then writes
 * and decodes the JPEG on the camera worker thread.
 */
package com.sysalio.mobile.ocr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.ocr.camera.CameraThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The camera preview (android.hardware.Camera on a SurfaceView) under a MaskView frame.
 * start/stop open and release the back camera; takePicture writes the camera's JPEG to a file.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    private static final long AUTO_FOCUS_PERIOD = 3000;
    /** Flash modes by the number the app stores: 0 off, 1 torch, 2 auto, 3 on. */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};

    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private final SurfaceView surfaceView;
    private final MaskView maskView;
    private final CameraControl cameraControl = new CameraControl();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new MaskView(context);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void start() {
        cameraControl.resume();
    }

    public void stop() {
        cameraControl.release();
    }

    public void setMaskType(int maskType, Context context) {
        maskView.setMaskType(maskType);
    }

    /**
     * Takes a picture: the camera's JPEG goes to outputFile, then callback hears the decoded
     * picture (null when the data does not decode), on a background thread.
     */
    public void takePicture(final File outputFile, final OnTakePictureCallback callback) {
        Camera camera = cameraControl.camera;
        // With no camera, or while an earlier shot is still being taken, the call does nothing and
        // the callback is never called.
        if (camera == null || !cameraControl.previewing) {
            return;
        }
        CameraThreadPool.cancelAutoFocusTimer();
        // The camera stops its preview when it takes a picture, so the flag is cleared here, and
        // the next resume starts the preview again.
        cameraControl.previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data, Camera camera) {
                // Writing and decoding run on the single camera worker thread, and so does the
                // callback. A caller that touches views must post back to the UI thread.
                CameraThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(outputFile);
                            out.write(data);
                            out.close();
                        } catch (IOException e) {
                            Logger.e(TAG, "takePicture: " + e.getMessage());
                            // The picture is lost: the preview comes back so the user can shoot again.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // stop may have released the camera in the meantime, and then
                                    // nothing is restarted.
                                    if (cameraControl.camera != null) {
                                        cameraControl.resume();
                                    }
                                }
                            });
                            // After a failed write the callback is not called.
                            return;
                        } finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The bitmap handed back is a quarter of the width and height, so 4000 by
                        // 3000 decodes to 1000 by 750; the file keeps the full JPEG.
                        options.inSampleSize = 4;
                        callback.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length, options));
                    }
                });
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Whichever comes last, resume or the creation of the surface, connects the camera to the
        // surface.
        cameraControl.attachPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * The open camera: preview, flash and the periodic refocus.
     */
    public class CameraControl {
        private Camera camera;
        private boolean previewing;
        private int flashMode = 2;

        /** Opens the back camera when it is not open, and (re)starts the preview. */
        public void resume() {
            // A RuntimeException while opening is logged and leaves camera null, so resume returns
            // before starting the preview or the focus timer.
            if (camera == null) {
                try {
                    open();
                } catch (RuntimeException e) {
                    Logger.e(TAG, "open camera: " + e.getMessage());
                    camera = null;
                    return;
                }
            }
            if (!previewing) {
                attachPreview();
                camera.startPreview();
                previewing = true;
            }
            // Starting the timer replaces any earlier one, so repeated resumes keep a single
            // timer. The timer thread posts to the view, so focus runs on the UI thread.
            CameraThreadPool.startAutoFocusTimer(new Runnable() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            focus();
                        }
                    });
                }
            }, AUTO_FOCUS_PERIOD);
        }

        public void setFlashMode(int flashMode) {
            // The mode is stored first, so it also applies to a camera opened later. An
            // out-of-range or unsupported value is kept but changes nothing on the camera.
            this.flashMode = flashMode;
            applyFlashMode();
        }

        public int getFlashMode() {
            return flashMode;
        }

        private void open() {
            // Defaults used when no back-facing camera is found: camera 0 with a 90 degree turn.
            int id = 0, orientation = 90;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    id = i;
                    orientation = info.orientation;
                    break;
                }
            }
            camera = Camera.open(id);
            camera.setDisplayOrientation(orientation);
            Camera.Parameters parameters = camera.getParameters();
            // setRotation tells the camera which way the JPEG should stand, either by turning it
            // or by tagging its EXIF orientation, which CropView reads when loading.
            parameters.setRotation(orientation);
            camera.setParameters(parameters);
            applyFlashMode();
        }

        private void attachPreview() {
            SurfaceHolder holder = surfaceView.getHolder();
            if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Logger.e(TAG, "setPreviewDisplay: " + e.getMessage());
            }
        }

        private void applyFlashMode() {
            if (camera == null || flashMode < 0 || flashMode >= FLASH_MODES.length) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedFlashModes();
            // getSupportedFlashModes returns null when flash modes cannot be set, and then the
            // mode is left alone.
            if (supported != null && supported.contains(FLASH_MODES[flashMode])) {
                parameters.setFlashMode(FLASH_MODES[flashMode]);
                camera.setParameters(parameters);
            }
        }

        private void focus() {
            if (camera == null || !previewing) {
                return;
            }
            // autoFocus throws when starting the focus fails; the error is logged and the next
            // tick tries again.
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            } catch (RuntimeException e) {
                Logger.e(TAG, "autoFocus: " + e.getMessage());
            }
        }

        private void release() {
            // The timer is stopped first so that no new focus reaches a released camera. focus
            // also checks for null in case one is already queued.
            CameraThreadPool.cancelAutoFocusTimer();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            previewing = false;
        }
    }
}
