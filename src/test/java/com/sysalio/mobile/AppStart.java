package com.sysalio.mobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README's start command runs it: the manifest's launcher with the
 * manifest's application against the backend stand-in. It prints the screen in front and its
 * texts and saves a screenshot (target/start.png).
 * With -Dstart.login=PHONE:PASSWORD it then logs that user in through the login screens (the user
 * is registered on the stand-in first, with a speaker bound) and shows the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity front = AppRun.launch();
        show("start");
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            String phone = login.split(":")[0], password = login.split(":")[1];
            LoginSteps.user(phone, password, true);
            LoginSteps.passwordLogin(phone, password);
            front = AppRun.front();
            show("after login");
        }
        assertEquals(login.contains(":") ? "MainActivity" : "LoginActivity", front.getClass().getSimpleName());
    }

    private static void show(String when) throws Exception {
        Activity front = AppRun.front();
        System.out.println("== " + when + ": " + front.getClass().getName());
        for (String text : AppRun.texts()) {
            System.out.println("   " + text);
        }
        File png = new File("target/" + (when.equals("start") ? "start" : "start-after-login") + ".png");
        AppRun.screenshot(png);
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }
}
