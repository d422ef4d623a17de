/*
 * Downloads a URL to a local file and reports through an Rx subscriber whether the save succeeded.
 */
package com.sysalio.mobile.version;

import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.OkHttpUtil;

import java.io.InputStream;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadManager {

    /**
     * 下载文件
     *
     * @param url              文件下载Url
     * @param savePath         文件下载到本地后的目标存储路径（包含文件名）
     * @param progressListener 下载进度监听
     * @param subscriber
     */
    public static Subscription downloadFile(String url, final String savePath,
                                            OkHttpUtil.ProgressListener progressListener,
                                            Subscriber<Boolean> subscriber) {
        // The body becomes a byte stream, and FileUtil writes that stream to savePath. The network
        // read and the file write both run on the io scheduler, and the subscriber is called on
        // the main thread. Progress callbacks therefore fire on the io thread while the file is
        // being written. Unsubscribing the returned Subscription stops delivery to the subscriber.
        return DownloadFileObservable.downloadFile(url, progressListener)
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .map(new Func1<InputStream, Boolean>() {
                    @Override
                    public Boolean call(InputStream inputStream) {
                        return FileUtil.saveInputSteamToFile(inputStream, savePath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
