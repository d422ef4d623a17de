// Stand-in (stubs/): the login SDK's QR service (the qr, qrlogin and qrservice hosts of its codes), served by StandInBackend at the "qrcode/" paths.
package com.sysalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysalio.standin.StandInBackend.Fail;
import com.sysalio.standin.StandInBackend.Raw;
import com.sysalio.standin.StandInBackend.Req;
import com.sysalio.standin.StandInBackend.Route;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices that show QR codes, keyed by product id and dsn: per code key ("binding",
 * "dev_relationship") the state the device set (1 shown, 2 scanned, 3 refused, 4 confirmed), the
 * account that scanned the login code, the device's admin (whoever's scan the device confirmed),
 * and the accounts waiting to join it or joined. qrcode/loginQR and qrcode/friendQR answer a
 * scanned code with the device it stands for, only while the device shows that code (else 410,
 * "expired"). The other paths are the SDK's (LoginManager) and answer {"code", "msg", ...}, code 0
 * for success. qrcode/sdkSignature signs a WeChat QR sign-in with the ticket it holds per app.
 * Accounts (platform 0 WeChat, 1 QQ) are the ones the clients say they are signed in as.
 */
class QrRoutes {

    static class Account {
        int platform;
        String appId, openId, nickName = "", headImgUrl = "";

        String key() {
            return platform + "/" + appId + "/" + openId;
        }

        String acctType() {
            return platform == 0 ? "WechatOpenId" : "QQOpenId";
        }
    }

    static class Device {
        String productId, dsn, name = "";
        final Map<String, Integer> states = new HashMap<>();
        Account scanner, admin;
        final List<Account> waiting = new ArrayList<>();
        /** account key -> when its relation began (admin or member). */
        final Map<String, Long> related = new LinkedHashMap<>();
        final Map<String, Account> members = new LinkedHashMap<>();

        int state(String key) {
            Integer s = states.get(key);
            return s == null ? 0 : s;
        }

        boolean showing(String key) {
            int s = state(key);
            return s == 1 || s == 2;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long seq;

    void addTo(Map<String, Route> routes) {
        routes.put("qrcode/loginQR", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            if (d == null || !d.showing("binding")) throw new Fail("This code has expired", 410);
            JsonObject o = new JsonObject();
            o.addProperty("productID", d.productId);
            o.addProperty("dsn", d.dsn);
            return raw(o);
        });
        routes.put("qrcode/friendQR", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            if (d == null || !d.showing("dev_relationship") || d.admin == null
                    || !d.admin.appId.equals(r.p("adminAcctAppId")) || !d.admin.openId.equals(r.p("adminAcctId"))) {
                throw new Fail("This code has expired", 410);
            }
            JsonObject o = new JsonObject();
            o.addProperty("productID", d.productId);
            o.addProperty("dsn", d.dsn);
            o.addProperty("adminAcctType", d.admin.acctType());
            o.addProperty("adminAcctAppId", d.admin.appId);
            o.addProperty("adminAcctId", d.admin.openId);
            o.addProperty("deviceInfo", d.name);
            return raw(o);
        });
        routes.put("qrcode/state", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            JsonObject o = ok();
            o.addProperty("state", d == null ? 0 : d.state(r.p("key")));
            if (d != null && d.scanner != null && "binding".equals(r.p("key"))) o.add("account", json(d.scanner));
            return raw(o);
        });
        routes.put("qrcode/setState", r -> {
            Device d = device(r);
            String key = r.p("key");
            int state = Integer.parseInt(r.p("state"));
            String name = nickname(r.opt("extraInfo", ""));
            if (!name.isEmpty()) d.name = name;
            d.states.put(key, state);
            if ("binding".equals(key)) {
                if (state == 1 || state == 3) d.scanner = null;
                if (state == 4 && d.scanner != null) {
                    if (d.admin != null) d.related.remove(d.admin.key());
                    d.admin = d.scanner;
                    d.related.put(d.admin.key(), ++seq);
                }
            }
            return raw(ok());
        });
        routes.put("qrcode/bind", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            Account a = account(r);
            if (a == null) return raw(fail(1001, "Not signed in"));
            if ("2".equals(r.opt("opType", "1"))) {
                if (d != null && d.scanner != null && d.scanner.key().equals(a.key())) d.scanner = null;
                return raw(ok());
            }
            if (d == null || !d.showing("binding")) return raw(fail(1201, "The device no longer shows this code"));
            if (d.scanner != null && !d.scanner.key().equals(a.key())) return raw(fail(1202, "Someone else scanned this code"));
            d.scanner = a;
            d.states.put("binding", 2);
            return raw(ok());
        });
        routes.put("qrcode/unbind", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            Account a = account(r);
            if (d != null) {
                if (d.scanner != null && (a == null || d.scanner.key().equals(a.key()))) d.scanner = null;
                if (a != null && d.admin != null && d.admin.key().equals(a.key())) {
                    d.related.remove(a.key());
                    d.admin = null;
                }
            }
            return raw(ok());
        });
        routes.put("qrcode/relations", r -> {
            Account a = account(r);
            if (a == null) return raw(fail(1001, "Not signed in"));
            JsonArray items = new JsonArray();
            if ("1".equals(r.opt("type", "2"))) {
                Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
                if (d == null || d.admin == null || !d.admin.key().equals(a.key())) {
                    return raw(fail(1402, "This account no longer shares the device"));
                }
                items.add(item(d, a));
            } else {
                List<Device> mine = new ArrayList<>();
                for (Device d : devices.values()) if (d.related.containsKey(a.key())) mine.add(d);
                mine.sort((x, y) -> Long.compare(y.related.get(a.key()), x.related.get(a.key())));
                for (Device d : mine) items.add(item(d, a));
            }
            JsonObject o = ok();
            o.add("items", items);
            return raw(o);
        });
        routes.put("qrcode/relation", r -> {
            Device d = devices.get(r.p("productID") + "/" + r.p("dsn"));
            if (d == null || d.admin == null) return raw(fail(1402, "The device is not shared"));
            int state = Integer.parseInt(r.p("state"));
            String memberId = r.opt("memberId", null);
            if (memberId != null) {
                Account admin = account(r);
                if (admin == null || !admin.key().equals(d.admin.key())) return raw(fail(1403, "Only the device's admin decides"));
                Account member = null;
                for (Account w : d.waiting) {
                    if (w.openId.equals(memberId) && w.appId.equals(r.opt("memberAppId", w.appId))) member = w;
                }
                if (member == null) return raw(fail(1401, "Nobody with this account waits to join"));
                d.waiting.remove(member);
                if (state == 0) {
                    d.members.put(member.key(), member);
                    d.related.put(member.key(), ++seq);
                }
                return raw(ok());
            }
            Account a = account(r);
            if (a == null) return raw(fail(1001, "Not signed in"));
            if (!d.admin.openId.equals(r.opt("adminAcctId", "")) || !d.admin.appId.equals(r.opt("adminAcctAppId", ""))) {
                return raw(fail(1402, "The device is no longer shared by this account"));
            }
            d.waiting.removeIf(w -> w.key().equals(a.key()));
            if (state == 1 && !d.related.containsKey(a.key())) d.waiting.add(a);
            return raw(ok());
        });
        routes.put("qrcode/sdkSignature", r -> {
            String appId = r.p("appId");
            // In this stub the sdk_ticket is a random value made up on the first request for each
            // appId and kept in memory, not a ticket issued by WeChat. The signature is still the
            // SHA-1 of the appid, noncestr, sdk_ticket and timestamp string, so it only agrees
            // with signatures worked out from this same made-up ticket.
            String ticket = tickets.computeIfAbsent(appId, k -> Long.toHexString(random.nextLong()));
            JsonObject o = ok();
            o.addProperty("signature", sha1("appid=" + appId + "&noncestr=" + r.p("noncestr") + "&sdk_ticket=" + ticket
                    + "&timestamp=" + r.p("timestamp")));
            return raw(o);
        });
    }

    private Device device(Req r) throws Fail {
        String key = r.p("productID") + "/" + r.p("dsn");
        Device d = devices.get(key);
        if (d == null) {
            d = new Device();
            d.productId = r.p("productID");
            d.dsn = r.p("dsn");
            devices.put(key, d);
        }
        return d;
    }

    /** The account the request speaks for, or null when it names none. */
    private static Account account(Req r) {
        String openId = r.opt("openId", "");
        if (openId.isEmpty()) return null;
        Account a = new Account();
        a.platform = "1".equals(r.opt("platform", "0")) ? 1 : 0;
        a.appId = r.opt("appId", "");
        a.openId = openId;
        a.nickName = r.opt("nickName", "");
        a.headImgUrl = r.opt("headImgUrl", "");
        return a;
    }

    private static JsonObject item(Device d, Account a) {
        JsonObject o = new JsonObject();
        JsonObject acct = new JsonObject();
        acct.addProperty("acctType", a.acctType());
        acct.addProperty("appId", a.appId);
        acct.addProperty("acctId", a.openId);
        o.add("account", acct);
        JsonObject dev = new JsonObject();
        dev.addProperty("productID", d.productId);
        dev.addProperty("dsn", d.dsn);
        dev.addProperty("deviceName", d.name);
        o.add("device", dev);
        o.addProperty("state", d.admin != null && d.admin.key().equals(a.key()) ? 0 : 1);
        JsonArray members = new JsonArray();
        for (Account w : d.waiting) {
            JsonObject m = new JsonObject();
            m.addProperty("acctType", w.acctType());
            m.addProperty("appId", w.appId);
            m.addProperty("acctId", w.openId);
            m.addProperty("nickName", w.nickName);
            m.addProperty("headImgUrl", w.headImgUrl);
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    private static JsonObject json(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("platform", a.platform);
        o.addProperty("appId", a.appId);
        o.addProperty("openId", a.openId);
        o.addProperty("nickName", a.nickName);
        o.addProperty("headImgUrl", a.headImgUrl);
        return o;
    }

    /** strNickname of the device's JSON extra, or "". */
    private static String nickname(String extra) {
        try {
            JsonObject o = com.google.gson.JsonParser.parseString(extra).getAsJsonObject();
            return o.has("strNickname") ? o.get("strNickname").getAsString() : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static Raw raw(JsonObject o) {
        return new Raw("application/json;charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
