/*
 * Builds a Fresco image request whose postprocessor box-blurs the decoded bitmap in place, then
 * hands that request to the drawee view through a new controller. The two blur parameters feed
 * both the filter and the postprocessor's cache key, so each iterations and radius pair is cached
 * as its own processed image.
 */
package com.sysalio.mobile.im.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco helpers.
 */
public class FrescoUtil {

    /**
     * Shows the image at url blurred: a box blur of blurRadius pixels, run iterations times. An
     * empty url leaves the view as it is.
     */
    public static void showUrlBlur(SimpleDraweeView draweeView, String url, final int iterations, final int blurRadius) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(new BasePostprocessor() {
                    @Override
                    public void process(Bitmap bitmap) {
                        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, iterations, blurRadius);
                    }

                    @Override
                    public CacheKey getPostprocessorCacheKey() {
                        // The key holds both parameters: iterations 3 and radius 10 give
                        // "blur-3-10", so the same url blurred with other settings gets its own
                        // cache entry.
                        return new SimpleCacheKey("blur-" + iterations + "-" + blurRadius);
                    }
                })
                .build();
        // Passing the view's current controller lets Fresco reuse it rather than build a fresh one
        // on every call.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build());
    }
}
