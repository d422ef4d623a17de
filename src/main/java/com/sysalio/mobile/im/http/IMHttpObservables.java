/*
 * Static entry points for the IM HTTP calls. Each method gets a Retrofit instance for
 * HttpUtil.BASE_URL from RetrofitUtil, creates an ImHttpService proxy and returns that call's
 * Observable or Call without running it, so nothing is sent until the caller subscribes or
 * executes it. The external text-to-speech call also builds a signed query string. The URL-encoded
 * text sets data_length, an Adler-32 checksum of the raw text sets content_no, and a SHA-256 hex
 * digest of the finished parameters plus an app key goes into the S-SIGN-C header.
 */
package com.sysalio.mobile.im.http;

import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.RetrofitUtil;
import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.req.GetContactsReqBean;
import com.sysalio.mobile.im.bean.req.SearchContactsReqBean;
import com.sysalio.mobile.version.HttpResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Adler32;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import rx.Observable;

public class IMHttpObservables {
    private static final String TAG = "im_HttpObservables";
    /**获取联系人列表*/
    public static Observable<HttpResult<List<EaseUser>>>
    getContacts(GetContactsReqBean reqBean) {
        // A new service proxy is created on each call. Retrofit's RxJava Observables are cold, so
        // the POST runs once per subscription, on whatever scheduler the caller chooses.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        ImHttpService service = retrofit.create(ImHttpService.class);
        return service.getContacts(reqBean);
    }

    /**获取联系人列表，返回 Call*/
    public static Call<HttpResult<List<EaseUser>>>
    getContactsOriginal(GetContactsReqBean reqBean) {
        // Hits the same endpoint as getContacts, but returns a Retrofit Call that the caller must
        // run with execute or enqueue. A Call can run only once, so a retry needs a clone.
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        ImHttpService service = retrofit.create(ImHttpService.class);
        return service.getContactsOriginal(reqBean);
    }

    /**搜索联系人*/
    public static Observable<HttpResult<List<EaseUser>>>
    searchContacts(SearchContactsReqBean reqBean) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        ImHttpService service = retrofit.create(ImHttpService.class);
        return service.searchContacts(reqBean);
    }
    /**
     * 文字转语音
     */
    public static Observable<HttpResult<String>>
    ttsVoice(String content) {
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        ImHttpService service = retrofit.create(ImHttpService.class);
        // The text goes out as a form field rather than a JSON body (see ImHttpService).
        return service.ttsVoice(content);
    }
    /**
     * 文字转语音--搜狗接口
     */
    public static Observable<ResponseBody>
    ttsVoiceFromSogou(String content) {
        Observable<ResponseBody> retObservable = null;
        // Fixed leading parameters; the string ends in "start_time=" so the timestamp appended
        // below becomes its value.
        String headParams = "version=1&imei_no=000000000000000&speed=1.0&volume=1.0&pitch=1.0&speaker=6&sampling_rate=16&audio_format=2&languages=1&start_time=";
        // An absolute URL; passed through @Url, it replaces the Retrofit base URL for this one
        // request.
        String ttsUrl = "http://onlinetts.speech.sogou.com/index.tts";
        String encodeContent = null;
        try {
            // Percent-encodes the text; the same encoded string is both measured for data_length
            // and sent as the body.
            encodeContent = URLEncoder.encode(content, "UTF-8");
        }catch (UnsupportedEncodingException e){
            Logger.e(TAG, "ttsVoiceFromSogou-e:" + e.getMessage());
            // retObservable is still null here, so callers get null instead of an Observable when
            // UTF-8 encoding is unavailable.
            return retObservable;
        }
        // Milliseconds since the epoch, used as the start_time value.
        long sTime = new Date().getTime();
        // This is the length of the encoded text, not the original: "a b" becomes "a+b" (3), and
        // one CJK character such as 你 becomes "%E4%BD%A0" (9).
        int dataLength = encodeContent.length();
        String contentNo = null;
        try {
            // The checksum is taken over the raw text's UTF-8 bytes, not over the URL-encoded
            // form.
            contentNo = getAdler32Code(content);
        }catch (UnsupportedEncodingException e){
            Logger.e(TAG, "ttsVoiceFromSogou-e:" + e.getMessage());
        }
        // The signature below covers this exact string, so parameters, their order and their
        // values must not change between signing and sending.
        String params = headParams + sTime + "&data_length="+ dataLength + "&sequence_no=1&appid=YOUR_APP_ID&" +
                "content_no=" + contentNo + "&package_name=com.aladding.test&pt=linux";
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("S-SIGN-V","1");
        // S-SIGN-V is sent as the fixed value 1. S-SIGN-C is the hex SHA-256 of params plus the
        // app key, computed by getSHA256.
        headerMap.put("S-SIGN-C",getSHA256(params));
        Retrofit retrofit = RetrofitUtil.getRetrofitInstance(HttpUtil.BASE_URL);
        ImHttpService service = retrofit.create(ImHttpService.class);
        // A null media type makes OkHttp send the string as UTF-8 bytes without a content type of
        // its own.
        RequestBody body = RequestBody.create(null, encodeContent);
        // Params travel in the query string and the encoded text in the body; each header map
        // entry is added to the request.
        retObservable = service.ttsVoiceFromSogou(ttsUrl + "?" + params,headerMap,body);
        return retObservable;
    }
    //adler32算法
    private static String getAdler32Code(String content)  throws UnsupportedEncodingException {
        // getValue returns the unsigned 32-bit checksum as a long, so the resulting string is a
        // decimal between 0 and 4294967295, never negative.
        Adler32 adler32 = new Adler32();
        adler32.update(content.getBytes("UTF-8"));
        return String.valueOf(adler32.getValue());
    }
    /**
     * S-SIGN-C 签名：params 拼接 "&appkey=" 后做 sha256，转为十六进制字符串
     * @param params version=1&***=***&
     */
    private static String getSHA256(String params) {
        String appkey = "YOUR_APP_KEY";
        String des = "";
        // The signed input is params followed by "&appkey=" and the key, e.g.
        // "...&pt=linux&appkey=..."; the key travels only inside the digest, never in the request
        // itself.
        String content = params + "&appkey=" + appkey;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
            byte[] data = md.digest(content.getBytes("UTF-8"));
            // SHA-256 yields 32 bytes, so des becomes a 64-character lowercase hex string.
            des = bytes2Hex(data);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG,"getSHA256-e:" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "getSHA256-e:" + e.getMessage());
        }
        // On either exception des keeps its initial value, so an empty signature is returned.
        return des;
    }
    /**
     * Produces lowercase hex, two characters per byte, built by string concatenation.
     */
    public static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" instead of
            // "ffffffff".
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            // Bytes below 16 give a single digit and need a leading zero: 0x0A gives "a", written
            // as "0a", which keeps the output exactly twice the input length.
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    private static final String CHARSET = "UTF-8";
}
