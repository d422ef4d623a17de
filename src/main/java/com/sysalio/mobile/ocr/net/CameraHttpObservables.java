package com.sysalio.mobile.ocr.net;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.ocr.bean.resp.DeviceOnlineBean;
import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;
import com.sysalio.mobile.version.HttpResult;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * The OCR, translation, image recognition and device requests of CameraHttpService. All of them
 * go to the backend's host (the setting sysalio.backend, see DomainUrl), the text services under
 * pub/.
 */
public class CameraHttpObservables {

    /** The key of the OCR and translation services, sent as "APPCODE key". */
    private static final String APP_CODE = "YOUR_OCR_APP_CODE";

    private static CameraHttpService service() {
        return RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL).create(CameraHttpService.class);
    }

    private static MultipartBody.Part imagePart(String name, File file) {
        return MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
    }

    public static Observable<OCRResultBean> reqOCRResult(File file) {
        return service().reqOCRResult("APPCODE " + APP_CODE, imagePart("image", file));
    }

    public static Observable<HttpResult<ImageResultBean>> uploadImageFile(File file, String typeId) {
        return service().uploadImageFile(typeId, imagePart("file", file));
    }

    public static Observable<TranslateResultBean> translate(String q, String from, String to) {
        return service().translate("APPCODE " + APP_CODE, q, from, to);
    }

    /**
     * @param params the signed query (mac, userId, timeStamp, paramSign)
     */
    public static Observable<HttpResult<DeviceOnlineBean>> isDeviceOnline(String params) {
        return service().isDeviceOnline(HttpUtil.BASE_URL + "sysalio-interface/terminal/isOnline.ajax?" + params);
    }

    /**
     * @param params the signed query (userId, timeStamp, paramSign)
     */
    public static Observable<HttpResult<ImageTypesBean>> getImageTypes(String params) {
        return service().getImageTypes(HttpUtil.BASE_URL + "sysalio-interface/imageIdenty/getTypes.ajax?" + params);
    }

    public static Observable<HttpResult> playOcrTTS(String mac, String userId, String text) {
        return service().playOcrTTS(mac, userId, text);
    }
}
