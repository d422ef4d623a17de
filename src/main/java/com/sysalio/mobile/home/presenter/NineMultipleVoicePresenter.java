/*
 * Plays the sound for one position of a button grid. playVoice stops current playback, resolves a
 * NineVoiceInfo (url plus md5) for the position from a JSON config saved in shared preferences,
 * and falls back to the subclass's default url when needed. It then turns that info into an
 * Observable of a local file path, which it hands to the inherited voicePlayer. The path is the
 * cached file when it exists and passes the MD5 check; otherwise the player's own observable for
 * that url and path is used.
 */
package com.sysalio.mobile.home.presenter;

import android.text.TextUtils;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.SpUtil;
import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.google.gson.Gson;

import java.io.File;

import rx.Observable;
import rx.functions.Func1;

/**
 * <p>
 * 这个presenter是用于9个按钮中的歌曲播放相关
 */
public abstract class NineMultipleVoicePresenter extends NineVoicePresenter {

    public void playVoice(int position) {

        // Stops and releases the previous playback before a new one is set up.
        stopVoice();

        // getNineVoiceInfo runs right away on the calling thread, because Observable.just takes a
        // ready value; only the file check inside flatMap waits until the observable is
        // subscribed.
        Observable<String> nineVoiceFilePathObservable = Observable.just(getNineVoiceInfo(getDefaultUrlByPosition(position), position))
                .flatMap(new Func1<NineVoiceInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(NineVoiceInfo nineVoice) {
                        return getNineVoiceFilePath(nineVoice);
                    }
                });
        voicePlayer.getVoiceAndPlay(nineVoiceFilePathObservable);
    }

    /**
     * 获取九宫格音乐信息
     */
    protected NineVoiceInfo getNineVoiceInfo(String defaultUrl, int position) {

        SpUtil spUtil = new SpUtil(SysalioApplication.getInstance(), "nine_voices_info_sp_file");
        // A missing key yields null, which the empty check below treats like an empty string.
        String nineVoiceInfoJson = spUtil.getString("nine_voices_info", null);
        Logger.d(TAG, "getNineVoiceUrl-nineVoiceInfoJson:" + nineVoiceInfoJson);

        NineVoiceInfo nineVoiceInfo;
        if (TextUtils.isEmpty(nineVoiceInfoJson)) {
            // 用默认的音乐播放地址
            nineVoiceInfo = new NineVoiceInfo(defaultUrl, null);
        } else {
            // 从sp中读取出配置好的音乐播放地址
            NineVoiceResp nineVoiceResp = null;
            // Malformed JSON is logged and swallowed, leaving the response null so the default url
            // is used.
            try {
                nineVoiceResp = new Gson().fromJson(nineVoiceInfoJson, NineVoiceResp.class);
            } catch (Exception e) {
                Logger.e(TAG, "getNineVoiceUrl-e:" + e.getMessage());
            }
            if (nineVoiceResp == null) {
                nineVoiceInfo = new NineVoiceInfo(defaultUrl, null);
            } else {
                // The subclass lookup is called again to get the returned value, so it runs twice
                // on a match; a null result falls back to the default url with a null md5.
                nineVoiceInfo = defaultNineVoiceByPosition(nineVoiceResp, position) == null ?
                        new NineVoiceInfo(defaultUrl, null) : defaultNineVoiceByPosition(nineVoiceResp, position);
            }
        }

        return nineVoiceInfo;
    }

    /**
     * 返回九宫格音乐/语音文件的绝对路径
     */
    protected Observable<String> getNineVoiceFilePath(NineVoiceInfo nineVoice) {

        String filePath = FileUtil.getNineVoiceFilePathByUrl(nineVoice.url);

        File mp3File = new File(filePath);

        return (mp3File.exists() && mp3File.isFile() && MD5.checkMd5(nineVoice.md5, mp3File)) ?
                Observable.just(filePath) : voicePlayer.nineVoiceObservable(nineVoice.url, filePath);
    }

    /**
     * 各fragment获取各自默认url
     */
    protected abstract String getDefaultUrlByPosition(int position);

    /**
     * 通过nineVoiceResp,获取该位置的音乐信息
     */
    protected abstract NineVoiceInfo defaultNineVoiceByPosition(NineVoiceResp nineVoiceResp, int position);

}
