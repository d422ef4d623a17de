// Stand-in (stubs/): wtlogin's last login, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount = "";

    public WloginLastLoginInfo(String account) {
        mAccount = account == null ? "" : account;
    }
}
