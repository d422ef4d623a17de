package com.sysalio.mobile.album.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.WebActivity;

/**
 * The album list a banner links to (urlType "1"): the page at the banner's address, under the
 * header "Albums" until the page names itself.
 */
public class AlbumListActivity extends WebActivity {

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.album_list_title));
    }
}
