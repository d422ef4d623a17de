// Stand-in (stubs/): the app's backend ("sysalio-interface/" paths) for runs and tests, a small HTTP server on this machine.
package com.sysalio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysalio.standin.StandInStore.Alarm;
import com.sysalio.standin.StandInStore.AppVersion;
import com.sysalio.standin.StandInStore.Device;
import com.sysalio.standin.StandInStore.Message;
import com.sysalio.standin.StandInStore.Resource;
import com.sysalio.standin.StandInStore.Schedule;
import com.sysalio.standin.StandInStore.Skill;
import com.sysalio.standin.StandInStore.Subscription;
import com.sysalio.standin.StandInStore.User;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers every "sysalio-interface/" path the app names, as {"success", "message", "data"} (the
 * app's HttpResult), computed from the request and the in-memory {@link StandInStore}. Query, form,
 * JSON and multipart requests are read alike. Each SMS code it would send is printed.
 * Run: {@code java -cp <class path> com.sysalio.standin.StandInBackend [port]} (default 18080).
 */
public class StandInBackend {

    private static final long CODE_TTL = 5 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final StandInStore store = new StandInStore();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** An answer with success false and this message. */
    static class Fail extends Exception {
        final int status;

        Fail(String message) {
            this(message, 200);
        }

        Fail(String message, int status) {
            super(message);
            this.status = status;
        }
    }

    /** A success answer with its own message. */
    static class Ok {
        final String message;
        final Object data;

        Ok(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** A file answer. */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its query, form, multipart text and top-level JSON values in params. */
    static class Req {
        String path, base, authorization;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        final Map<String, byte[]> files = new LinkedHashMap<>();

        /** A required value; the app sends a missing one as "null". */
        String p(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || "null".equals(v)) throw new Fail("Missing parameter: " + name);
            return v.trim();
        }

        String opt(String name, String def) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? def : v.trim();
        }
    }

    private StandInBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "stand-in-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        addRoutes();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static StandInBackend start(int port) throws IOException {
        StandInBackend backend = new StandInBackend(port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for the system property sysalio.backend. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public StandInStore store() {
        return store;
    }

    /** The last SMS code sent to this phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** What the speaker reports after it joined the user's Wi-Fi: its MAC is now bound to the user. */
    public void bindDevice(String userId, String mac, String net) {
        synchronized (store) {
            if (store.userById(userId) == null) throw new IllegalArgumentException("No user " + userId);
            store.bind(userId, mac, net, null);
        }
    }

    /** Publishes a new app version (for the update check) with the given package bytes. */
    public AppVersion publishAppVersion(int versionCode, String version, String log, boolean force, byte[] apk) {
        synchronized (store) {
            AppVersion v = new AppVersion();
            v.id = store.nextId();
            v.versionCode = versionCode;
            v.version = version;
            v.showLog = log;
            v.forceUpdate = force ? "1" : "0";
            store.setPackage(v, apk);
            store.appVersions.add(v);
            return v;
        }
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Stand-in backend at " + backend.baseUrl() + " (sysalio.backend); Ctrl-C stops it.");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject out = new JsonObject();
        Raw raw = null;
        try {
            Req r = parse(ex);
            Route route = routes.get(r.path);
            if (route == null && r.path.lastIndexOf('/') > 0) {
                route = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
            }
            if (route == null) throw new Fail("No such path: " + ex.getRequestURI().getPath(), 404);
            Object result;
            synchronized (store) {
                result = route.handle(r);
            }
            if (result instanceof Raw) {
                raw = (Raw) result;
            } else {
                Ok ok = result instanceof Ok ? (Ok) result : new Ok("OK", result);
                out.addProperty("success", true);
                out.addProperty("message", ok.message);
                if (ok.data != null) out.add("data", urls(gson.toJsonTree(ok.data), r.base));
            }
        } catch (Fail f) {
            status = f.status;
            out.addProperty("success", false);
            out.addProperty("message", f.getMessage());
        } catch (Exception e) {
            status = 500;
            out.addProperty("success", false);
            out.addProperty("message", "Server error: " + e);
        }
        byte[] body = raw != null ? raw.body : gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? raw.type : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = host != null ? "http://" + host + "/" : baseUrl();
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        path = path.startsWith("/") ? path.substring(1) : path;
        for (String prefix : new String[]{"sysalio-interface/", "app-interface/"}) {
            if (path.startsWith(prefix)) path = path.substring(prefix.length());
        }
        r.path = path;
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, ex.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                r.json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> en : r.json.entrySet()) {
                    if (en.getValue().isJsonPrimitive()) r.params.put(en.getKey(), en.getValue().getAsString());
                }
            }
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerValue(head, "name"), file = headerValue(head, "filename");
            if (file != null) r.files.put(name == null ? file : name, data);
            else if (name != null) r.params.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** Replaces "~/..." strings (addresses on this server) with the address the client used. */
    private static JsonElement urls(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(urls(en.getValue(), base));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, urls(a.get(i), base));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("~/")) {
            return new JsonPrimitive(base + e.getAsString().substring(2));
        }
        return e;
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User user(Req r) throws Fail {
        User u = store.userById(r.p("userId"));
        if (u == null) throw new Fail("User not found");
        return u;
    }

    private Device device(Req r, User u) throws Fail {
        Device d = store.deviceByMac(r.p("mac"));
        if (d == null || !d.userId.equals(u.userId)) throw new Fail("This device is not bound to your account");
        return d;
    }

    private static String phone(String s) throws Fail {
        if (s == null || !s.matches("1\\d{10}")) throw new Fail("Invalid phone number");
        return s;
    }

    private static String hhmm(String s) throws Fail {
        if (s == null || !s.matches("([01]?\\d|2[0-3]):[0-5]\\d")) throw new Fail("Invalid time: " + s);
        return s.length() == 4 ? "0" + s : s;
    }

    private static int number(String s, String name) throws Fail {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Fail("Invalid " + name + ": " + s);
        }
    }

    private static String digits(String week) {
        return week == null ? "" : week.replaceAll("[^1-7]", "");
    }

    private static String now() {
        return String.format("%tF %<tT", Calendar.getInstance());
    }

    private void checkCode(String phone, String type, String code) throws Fail {
        String[] c = store.smsCodes.get(phone + "|" + type);
        if (code == null || c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new Fail("Wrong or expired verification code");
        }
        store.smsCodes.remove(phone + "|" + type);
    }

    private static Map<String, Object> info(User u) {
        return map("userId", u.userId, "name", u.name, "phone", u.phone, "sex", u.sex, "birthday", u.birthday,
                "imgUrl", u.imgUrl, "imAccount", u.imAccount, "imPassword", u.imPassword, "imStatus", u.imStatus);
    }

    private static Map<String, Object> contact(User u) {
        return map("userId", u.userId, "imAccount", u.imAccount, "name", u.name, "phone", u.phone, "imgUrl", u.imgUrl);
    }

    /** Next time the alarm rings after now, or -1. Days of loopCycle: 1 Monday .. 7 Sunday. */
    static long nextRing(Alarm a) {
        Calendar now = Calendar.getInstance();
        String[] hm = a.alarmTime.split(":");
        if ("1".equals(a.isLoop)) {
            for (int d = 0; d <= 7; d++) {
                Calendar c = (Calendar) now.clone();
                c.add(Calendar.DAY_OF_MONTH, d);
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                c.set(Calendar.SECOND, 0);
                int day = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                if (c.after(now) && a.loopCycle.indexOf((char) ('0' + day)) >= 0) return c.getTimeInMillis();
            }
            return -1;
        }
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(a.startDate + " " + a.alarmTime).getTime();
            return t > now.getTimeInMillis() ? t : -1;
        } catch (ParseException e) {
            return -1;
        }
    }

    private List<Alarm> alarmsOf(User u, Device d) {
        List<Alarm> list = new ArrayList<>();
        for (Alarm a : store.alarms) if (a.userId.equals(u.userId) && a.mac.equalsIgnoreCase(d.mac)) list.add(a);
        list.sort((x, y) -> x.alarmTime.compareTo(y.alarmTime));
        return list;
    }

    /** Alarms set to ring within the next week (only those switched on when onlyOn), soonest first. */
    private List<Alarm> comingAlarms(User u, Device d, boolean onlyOn) {
        List<Alarm> list = new ArrayList<>();
        long limit = Calendar.getInstance().getTimeInMillis() + 7L * 24 * 3600 * 1000;
        for (Alarm a : alarmsOf(u, d)) {
            long t = nextRing(a);
            if ((!onlyOn || "1".equals(a.status)) && t > 0 && t < limit) list.add(a);
        }
        list.sort((x, y) -> Long.compare(nextRing(x), nextRing(y)));
        return list;
    }

    private Alarm fillAlarm(Alarm a, Req r) throws Fail {
        a.alarmTime = hhmm(r.p("alarmTime"));
        a.startDate = r.opt("startDate", String.format("%tF", Calendar.getInstance()));
        if (!a.startDate.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail("Invalid date: " + a.startDate);
        a.isLoop = r.opt("isLoop", "0");
        a.loopCycle = r.opt("loopCycle", "0");
        if ("1".equals(a.isLoop) && !a.loopCycle.matches("[1-7]+")) throw new Fail("Choose the days to repeat on");
        if (!a.isLoop.matches("[01]")) throw new Fail("Invalid isLoop: " + a.isLoop);
        a.alarmName = r.opt("alarmName", "Alarm");
        Resource res = store.resource(r.opt("resourceId", "1"));
        if (res == null) throw new Fail("No such ring: " + r.opt("resourceId", ""));
        a.resourceId = res.id;
        a.resourceName = res.resourceName;
        int volume = number(r.opt("volume", "50"), "volume");
        if (volume < 0 || volume > 100) throw new Fail("Volume must be 0-100");
        a.volume = String.valueOf(volume);
        a.status = r.opt("status", a.status == null ? "1" : a.status);
        if (!a.status.matches("[01]")) throw new Fail("Invalid status: " + a.status);
        return a;
    }

    private void checkFree(User u, Device d, Alarm a) throws Fail {
        for (Alarm o : alarmsOf(u, d)) {
            if (o.id != a.id && o.alarmTime.equals(a.alarmTime) && o.isLoop.equals(a.isLoop) && o.loopCycle.equals(a.loopCycle)
                    && ("1".equals(a.isLoop) || o.startDate.equals(a.startDate))) {
                throw new Fail("An alarm is set for this time already");
            }
        }
    }

    /** The app's ChildSkill for this user and device. subStates "0" = subscribed. */
    private JsonObject child(Skill s, Map<Integer, Subscription> subs) {
        JsonObject o = gson.toJsonTree(s).getAsJsonObject();
        Subscription sub = subs.get(s.skillId);
        o.addProperty("subStates", "0".equals(s.subType) || sub != null ? "0" : "1");
        String week = sub != null && sub.week != null ? sub.week : s.defaultWeek == null ? "" : s.defaultWeek;
        o.addProperty("remindTime", sub != null && sub.remindTime != null ? sub.remindTime
                : s.defaultTime == null ? "" : s.defaultTime);
        o.addProperty("week", week);
        o.addProperty("isloop", week.isEmpty() ? "1" : "3");
        return o;
    }

    /** Checks a schedule's habits and gives each a secIdTemp. */
    private JsonArray habits(JsonArray in) throws Fail {
        JsonArray out = new JsonArray();
        List<String> times = new ArrayList<>();
        for (JsonElement e : in) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            if (h.has("del") && h.get("del").getAsBoolean()) continue;
            String time = hhmm(h.has("time") && !h.get("time").isJsonNull() ? h.get("time").getAsString() : null);
            if (times.contains(time)) throw new Fail("Two habits at " + time);
            times.add(time);
            h.addProperty("time", time);
            String modelId = str(h, "modelId", "none");
            boolean known = false;
            for (String[] m : store.modes) known |= m[0].equals(modelId);
            if (!known) throw new Fail("Unknown content type: " + modelId);
            for (String key : new String[]{"name", "remindText", "modelName", "contextId", "inputText", "content"}) {
                h.addProperty(key, str(h, key, ""));
            }
            h.addProperty("modelId", modelId);
            h.addProperty("secIdTemp", str(h, "secIdTemp", md5((time + random.nextLong()).getBytes()).substring(0, 16)));
            out.add(h);
        }
        return out;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    private Schedule ownSchedule(Req r, User u) throws Fail {
        Schedule s = store.schedule(r.p("secId"));
        if (s == null || s.type != 0 || !u.userId.equals(s.userId)) throw new Fail("Schedule not found");
        return s;
    }

    private Message ownMessage(Req r, User u, Device d) throws Fail {
        int id = number(r.p("id"), "id");
        for (Message m : store.messages) {
            if (m.id == id && m.userId.equals(u.userId) && m.mac.equalsIgnoreCase(d.mac)) return m;
        }
        throw new Fail("Message not found");
    }

    private static String messageStatus(Message m) {
        return m.recalled ? "0" : System.currentTimeMillis() < m.sendAt ? "-1" : "1";
    }

    private AppVersion latestVersion(String system, String channel) {
        AppVersion best = null;
        for (AppVersion v : store.appVersions) {
            if (!v.mobileSystem.equalsIgnoreCase(system)) continue;
            if (!v.channel.isEmpty() && !v.channel.equals(channel)) continue;
            if (best == null || v.versionCode > best.versionCode) best = v;
        }
        return best;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Seconds of the generated audio for a name. */
    static int seconds(String key) {
        return 2 + Math.abs(key.hashCode() % 4);
    }

    /** A tone (pitch from the name) as 8 kHz 16-bit mono WAV. */
    static byte[] wav(String key, int seconds) {
        int rate = 8000, n = rate * seconds;
        double f = 330 + Math.abs(key.hashCode() % 550);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) {
            double fade = Math.min(1, Math.min(i, n - i) / 400.0);
            b.putShort((short) (Math.sin(2 * Math.PI * f * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    /** A 64x64 square in a colour from the name, as PNG. */
    static byte[] png(String key) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.abs(key.hashCode() % 360) / 360f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---------------------------------------------------------------- routes

    private void addRoutes() {
        // ---- account
        routes.put("getvalidcode/getvalidcode.ajax", r -> {
            String phone = phone(r.p("telephone")), type = r.p("type");
            boolean known = store.userByPhone(phone) != null;
            if ("register".equals(type) && known) throw new Fail("This phone number is already registered");
            if ("updatePhone".equals(type) && known) throw new Fail("This phone number is already in use");
            if ("findPassword".equals(type) && !known) throw new Fail("This phone number is not registered");
            if (!Arrays.asList("register", "login", "updatePhone", "findPassword").contains(type)) {
                throw new Fail("Unknown code type: " + type);
            }
            String code = String.format("%06d", random.nextInt(1000000));
            store.smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
            synchronized (this) {
                lastCodes.put(phone, code);
            }
            // No text message goes out in this stub: the six-digit code is only printed here and
            // kept for lastSmsCode. It stays valid for CODE_TTL (five minutes) until checkCode
            // matches and removes it.
            System.out.println("[stand-in backend] SMS to " + phone + " (" + type + "): your code is " + code);
            return new Ok("Code sent", map("telephone", phone, "expiresIn", CODE_TTL / 1000));
        });
        routes.put("user/register.ajax", r -> {
            String phone = phone(r.p("account"));
            if (store.userByPhone(phone) != null) throw new Fail("This phone number is already registered");
            checkCode(phone, "register", r.opt("validate", null));
            return new Ok("Registered", map("userId", store.newUser(phone).userId));
        });
        routes.put("user/login.ajax", r -> {
            String aType = r.p("aType"), phone = phone(r.p("account"));
            User u = store.userByPhone(phone);
            if ("4".equals(aType)) {
                if (u == null) throw new Fail("This phone number is not registered");
                if (u.password.isEmpty()) throw new Fail("No password set yet; log in with an SMS code");
                if (!u.password.equalsIgnoreCase(r.opt("password", ""))) throw new Fail("Wrong phone number or password");
            } else if ("3".equals(aType)) {
                checkCode(phone, "login", r.opt("validate", null));
                if (u == null) u = store.newUser(phone);
            } else if (Arrays.asList("1", "2", "5").contains(aType)) {
                String openid = r.p("openid");
                checkCode(phone, "login", r.opt("validate", null));
                User other = store.userByOpenid(aType, openid);
                if (other != null && other != u) throw new Fail("This account is bound to another phone number");
                if (u == null) {
                    // a new user takes the name, picture and sex of the QQ/WeChat/Weibo profile
                    u = store.newUser(phone);
                    u.name = r.opt("name", u.name);
                    u.imgUrl = r.opt("url", "");
                    String sex = r.opt("sex", "");
                    if (sex.matches("[12]")) u.sex = Integer.parseInt(sex);
                }
                u.openids.put(aType, openid);
            } else {
                throw new Fail("Unknown login type: " + aType);
            }
            return new Ok("Logged in", map("userId", u.userId));
        });
        routes.put("user/selectRiger.ajax", r -> {
            User u = store.userByOpenid(r.p("aType"), r.p("openid"));
            return new Ok(u == null ? "Not registered; bind a phone number" : "Logged in", map("userId", u == null ? "" : u.userId));
        });
        routes.put("user/bindingMode.ajax", r -> {
            User u = user(r);
            String aType = r.p("aType"), openid = r.p("openid");
            User other = store.userByOpenid(aType, openid);
            if (other != null && other != u) throw new Fail("This account is bound to another user");
            u.openids.put(aType, openid);
            return new Ok("Bound", null);
        });
        routes.put("user/unBindingMode.ajax", r -> {
            User u = user(r);
            if (u.openids.remove(r.p("aType")) == null) throw new Fail("Not bound");
            return new Ok("Unbound", null);
        });
        routes.put("user/queryUserAccount.ajax", r -> {
            User u = user(r);
            return map("phone", u.phone, "pwdType", !u.password.isEmpty(), "qqType", u.openids.containsKey("1"),
                    "weixinType", u.openids.containsKey("2"), "weiboType", u.openids.containsKey("5"));
        });
        routes.put("user/updatePassword.ajax", r -> {
            User u = user(r);
            if (!u.password.equalsIgnoreCase(r.opt("password", ""))) throw new Fail("The old password is wrong");
            u.password = r.p("newPassword");
            return new Ok("Password changed", null);
        });
        routes.put("user/findPassword.ajax", r -> {
            String phone = phone(r.p("account"));
            checkCode(phone, "findPassword", r.opt("validate", null));
            User u = store.userByPhone(phone);
            if (u == null) throw new Fail("This phone number is not registered");
            u.password = r.p("newPassword");
            return new Ok("Password reset", null);
        });
        routes.put("user/setPassword.ajax", r -> {
            User u = user(r);
            if (!u.password.isEmpty()) throw new Fail("A password is set already; change it instead");
            u.password = r.p("password");
            return new Ok("Password set", null);
        });
        routes.put("user/updatePhone.ajax", r -> {
            User u = user(r);
            String phone = phone(r.p("account"));
            checkCode(phone, "updatePhone", r.opt("validate", null));
            User other = store.userByPhone(phone);
            if (other != null && other != u) throw new Fail("This phone number is already in use");
            u.phone = phone;
            return new Ok("Phone number changed", map("phone", phone));
        });
        routes.put("user/queryUserInfo.ajax", r -> info(user(r)));
        routes.put("user/registerIm.ajax", r -> {
            User u = user(r);
            // This stub contacts no messaging service: the status just becomes "200", and the IM
            // account and password already on the user are returned as they are.
            u.imStatus = "200";
            return map("imAccount", u.imAccount, "imPassword", u.imPassword, "imStatus", u.imStatus);
        });
        routes.put("user/updateInfo.ajax", r -> {
            User u = user(r);
            Map<String, Object> data = info(u);
            if (r.params.containsKey("name")) {
                String name = r.p("name");
                if (name.length() > 20) throw new Fail("The name is longer than 20 characters");
                u.name = name;
            }
            if (r.params.containsKey("sex")) {
                int sex = number(r.p("sex"), "sex");
                if (sex < 1 || sex > 3) throw new Fail("Invalid sex: " + sex);
                u.sex = sex;
            }
            if (r.params.containsKey("birthday")) {
                String birthday = r.p("birthday");
                if (!birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Fail("Invalid birthday: " + birthday);
                u.birthday = birthday;
            }
            if (!r.files.isEmpty()) {
                byte[] image = r.files.values().iterator().next();
                if (image.length == 0) throw new Fail("The image is empty");
                String name = "avatar-" + u.userId + "-" + md5(image).substring(0, 8) + ".png";
                store.files.put(name, image);
                u.imgUrl = "~/sysalio-interface/file/" + name;
                data.put("file", u.imgUrl);
            }
            data.putAll(info(u));
            return new Ok("Saved", data);
        });
        routes.put("user/queryFriendList.ajax", r -> {
            user(r);
            List<Object> list = new ArrayList<>();
            JsonElement accounts = r.json == null ? null : r.json.get("imAccounts");
            if (accounts != null && accounts.isJsonArray()) {
                for (JsonElement a : accounts.getAsJsonArray()) {
                    for (User u : store.users.values()) if (u.imAccount.equals(a.getAsString())) list.add(contact(u));
                }
            }
            return list;
        });
        routes.put("user/findFriendInfo.ajax", r -> {
            User me = user(r);
            String q = r.p("searchName");
            List<Object> list = new ArrayList<>();
            for (User u : store.users.values()) {
                if (u != me && (u.phone.equals(q) || u.name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))) {
                    list.add(contact(u));
                }
            }
            return list;
        });

        // ---- devices
        routes.put("binding/insertBinding.ajax", r -> {
            User u = user(r);
            try {
                return new Ok("Device bound", store.bind(u.userId, r.p("mac"), r.opt("net", ""), r.opt("versionNow", null)));
            } catch (IllegalStateException e) {
                throw new Fail(e.getMessage());
            }
        });
        routes.put("binding/getBindingUserByMac.ajax", r -> {
            Device d = store.deviceByMac(r.p("mac"));
            if (d == null) throw new Fail("The device is not bound yet");
            return new Ok("Bound", map("userId", d.userId, "mac", d.mac, "alias", d.alias, "bindTime", d.bindTime));
        });
        routes.put("binding/listBindingByUser.ajax", r -> store.devicesOf(user(r).userId));
        routes.put("binding/deleteBinding.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            store.devices.remove(d);
            store.alarms.removeIf(a -> a.mac.equalsIgnoreCase(d.mac));
            store.subscriptions.remove(u.userId + "|" + d.mac);
            List<Device> rest = store.devicesOf(u.userId);
            if ("2".equals(d.status) && !rest.isEmpty()) rest.get(0).status = "2";
            return new Ok("Device unbound", null);
        });
        routes.put("binding/switchEqui.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            for (Device other : store.devicesOf(u.userId)) other.status = other == d ? "2" : "1";
            return new Ok("Main device set", d);
        });
        routes.put("binding/rename.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            String alias = r.p("alias");
            if (alias.length() > 20) throw new Fail("The name is longer than 20 characters");
            d.alias = alias;
            return new Ok("Device renamed", d);
        });
        routes.put("disturb/setFreeTime.ajax", r -> {
            Device d = device(r, user(r));
            String status = r.p("status");
            if (!status.matches("[01]")) throw new Fail("Invalid status: " + status);
            d.startTime = hhmm(r.p("startTime"));
            d.endTime = hhmm(r.p("endTime"));
            d.freeStatus = status;
            return new Ok("Do-not-disturb saved", d);
        });
        routes.put("snail/sleep/set.ajax", r -> {
            Device d = device(r, user(r));
            int status = number(r.p("status"), "status");
            if (status != 0 && status != 1) throw new Fail("Invalid status: " + status);
            d.snailStartTime = hhmm(r.p("startTime"));
            d.snailEndTime = hhmm(r.p("endTime"));
            d.snailStatus = status;
            return new Ok("Sleep time saved", d.snailStartTime + "-" + d.snailEndTime);
        });
        routes.put("terminal/getTerminalInfo.ajax", r -> {
            Device d = device(r, user(r));
            String now = r.opt("versionNow", d.versionNow);
            boolean newer = compareVersions(store.firmwareVersion, now) > 0;
            return new Ok(newer ? "A new version is available" : "Up to date",
                    map("terminalVersion", newer ? store.firmwareVersion : "", "terminalLog", newer ? store.firmwareLog : ""));
        });
        routes.put("terminal/triggerUpgrade.ajax", r -> {
            Device d = device(r, user(r));
            if (compareVersions(store.firmwareVersion, d.versionNow) <= 0) throw new Fail("The device is up to date");
            d.versionNow = store.firmwareVersion;
            return new Ok("Upgrade started", null);
        });
        routes.put("timbre/queryTimbre.ajax", r -> {
            Device d = device(r, user(r));
            List<Object> list = new ArrayList<>();
            for (String[] t : store.timbres) {
                list.add(map("id", Integer.parseInt(t[0]), "name", t[1], "key", t[2], "tick", t[0].equals(d.timbreId) ? "1" : "0"));
            }
            return list;
        });
        routes.put("timbre/setTimbre.ajax", r -> {
            Device d = device(r, user(r));
            for (String[] t : store.timbres) {
                if (t[0].equals(r.p("timbreId")) && t[2].equals(r.p("key"))) {
                    d.timbreId = t[0];
                    d.timbreName = t[1];
                    return new Ok("Timbre set", d);
                }
            }
            throw new Fail("No such timbre");
        });
        routes.put("terminal/isOnline.ajax", r -> {
            Device d = store.deviceByMac(r.p("mac"));
            return map("online", d != null && d.userId.equals(user(r).userId) && d.online, "mac", r.p("mac"));
        });

        // ---- alarms and rings
        routes.put("userAlarm/getAllAlarm.ajax", r -> {
            User u = user(r);
            List<Alarm> list = alarmsOf(u, device(r, u));
            int size = number(r.opt("pageSize", "100"), "pageSize");
            return map("arrayAlarm", list.subList(0, Math.min(size, list.size())));
        });
        routes.put("userAlarm/addAlarm.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            Alarm a = fillAlarm(new Alarm(), r);
            checkFree(u, d, a);
            a.id = store.nextId();
            a.userId = u.userId;
            a.mac = d.mac;
            store.alarms.add(a);
            return new Ok("Alarm added", a);
        });
        routes.put("userAlarm/changeAlarmStatus.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            int id = number(r.p("id"), "id");
            for (Alarm a : alarmsOf(u, d)) {
                if (a.id == id) {
                    Alarm changed = fillAlarm(new Alarm(), r);
                    changed.id = id;
                    checkFree(u, d, changed);
                    fillAlarm(a, r);
                    return new Ok("Alarm saved", a);
                }
            }
            throw new Fail("Alarm not found");
        });
        routes.put("userAlarm/deleteAlarm.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            int id = number(r.p("alarmId"), "alarmId");
            for (Alarm a : alarmsOf(u, d)) {
                if (a.id == id) {
                    store.alarms.remove(a);
                    return new Ok("Alarm deleted", null);
                }
            }
            throw new Fail("Alarm not found");
        });
        routes.put("userAlarm/getLatelyAlarm.ajax", r -> {
            User u = user(r);
            // switched-off ones too: the timed alarm list shows each one's state
            return map("arrayAlarm", comingAlarms(u, device(r, u), false));
        });
        routes.put("userAlarm/getResourceByResourceId.ajax", r -> {
            Resource res = store.resource(r.p("resourceId"));
            if (res == null) throw new Fail("No such ring");
            return res;
        });
        routes.put("resource/getResource.ajax", r -> {
            int type = number(r.opt("resourceType", "2"), "resourceType");
            int size = number(r.opt("pageSize", "10"), "pageSize"), page = number(r.opt("pageIndex", "1"), "pageIndex");
            String scene = r.opt("sceneCode", "");
            List<Resource> all = new ArrayList<>();
            for (Resource res : store.resources) {
                if (res.resourceType == type && (scene.isEmpty() || scene.equals(res.sceneCode))) all.add(res);
            }
            int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
            return map("arrayResource", all.subList(from, Math.min(all.size(), from + size)), "total", all.size(),
                    "pageIndex", page);
        });
        routes.put("index/getMessageAlarmSub.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            List<Alarm> coming = comingAlarms(u, d, true);
            List<JsonObject> subs = new ArrayList<>();
            Map<Integer, Subscription> mine = store.subsOf(u.userId, d.mac);
            for (Skill s : store.skills) if (mine.containsKey(s.skillId)) subs.add(child(s, mine));
            return map("alarmData", coming.isEmpty() ? null : coming.get(0), "subData", subs);
        });

        // ---- skills
        routes.put("operationskill/getSkillService.ajax", r -> {
            User u = user(r);
            String roleId = r.opt("roleId", ""), subStates = r.opt("subStates", "");
            Map<Integer, Subscription> subs = store.subsOf(u.userId, r.opt("mac", ""));
            Map<String, JsonObject> parents = new LinkedHashMap<>();
            for (Skill s : store.skills) {
                if (!roleId.isEmpty() && !roleId.equals(s.skillRole)) continue;
                JsonObject c = child(s, subs);
                if (!subStates.isEmpty() && !subStates.equals(c.get("subStates").getAsString())) continue;
                JsonObject p = parents.get(s.skillRole);
                if (p == null) {
                    p = new JsonObject();
                    p.addProperty("serviceId", Integer.parseInt(s.skillRole));
                    p.addProperty("roleId", Integer.parseInt(s.skillRole));
                    p.addProperty("serviceName", s.roleName);
                    p.addProperty("orderNo", String.valueOf(parents.size() + 1));
                    p.add("skillinfo", new JsonArray());
                    parents.put(s.skillRole, p);
                }
                p.getAsJsonArray("skillinfo").add(c);
            }
            return map("serviceData", new ArrayList<>(parents.values()));
        });
        routes.put("operationskill/subscriptionService.ajax", r -> {
            User u = user(r);
            Skill s = store.skill(number(r.p("skillId"), "skillId"));
            if (s == null) throw new Fail("No such service");
            Map<Integer, Subscription> subs = store.subsOf(u.userId, r.opt("mac", ""));
            boolean modify = "1".equals(r.opt("subFlag", "0"));
            String states = r.p("subStates");
            if ("1".equals(states) && !modify) {
                if ("0".equals(s.subType)) throw new Fail("System services cannot be unsubscribed");
                if (subs.remove(s.skillId) == null) throw new Fail("Not subscribed");
                return new Ok("Unsubscribed", child(s, subs));
            }
            if (!"0".equals(states) && !modify) throw new Fail("Invalid subStates: " + states);
            if (modify && !subs.containsKey(s.skillId)) throw new Fail("Subscribe to the service first");
            Subscription sub = new Subscription();
            if (s.defaultTime != null) {
                sub.remindTime = hhmm(r.opt("remindTime", s.defaultTime));
                sub.week = digits(r.opt("week", s.defaultWeek));
                if (sub.week.isEmpty()) sub.week = s.defaultWeek;
                for (Iterator<Map.Entry<Integer, Subscription>> it = subs.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<Integer, Subscription> e = it.next();
                    Subscription o = e.getValue();
                    if (e.getKey() == s.skillId || !sub.remindTime.equals(o.remindTime)) continue;
                    boolean overlap = false;
                    for (char day : sub.week.toCharArray()) overlap |= o.week.indexOf(day) >= 0;
                    if (!overlap) continue;
                    if (!"true".equals(r.opt("flag", "false"))) {
                        throw new Fail("\"" + store.skill(e.getKey()).skillName + "\" already reminds you at " + o.remindTime
                                + ". 更换 (replace) it?");
                    }
                    it.remove();
                }
            }
            subs.put(s.skillId, sub);
            return new Ok(modify ? "Reminder time changed" : "Subscribed", child(s, subs));
        });

        // ---- schedules and habit contents
        routes.put("userAdviceHabit/query.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            List<Schedule> list = new ArrayList<>();
            for (Schedule s : store.schedules) if (s.type == 0 && u.userId.equals(s.userId) && d.mac.equalsIgnoreCase(s.mac)) list.add(s);
            for (Schedule s : store.schedules) if (s.type == 1) list.add(s);
            return list;
        });
        routes.put("userAdviceHabit/updateState.ajax", r -> {
            User u = user(r);
            Schedule s = ownSchedule(r, u);
            String enable = r.p("enable");
            if (!enable.matches("[01]")) throw new Fail("Invalid enable: " + enable);
            String week = digits(r.opt("week", s.week));
            if (!week.isEmpty()) s.week = week;
            s.enable = Integer.parseInt(enable);
            return new Ok(s.enable == 1 ? "Schedule on" : "Schedule off", s);
        });
        routes.put("userAdviceHabit/queryHabitCtx.ajax", r -> {
            User u = user(r);
            Schedule s = store.schedule(r.opt("secId", ""));
            if (s == null) return new JsonArray();
            if (s.type == 0 && !u.userId.equals(s.userId)) throw new Fail("Schedule not found");
            return s.habits;
        });
        Route saveSchedule = r -> {
            User u = user(r);
            Device d = device(r, u);
            boolean add = r.path.endsWith("add.ajax");
            Schedule source = store.schedule(r.opt("secId", ""));
            Schedule s = add ? new Schedule() : ownSchedule(r, u);
            String name = r.p("name");
            for (Schedule o : store.schedules) {
                if (o != s && o.type == 0 && u.userId.equals(o.userId) && d.mac.equalsIgnoreCase(o.mac) && name.equals(o.name)) {
                    throw new Fail("A schedule named \"" + name + "\" exists already");
                }
            }
            String week = digits(r.opt("week", add && source != null ? source.week : s.week));
            if (week.isEmpty()) throw new Fail("Choose the days to repeat on");
            JsonElement habits = r.json == null ? null : r.json.get("habits");
            if (habits != null && habits.isJsonArray()) s.habits = habits(habits.getAsJsonArray());
            else if (add && source != null) s.habits = habits(source.habits);
            s.name = name;
            s.week = week;
            if (add) {
                s.secId = "s" + store.nextId();
                s.userId = u.userId;
                s.mac = d.mac;
                s.type = 0;
                s.enable = 1;
                store.schedules.add(s);
                if (source != null && source.type == 1) source.users++;
            }
            return new Ok(add ? "Schedule added" : "Schedule saved", s);
        };
        routes.put("userAdviceHabit/add.ajax", saveSchedule);
        routes.put("userAdviceHabit/update.ajax", saveSchedule);
        routes.put("userAdviceHabit/delete.ajax", r -> {
            User u = user(r);
            store.schedules.remove(ownSchedule(r, u));
            return new Ok("Schedule deleted", null);
        });
        routes.put("userHabitCtx/queryMode.ajax", r -> {
            user(r);
            List<Object> list = new ArrayList<>();
            for (String[] m : store.modes) list.add(map("modelId", m[0], "modelName", m[1], "status", m[2]));
            return list;
        });
        routes.put("userHabitCtx/queryModeContent.ajax", r -> {
            String modelId = r.p("modelId");
            List<String[]> items = store.modeContents.get(modelId);
            if (items == null) throw new Fail("No contents for " + modelId);
            List<Object> list = new ArrayList<>();
            for (String[] it : items) {
                list.add(map("id", it[0], "name", it[1], "introduction", it[2],
                        "icon", "~/sysalio-interface/icon/" + it[0] + ".png",
                        "audioUrl", "~/sysalio-interface/audio/" + it[0] + ".wav",
                        "copyright", "Sysalio stand-in", "duration", String.format("00:%02d", seconds(it[0]))));
            }
            return map("modelId", modelId, "list", list);
        });

        // ---- messages to the device
        routes.put("leaveWord/pushToTerm.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            String text = r.p("message");
            if (text.contains("%") || text.contains("+")) text = decode(text);
            if (text.length() > 200) throw new Fail("The message is longer than 200 characters");
            Message m = new Message();
            m.id = store.nextId();
            m.userId = u.userId;
            m.mac = d.mac;
            m.type = "word";
            m.content = text;
            m.createTime = now();
            m.sendAt = System.currentTimeMillis() + 60000L * number(r.opt("delay", "0"), "delay");
            // This stub pushes nothing to the speaker; the message is only stored. messageStatus
            // later counts it as delivered once sendAt has passed, unless it was recalled.
            store.messages.add(m);
            return new Ok("Message sent", String.valueOf(m.id));
        });
        routes.put("leaveWord/queryHistory.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            int page = Math.max(1, number(r.opt("page", "1"), "page")), size = number(r.opt("pageSize", "10"), "pageSize");
            List<Object> list = new ArrayList<>();
            List<Message> all = new ArrayList<>(store.messages);
            Collections.reverse(all);
            for (Message m : all) {
                if (!"word".equals(m.type) || !m.userId.equals(u.userId) || !m.mac.equalsIgnoreCase(d.mac)) continue;
                m.status = messageStatus(m);
                list.add(m);
            }
            int from = Math.min(list.size(), (page - 1) * size);
            return list.subList(from, Math.min(list.size(), from + size));
        });
        routes.put("leaveWord/delete.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            if ("0".equals(r.p("id"))) {
                store.messages.removeIf(m -> "word".equals(m.type) && m.userId.equals(u.userId) && m.mac.equalsIgnoreCase(d.mac));
            } else {
                store.messages.remove(ownMessage(r, u, d));
            }
            return new Ok("Deleted", null);
        });
        routes.put("leaveWord/recall.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            Message m = ownMessage(r, u, d);
            if (!"-1".equals(messageStatus(m))) throw new Fail("The message was delivered already");
            m.recalled = true;
            m.status = messageStatus(m);
            return new Ok("Message recalled", m);
        });
        routes.put("recognize/pushOcrText.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            Message m = new Message();
            m.id = store.nextId();
            m.userId = u.userId;
            m.mac = d.mac;
            m.type = "ocr";
            m.content = r.p("text");
            if (m.content.contains("%") || m.content.contains("+")) m.content = decode(m.content);
            m.createTime = now();
            store.messages.add(m);
            return new Ok("Sent to the device", null);
        });
        routes.put("tts/play.ajax", r -> {
            String text = r.p("content");
            String name = "tts-" + md5(text.getBytes(StandardCharsets.UTF_8)).substring(0, 12) + ".wav";
            // This stub synthesizes no speech. The file is a tone whose pitch comes from the
            // text's hash and whose length is one second plus one per 8 characters, capped at 10.
            // For example, 20 characters give 1 + 2 = 3 seconds.
            store.files.put(name, wav(text, Math.min(10, 1 + text.length() / 8)));
            return new Ok("OK", name);
        });
        routes.put("tts/download.ajax", r -> {
            byte[] audio = store.files.get(r.p("file"));
            if (audio == null) throw new Fail("No such file", 404);
            return new Raw("audio/wav", audio);
        });

        // ---- image recognition
        routes.put("imageIdenty/getTypes.ajax", r -> {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String[]> e : store.imageTypes.entrySet()) {
                list.add(map("id", Integer.parseInt(e.getKey()), "name", e.getValue()[0], "secId", e.getKey()));
            }
            return map("result", list);
        });
        routes.put("imageIdenty/upload.ajax", r -> {
            String[] type = store.imageTypes.get(r.p("typeId"));
            if (type == null) throw new Fail("Unknown image type");
            if (r.files.isEmpty() || r.files.values().iterator().next().length == 0) throw new Fail("No image");
            byte[] image = r.files.values().iterator().next();
            String hash = md5(image), name = "image-" + hash.substring(0, 12) + ".jpg";
            store.files.put(name, image);
            // This stub does no recognition: the three guesses and their scores come from the
            // image's MD5, so the same bytes always give the same answer. The first four hex
            // digits pick the starting name among the type's candidates, and each score is 90,
            // less 15 per rank, less one further hex digit. A hash beginning "1a2b3c" gives 90 - 3
            // = 87, then 75 - 12 = 63.
            int first = Integer.parseInt(hash.substring(0, 4), 16);
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                String what = type[1 + (first + i) % (type.length - 1)];
                int score = 90 - i * 15 - Integer.parseInt(hash.substring(4 + i, 5 + i), 16);
                list.add(map("name", what, "alias", type[0] + ", " + score + "% match",
                        "filePath", "~/sysalio-interface/file/" + name, "shareFile", "~/sysalio-interface/file/" + name,
                        "anAddress", "~/sysalio-interface/app/html/about-" + what.toLowerCase(Locale.ROOT) + ".html",
                        "corpus", "This looks like a " + what.toLowerCase(Locale.ROOT) + "."));
            }
            return map("typeId", r.p("typeId"), "result", list);
        });

        // ---- app versions, pages and files
        routes.put("app/queryAppInfo.ajax", r -> {
            AppVersion v = latestVersion(r.opt("mobileSystem", "Android"), r.opt("channel", ""));
            int mine = number(r.opt("versionCode", "0"), "versionCode");
            return new Ok(v != null && v.versionCode > mine ? "A new version is available" : "Up to date", v);
        });
        routes.put("app/getUpgradeAppInfo.ajax", r -> latestVersion("Android", ""));
        routes.put("app/html/*", r -> {
            String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
            String html;
            if (name.equals("privacyitem")) {
                html = page("Privacy policy", "Sysalio keeps your phone number, devices and settings only to run the service.");
            } else if (name.equals("serviceitem")) {
                html = page("Terms of service", "Use the Sysalio speaker and app lawfully; the service is provided as is.");
            } else if (name.startsWith("about-")) {
                html = page(name.substring(6), "Facts about the " + name.substring(6) + ".");
            } else {
                throw new Fail("No such page", 404);
            }
            return new Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        });
        routes.put("file/*", r -> {
            String name = r.path.substring(r.path.indexOf('/') + 1);
            byte[] data = store.files.get(name);
            if (data == null) throw new Fail("No such file", 404);
            String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
            return new Raw(type, data);
        });
        routes.put("audio/*", r -> {
            String key = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".wav", "");
            return new Raw("audio/wav", wav(key, seconds(key)));
        });
        routes.put("icon/*", r -> new Raw("image/png", png(r.path.substring(r.path.lastIndexOf('/') + 1))));
        new StudyRoutes(store).addTo(routes);
        new TextServiceRoutes().addTo(routes);
        new QrRoutes().addTo(routes);
        new NineMediaRoutes().addTo(routes);
    }
}
