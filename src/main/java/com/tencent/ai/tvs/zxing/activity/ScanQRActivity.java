/*
 * Opens the rear camera while the screen is in the foreground, shows its preview on a full-screen
 * surface and tries to read a QR code from each preview frame. onResume opens and configures the
 * camera, onPause releases it, and surfaceCreated attaches the preview once the surface exists.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The camera's preview with a QR reader on its frames. The first code read is returned as
 * "qr_scan_result" with RESULT_OK; back returns RESULT_CANCELED.
 */
public class ScanQRActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "ScanQRActivity";

    private SurfaceView preview;
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    /**
     * One reader serves every frame and is reset after each attempt, so no state carries from one
     * frame to the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() takes the first rear-facing camera: it returns null if there is none
            // and throws if the camera cannot be opened.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "no camera: " + e);
            finish();
            return;
        }
        if (camera == null) {
            Log.w(TAG, "no rear-facing camera");
            finish();
            return;
        }
        Camera.Parameters params = camera.getParameters();
        // Picks the largest preview size by pixel count; 640x480 is used only when the camera
        // lists no sizes.
        Camera.Size size = largest(params.getSupportedPreviewSizes());
        frameWidth = size != null ? size.width : 640;
        frameHeight = size != null ? size.height : 480;
        params.setPreviewSize(frameWidth, frameHeight);
        camera.setParameters(params);
        // Only the on-screen preview turns 90 degrees for portrait; the frames given to
        // onPreviewFrame keep the camera's orientation.
        camera.setDisplayOrientation(90);
        try {
            // surfaceCreated repeats this once the surface exists, so a failure here is only
            // logged.
            camera.setPreviewDisplay(preview.getHolder());
        } catch (IOException e) {
            Log.w(TAG, "no preview surface: " + e);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed first, so no frame reaches onPreviewFrame after the release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Skips frames shorter than one luminance plane (width*height bytes, e.g. 1920*1080 =
        // 2073600) and frames that arrive after finish.
        if (data == null || data.length < frameWidth * frameHeight || isFinishing()) {
            return;
        }
        // Reads the whole frame, unmirrored, as luminance from the leading Y bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frameWidth, frameHeight,
                0, 0, frameWidth, frameHeight, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // finish makes isFinishing true, so frames still queued are dropped and only the first
            // result is returned.
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // no code in this frame; the next one is read
        } finally {
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.w(TAG, "no preview surface: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Returns null for a null or empty list; on a tie the earlier size stays, because only a
     * strictly larger area replaces it.
     */
    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                if (best == null || s.width * s.height > best.width * best.height) {
                    best = s;
                }
            }
        }
        return best;
    }
}
