// Stand-in (stubs/): wtlogin's basic profile, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.sharemem;

/** Nickname and avatar URL as bytes (UTF-8). */
public class WloginSimpleInfo {
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
}
