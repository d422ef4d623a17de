package com.sysalio.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.home.activity.QQMusicActivity;
import com.tencent.tauth.Tencent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import qrom.component.wup.server.OpenPlatform;

/**
 * Job 33, QQ Music (nothing in the app opens it, so from its own start): without a QQ login it asks
 * the QQ app; once the user agrees there it shows the QQ account, and on the next visit it shows it
 * straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class QQMusicActivityTest {

    @Test
    public void theQQAccountShowsAfterTheQQAppLogsTheUserIn() throws Exception {
        // a QQ app on the phone that answers the login request
        ComponentName qq = new ComponentName(Tencent.QQ_PACKAGE, Tencent.QQ_PACKAGE + ".Login");
        IntentFilter filter = new IntentFilter(Tencent.ACTION_LOGIN);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);

        Activity screen = Robolectric.buildActivity(QQMusicActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
        String answer = OpenPlatform.get().qqAuthorize("YOUR_QQ_APP_ID", "o-music-1", "Bea", "https://img.example/bea", 2).toString();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", answer));
        TextView name = (TextView) screen.findViewById(R.id.tv_qq_name);
        for (int i = 0; i < 100 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("Bea", name.getText().toString());

        Activity again = Robolectric.buildActivity(QQMusicActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        assertEquals("Bea", ((TextView) again.findViewById(R.id.tv_qq_name)).getText().toString());
    }
}
