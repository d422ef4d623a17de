// Stand-in (stubs/): the study paths of the app's backend stand-in (StandInBackend): students, books, plans, records, reports and what each device plays.
package com.sysalio.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysalio.standin.StandInBackend.Fail;
import com.sysalio.standin.StandInBackend.Ok;
import com.sysalio.standin.StandInBackend.Req;
import com.sysalio.standin.StandInBackend.Route;
import com.sysalio.standin.StandInStore.Device;
import com.sysalio.standin.StandInStore.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sysalio.standin.StandInBackend.map;

/**
 * The "studyStudent/", "studyBook/", "studyPlan/", "studyReport/", "studyRecord/" and "studyMedia/"
 * paths, answered from the textbooks it holds and the students, plans and records the app and the
 * devices make. A study command (a StartStudyMessageBean as JSON) sent to leaveWord/pushToTerm.ajax
 * drives what the device plays; the device reports each sentence read to studyRecord/report.ajax
 * (mac, planId, secId, score 0-100, duration in ms, optional recording as the multipart part "audio"),
 * which moves it to the next one and, after the last, ends the plan. Runs under the backend's lock.
 */
class StudyRoutes {

    static class Sentence {
        String secId, content, fileUrl;
    }

    static class Section {
        String sectionId, chapter, module, textType, content;
        final List<Sentence> sentences = new ArrayList<>();
    }

    static class Book {
        String secId, bookName, bookImg, bookDesc;
        final List<Section> sections = new ArrayList<>();
    }

    static class Student {
        String userId, archiveId, name, sex = "", elder = "", birthday = "", grade = "", textbookId, faceImg = "";
    }

    static class Plan {
        String planId, userId, textbookId, title, date, startTime = "", endTime = "", remark = "";
        int isHomework;
        final List<Section> sections = new ArrayList<>();
    }

    static class Record {
        String planId, secId, audioUrl = "", time;
        int score;
        long duration;
    }

    /** What one device plays. */
    static class Session {
        String planId, status = "play";
        int index;
    }

    private final StandInStore store;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, Student> students = new HashMap<>();
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    /** by MAC, upper case */
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> volumes = new HashMap<>();

    StudyRoutes(StandInStore store) {
        this.store = store;
        book("b1", "English Grade 3, Volume 1",
                new String[]{"Unit 1 Hello", "Lesson 1", "mainFollow", "Greetings", "Hello!", "Hi, I'm Sam.", "Nice to meet you."},
                new String[]{"Unit 1 Hello", "Lesson 2", "mainAudio", "A greeting song", "Good morning.", "Good afternoon."},
                new String[]{"Unit 2 Colours", "Lesson 3", "mainFollow", "Colours", "It's red.", "It's blue.", "What colour is it?"});
        book("b2", "English Grade 4, Volume 1",
                new String[]{"Unit 1 My school", "Lesson 1", "mainFollow", "My classroom", "This is my classroom.", "Where is the library?"},
                new String[]{"Unit 1 My school", "Lesson 2", "mainAudio", "A school tour", "The library is on the first floor."});
    }

    private void book(String id, String name, String[]... sections) {
        Book b = new Book();
        b.secId = id;
        b.bookName = name;
        b.bookImg = "~/sysalio-interface/icon/book-" + id + ".png";
        b.bookDesc = sections.length + " lessons";
        for (String[] s : sections) {
            Section section = new Section();
            section.sectionId = id + "-s" + (b.sections.size() + 1);
            section.chapter = s[0];
            section.module = s[1];
            section.textType = s[2];
            section.content = s[3];
            for (int i = 4; i < s.length; i++) {
                Sentence sentence = new Sentence();
                sentence.secId = section.sectionId + "-" + (i - 3);
                sentence.content = s[i];
                sentence.fileUrl = "~/sysalio-interface/audio/" + sentence.secId + ".wav";
                section.sentences.add(sentence);
            }
            b.sections.add(section);
        }
        books.put(id, b);
    }

    void addTo(Map<String, Route> routes) {
        routes.put("studyStudent/query.ajax", r -> profile(student(user(r))));
        routes.put("studyStudent/add.ajax", r -> {
            User u = user(r);
            Student s = new Student();
            s.userId = u.userId;
            s.archiveId = "a" + store.nextId();
            s.name = name(r);
            s.textbookId = book(r.opt("textbookId", ""), "Choose a textbook first").secId;
            s.sex = r.opt("sex", "");
            s.elder = r.opt("elder", "");
            students.put(u.userId, s);
            return profile(s);
        });
        routes.put("studyStudent/update.ajax", r -> {
            Student s = student(user(r));
            String birthday = r.opt("birthday", "");
            if (!birthday.isEmpty() && (parse("yyyy-MM-dd", birthday) == null || parse("yyyy-MM-dd", birthday).after(new Date()))) {
                throw new Fail("Invalid birthday: " + birthday);
            }
            s.name = name(r);
            s.sex = r.opt("sex", "");
            s.birthday = birthday;
            s.grade = r.opt("grade", "");
            return profile(s);
        });
        routes.put("studyStudent/uploadFace.ajax", r -> {
            Student s = student(user(r));
            byte[] picture = r.files.get("file");
            if (picture == null || picture.length == 0) throw new Fail("No picture");
            String name = "face-" + store.nextId() + (picture.length > 1 && picture[1] == 'P' ? ".png" : ".jpg");
            store.files.put(name, picture);
            s.faceImg = "~/sysalio-interface/file/" + name;
            return s.faceImg;
        });
        routes.put("studyStudent/setTextbook.ajax", r -> {
            Student s = student(user(r));
            s.textbookId = book(r.p("textbookId"), "No such textbook").secId;
            return profile(s);
        });
        routes.put("studyBook/list.ajax", r -> {
            List<Object> list = new ArrayList<>();
            for (Book b : books.values()) list.add(map("secId", b.secId, "bookName", b.bookName, "bookImg", b.bookImg, "bookDesc", b.bookDesc));
            return list;
        });
        routes.put("studyBook/getCourse.ajax", r -> {
            Book b = book(r.p("textbookId"), "No such textbook");
            Map<String, List<Object>> chapters = new LinkedHashMap<>();
            for (Section s : b.sections) {
                if (!chapters.containsKey(s.chapter)) chapters.put(s.chapter, new ArrayList<>());
                chapters.get(s.chapter).add(map("textbookId", b.secId, "orderId", b.sections.indexOf(s) + 1, "module", s.module,
                        "textType", s.textType, "sectionId", s.sectionId, "secId", s.sectionId, "content", s.content));
            }
            List<Object> langData = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : chapters.entrySet()) langData.add(map("chapter", e.getKey(), "chapList", e.getValue()));
            return map("langData", langData);
        });

        routes.put("studyPlan/add.ajax", r -> {
            User u = user(r);
            student(u);
            Book b = book(r.p("textbookId"), "No such textbook");
            Plan p = new Plan();
            for (String id : r.opt("sectionIds", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                Section s = section(b, id.trim());
                if (s == null) throw new Fail("No such lesson: " + id);
                if (!p.sections.contains(s)) p.sections.add(s);
            }
            if (p.sections.isEmpty()) throw new Fail("Choose at least one lesson");
            p.date = r.opt("date", format("yyyy-MM-dd", new Date()));
            if (parse("yyyy-MM-dd", p.date) == null) throw new Fail("Invalid date: " + p.date);
            p.planId = "p" + store.nextId();
            p.userId = u.userId;
            p.textbookId = b.secId;
            p.title = p.sections.get(0).module + " " + p.sections.get(0).content
                    + (p.sections.size() > 1 ? " +" + (p.sections.size() - 1) : "");
            plans.put(p.planId, p);
            return plan(p);
        });
        routes.put("studyPlan/queryByDate.ajax", r -> {
            User u = user(r);
            String date = r.p("date");
            List<Object> list = new ArrayList<>();
            for (Plan p : plans.values()) if (p.userId.equals(u.userId) && p.date.equals(date)) list.add(plan(p));
            return list;
        });
        routes.put("studyPlan/getPlan.ajax", r -> plan(plan(user(r), r.p("planId"))));
        routes.put("studyPlan/setStartTime.ajax", r -> {
            Plan p = plan(user(r), r.p("planId"));
            String time = r.p("startTime");
            Date start = parse("yyyy-MM-dd HH:mm", time);
            if (start == null) throw new Fail("Invalid start time: " + time);
            if (start.before(new Date())) throw new Fail("The start time has passed");
            p.startTime = time;
            return time;
        });
        routes.put("studyPlan/getSectionDetail.ajax", r -> {
            User u = user(r);
            Section s = section(book(r.p("textbookId"), "No such textbook"), r.p("sectionId"));
            if (s == null) throw new Fail("No such lesson");
            List<Object> list = new ArrayList<>();
            for (Sentence sentence : s.sentences) {
                Record last = null;
                for (Record rec : records) if (rec.secId.equals(sentence.secId) && plans.get(rec.planId).userId.equals(u.userId)) last = rec;
                list.add(map("content", sentence.content, "score", last == null ? -1 : last.score));
            }
            return map("detailData", list);
        });

        routes.put("studyReport/list.ajax", r -> {
            User u = user(r);
            int page = Math.max(1, number(r.opt("page", "1")));
            List<Plan> started = new ArrayList<>();
            for (Record rec : records) {
                Plan p = plans.get(rec.planId);
                if (p.userId.equals(u.userId)) {
                    started.remove(p);
                    started.add(p);
                }
            }
            Collections.reverse(started);
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * 10; i < Math.min(started.size(), page * 10); i++) {
                Plan p = started.get(i);
                list.add(map("planId", p.planId, "title", p.title, "finishTime", finished(p) ? lastTime(p) : "", "score", score(p)));
            }
            int total = started.size();
            return map("info", map("page", page, "totalPage", Math.max(1, (total + 9) / 10), "total", total), "dataList", list);
        });
        routes.put("studyReport/getReport.ajax", r -> {
            Plan p = plan(user(r), r.p("planId"));
            Student s = students.get(p.userId);
            int notGood = 0;
            long duration = 0;
            List<Object> list = new ArrayList<>();
            for (Section section : p.sections) {
                List<Object> contents = new ArrayList<>();
                for (Sentence sentence : section.sentences) {
                    Record rec = record(p, sentence.secId);
                    if (rec != null && rec.score < 60) notGood++;
                    if (rec != null) duration += rec.duration;
                    contents.add(map("content", sentence.content, "score", rec == null ? -1 : rec.score,
                            "audioUrl", rec == null || rec.audioUrl.isEmpty() ? sentence.fileUrl : rec.audioUrl));
                }
                list.add(map("textType", section.textType, "module", section.module, "content", contents));
            }
            Map<String, Object> top = map("planId", p.planId, "state", finished(p) ? "2" : "1",
                    "title", (s == null ? "" : s.name) + "的学习报告", "content", p.title,
                    "finishTime", finished(p) ? lastTime(p) : "", "score", score(p), "notGood", notGood,
                    "wrongQuestion", 0, "learningDuration", duration, "remark", p.remark);
            return map("topScore", top, "list", list);
        });
        routes.put("studyRecord/getSentence.ajax", r -> {
            Plan p = plan(user(r), r.p("planId"));
            String secId = r.p("secId");
            for (Section section : p.sections) {
                for (Sentence sentence : section.sentences) {
                    if (!sentence.secId.equals(secId)) continue;
                    Record rec = record(p, secId);
                    return map("secId", secId, "planId", p.planId, "textType", section.textType, "content", sentence.content,
                            "fileUrl", sentence.fileUrl, "score", rec == null ? -1 : rec.score, "audioUrl", rec == null ? "" : rec.audioUrl);
                }
            }
            throw new Fail("No such sentence in this plan");
        });
        routes.put("studyRecord/report.ajax", r -> {
            Device d = store.deviceByMac(r.p("mac"));
            if (d == null || d.userId == null) throw new Fail("Unknown device");
            Plan p = plan(store.userById(d.userId), r.p("planId"));
            List<Sentence> sentences = sentences(p);
            int at = -1;
            for (int i = 0; i < sentences.size(); i++) if (sentences.get(i).secId.equals(r.p("secId"))) at = i;
            if (at < 0) throw new Fail("No such sentence in this plan");
            Record rec = new Record();
            rec.planId = p.planId;
            rec.secId = sentences.get(at).secId;
            rec.score = number(r.opt("score", "0"));
            if (rec.score < 0 || rec.score > 100) throw new Fail("Invalid score: " + rec.score);
            rec.duration = number(r.opt("duration", "0"));
            rec.time = format("yyyy-MM-dd HH:mm:ss", new Date());
            byte[] audio = r.files.get("audio");
            if (audio != null && audio.length > 0) {
                String name = "rec-" + store.nextId() + ".wav";
                store.files.put(name, audio);
                rec.audioUrl = "~/sysalio-interface/file/" + name;
            }
            records.add(rec);
            Session s = sessions.get(d.mac.toUpperCase(Locale.ROOT));
            if (s != null && s.planId.equals(p.planId)) {
                int next = firstUnread(p, at + 1);
                if (next < 0) {
                    sessions.remove(d.mac.toUpperCase(Locale.ROOT));
                } else {
                    s.index = next;
                }
            }
            return new Ok("Recorded", null);
        });
        routes.put("studyMedia/getStatus.ajax", r -> {
            User u = user(r);
            Device d = device(r, u);
            String mac = d.mac.toUpperCase(Locale.ROOT);
            Session s = sessions.get(mac);
            int volume = volumes.containsKey(mac) ? volumes.get(mac) : 50;
            if (s == null) return map("mediaStatus", "stop", "secondTitle", "", "volume", volume, "hasContent", false, "index", 0);
            Plan p = plans.get(s.planId);
            List<Object> list = new ArrayList<>();
            String title = "";
            for (Section section : p.sections) {
                for (Sentence sentence : section.sentences) {
                    if (list.size() == s.index) title = section.module;
                    Record rec = record(p, sentence.secId);
                    list.add(map("secId", sentence.secId, "sectionName", section.module, "content", sentence.content,
                            "fileUrl", sentence.fileUrl, "score", rec == null ? -1 : rec.score));
                }
            }
            return map("mediaStatus", s.status, "secondTitle", title, "volume", volume, "hasContent", true, "index", s.index,
                    "plan", map("planId", p.planId, "textbookId", p.textbookId, "detail", map("list", list)));
        });

        // a study command to the device comes by the path of the device's messages
        final Route message = routes.get("leaveWord/pushToTerm.ajax");
        routes.put("leaveWord/pushToTerm.ajax", r -> {
            JsonObject command = command(r.opt("message", ""));
            return command == null ? message.handle(r) : command(r, command);
        });
    }

    private static JsonObject command(String message) {
        try {
            JsonElement e = JsonParser.parseString(message.contains("%") ? java.net.URLDecoder.decode(message, "UTF-8") : message);
            return e.isJsonObject() && e.getAsJsonObject().has("mediaStatus") ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** play (a plan, or on after a pause), pause, next, previous; a volume 1-100 comes with any of them. */
    private Object command(Req r, JsonObject c) throws Fail {
        User u = user(r);
        String mac = device(r, u).mac.toUpperCase(Locale.ROOT);
        String status = c.has("mediaStatus") && !c.get("mediaStatus").isJsonNull() ? c.get("mediaStatus").getAsString() : "";
        int volume = c.has("volume") ? c.get("volume").getAsInt() : 0;
        Session s = sessions.get(mac);
        if ("play".equals(status)) {
            String planId = c.has("planId") ? c.get("planId").getAsString() : "";
            if (s == null || !s.planId.equals(planId)) {
                Plan p = plan(u, planId);
                if (c.has("textbookId") && !p.textbookId.equals(c.get("textbookId").getAsString())) {
                    throw new Fail("The plan is not of this textbook");
                }
                int first = firstUnread(p, 0);
                if (first < 0) throw new Fail("This plan is finished");
                s = new Session();
                s.planId = p.planId;
                s.index = first;
                sessions.put(mac, s);
            }
            s.status = "play";
        } else if ("pause".equals(status) || "next".equals(status) || "previous".equals(status)) {
            if (s == null) throw new Fail("The device is not studying");
            if ("pause".equals(status)) {
                s.status = "pause";
            } else {
                int to = s.index + ("next".equals(status) ? 1 : -1);
                if (to < 0 || to >= sentences(plans.get(s.planId)).size()) throw new Fail("No sentence there");
                s.index = to;
                s.status = "play";
            }
        } else if (volume <= 0) {
            throw new Fail("Unknown command: " + status);
        }
        if (volume > 0) {
            if (volume > 100) throw new Fail("Invalid volume: " + volume);
            volumes.put(mac, volume);
        }
        return new Ok("Sent to the device", null);
    }

    // ---------------------------------------------------------------- helpers

    private User user(Req r) throws Fail {
        User u = store.userById(r.p("userId"));
        if (u == null) throw new Fail("User not found");
        return u;
    }

    private Device device(Req r, User u) throws Fail {
        Device d = store.deviceByMac(r.p("mac"));
        if (d == null || !u.userId.equals(d.userId)) throw new Fail("This device is not bound to your account");
        return d;
    }

    private Student student(User u) throws Fail {
        Student s = students.get(u.userId);
        if (s == null) throw new Fail("Create the student's profile first");
        return s;
    }

    private static String name(Req r) throws Fail {
        String name = r.opt("name", "");
        if (name.isEmpty()) throw new Fail("The student's name is required");
        return name;
    }

    private Book book(String id, String failure) throws Fail {
        Book b = books.get(id);
        if (b == null) throw new Fail(failure);
        return b;
    }

    private static Section section(Book b, String sectionId) {
        for (Section s : b.sections) if (s.sectionId.equals(sectionId)) return s;
        return null;
    }

    private Plan plan(User u, String planId) throws Fail {
        Plan p = plans.get(planId);
        if (p == null || !p.userId.equals(u.userId)) throw new Fail("No such plan");
        return p;
    }

    private static List<Sentence> sentences(Plan p) {
        List<Sentence> list = new ArrayList<>();
        for (Section s : p.sections) list.addAll(s.sentences);
        return list;
    }

    private Record record(Plan p, String secId) {
        Record last = null;
        for (Record rec : records) if (rec.planId.equals(p.planId) && rec.secId.equals(secId)) last = rec;
        return last;
    }

    /** The first sentence from index on that the plan has no record of, or -1. */
    private int firstUnread(Plan p, int from) {
        List<Sentence> list = sentences(p);
        for (int i = from; i < list.size(); i++) if (record(p, list.get(i).secId) == null) return i;
        return -1;
    }

    private boolean finished(Plan p) {
        return firstUnread(p, 0) < 0;
    }

    private String lastTime(Plan p) {
        String time = "";
        for (Record rec : records) if (rec.planId.equals(p.planId)) time = rec.time;
        return time;
    }

    /** The mean score of the sentences read in the plan, 0 with none. */
    private int score(Plan p) {
        int sum = 0, n = 0;
        for (Sentence sentence : sentences(p)) {
            Record rec = record(p, sentence.secId);
            if (rec != null) {
                sum += rec.score;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    private Object profile(Student s) {
        Book b = books.get(s.textbookId);
        int read = 0;
        for (Record rec : records) if (plans.get(rec.planId).userId.equals(s.userId)) read++;
        return map("staData", map("archiveId", s.archiveId, "name", s.name, "sex", s.sex, "birthday", s.birthday,
                "grade", s.grade, "faceImg", s.faceImg, "textbookId", s.textbookId, "bookName", b.bookName,
                "bookImg", b.bookImg, "bookDesc", b.bookDesc, "read", read));
    }

    private Object plan(Plan p) {
        Map<String, List<Object>> chapters = new LinkedHashMap<>();
        int done = 0;
        for (Section s : p.sections) {
            boolean finished = true;
            for (Sentence sentence : s.sentences) finished &= record(p, sentence.secId) != null;
            if (finished) done++;
            if (!chapters.containsKey(s.chapter)) chapters.put(s.chapter, new ArrayList<>());
            chapters.get(s.chapter).add(map("sectionId", s.sectionId, "module", s.module, "content", s.content, "finished", finished));
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : chapters.entrySet()) list.add(map("chapter", e.getKey(), "listinfo", e.getValue()));
        return map("planId", p.planId, "textbookId", p.textbookId, "title", p.title, "startTime", p.startTime,
                "endTime", p.endTime, "isHomework", p.isHomework, "remark", p.remark,
                "progressText", done == p.sections.size() ? "Done" : done + "/" + p.sections.size(), "list", list);
    }

    private static int number(String s) throws Fail {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Invalid number: " + s);
        }
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setLenient(false);
        try {
            return text.length() == pattern.length() ? f.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
