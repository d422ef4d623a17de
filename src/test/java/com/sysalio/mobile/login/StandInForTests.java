package com.sysalio.mobile.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysalio.mobile.AppRun;
import com.sysalio.standin.StandInBackend;

import java.util.concurrent.Callable;

/**
 * The backend stand-in for the login tests: the one server of the test JVM (AppRun's, on the
 * address sysalio.backend names; the app keeps that address in static fields).
 */
final class StandInForTests {

    static StandInBackend backend() throws Exception {
        return AppRun.backend();
    }

    /** Runs the main looper until the answer has arrived (requests run on background threads). */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stand-in backend");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
