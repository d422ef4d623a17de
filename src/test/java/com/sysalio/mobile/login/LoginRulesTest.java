package com.sysalio.mobile.login;

import static com.sysalio.mobile.login.StandInForTests.await;
import static com.sysalio.mobile.login.StandInForTests.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.login.presenter.BootPresenter;
import com.sysalio.mobile.login.presenter.PhoneLoginPresenter;
import com.sysalio.mobile.login.presenter.RegisterPresenter;
import com.sysalio.mobile.login.presenter.SMSLoginPresenter;
import com.sysalio.mobile.login.view.IBootView;
import com.sysalio.mobile.login.view.IPhoneLoginView;
import com.sysalio.mobile.login.view.IRegisterView;
import com.sysalio.mobile.login.view.ISMSLoginView;
import com.sysalio.standin.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login presenters and models against the backend stand-in: password login, SMS login and
 * registration, and what the next start does with the user they cached.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    /** The login and register screens: what the user typed, and where the presenter sent them. */
    static class Screen implements IPhoneLoginView, ISMSLoginView, IRegisterView {
        /**
         * Getters hand phone, password and code to the presenter; error stays null until
         * showErrorToast is called.
         */
        String phone, password, code, error;
        boolean toMain;

        public String getPhoneNumber() { return phone; }
        public String getPassword() { return password; }
        public String getSMSCode() { return code; }
        public void showErrorToast(String msg) { error = msg; }
        public void toMainActivity() { toMain = true; }
        /**
         * The remaining view calls are no-ops, since the tests check only the error and toMain.
         */
        public void toSMSLoginActivity(String phoneNumber) { }
        public void toPhoneLoginActivity() { }
        public void hidePassword() { }
        public void showPassword() { }
        public void showForgetPasswordDialog() { }
        public void showLoading() { }
        public void hideLoading() { }
        public void showCountdown(String countdown) { }
        public void changeRequestSMSCode() { }
    }

    /** The start screen: which way BootPresenter sent the user. */
    static class Boot implements IBootView {
        /**
         * Stays null until BootPresenter calls one of the four routing methods; BootPresenterTest
         * reads it too.
         */
        String route;

        public void go2Main() { route = "main"; }
        public void go2Binding() { route = "binding"; }
        public void go2Login() { route = "login"; }
        public void requestFailed() { route = "failed"; }
        public void showErrorToast(String msg) { }
        public void showProgressDialog() { }
        public void closeProgressDialog() { }
    }

    @Test
    public void passwordLoginAcceptsTheRightPasswordOnly() throws Exception {
        backend().store().newUser("13800000001").password = MD5.md5DigestAsHex("abcd1234");
        final Screen screen = new Screen();
        screen.phone = "13800000001";
        screen.password = "abcd9999";
        PhoneLoginPresenter presenter = new PhoneLoginPresenter(screen);
        presenter.login();
        // Waits because the presenter's answer is asynchronous.
        await(() -> screen.error != null);
        assertEquals("Wrong phone number or password", screen.error);
        assertFalse(screen.toMain);

        // The same screen and presenter are reused, and error is still set from the first try, so
        // only toMain is awaited.
        screen.password = "abcd1234";
        presenter.login();
        await(() -> screen.toMain);
    }

    @Test
    public void smsLoginNeedsTheCodeThatWasSent() throws Exception {
        final StandInBackend backend = backend();
        final Screen screen = new Screen();
        screen.phone = "13800000002";
        SMSLoginPresenter presenter = new SMSLoginPresenter(screen);
        presenter.requestSMSCode();
        await(() -> backend.lastSmsCode("13800000002") != null);
        // Picks a code that surely differs from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        screen.code = "000000".equals(backend.lastSmsCode("13800000002")) ? "111111" : "000000";
        presenter.login();
        await(() -> screen.error != null);
        assertEquals("Wrong or expired verification code", screen.error);

        // The actual latest code for the number.
        screen.code = backend.lastSmsCode("13800000002");
        presenter.login();
        await(() -> screen.toMain);
    }

    /** The user id cached at registration must be readable at the next start. */
    @Test
    public void aRegisteredUserIsNotSentBackToLoginAtTheNextStart() throws Exception {
        final StandInBackend backend = backend();
        final Screen screen = new Screen();
        screen.phone = "13800000003";
        RegisterPresenter presenter = new RegisterPresenter(screen);
        presenter.requestSMSCode();
        await(() -> backend.lastSmsCode("13800000003") != null);
        screen.code = backend.lastSmsCode("13800000003");
        // Checking the code is what registers the user and moves to the main screen.
        presenter.checkSMSCode();
        await(() -> screen.toMain);
        assertTrue(screen.error == null);

        final Boot boot = new Boot();
        // A new presenter must read the cached user id. A new user has no device, so the route is
        // "binding"; an unreadable cache would give "login" instead.
        new BootPresenter(boot).login();
        await(() -> boot.route != null);
        assertEquals("binding", boot.route);
    }
}
