// Stand-in (stubs/): the home grid's media host (files.example, media.example, file.vendor.example): the nine voices, as short tones, and their info text, served by StandInBackend.
package com.sysalio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysalio.standin.StandInBackend.Fail;
import com.sysalio.standin.StandInBackend.Raw;
import com.sysalio.standin.StandInBackend.Route;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The voices the home grid's pages play, in the folders and under the names the app asks for
 * (ninepath/2, 4, 6, 7, 9 under media/, media_file/ and app_file/, and nine/ on media.example).
 * Each voice is a one-second tone made from its name (a WAV, whatever its name ends in). The info
 * text, ninepath/nine_voices_info.txt, lists each page's voices on the same host and folder with
 * their MD5, as {"nine2", "nine7", "nine9": {url, md5}, "nine4", "nine6": [...]}, in the order the
 * pages' presenters index them.
 */
class NineMediaRoutes {
    private static final String[] ROOTS = {"media/ninepath/", "media_file/ninepath/", "app_file/ninepath/", "nine/"};
    /** folder, then its voices; folder 6 in the presenters' order (F6OperateFragment's pages, then Fragment6's own) */
    private static final String[][] VOICES = {{"2", "voice"}, {"4", "taiyang", "yazi", "xigua", "xiangjiao", "doremi", "Apple_tree"},
            {"6", "voice_1", "voice_2", "voice_3", "voice_0"}, {"7", "voice"}, {"9", "voice"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    void addTo(Map<String, Route> routes) {
        for (String root : ROOTS) {
            for (String[] folder : VOICES) {
                routes.put(root + folder[0] + "/*", r -> {
                    String name = r.path.substring(r.path.lastIndexOf('/') + 1);
                    String voice = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                    for (int i = 1; i < folder.length; i++) {
                        if (folder[i].equals(voice)) return new Raw("audio/wav", audio(folder[0], voice));
                    }
                    throw new Fail("No such file", 404);
                });
            }
            routes.put(root + "nine_voices_info.txt", r -> {
                String dir = r.base + r.path.substring(0, r.path.lastIndexOf('/') + 1);
                Map<String, Object> info = new LinkedHashMap<>();
                for (String[] folder : VOICES) {
                    List<Object> list = new ArrayList<>();
                    for (int i = 1; i < folder.length; i++) {
                        Map<String, String> voice = new LinkedHashMap<>();
                        voice.put("url", dir + folder[0] + "/" + folder[i] + ".mp3");
                        voice.put("md5", StandInBackend.md5(audio(folder[0], folder[i])));
                        list.add(voice);
                    }
                    info.put("nine" + folder[0], list.size() == 1 ? list.get(0) : list);
                }
                return new Raw("text/plain;charset=utf-8", gson.toJson(info).getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    private static byte[] audio(String folder, String voice) {
        return StandInBackend.wav("nine" + folder + "/" + voice, 1);
    }
}
