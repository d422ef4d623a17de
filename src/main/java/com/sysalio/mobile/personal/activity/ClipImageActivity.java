/*
 * Reads the picture named by the launching intent and shows it. On confirm, it cuts the picture's
 * centred square, scales it to CLIP_SIDE and writes it as a JPEG to the cache directory. decode
 * runs once in onCreate and keeps its bitmap in a field that clip reads later. If decoding fails,
 * the activity finishes as cancelled at once. Confirm returns the file uri with RESULT_OK, any
 * other click returns RESULT_CANCELED, and a failed save leaves the screen open.
 */
package com.sysalio.mobile.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Clips the picture of the intent's data to a square (its largest centred one) for an avatar and
 * returns the clipped file's uri as the result's data.
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ClipImageActivity";
    /** longest side a picture is read at, and side of the clipped square */
    private static final int MAX_SIDE = 1024;
    private static final int CLIP_SIDE = 480;

    /**
     * Decoded in onCreate; clip reads it without a null check.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_clip_image);
        setHeaderTitle("裁剪头像");
        findViewById(R.id.btn_clip_ok).setOnClickListener(this);
        findViewById(R.id.btn_clip_cancel).setOnClickListener(this);
        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            ToastUtil.showShortToast(this, "图片读取失败"); // showToast shows nothing before onResume
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.img_clip)).setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so a large picture is not fully loaded just to
            // learn its size. That pass uses up the stream, which is why the uri is opened a
            // second time.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side fits MAX_SIDE. For 4000x3000: 4000/1
            // and 4000/2 are too large, 4000/4 is 1000, so inSampleSize 4 gives about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "decode:" + e.getMessage());
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clip_ok) {
            File file = clip();
            if (file == null) {
                showToast("图片保存失败");
                return;
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File clip() {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square. For 1000x750 the side is 750 and the crop starts at x
        // 125, y 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, CLIP_SIDE, CLIP_SIDE, true);
        // The timestamp in the name gives each clip its own file in the cache directory.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (Exception e) {
            Logger.e(TAG, "clip:" + e.getMessage());
            return null;
        }
    }
}
