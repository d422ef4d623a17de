package com.sysalio.mobile.login;

import static com.sysalio.mobile.login.StandInForTests.await;
import static com.sysalio.mobile.login.StandInForTests.backend;
import static org.junit.Assert.assertEquals;

import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.login.presenter.BootPresenter;
import com.sysalio.standin.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Where the start screen sends the user: to login without a cached user, to the home screen with
 * bound devices, and to the reload bar when the server refuses. (A user with no device goes to
 * binding: LoginRulesTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class BootPresenterTest {

    private static String routeFor(String cachedUserId) throws Exception {
        if (cachedUserId != null) {
            // cached as the login presenters cache it
            Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", cachedUserId));
        }
        final LoginRulesTest.Boot boot = new LoginRulesTest.Boot();
        new BootPresenter(boot).login();
        await(() -> boot.route != null);
        return boot.route;
    }

    @Test
    public void withoutACachedUserGoesToLogin() throws Exception {
        assertEquals("login", routeFor(null));
    }

    @Test
    public void aUserWithADeviceGoesToTheHomeScreen() throws Exception {
        StandInBackend backend = backend();
        String userId = backend.store().newUser("13800000011").userId;
        backend.bindDevice(userId, "AA:BB:CC:00:00:11", "Home-WiFi");
        assertEquals("main", routeFor(userId));
    }

    @Test
    public void aUserTheServerDoesNotKnowGetsTheReloadBar() throws Exception {
        backend();
        assertEquals("failed", routeFor("no-such-user"));
    }
}
