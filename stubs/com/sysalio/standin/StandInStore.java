// Stand-in (stubs/): the in-memory data of the app's backend stand-in (StandInBackend), for runs and tests.
package com.sysalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users, SMS codes, device bindings, alarms, rings, skills and subscriptions, schedules and habit
 * contents, messages, uploaded files and app versions. Values that hold a URL on this server start
 * with "~/"; the backend writes the request's own address in their place when it answers.
 */
public class StandInStore {

    public static class User {
        public String userId, phone = "", password = "", name = "", birthday = "", imgUrl = "";
        public int sex = 3;
        public String imAccount = "", imPassword = "", imStatus = "";
        /** aType ("1" QQ, "2" WeChat, "5" Weibo) to openid */
        public final Map<String, String> openids = new HashMap<>();
    }

    public static class Device {
        public int id;
        public String userId, mac, alias, status, net = "", versionNow = "1.0.0", bindTime;
        public String freeStatus = "0", startTime = "", endTime = "";
        public int snailStatus;
        /** Whether the speaker is connected (terminal/isOnline.ajax). */
        public boolean online = true;
        public String snailStartTime = "", snailEndTime = "";
        public String timbreId = "1", timbreName = "Gentle female";
    }

    public static class Alarm {
        public int id;
        public String mac, startDate, alarmTime, isLoop, loopCycle, alarmName, resourceId, resourceName, status, volume;
        transient String userId;
    }

    public static class Resource {
        public String id, resourceName, resourceUrl, sceneCode;
        public int resourceType;

        Resource(String id, String name, int type) {
            this.id = id;
            resourceName = name;
            resourceType = type;
            sceneCode = "alarm";
            resourceUrl = "~/sysalio-interface/audio/res-" + id + ".wav";
        }
    }

    /** Field names are those of the app's ChildSkill. */
    public static class Skill {
        public int skillId;
        public String skillName, skillRole, roleName, skillIcon, playDec, classicPlay, functionDesc;
        public String subType, state = "0", sinceCode, intentionCode;
        transient String defaultTime, defaultWeek;

        Skill(int id, String role, String roleName, String name, String subType, String sinceCode, String desc,
              String example, String time, String week) {
            skillId = id;
            skillRole = role;
            this.roleName = roleName;
            skillName = name;
            this.subType = subType;
            this.sinceCode = sinceCode;
            intentionCode = "skill_" + id;
            playDec = desc;
            functionDesc = desc;
            classicPlay = example;
            skillIcon = "~/sysalio-interface/icon/skill-" + id + ".png";
            defaultTime = time;
            defaultWeek = week;
        }
    }

    public static class Subscription {
        public String remindTime, week;
    }

    public static class Schedule {
        public String secId, userId, mac, name, week;
        public int enable = 1, type, users;
        public JsonArray habits = new JsonArray();
    }

    public static class Message {
        public int id;
        public String userId, mac, type, content, createTime;
        public String status = "1";
        transient long sendAt;
        transient boolean recalled;
    }

    public static class AppVersion {
        public int id, versionCode, filesize;
        public String version, downloadurl, appname = "Sysalio", mobileSystem = "Android", forceUpdate = "0",
                showLog, md5value, channel = "";
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** phone + "|" + type to {code, expiry millis} */
    public final Map<String, String[]> smsCodes = new HashMap<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<Alarm> alarms = new ArrayList<>();
    public final List<Resource> resources = new ArrayList<>();
    public final List<Skill> skills = new ArrayList<>();
    /** userId + "|" + mac to skillId to subscription */
    public final Map<String, Map<Integer, Subscription>> subscriptions = new HashMap<>();
    public final List<Schedule> schedules = new ArrayList<>();
    /** habit content modes: {modelId, modelName, status}; the status picks the app's content screen */
    public final List<String[]> modes = new ArrayList<>();
    /** modelId to items {id, name, introduction} */
    public final Map<String, List<String[]>> modeContents = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<AppVersion> appVersions = new ArrayList<>();
    /** image recognition types {secId, name} and what each recognises */
    public final Map<String, String[]> imageTypes = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** the voice timbres a speaker offers: {id, name, key} */
    public final List<String[]> timbres = new ArrayList<>();
    public String firmwareVersion = "1.2.0", firmwareLog = "Faster wake-word detection; fixes Wi-Fi reconnects.";
    private int nextId = 1;

    int nextId() {
        return nextId++;
    }

    public StandInStore() {
        String[][] rings = {{"1", "Morning bell"}, {"2", "Birdsong"}, {"3", "Soft piano"}, {"4", "Digital beep"},
                {"5", "Ocean waves"}};
        for (String[] r : rings) resources.add(new Resource(r[0], r[1], 2));
        String[][] songs = {{"101", "Sunny day"}, {"102", "Little star"}, {"103", "Rain walk"}};
        for (String[] s : songs) resources.add(new Resource(s[0], s[1], 1));

        skills.add(new Skill(1, "1", "Daily life", "Weather", "0", "", "Tells today's weather.",
                "What's the weather today?", null, null));
        skills.add(new Skill(2, "1", "Daily life", "Alarm clock", "0", "AL_ALARM", "Wakes you at the time you set.",
                "Wake me up at seven.", null, null));
        skills.add(new Skill(3, "1", "Daily life", "Morning news", "1", "AL_EVERYDAY_SUB_SERVICE",
                "Reads the headlines at the time you choose.", "Play the news.", "07:30", "12345"));
        skills.add(new Skill(4, "2", "Learning", "Bedtime story", "1", "AL_EVERYDAY_SUB_SERVICE",
                "Tells a story every evening.", "Tell me a story.", "21:00", "1234567"));
        skills.add(new Skill(5, "2", "Learning", "Word of the day", "1", "AL_ONTIME_SERVICE",
                "Teaches one English word a day.", "What is today's word?", "18:00", "12345"));
        skills.add(new Skill(6, "2", "Learning", "Poems", "1", "", "Recites classic poems.", "Read me a poem.",
                null, null));

        modes.add(new String[]{"none", "None", "M0"});
        modes.add(new String[]{"story", "Stories", "M1"});
        modes.add(new String[]{"sleep", "Sleep music", "M2"});
        modes.add(new String[]{"news", "News", "M3"});
        modes.add(new String[]{"say", "Say something", "M4"});
        modeContents.put("story", items("story", "The fox and the grapes", "A fox who cannot reach the grapes",
                "The tortoise and the hare", "Slow and steady wins the race", "The ugly duckling", "A duckling grows into a swan"));
        modeContents.put("sleep", items("sleep", "Rain on leaves", "Gentle rain", "Night ocean", "Slow waves",
                "Soft lullaby", "A quiet tune"));
        modeContents.put("news", items("news", "Morning headlines", "The top stories", "Sports roundup",
                "Last night's results", "Science today", "New discoveries"));
        modeContents.put("say", items("say", "Remind me to ${thing} at ${time}", "Remind me to take the medicine at 8",
                "Good morning, ${name}!", "Good morning, Tom!"));

        schedules.add(template("Morning routine", "12345", 128,
                habit("Wake up", "07:00", "Time to get up", "news", "News", "news-1", "Morning headlines"),
                habit("Breakfast", "07:30", "Breakfast is ready", "none", "None", "", "")));
        schedules.add(template("Bedtime", "1234567", 96,
                habit("Story time", "20:30", "Let's read a story", "story", "Stories", "story-2", "The tortoise and the hare"),
                habit("Lights out", "21:00", "Good night", "sleep", "Sleep music", "sleep-1", "Rain on leaves")));

        timbres.add(new String[]{"1", "Gentle female", "female_gentle"});
        timbres.add(new String[]{"2", "Warm male", "male_warm"});
        timbres.add(new String[]{"3", "Child", "child"});

        imageTypes.put("1", new String[]{"Animals", "Panda", "Tiger", "Rabbit", "Dolphin", "Eagle"});
        imageTypes.put("2", new String[]{"Plants", "Sunflower", "Rose", "Bamboo", "Maple", "Lotus"});
        imageTypes.put("3", new String[]{"Fruit", "Apple", "Banana", "Orange", "Grape", "Watermelon"});

        AppVersion v = new AppVersion();
        v.id = nextId();
        v.versionCode = 5466;
        v.version = "v1.0.0";
        v.showLog = "First release.";
        byte[] apk = ("stand-in package " + v.version).getBytes();
        setPackage(v, apk);
        appVersions.add(v);
    }

    private static List<String[]> items(String modelId, String... nameAndIntro) {
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < nameAndIntro.length; i += 2) {
            list.add(new String[]{modelId + "-" + (i / 2 + 1), nameAndIntro[i], nameAndIntro[i + 1]});
        }
        return list;
    }

    private static JsonObject habit(String name, String time, String remind, String modelId, String modelName,
                                    String contextId, String content) {
        JsonObject h = new JsonObject();
        h.addProperty("name", name);
        h.addProperty("time", time);
        h.addProperty("remindText", remind);
        h.addProperty("modelId", modelId);
        h.addProperty("modelName", modelName);
        h.addProperty("contextId", contextId);
        h.addProperty("inputText", "");
        h.addProperty("content", content);
        return h;
    }

    private Schedule template(String name, String week, int users, JsonObject... habits) {
        Schedule s = new Schedule();
        s.secId = "t" + nextId();
        s.name = name;
        s.week = week;
        s.type = 1;
        s.users = users;
        for (JsonObject h : habits) {
            h.addProperty("secIdTemp", s.secId + "-" + s.habits.size());
            s.habits.add(h);
        }
        return s;
    }

    /** Stores an app package under sysalio-interface/file/ and fills the version's url, size and MD5. */
    public void setPackage(AppVersion v, byte[] apk) {
        String name = "sysalio-" + v.versionCode + ".apk";
        files.put(name, apk);
        v.downloadurl = "~/sysalio-interface/file/" + name;
        v.filesize = apk.length;
        v.md5value = StandInBackend.md5(apk);
    }

    public User userById(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByOpenid(String aType, String openid) {
        for (User u : users.values()) if (openid != null && openid.equals(u.openids.get(aType))) return u;
        return null;
    }

    public User newUser(String phone) {
        User u = new User();
        u.userId = String.valueOf(10000 + nextId());
        u.phone = phone == null ? "" : phone;
        u.name = phone == null || phone.length() < 4 ? "User " + u.userId : "User " + phone.substring(phone.length() - 4);
        u.imAccount = u.userId;
        u.imPassword = StandInBackend.md5(("im" + u.userId + System.nanoTime()).getBytes()).substring(0, 12);
        u.imStatus = "200";
        users.put(u.userId, u);
        return u;
    }

    public Device deviceByMac(String mac) {
        for (Device d : devices) if (d.mac.equalsIgnoreCase(mac)) return d;
        return null;
    }

    public List<Device> devicesOf(String userId) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices) if (d.userId.equals(userId)) list.add(d);
        return list;
    }

    /** Binds a device to a user: the first one becomes the main device (status "2"). */
    public Device bind(String userId, String mac, String net, String version) {
        Device d = deviceByMac(mac);
        if (d != null && !d.userId.equals(userId)) throw new IllegalStateException("The device is bound to another user");
        if (d == null) {
            d = new Device();
            d.id = nextId();
            d.userId = userId;
            d.mac = mac;
            d.alias = "Sysalio speaker " + mac.replace(":", "").substring(Math.max(0, mac.replace(":", "").length() - 4));
            d.status = devicesOf(userId).isEmpty() ? "2" : "1";
            d.bindTime = String.format("%tF %<tT", Calendar.getInstance());
            devices.add(d);
        }
        if (net != null && !net.isEmpty()) d.net = net;
        if (version != null && !version.isEmpty()) d.versionNow = version;
        return d;
    }

    public Resource resource(String id) {
        for (Resource r : resources) if (r.id.equals(id)) return r;
        return null;
    }

    public Skill skill(int id) {
        for (Skill s : skills) if (s.skillId == id) return s;
        return null;
    }

    public Map<Integer, Subscription> subsOf(String userId, String mac) {
        Map<Integer, Subscription> m = subscriptions.get(userId + "|" + mac);
        if (m == null) subscriptions.put(userId + "|" + mac, m = new LinkedHashMap<>());
        return m;
    }

    public Schedule schedule(String secId) {
        for (Schedule s : schedules) if (s.secId.equals(secId)) return s;
        return null;
    }
}
