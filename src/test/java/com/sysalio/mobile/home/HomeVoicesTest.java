package com.sysalio.mobile.home;

import static com.sysalio.mobile.SpeakerOwnerSteps.settleUntil;
import static com.sysalio.mobile.home.HomeGridTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.SpeakerOwnerSteps;
import com.sysalio.mobile.common.utils.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Job 8, the promo voices of the home grid on mobile data: each voice is fetched from the media
 * host (the stand-in, through the tests' proxy setting), saved, then played. Fragment2 plays on a
 * tap and stops on the next; Fragment4 asks before using mobile data, once; Fragment6 plays when
 * shown, and its button opens F6OperateFragment, which plays its first page's voice. (Robolectric's
 * MediaPlayer decodes nothing: every file plays for a minute.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVoicesTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Whether a player is playing this voice file, arrived as audio (a WAV) from the media host. */
    private boolean plays(String name) throws Exception {
        File f = new File(FileUtil.getNineVoiceFilePathByUrl(name));
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED && p.getDataSource().equals(DataSource.toDataSource(f.getPath()))) {
                return "RIFF".equals(new String(Files.readAllBytes(f.toPath()), 0, 4, "US-ASCII"));
            }
        }
        return false;
    }

    private boolean silent() {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void thePromoVoicesArePlayed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SpeakerOwnerSteps.loginWithSpeaker("13700000008", "AA:BB:CC:00:00:08");

        View two = page(1, 0);
        two.findViewById(R.id.animationView).performClick();
        settleUntil(() -> plays("voice.mp3"));
        assertEquals(View.VISIBLE, two.findViewById(R.id.animationView_text).getVisibility());
        two.findViewById(R.id.animationView).performClick();
        AppRun.settle();
        assertTrue(silent());

        View four = page(0, 1);
        four.findViewById(R.id.iv_btn_1).performClick();
        AppRun.settle();
        assertTrue(silent());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        settleUntil(() -> plays("taiyang.mp3"));
        Dialog asked = ShadowDialog.getLatestDialog();
        four.findViewById(R.id.iv_btn_2).performClick();
        settleUntil(() -> plays("yazi.mp3"));
        assertEquals(asked, ShadowDialog.getLatestDialog());

        View six = page(2, 1);
        settleUntil(() -> plays("voice_0.mp3"));
        six.findViewById(R.id.iv_subscribe).performClick();
        settleUntil(() -> plays("voice_1.mp3"));
    }
}
