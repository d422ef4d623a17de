/*
 * Holds one decoded picture and a matrix that fits it, centred and uniformly scaled, inside the
 * view. setFilePath loads the picture and turns it upright, and rotate turns the bitmap itself and
 * refits it. crop maps a frame in view space back through the inverse matrix to cut pixels from
 * the bitmap. The matrix is rebuilt whenever the picture or the view size changes.
 */
package com.sysalio.mobile.ocr.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Shows a picture file fitted into the view; it turns in steps of 90 degrees and cuts out the part
 * under a frame given in view coordinates.
 */
public class CropView extends View {
    private static final int MAX_SIDE = 2048;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the picture (scaled down to at most 2048 pixels a side, turned upright by its EXIF). */
    public void setFilePath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits, so a 4000 by 3000 file needs 2 and
        // decodes at 2000 by 1500. An unreadable file reports no size, and bitmap ends up null.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // A file without readable EXIF is shown as decoded.
            degrees = 0;
        }
        rotate(degrees);
    }

    public void rotate(int degrees) {
        // Multiples of 360 leave the bitmap unchanged, but the view is still refitted and redrawn.
        if (bitmap != null && degrees % 360 != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        }
        fit();
        invalidate();
    }

    /**
     * The part of the picture under frame (view coordinates), or null when no picture is loaded or
     * the frame misses it.
     */
    public Bitmap crop(Rect frame) {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse matrix turns view coordinates into bitmap pixels. A 2000 by 1000 picture in
        // a 1000 by 1000 view is scaled by 0.5 and shifted down 250, so frame 100,300,900,700 maps
        // to 200,100,1800,900.
        matrix.invert(inverse);
        RectF area = new RectF(frame);
        inverse.mapRect(area);
        Rect cut = new Rect();
        area.round(cut);
        // intersect clips the cut to the bitmap's bounds in place, so a frame partly off the
        // picture yields only the overlapping part.
        if (!cut.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cut.left, cut.top, cut.width(), cut.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
