package com.sysalio.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.standin.StandInBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user would under Robolectric: the manifest's launcher, then every screen the app
 * starts, with the main looper and the background work let run until the app is quiet; the front
 * screen is the newest that hasn't finished. Also starts the backend stand-in (one per JVM) on the
 * address that the setting sysalio.backend names (pom.xml sets it for the tests).
 */
public final class AppRun {
    private static StandInBackend backend;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    public static synchronized StandInBackend backend() throws Exception {
        if (backend == null) {
            String url = System.getProperty(DomainUrl.BACKEND_PROPERTY, DomainUrl.DEFAULT_BACKEND);
            backend = StandInBackend.start(URI.create(url).getPort());
        }
        return backend;
    }

    /** Starts the app from the manifest's launcher and returns the screen in front once it is quiet. */
    public static Activity launch() throws Exception {
        backend();
        screens.clear();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(launcher);
    }

    /** Opens a screen with the given intent, as another app or the system would, and settles. */
    public static Activity open(Intent intent) throws Exception {
        backend();
        push(intent);
        return settle();
    }

    /**
     * Lets the app run until it has been quiet for 0.8 s: no looper task, delayed message (the
     * looper's clock moves 100 ms a round), answer from a background thread or new screen.
     */
    public static Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        for (int round = 0; round < 600 && System.currentTimeMillis() - quietSince < 800; round++) {
            boolean changed = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                push(next);
                changed = true;
            }
            ActivityController<? extends Activity> top = top();
            if (top != null && top.get().isFinishing() && screens.size() > 1) {
                screens.remove(screens.size() - 1);
                top.pause().stop().destroy();
                // a screen below that has finished too goes without being shown again
                while (top().get().isFinishing() && screens.size() > 1) {
                    screens.remove(screens.size() - 1).destroy();
                }
                if (!top().get().isFinishing()) {
                    top().restart().resume();
                }
                changed = true;
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
        return front();
    }

    public static Activity front() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    public static void click(int id) throws Exception {
        View v = front().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
                    + " on " + front().getClass().getSimpleName());
        }
        v.performClick();
        settle();
    }

    public static void type(int id, String text) {
        ((EditText) front().findViewById(id)).setText(text);
    }

    /** The texts a user sees on the front screen (on the display, not in pages beside it), top to bottom. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(front().getWindow().getDecorView(), out);
        return out;
    }

    /** Draws the front screen into a PNG (pixels only with Robolectric's native graphics). */
    public static void screenshot(File file) throws Exception {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = v instanceof EditText && ((EditText) v).length() == 0 ? ((EditText) v).getHint() : ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ActivityController<? extends Activity> top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static void push(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> previous = top();
        if (previous != null && !previous.get().isFinishing()) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        screens.add(c);
        c.setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                screens.remove(previous);
                previous.destroy();
            }
        }
    }

    private AppRun() {
    }
}
