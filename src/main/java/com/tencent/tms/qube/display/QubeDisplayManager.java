/*
 * Holds cached measurements of the default display (pixel size, a density raised to fixed buckets
 * by screen width, and status-bar height) and offers window-flag helpers and a way to rewrite a
 * Resources object's density. One instance is created through getInstance, whose constructor calls
 * updateDisplayMetrics, and each instance getter re-runs that method while its cached field is
 * still 0. The static methods share the width thresholds and density buckets at the end of the
 * class. getAdaptedDensity(Context) caches its result in a static field, and adaptResources writes
 * that value into the metrics of a Resources object.
 */
package com.tencent.tms.qube.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.tms.utils.PublicDeviceUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

import qrom.component.log.QRomLog;

public class QubeDisplayManager {

    /**
     * The single instance; it keeps the context from the first getInstance call, and contexts
     * passed to later calls are ignored.
     */
    private static QubeDisplayManager me = null;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    private float mScreenDensity = 0;

    /**
     * Drawing size is the full screen width by the screen height minus the status-bar height.
     */
    private int mDrawingWidth = 0;
    private int mDrawingHeight = 0;
    private int mStatusbarHeight = 0;

    /**
     * Cached result of getAdaptedDensity(Context), shared across instances; 0 means it has not
     * been computed yet.
     */
    private static float sAdaptedDensity = 0;

    private int mScreenDensityDpi = 0;

    public static final class ScreenState {
        public static final int NORMAL_SCREEN = 0;
        public static final int LANDSCAPE_SCREEN = 2;
        public static final int PORTRAIT_SCREEN = 4;
    }

    private Context mContext;

    public static final int DEFAULT_FONT_SIZE = 14;

    private QubeDisplayManager(Context context) {
        mContext = context;
        updateDisplayMetrics();
    }

    public static final int ORI_PORTRAIT = 0;
    public static final int ORI_LANDSCAPE = 1;

    public static QubeDisplayManager getInstance(Context context) {
        if (me == null) {
            me = new QubeDisplayManager(context);
        }

        return me;
    }

    /**
     * Reads the default display's metrics and recomputes every cached size; if the window manager
     * or display is missing it returns and leaves the fields unchanged.
     */
    public void updateDisplayMetrics() {
        WindowManager windowMgr = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr == null)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowMgr.getDefaultDisplay();
        if (display == null)
            return;

        windowMgr.getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Density is raised to the bucket for the pixel width but never lowered: width 720 with
        // density 1.5 yields 2.0, while width 720 with density 3.0 stays 3.0.
        mScreenDensity = adaptDensity(dm.widthPixels, dm.density);
        mScreenDensityDpi = adaptDensityDpi(dm.widthPixels, dm.densityDpi);

        // Reset first, so a pad with a bottom status bar reports 0 and the whole screen height
        // counts as drawable.
        mStatusbarHeight = 0;
        if (!PublicDeviceUtils.isPadWithDownStatusbar()) {
            try {
                // The height is read by reflection from the platform's internal dimension
                // resource; any failure leaves it at 0 and falls through to the estimate below.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Field field = c.getDeclaredField("status_bar_height");
                int resId = field.getInt(null);
                mStatusbarHeight = mContext.getResources()
                        .getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mStatusbarHeight == 0) {
                // The estimate picks its base by the raw densityDpi but multiplies by the adapted
                // density: an hdpi screen (240) of width 720 gets 38 * 2.0 = 76 pixels.
                switch (dm.densityDpi) {
                case 120:
                    // ldpi
                    mStatusbarHeight = (int) (19 * mScreenDensity);
                    break;
                case 160:
                    // mdpi
                    mStatusbarHeight = (int) (25 * mScreenDensity);
                    break;
                case 240:
                    // hdpi
                    mStatusbarHeight = (int) (38 * mScreenDensity);
                    break;
                default:
                    mStatusbarHeight = (int) (25 * mScreenDensity);
                }
            }
        }
        mDrawingWidth = mScreenWidth;
        mDrawingHeight = mScreenHeight - mStatusbarHeight;

    }

    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

    /**
     * Each getter lazily recomputes through updateDisplayMetrics while its field is still 0.
     */
    public int getScreenWidth() {
        if (0 == mScreenWidth) {
            updateDisplayMetrics();
        }

        return mScreenWidth;
    }

    public int getScreenHeight() {
        if (0 == mScreenHeight) {
            updateDisplayMetrics();
        }

        return mScreenHeight;
    }

    /**
     * Returns the physical display height including system decorations, using getRealMetrics
     * called by reflection on API 13 and above; on older versions or on any error it falls back to
     * getScreenHeight.
     */
    public int getRealScreenHeight() {
        int realScreenHeight = getScreenHeight();

        WindowManager windowMgr = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowMgr == null)
            return realScreenHeight;

        Display display = windowMgr.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            if (Build.VERSION.SDK_INT >= 13) {
                display.getClass().getMethod("getRealMetrics", DisplayMetrics.class)
                        .invoke(display, metrics);
                realScreenHeight = metrics.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return realScreenHeight;
    }

    public float getScreenDensity() {
        if (0 == mScreenDensity) {
            updateDisplayMetrics();
        }

        return mScreenDensity;
    }

    public float getScreenDensityDpi() {
        if (0 == mScreenDensityDpi)
            updateDisplayMetrics();

        return mScreenDensityDpi;
    }

    public int getDrawingWidth() {
        if (0 == mDrawingWidth) {
            updateDisplayMetrics();
        }

        return mDrawingWidth;
    }

    public int getDrawingHeight() {
        if (0 == mDrawingHeight) {
            updateDisplayMetrics();
        }

        return mDrawingHeight;
    }

    public int getStatusbarHeight() {
        if (0 == mStatusbarHeight) {
            updateDisplayMetrics();
        }

        return mStatusbarHeight;
    }

    /**
     * Returns the default display's rotation constant from Display.getRotation.
     */
    public int getScreenRotation() {
        WindowManager windowMgr = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return windowMgr.getDefaultDisplay().getRotation();
    }

    /**
     * The context must be an Activity, because it is cast to reach its window.
     */
    public void hideStatusBar(Context window) {
        Window win = ((Activity) window).getWindow();

        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On devices other than Mx3, FLAG_FORCE_NOT_FULLSCREEN would keep the status bar visible,
        // so it is cleared here and set again by showStatusBar.
        if (!PublicDeviceUtils.isMx3) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public void showStatusBar(Context context) {
        Window win = ((Activity) context).getWindow();
        if (PublicDeviceUtils.isMx3) {
            win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so the bar shows even though
            // the fullscreen flag is also set.
            win.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean isWindowFullScreen(Context window) {
        Window win = ((Activity) window).getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (PublicDeviceUtils.isMx3) {
            return (winParams.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;
        } else {
            // On these devices full screen means only that FLAG_FORCE_NOT_FULLSCREEN is absent,
            // which matches the flag that hideStatusBar and showStatusBar toggle.
            return !((winParams.flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) > 0);
        }
    }

    /**
     * Unlike adaptDensity, this replaces the density with the bucket whenever the width reaches
     * 480, even if the bucket is lower: width 1080 with a screen density of 3.5 yields 3.0. Below
     * 480 pixels the cached screen density is returned.
     */
    public float getAdaptedDensity() {
        float density = getScreenDensity();

        float width = getScreenWidth();

        if (width >= WIDTH_XXH) {
            density = DENSITY_XXH;

        } else if (width >= WIDTH_XH) {
            density = DENSITY_XH;

        } else if (width >= WIDTH_H) {
            density = DENSITY_H;
        }

        return density;
    }

    /**
     * Uses the shorter side of the display, so the result does not depend on orientation, and
     * caches it in sAdaptedDensity. While the window manager or display is unavailable it returns
     * 0 without caching, so a later call tries again.
     */
    public static float getAdaptedDensity(Context context) {

        if (sAdaptedDensity <= 0) {

            WindowManager windowMgr = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            if (windowMgr == null)
                return sAdaptedDensity;

            DisplayMetrics dm = new DisplayMetrics();
            Display display = windowMgr.getDefaultDisplay();
            if (display == null)
                return sAdaptedDensity;

            display.getMetrics(dm);

            sAdaptedDensity = adaptDensity(dm.widthPixels < dm.heightPixels ? dm.widthPixels
                    : dm.heightPixels, dm.density);
        }

        return sAdaptedDensity;
    }

    /**
     * Maps a pixel width to the 1.5, 2 or 3 bucket using the thresholds 480, 720 and 1080; below
     * 480 the bucket is 0, so the original density is returned.
     */
    public static float adaptDensity(int width, float density) {
        float newDensity = 0;
        if (width >= WIDTH_XXH) {

            newDensity = DENSITY_XXH;

        } else if (width >= WIDTH_XH) {

            newDensity = DENSITY_XH;

        } else if (width >= WIDTH_H) {

            newDensity = DENSITY_H;
        }

        // keep the larger of the original and the adapted density
        return density > newDensity ? density : newDensity;
    }

    public static float getAdaptedDensityDpi(Context context) {
        // Converts the density scale to dpi by multiplying by DENSITY_DEFAULT (160), so 2.0
        // becomes 320.
        return getAdaptedDensity(context) * DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Replaces the dpi with the bucket for the width even when the original is larger; below 480
     * pixels the dpi is returned unchanged.
     */
    public static int adaptDensityDpi(int width, int densityDpi) {
        if (width >= WIDTH_XXH) {

            densityDpi = DisplayMetrics.DENSITY_XXHIGH;

        } else if (width >= WIDTH_XH) {

            densityDpi = DisplayMetrics.DENSITY_XHIGH;

        } else if (width >= WIDTH_H) {

            densityDpi = DisplayMetrics.DENSITY_HIGH;
        }

        return densityDpi;
    }

    /**
     * Rewrites the metrics only when the density or dpi differs from the adapted values, and
     * returns true only if the rewrite took effect.
     */
    public static boolean adaptResources(final Resources resources, final Context context) {
        if (null == resources || null == context) {
            return false;
        }

        float density = getAdaptedDensity(context);
        float densityDpi = getAdaptedDensityDpi(context);
        final DisplayMetrics dm = resources.getDisplayMetrics();
        if (dm.density != density || dm.densityDpi != densityDpi) {
            return adpatResources(resources, context, density, densityDpi);
        }

        return false;
    }

    public static boolean adpatResources(final Resources resources, final Context context,
            float density, float densityDpi) {
        if (null == resources || null == context) {
            return false;
        }

        final DisplayMetrics dm = resources.getDisplayMetrics();
        dm.density = density;
        // scaledDensity is set equal to density, so text sizes in sp scale exactly like dp.
        dm.scaledDensity = density;
        dm.densityDpi = (int) densityDpi;

        // Passing a null configuration keeps the current configuration while applying the changed
        // metrics; the values are then read back to confirm they were applied.
        resources.updateConfiguration(null, dm);

        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (displayMetrics.density == density && displayMetrics.densityDpi == densityDpi) {
            return true;
        }

        return false;
    }

    /**
     * Returns the diagonal in inches rounded to one decimal place, or 0 if there is no default
     * display.
     */
    public double getScreenSize() {
        double size = 0;

        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager windowMgr = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowMgr.getDefaultDisplay();
        if (null == display) {
            return size;
        }

        windowMgr.getDefaultDisplay().getMetrics(dm);

        final int width = getScreenWidth();
        final int height = getRealScreenHeight();
        // Each side in pixels divided by its dpi gives inches: 1080/400 = 2.7 and 1920/400 = 4.8
        // give sqrt(7.29 + 23.04) ≈ 5.51, which rounds to 5.5.
        size = Math.sqrt(Math.pow(width / dm.xdpi, 2) + Math.pow(height / dm.ydpi, 2));

        // round to one decimal place
        try {
            DecimalFormat df = new DecimalFormat("#.#");
            // If formatting or parsing fails, the error is logged and the unrounded value is
            // returned.
            size = Double.parseDouble(df.format(size));
        } catch (Exception e) {
            QRomLog.e("QubeDisplayManager", e.getMessage());
        }
        return size;
    }

    /**
     * Pixel-width thresholds and the density each one selects, shared by the adapt methods; widths
     * are compared with >=, so exactly 720 selects 2.0.
     */
    public final static float WIDTH_H = 480;
    public final static float WIDTH_XH = 720;
    public final static float WIDTH_XXH = 1080;

    public final static float DENSITY_H = 1.5f;
    public final static float DENSITY_XH = 2f;
    public final static float DENSITY_XXH = 3f;

    public final static float DENSITY_MX3 = 2.5f;
}
