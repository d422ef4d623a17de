package com.sysalio.mobile;

import com.squareup.leakcanary.internal.LeakCanaryInternals;
import com.sysalio.mobile.common.activity.SysalioApplication;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The manifest's application as Robolectric hosts it (robolectric.properties): SysalioApplication's
 * onCreate runs whole, after giving it what a device gives and Robolectric doesn't (a native library
 * folder, which Fresco's SoLoader opens). Each test is a new process for the app: LeakCanary's
 * once-per-process install is forgotten after each test.
 */
public class TestSysalioApplication extends SysalioApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        LeakCanaryInternals.installedRefWatcher = null;
    }
}
