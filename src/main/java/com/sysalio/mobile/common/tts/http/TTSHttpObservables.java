package com.sysalio.mobile.common.tts.http;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.im.http.IMHttpObservables;
import com.sysalio.mobile.version.HttpResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

import rx.Observable;
import rx.functions.Func1;

/**
 * Text to speech on the app's backend: tts/play.ajax makes the audio of a text and names its file,
 * tts/download.ajax hands the file over. Like IMHttpObservables, the request is returned
 * unsubscribed.
 */
public class TTSHttpObservables {

    interface TTSHttpService {
        @Streaming
        @GET("sysalio-interface/tts/download.ajax")
        Observable<ResponseBody> download(@Query("file") String file);
    }

    /**
     * The speech of content as audio bytes.
     */
    public static Observable<ResponseBody> ttsVoiceFromSogou(String content) {
        return IMHttpObservables.ttsVoice(content).flatMap(new Func1<HttpResult<String>, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(HttpResult<String> result) {
                if (result == null || !result.success || result.data == null) {
                    return Observable.error(new IOException("tts/play:" + (result == null ? "no answer" : result.message)));
                }
                return RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL).create(TTSHttpService.class).download(result.data);
            }
        });
    }
}
