/*
 * Retrofit endpoint declarations for the OCR screens: picture recognition, image upload by
 * category, text translation, device online status, image category lookup and pushing text to a
 * device. Each method returns an RxJava 1 Observable that sends its request only when subscribed.
 * Paths starting with "/" resolve against the host root, while "pub/ocr" resolves under the base
 * URL's path. The two bare @GET methods take their entire relative URL from the caller.
 */
package com.sysalio.mobile.ocr.net;

import com.sysalio.mobile.ocr.bean.resp.DeviceOnlineBean;
import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;
import com.sysalio.mobile.version.HttpResult;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface CameraHttpService {

    /**
     * 上传OCR图片
     */
    @Multipart
    @POST("pub/ocr")
    Observable<OCRResultBean> reqOCRResult(@Header("Authorization") String authorization, @Part MultipartBody.Part image);

    /**
     * The type id is sent as a query parameter, and the image travels as the only multipart part.
     */
    @Multipart
    @POST("/sysalio-interface/imageIdenty/upload.ajax")
    Observable<HttpResult<ImageResultBean>> uploadImageFile(@Query("typeId") String typeId, @Part MultipartBody.Part image);

    /**
     * 翻译
     */
    @GET("/pub/nlp/translate")
    Observable<TranslateResultBean> translate(@Header("Authorization") String authorization,
                                              @Query("q") String q,
                                              @Query("from") String from,
                                              @Query("to") String to);

    @GET
    Observable<HttpResult<DeviceOnlineBean>> isDeviceOnline(@Url String accessKey);

    @GET
    Observable<HttpResult<ImageTypesBean>> getImageTypes(@Url String accessKey);

    /**
     * Every value, including the text to play, goes as a URL query parameter rather than in a
     * body. The raw HttpResult type means no typed data payload is read back.
     */
    @POST("/sysalio-interface/recognize/pushOcrText.ajax?")
    Observable<HttpResult> playOcrTTS(@Query("mac") String mac, @Query("userId") String userId, @Query("text") String text);

}
