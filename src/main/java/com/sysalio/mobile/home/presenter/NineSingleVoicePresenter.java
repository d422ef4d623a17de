/*
 * Plays the sound tied to a single button. playVoice reads a NineVoiceInfo from the JSON config
 * saved in shared preferences, using the subclass's default url when the config is absent, cannot
 * be parsed or has no entry. It then hands the inherited voicePlayer an Observable of a local
 * path: the cached file when it exists and its MD5 matches, otherwise the player's observable for
 * that url and path. Unlike the grid-position variant, it takes no position, and playVoice does
 * not call stopVoice first.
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
 * 这个presenter是用于单个按钮语音播放相关
 */
public abstract class NineSingleVoicePresenter extends NineVoicePresenter {

    /**
     * 播放语音
     */
    public void playVoice() {
        // The config is read right away while the observable is built; the cache check in flatMap
        // runs only once it is subscribed.
        Observable<String> nineVoiceFilePathObservable = Observable.just(getNineVoiceInfo(defaultUrl()))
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
    protected NineVoiceInfo getNineVoiceInfo(String defaultUrl) {

        SpUtil spUtil = new SpUtil(SysalioApplication.getInstance(), "nine_voices_info_sp_file");
        // The null default lets a missing key and an empty value take the same fallback branch.
        String nineVoiceInfoJson = spUtil.getString("nine_voices_info", null);
        Logger.d(TAG, "getNineVoiceUrl-nineVoiceInfoJson:" + nineVoiceInfoJson);

        NineVoiceInfo nineVoiceInfo;
        if (TextUtils.isEmpty(nineVoiceInfoJson)) {
            // 用默认的音乐播放地址
            nineVoiceInfo = new NineVoiceInfo(defaultUrl, null);
        } else {
            // 从sp中读取出配置好的音乐播放地址
            NineVoiceResp nineVoiceResp = null;
            try {
                nineVoiceResp = new Gson().fromJson(nineVoiceInfoJson, NineVoiceResp.class);
            } catch (Exception e) {
                Logger.e(TAG, "getNineVoiceUrl-e:" + e.getMessage());
            }
            if (nineVoiceResp == null) {
                nineVoiceInfo = new NineVoiceInfo(defaultUrl, null);
            } else {
                // defaultNineVoice is evaluated twice on a match, once for the null test and once
                // for the value.
                nineVoiceInfo = defaultNineVoice(nineVoiceResp) == null ?
                        new NineVoiceInfo(defaultUrl, null) : defaultNineVoice(nineVoiceResp);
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

        // All three checks must hold for the cached file to be reused; a missing file, a directory
        // at that path or a digest mismatch sends the url and path to
        // voicePlayer.nineVoiceObservable instead.
        return (mp3File.exists() && mp3File.isFile() && MD5.checkMd5(nineVoice.md5, mp3File)) ?
                Observable.just(filePath) : voicePlayer.nineVoiceObservable(nineVoice.url, filePath);
    }

    /**
     * 各fragment获取各自默认url
     */
    protected abstract String defaultUrl();

    /**
     * 通过nineVoiceResp,获取fragment的音乐信息
     */
    protected abstract NineVoiceInfo defaultNineVoice(NineVoiceResp nineVoiceResp);

    /**
     * Same body as the base method: stops, then releases, and does nothing while no player is
     * assigned.
     */
    @Override
    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    }
}
