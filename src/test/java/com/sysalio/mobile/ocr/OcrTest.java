/*
 * Drives the OCR screen end to end in Robolectric. Each test logs in with its own phone and
 * speaker address, opens OCRActivity from the hub, and gives it a picture from the simulated
 * camera or from a painted album file. It then waits for the crop and result fragments to appear
 * in the screen's fragment container. The helpers build on each other, from opening the camera to
 * a picture picked and cropped. The tests then check the recognised text, the translation, the
 * picture's kind, and what is pushed to the speaker. Waiting is done by polling AppRun.settle
 * under a time limit, not by fixed pauses.
 */
package com.sysalio.mobile.ocr;

import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.loggedInAtHub;
import static com.sysalio.mobile.leaveMsg.LeaveMessageTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sysalio.mobile.AppRun;
import com.sysalio.mobile.R;
import com.sysalio.mobile.ocr.activity.OCRActivity;
import com.sysalio.mobile.ocr.fragment.CropPictureFragment;
import com.sysalio.mobile.ocr.fragment.CropResultFragment;
import com.sysalio.standin.StandInStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Photo to text, translation, reading on the speaker, recognising a picture by its kind and sharing
 * it, from the personal hub (Fragment5) against the backend stand-in and its text services. The
 * camera is Robolectric's; pictures from the album are files the test paints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrTest {

    /** Logs in and opens the camera screen from the hub, with the permissions granted. */
    private static OCRActivity openCamera(String phone, String mac) throws Exception {
        // The login must come first: the camera icon is clicked on the hub that loggedInAtHub
        // leaves in front.
        loggedInAtHub(phone, mac);
        // Both permissions are granted before the click, so no permission request stands between
        // the click and the camera screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.click(R.id.img_camera);
        assertTrue(AppRun.front() instanceof OCRActivity);
        return (OCRActivity) AppRun.front();
    }

    /** Picks a picture (a red block in a white frame) from the album, as the gallery answers. */
    private static void pickFromAlbum(OCRActivity ocr) throws Exception {
        // Paints a 480 by 360 picture, white all over, then a red block inset by 20 pixels on each
        // side (440 by 320), which leaves a white frame.
        BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 360);
        g.setColor(new Color(210, 30, 30));
        g.fillRect(20, 20, 440, 320);
        File png = File.createTempFile("album", ".png");
        ImageIO.write(image, "png", png);

        ocr.findViewById(R.id.album_button).performClick();
        // The album button starts the picker for a result. The following call drains the same
        // start from the plain started-activity queue, so later lookups there don't return this
        // picker.
        ShadowActivity.IntentForResult pick = shadowOf(ocr).getNextStartedActivityForResult();
        shadowOf(ocr).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the gallery's answer by hand, with RESULT_OK and the painted file's URI as
        // data, then lets the app process it.
        shadowOf(ocr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppRun.settle();
    }

    /** Lets the app run until done holds (the services' answers may come slowly). */
    private static void until(Callable<Boolean> done) throws Exception {
        // Polls for at most 20 seconds and gives up without failing, so callers check the
        // condition themselves afterwards, as awaitShown does.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            AppRun.settle();
        }
    }

    /**
     * Waits for a fragment of the given class, then asserts it; the failure message names
     * whichever fragment (or null) is shown instead.
     */
    private static void awaitShown(OCRActivity ocr, Class<? extends Fragment> kind) throws Exception {
        until(() -> kind.isInstance(shown(ocr)));
        assertTrue(String.valueOf(shown(ocr)), kind.isInstance(shown(ocr)));
    }

    /**
     * The fragment currently in fragment_container, or null when none has been added yet.
     */
    private static Fragment shown(OCRActivity ocr) {
        return ocr.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(OCRActivity ocr, int id) {
        return ((TextView) ocr.findViewById(id)).getText().toString();
    }

    /** Album picture, cropped with the frame as it stands, read by the OCR service. */
    private static OCRActivity recognisedText(String phone, String mac) throws Exception {
        OCRActivity ocr = openCamera(phone, mac);
        pickFromAlbum(ocr);
        awaitShown(ocr, CropPictureFragment.class);
        AppRun.click(R.id.tv_complete);
        awaitShown(ocr, CropResultFragment.class);
        return ocr;
    }

    @Test
    public void aPhotoIsCroppedAndItsTextRead() throws Exception {
        final OCRActivity ocr = openCamera("13800004301", "AA:BB:CC:00:43:01");
        // the shutter: Robolectric's camera hands its picture to the crop screen
        AppRun.click(R.id.take_photo_button);
        awaitShown(ocr, CropPictureFragment.class);
        // Backing out of the crop screen returns to the camera, so the same activity can take the
        // album picture next.
        ocr.onBackPressed();
        AppRun.settle();

        pickFromAlbum(ocr);
        AppRun.click(R.id.tv_complete);

        awaitShown(ocr, CropResultFragment.class);
        // The result fragment can appear before the recognised text does, so the test waits for
        // the text field to fill.
        until(() -> !text(ocr, R.id.et_ocr_result).isEmpty());
        String found = text(ocr, R.id.et_ocr_result);
        // The recognised text must contain the words for pixel and for red; the failure message
        // shows what was read.
        assertTrue(found, found.contains("像素") && found.contains("红色"));
    }

    @Test
    public void theTextIsTranslatedAndReadOnTheSpeaker() throws Exception {
        final OCRActivity ocr = recognisedText("13800004501", "AA:BB:CC:00:45:01");
        until(() -> !text(ocr, R.id.et_ocr_result).isEmpty());

        AppRun.click(R.id.btn_translate);
        until(() -> !text(ocr, R.id.et_translate_en).isEmpty());
        String english = text(ocr, R.id.et_translate_en);
        // The English must mention the picture width and red, the same facts the recognised text
        // holds.
        assertTrue(english, english.contains("picture width") && english.contains("red"));

        // The read-aloud icon is visible because the speaker is online;
        // anOfflineSpeakerIsNotOfferedTheText checks the other case.
        assertEquals(View.VISIBLE, ocr.findViewById(R.id.imgView_readtext).getVisibility());
        AppRun.click(R.id.imgView_readtext);
        // The toast confirms the text was pushed to the speaker to play, and the test polls for it
        // before asserting.
        until(() -> "已经推送到设备端播放".equals(toast()));
        assertEquals("已经推送到设备端播放", toast());
        StandInStore store = AppRun.backend().store();
        synchronized (store) {
            StandInStore.Message sent = store.messages.get(store.messages.size() - 1);
            assertEquals("ocr", sent.type);
            assertEquals(text(ocr, R.id.et_ocr_result).trim().replace("\n", ""), sent.content);
        }
    }

    @Test
    public void aPictureIsRecognisedByItsKindAndShared() throws Exception {
        final OCRActivity ocr = openCamera("13800004401", "AA:BB:CC:00:44:01");
        final ViewPager kinds = (ViewPager) ocr.findViewById(R.id.viewpager_camera_type);
        // The pager's four kinds arrive after the screen opens, so the adapter count is awaited
        // before it is asserted.
        until(() -> kinds.getAdapter().getCount() == 4);
        assertEquals(4, kinds.getAdapter().getCount());
        kinds.setCurrentItem(0);
        // Page 0 is the kind with id 1, and the picture picked next is classified as that kind.
        assertEquals("1", ocr.getImageTypeId());

        pickFromAlbum(ocr);

        // With a kind chosen, the picked picture leads to the result fragment without a click on
        // tv_complete, unlike the text tests.
        awaitShown(ocr, CropResultFragment.class);
        until(() -> !text(ocr, R.id.tv_animal_title).isEmpty());
        // The title must be one of five animal names, and the short introduction must begin with
        // Animals.
        assertTrue(text(ocr, R.id.tv_animal_title),
                Arrays.asList("Panda", "Tiger", "Rabbit", "Dolphin", "Eagle").contains(text(ocr, R.id.tv_animal_title)));
        assertTrue(text(ocr, R.id.tv_short_intro).startsWith("Animals"));

        AppRun.click(R.id.btn_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.item_qq));
        share.findViewById(R.id.item_qq).performClick();
        // No QQ activity is registered in this test, so choosing QQ ends with the not-installed
        // toast.
        assertEquals("Could not share: QQ is not installed", toast());
    }

    @Test
    public void anOfflineSpeakerIsNotOfferedTheText() throws Exception {
        String mac = "AA:BB:CC:00:46:01";
        loggedInAtHub("13800004601", mac);
        StandInStore store = AppRun.backend().store();
        // The speaker is marked offline after login but before the camera screen opens, so the
        // screen already sees that state when it starts.
        synchronized (store) {
            store.deviceByMac(mac).online = false;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.click(R.id.img_camera);
        OCRActivity ocr = (OCRActivity) AppRun.front();
        assertTrue(!ocr.isDeviceOnline());

        pickFromAlbum(ocr);
        AppRun.click(R.id.tv_complete);
        awaitShown(ocr, CropResultFragment.class);

        // Offline, the read-aloud icon is INVISIBLE rather than GONE, and the assertion checks
        // that exact value.
        assertEquals(View.INVISIBLE, ocr.findViewById(R.id.imgView_readtext).getVisibility());
    }
}
