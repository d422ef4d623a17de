package com.sysalio.mobile.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.standin.StandInBackend;

import java.net.URI;
import java.util.concurrent.Callable;

/**
 * The backend stand-in for the tests, started once on the address sysalio.backend names (the app
 * keeps that address in static fields, so one server serves every test).
 */
final class StandInForTests {
    private static StandInBackend backend;

    static synchronized StandInBackend backend() throws Exception {
        if (backend == null) {
            String url = System.getProperty(DomainUrl.BACKEND_PROPERTY, DomainUrl.DEFAULT_BACKEND);
            backend = StandInBackend.start(URI.create(url).getPort());
            System.setProperty(DomainUrl.BACKEND_PROPERTY, backend.baseUrl());
        }
        return backend;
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
