package com.sysalio.mobile;

import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.standin.StandInStore;

/** Users on the backend stand-in, and logging in through the login screens as a user does. */
public final class LoginSteps {

    /** A user on the stand-in with this password, as registering leaves one; optionally with a bound speaker. */
    public static String user(String phone, String password, boolean withSpeaker) throws Exception {
        StandInStore store = AppRun.backend().store();
        String userId;
        synchronized (store) {
            StandInStore.User user = store.userByPhone(phone);
            if (user == null) {
                user = store.newUser(phone);
            }
            user.password = MD5.md5DigestAsHex(password);
            userId = user.userId;
        }
        if (withSpeaker) {
            AppRun.backend().bindDevice(userId, "AA:BB:CC:" + phone.substring(phone.length() - 6, phone.length() - 4)
                    + ":" + phone.substring(phone.length() - 4, phone.length() - 2) + ":" + phone.substring(phone.length() - 2), "Home-WiFi");
        }
        return userId;
    }

    /** From the login list in front: phone, Next, switch to password, password, Log in. */
    public static void passwordLogin(String phone, String password) throws Exception {
        AppRun.type(R.id.edt_phone_number, phone);
        AppRun.click(R.id.btn_next);
        AppRun.click(R.id.txt_change_login);
        AppRun.type(R.id.edt_password, password);
        AppRun.click(R.id.btn_login);
    }

    private LoginSteps() {
    }
}
