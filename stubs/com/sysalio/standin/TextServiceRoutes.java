// Stand-in (stubs/): the text services the OCR screens call beside the backend (pub/ocr, pub/nlp/translate), served by StandInBackend.
package com.sysalio.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sysalio.standin.StandInBackend.Fail;
import com.sysalio.standin.StandInBackend.Raw;
import com.sysalio.standin.StandInBackend.Route;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * pub/ocr reads the uploaded picture and writes, in Chinese, what it sees: its size, its main
 * colour and its brightness ({"success": 1, "result": [{"content"}]}; success 0 when the picture
 * does not decode). pub/nlp/translate translates between Chinese (zh-CHS) and English (en) word by
 * word with a small glossary that covers those words; unknown words pass unchanged
 * ({"status": 0, "trans_result": [{"src", "trans_text"}]}). Both want an Authorization header.
 */
class TextServiceRoutes {
    private static final String[][] COLOURS = {
            {"红色", "red", "200", "40", "40"}, {"绿色", "green", "40", "160", "60"}, {"蓝色", "blue", "40", "70", "200"},
            {"黄色", "yellow", "230", "210", "40"}, {"白色", "white", "240", "240", "240"}, {"黑色", "black", "15", "15", "15"},
            {"灰色", "grey", "128", "128", "128"}};
    private static final String[][] GLOSSARY = {
            {"图片", "picture"}, {"宽", "width"}, {"高", "height"}, {"像素", "pixels"}, {"主要颜色是", "the main colour is"},
            {"颜色", "colour"}, {"亮度", "brightness"}, {"你好", "hello"}, {"世界", "world"}, {"文字", "text"},
            {"我们", "we"}, {"我", "I"}, {"你", "you"}, {"是", "is"}, {"的", "of"}, {"，", ", "}, {"。", ". "}, {"：", ": "}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> zhToEn = new LinkedHashMap<>(), enToZh = new LinkedHashMap<>();

    TextServiceRoutes() {
        for (String[] c : COLOURS) {
            zhToEn.put(c[0], c[1]);
        }
        for (String[] g : GLOSSARY) {
            zhToEn.put(g[0], g[1]);
        }
        for (Map.Entry<String, String> e : zhToEn.entrySet()) {
            enToZh.put(e.getValue().trim().toLowerCase(), e.getKey());
        }
    }

    void addTo(Map<String, Route> routes) {
        routes.put("pub/ocr", r -> {
            authorized(r);
            BufferedImage image = null;
            if (!r.files.isEmpty()) {
                image = ImageIO.read(new ByteArrayInputStream(r.files.values().iterator().next()));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            List<Object> result = new ArrayList<>();
            if (image != null) {
                // No text is recognized in the picture: each result line is this stub's
                // description of size, colour and brightness, where an OCR service returns the
                // text it reads.
                for (String line : describe(image)) {
                    result.add(Collections.singletonMap("content", line + "\n"));
                }
            }
            out.put("success", result.isEmpty() ? 0 : 1);
            out.put("result", result);
            return json(out);
        });
        routes.put("pub/nlp/translate", r -> {
            authorized(r);
            String q = r.opt("q", ""), from = r.opt("from", ""), to = r.opt("to", "");
            Map<String, Object> out = new LinkedHashMap<>();
            // Only zh* to en and en to zh* are handled, each by glossary lookup rather than real
            // translation; any other language pair gets status 2 here.
            String text = from.startsWith("zh") && to.equals("en") ? toEnglish(q)
                    : from.equals("en") && to.startsWith("zh") ? toChinese(q) : null;
            if (q.isEmpty() || text == null) {
                out.put("status", q.isEmpty() ? 1 : 2);
                out.put("message", q.isEmpty() ? "Nothing to translate" : "Unsupported languages: " + from + " to " + to);
                return json(out);
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("src", q);
            item.put("trans_text", text);
            out.put("status", 0);
            out.put("trans_result", Collections.singletonList(item));
            return json(out);
        });
    }

    private static void authorized(StandInBackend.Req r) throws Fail {
        // Any non-blank Authorization value passes; the token itself is never checked, where a
        // real service would reject one it did not issue.
        if (r.authorization == null || r.authorization.trim().isEmpty()) throw new Fail("Authorization required", 401);
    }

    private Raw json(Object out) {
        return new Raw("application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Size, nearest named colour of the mean colour, and mean brightness. */
    static List<String> describe(BufferedImage image) {
        long red = 0, green = 0, blue = 0;
        int w = image.getWidth(), h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xff;
                green += (rgb >> 8) & 0xff;
                blue += rgb & 0xff;
            }
        }
        long n = (long) w * h;
        int mr = (int) (red / n), mg = (int) (green / n), mb = (int) (blue / n);
        String colour = null;
        long best = Long.MAX_VALUE;
        for (String[] c : COLOURS) {
            long dr = mr - Integer.parseInt(c[2]), dg = mg - Integer.parseInt(c[3]), db = mb - Integer.parseInt(c[4]);
            long d = dr * dr + dg * dg + db * db;
            if (d < best) {
                best = d;
                colour = c[0];
            }
        }
        List<String> lines = new ArrayList<>();
        lines.add("图片宽" + w + "像素，高" + h + "像素。");
        lines.add("主要颜色是" + colour + "。");
        lines.add("亮度" + (299 * mr + 587 * mg + 114 * mb) / 2550 + "%。");
        return lines;
    }

    /** Longest glossary match at each place; other characters pass unchanged. */
    String toEnglish(String q) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < q.length()) {
            String word = null;
            for (int end = Math.min(q.length(), i + 6); end > i && word == null; end--) {
                word = zhToEn.containsKey(q.substring(i, end)) ? q.substring(i, end) : null;
            }
            if (word == null) {
                out.append(q.charAt(i++));
                continue;
            }
            String english = zhToEn.get(word);
            if (!english.startsWith(",") && !english.startsWith(".") && !english.startsWith(":")
                    && out.length() > 0 && !Character.isWhitespace(out.charAt(out.length() - 1))) {
                out.append(' ');
            }
            out.append(english);
            if (Character.isLetter(english.charAt(english.length() - 1))) out.append(' ');
            i += word.length();
        }
        return out.toString().replaceAll(" +", " ").replaceAll(" ([,.:])", "$1").trim();
    }

    /** Word by word; words outside the glossary pass unchanged. */
    String toChinese(String q) {
        StringBuilder out = new StringBuilder();
        for (String token : q.split("(?<=[\\s,.:])|(?=[\\s,.:])")) {
            String zh = enToZh.get(token.trim().toLowerCase());
            if (token.trim().isEmpty()) continue;
            out.append(zh != null ? zh : token);
        }
        return out.toString();
    }
}
