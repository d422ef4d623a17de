/*
 * Holds fixed addresses of MP3 voice clips, grouped by the numbered folder in each path, plus one
 * text file under the same media directory.
 */
package com.sysalio.mobile.home.fragment;

public class NineVoiceUrl {
    /**
     * Folder 2 has a single clip.
     */
    public final static String nine2 = "http://files.example/media_file/ninepath/2/voice.mp3";

    /**
     * Folder 4 holds six clips, numbered from 1 to 6 by the suffix on each name.
     */
    public final static String nine4_1 = "http://files.example/media_file/ninepath/4/taiyang.mp3";
    public final static String nine4_2 = "http://files.example/media_file/ninepath/4/yazi.mp3";
    public final static String nine4_3 = "http://files.example/media_file/ninepath/4/xigua.mp3";
    public final static String nine4_4 = "http://files.example/media_file/ninepath/4/xiangjiao.mp3";
    public final static String nine4_5 = "http://files.example/media_file/ninepath/4/doremi.mp3";
    public final static String nine4_6 = "http://files.example/media_file/ninepath/4/Apple_tree.mp3";

    /**
     * Folder 6 numbers its four clips from 0, so its suffixes run from 0 to 3.
     */
    public final static String nine6_0 = "http://files.example/media_file/ninepath/6/voice_0.mp3";
    public final static String nine6_1 = "http://files.example/media_file/ninepath/6/voice_1.mp3";
    public final static String nine6_2 = "http://files.example/media_file/ninepath/6/voice_2.mp3";
    public final static String nine6_3 = "http://files.example/media_file/ninepath/6/voice_3.mp3";

    public final static String nine7 = "http://files.example/media_file/ninepath/7/voice.mp3";
    public final static String nine9 = "http://files.example/media_file/ninepath/9/voice.mp3";

    /**
     * Unlike the clips, this address uses https and points to a text file rather than an MP3.
     */
    public static final String nine_voices_info = "https://files.example/media_file/ninepath/nine_voices_info.txt";
}
