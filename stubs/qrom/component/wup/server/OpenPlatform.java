// Stand-in (stubs/): the WeChat and QQ sign-in side (who the user is, which codes and tokens
// those apps issued), written for this project's login flows; not a real auth system.
package qrom.component.wup.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * What the WeChat and QQ apps would hand the phone, and what their servers would confirm to the
 * login server. A WeChat code is good for one exchange within five minutes; QQ tokens last
 * expires_in seconds; wtlogin sigs last a day.
 */
public class OpenPlatform {
    private static final OpenPlatform INSTANCE = new OpenPlatform();
    private static final long CODE_LIFE_MS = 5 * 60 * 1000L;
    static final int QQ_TOKEN_LIFE_S = 90 * 24 * 3600;
    private static final long SIG_LIFE_MS = 24 * 3600 * 1000L;

    /** A WeChat or QQ user as its app knows them. */
    public static class User {
        public final String appId;
        public final String openId;
        public final String unionId;
        public final String nickName;
        public final String headImgUrl;
        /** WeChat's code: 1 male, 2 female, 0 unknown. */
        public final int sex;

        User(String appId, String openId, String nickName, String headImgUrl, int sex) {
            this.appId = appId;
            this.openId = openId;
            this.unionId = "u" + openId;
            this.nickName = nickName;
            this.headImgUrl = headImgUrl;
            this.sex = sex;
        }
    }

    private static class Grant {
        final User user;
        final long until;

        Grant(User user, long until) {
            this.user = user;
            this.until = until;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Grant> mWxCodes = new HashMap<String, Grant>();
    private final Map<String, Grant> mQQTokens = new HashMap<String, Grant>();
    /** QQ number -> {hex sid, hex st} of the last quick login, and until when. */
    private final Map<String, String[]> mWtSigs = new HashMap<String, String[]>();
    private final Map<String, Grant> mWtUsers = new HashMap<String, Grant>();

    public static OpenPlatform get() {
        return INSTANCE;
    }

    /** The WeChat app, once the user agrees: a one-time code for appId (SendAuth.Resp.code). */
    public synchronized String wxAuthorize(String appId, String openId, String nickName, String headImgUrl, int sex) {
        String code = randomHex(16);
        mWxCodes.put(code, new Grant(new User(appId, openId, nickName, headImgUrl, sex),
                System.currentTimeMillis() + CODE_LIFE_MS));
        return code;
    }

    /** WeChat's server: the user a code stands for, once; null for an unknown, used, stale or other app's code. */
    synchronized User wxExchange(String appId, String code) {
        Grant grant = code == null ? null : mWxCodes.remove(code);
        if (grant == null || grant.until < System.currentTimeMillis() || !grant.user.appId.equals(appId)) {
            return null;
        }
        return grant.user;
    }

    /**
     * The QQ app, once the user agrees: the login answer it returns to the caller
     * (openid, access_token, expires_in).
     */
    public synchronized JSONObject qqAuthorize(String appId, String openId, String nickName, String headImgUrl, int sex) {
        String token = randomHex(16);
        mQQTokens.put(token, new Grant(new User(appId, openId, nickName, headImgUrl, sex),
                System.currentTimeMillis() + QQ_TOKEN_LIFE_S * 1000L));
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", token);
            answer.put("expires_in", String.valueOf(QQ_TOKEN_LIFE_S));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** QQ's server: the user of a live token issued to appId for openId, else null. */
    public synchronized User qqUser(String appId, String openId, String token) {
        Grant grant = token == null ? null : mQQTokens.get(token);
        if (grant == null || grant.until < System.currentTimeMillis()
                || !grant.user.appId.equals(appId) || !grant.user.openId.equals(openId)) {
            return null;
        }
        return grant.user;
    }

    /** The QQ app's quick login for a QQ number: {sid, st} signatures for that number. */
    public synchronized byte[][] wtQuickLogin(String uin, String nickName, String faceUrl) {
        byte[] sid = new byte[16];
        byte[] st = new byte[32];
        mRandom.nextBytes(sid);
        mRandom.nextBytes(st);
        mWtSigs.put(uin, new String[]{hex(sid), hex(st), String.valueOf(System.currentTimeMillis() + SIG_LIFE_MS)});
        mWtUsers.put(uin, new Grant(new User("", uin, nickName, faceUrl, 0), 0));
        return new byte[][]{sid, st};
    }

    /**
     * QQ's server: whether st (and sid, unless null) in upper- or lower-case hex are the live
     * signatures of uin.
     */
    public synchronized boolean wtValid(String uin, String sidHex, String stHex) {
        String[] sigs = uin == null ? null : mWtSigs.get(uin);
        return sigs != null && Long.parseLong(sigs[2]) >= System.currentTimeMillis()
                && (sidHex == null || sigs[0].equalsIgnoreCase(sidHex)) && sigs[1].equalsIgnoreCase(stHex);
    }

    /** QQ's server: new signatures for uin if its last ones are still known, else null. */
    public synchronized byte[][] wtRenew(String uin) {
        Grant user = mWtUsers.get(uin);
        return user == null ? null : wtQuickLogin(uin, user.user.nickName, user.user.headImgUrl);
    }

    /** QQ's server: the profile of a QQ number that has signed in, else null. */
    public synchronized User wtUser(String uin) {
        Grant user = mWtUsers.get(uin);
        return user == null ? null : user.user;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        synchronized (mRandom) {
            mRandom.nextBytes(b);
        }
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
