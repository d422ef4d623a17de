/*
 * Opens each test screen straight from an intent and drives it through AppRun as a user would. The
 * WebSocket test runs a local server on a free port and points the app at it through a system
 * property. It checks what the server heard and what the screen shows in return. Both speech tests
 * wait for the saved speech file and check its header. The second test also reads TTSPlayer's
 * private player to follow play, pause, resume and stop.
 */
package com.sysalio.mobile.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.WebSocketTestActivity;
import com.sysalio.mobile.common.tts.TTSPlayer;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.im.ui.OnlinePlayAty;
import com.sysalio.mobile.im.ui.OnlinePlayAty2;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The test screens nothing in the app opens, each from its own start: the WebSocket screen
 * (its fixed address through the setting sysalio.device.address, here a WebSocket server of the
 * test's own) and the two speech screens (text to speech on the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    private static String shown(int id) {
        return ((TextView) AppRun.front().findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 50 times, sleeping 50 ms and settling each round, then asserts so a failure
     * reports the last text shown.
     */
    private static void settleUntil(int id, String text) throws Exception {
        for (int i = 0; i < 50 && !text.equals(shown(id)); i++) {
            Thread.sleep(50);
            AppRun.settle();
        }
        assertEquals(text, shown(id));
    }

    @Test
    public void theWebSocketScreenSendsTheTypedTextAndShowsTheServersAnswer() throws Exception {
        final List<String> heard = new CopyOnWriteArrayList<>();
        int port;
        // Port 0 lets the OS pick a free port; the probe socket is closed before the server binds
        // to the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // The first entry is the path the client asked for in its handshake, so the final
                // assertion checks the address the app built.
                heard.add(handshake.getResourceDescriptor());
                conn.send("welcome");
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                heard.add(message);
                conn.send("got " + message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }
        };
        server.start();
        // Cleared in the finally block, so the address cannot leak into later tests in the same
        // JVM.
        System.setProperty(DomainUrl.DEVICE_PROPERTY, "127.0.0.1:" + port);
        try {
            AppRun.open(new Intent(RuntimeEnvironment.getApplication(), WebSocketTestActivity.class));
            AppRun.click(R.id.btn_connection);
            settleUntil(R.id.txt_server_msg, "welcome");

            AppRun.type(R.id.edt_client_msg, "hello speaker");
            AppRun.click(R.id.iv_send);
            settleUntil(R.id.txt_server_msg, "got hello speaker");
            // The list is a CopyOnWriteArrayList because the server's threads add to it while the
            // test thread reads it.
            assertEquals("[/websocket?id=123456, hello speaker]", heard.toString());
        } finally {
            System.clearProperty(DomainUrl.DEVICE_PROPERTY);
            server.stop();
        }
    }

    private static File ttsFile() {
        return new File(Environment.getExternalStorageDirectory(), "testDownload/tts.mp3");
    }

    private static void settleUntilSaved() throws Exception {
        // File.length is 0 for a missing file, so this waits until the file exists and holds at
        // least the four header bytes that are read below.
        for (int i = 0; i < 50 && ttsFile().length() < 4; i++) {
            Thread.sleep(50);
            AppRun.settle();
        }
        AppRun.settle();
        byte[] audio = Files.readAllBytes(ttsFile().toPath());
        // The first four bytes must be the ASCII tag RIFF.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
    }

    @Test
    public void theSpeechScreenSavesTheSpeechOfTheTypedText() throws Exception {
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), OnlinePlayAty.class));
        AppRun.type(R.id.et, "Good morning");
        AppRun.click(R.id.btn_tts_from_sogou);
        settleUntilSaved();
    }

    @Test
    public void theSecondSpeechScreenPlaysPausesAndStopsTheSpeech() throws Exception {
        // ShadowMediaPlayer needs media info for a source before it can be prepared. A 600000 ms
        // duration with no delay lets playback start at once and keeps it from ending during the
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        AppRun.open(new Intent(RuntimeEnvironment.getApplication(), OnlinePlayAty2.class));
        AppRun.type(R.id.et, "Good night");
        AppRun.click(R.id.btn_play_from_sogou);
        settleUntilSaved();
        // mediaPlayer is private, so reflection reads it from the TTSPlayer singleton to check its
        // state directly.
        Field field = TTSPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(TTSPlayer.getInstance());
        assertTrue(player.isPlaying());
        // The latest dialog must be closed by the time playback is under way.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each click settles the app first, so every state check sees the player after the
        // button's work has run.
        AppRun.click(R.id.btn_pause);
        assertFalse(player.isPlaying());
        AppRun.click(R.id.btn_play_if_pause);
        assertTrue(player.isPlaying());
        AppRun.click(R.id.btn_stop);
        assertFalse(player.isPlaying());
    }
}
