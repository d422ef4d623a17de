package com.sysalio.mobile.home.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sysalio.mobile.common.activity.WebActivity;

/**
 * Opens a shop's product page: in the Taobao app when it is installed, else in WebActivity.
 */
public class ProductUtil {
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";

    public static void toTaobaoProductDetail(Context context, String url) {
        if (context.getPackageManager().getLaunchIntentForPackage(TAOBAO_PACKAGE) != null) {
            // The Taobao app opens its own scheme with the page's address after "://".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("^https?", "taobao")));
            intent.setPackage(TAOBAO_PACKAGE);
            try {
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WebActivity.startActivity(context, url);
    }
}
