/*
 * Static helpers used across the app: a key-value cache in one private SharedPreferences file, a
 * network check, request parameter signing, password rules, JSON-to-bean parsing, APK install
 * intents, dialog guards, bitmap-to-JPEG conversion and phone number masking. The cache methods
 * reach the same file through the application context from SysalioApplication, so they need no
 * Activity. The JSON parsers read every field with a get method, so a missing key or malformed
 * input throws JSONException.
 */
package com.sysalio.mobile.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.AccountInfo;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.bean.UserInfoBean;
import com.sysalio.mobile.device.util.DeviceListManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    //xml name
    private static final String xml_name = "data_cache";
    /**
     * save data with int type to cache
     * @param key
     * @param value
     */
    public static void saveCache(String key,int value){
        SharedPreferences sp = SysalioApplication.getAppContext().getSharedPreferences(xml_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(key, value);
        // commit writes on the calling thread, and its success flag is dropped.
        ed.commit();
    }

    /**
     * save data with String type to cache
     * @param key
     * @param value
     */
    public static void saveCache(String key,String value){
        SharedPreferences sp = SysalioApplication.getAppContext().getSharedPreferences(xml_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    /**
     * get data from cache with key
     * @param key
     * @return value or null
     */
    public static String getCache(String key){
        // Returns null when the key is absent; a key saved through the int overload makes
        // getString throw ClassCastException, so such values need getInt on this file.
        String value = SysalioApplication.getAppContext().getSharedPreferences(xml_name,Context.MODE_PRIVATE).getString(key, null);
        return value;
    }
    /**
     * clear all of the cache, and forget the main speaker (the next user's is loaded with the device list)
     * @return true
     */
    public static boolean clearCache(){
        SharedPreferences sp = SysalioApplication.getAppContext().getSharedPreferences(xml_name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        // Clearing the file alone would leave the main device serial in DeviceListManager in
        // place, so it is reset to null as well.
        DeviceListManager.getInstance().setMainDeviceSn(null);
        return true;
    }

    public static boolean hasActiveNetwork(){
        ConnectivityManager mCM = (ConnectivityManager) SysalioApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        NetworkInfo networkInfo = mCM.getActiveNetworkInfo();
        if( networkInfo != null && networkInfo.isConnected()){
            return true;
        }
        return false;
    }

    public static String builderParams(String params) {
        // The key parameter is appended only for hashing; the MD5.md5DigestAsHex result is then
        // appended as paramSign to the original params. For "a=1" the hash input is "a=1&key="
        // plus the key, and the result is "a=1&paramSign=" plus the digest.
        String temp = params + "&key=" + "YOUR_SIGN_KEY";
        String md5 = MD5.md5DigestAsHex(temp);
        String newParams = params + "&paramSign=" + md5;
        return newParams;
    }

    /**
     * 是否是标准、合法的密码.
     *
     * @param pwd 密码
     * @return true表示标准密码，false表示不合法
     */
    public static boolean isStandardPassword(String pwd) {
        // The first regex allows only letters and digits, and the next two reject all-letter or
        // all-digit strings, so at least one of each must appear: "abcd1234" passes, "abcdefgh"
        // and "abc_1234" fail.
        if (pwd == null || !pwd.matches("[A-Za-z0-9]+") || pwd.matches("[A-Za-z]+") || pwd.matches("[0-9]+")) {
            return false;
        }
        // Length must be 8 through 16 characters inclusive.
        if (pwd.length() < 8 || pwd.length() > 16) {
            return false;
        }
        return true;
    }

    //解析json
    public static UserBean parseUserIdJson(String json) throws JSONException {
        Logger.i("rcm", "parseUserInfoJson=" + json);
        // Writes userId into the object from UserBean.getInstance rather than a new bean, and
        // returns that same object.
        UserBean userBean = UserBean.getInstance();
        JSONObject jsonObject = new JSONObject(json);
        userBean.setUserId(jsonObject.getString("userId"));
        return userBean;
    }
    //解析json
    public static UserInfoBean parseUserInfoJson(String json) throws JSONException {
        Logger.i("rcm", "parseUserInfoJson");
        UserInfoBean userInfoBean = new UserInfoBean();
        JSONObject jsonObject = new JSONObject(json);
        userInfoBean.setBirthday(jsonObject.getString("birthday"));
        userInfoBean.setImgUrl(jsonObject.getString("imgUrl"));
        userInfoBean.setName(jsonObject.getString("name"));
        userInfoBean.setPhone(jsonObject.getString("phone"));
        userInfoBean.setSex(jsonObject.getString("sex"));
        userInfoBean.setImAccount(jsonObject.getString("imAccount"));
        userInfoBean.setImPassword(jsonObject.getString("imPassword"));
        userInfoBean.setImStatus(jsonObject.getString("imStatus"));
        return userInfoBean;
    }

    //解析json
    public static AccountInfo parseAccountInfoJson(String json) throws JSONException {
        Logger.i("rcm", "parseUserInfoJson=" + json);
        AccountInfo accountInfo = new AccountInfo();
        JSONObject jsonObject = new JSONObject(json);
        accountInfo.setPhoneNumber(jsonObject.getString("phone"));
        // The weixinType key feeds setWeChatType and pwdType feeds setPwType; getBoolean also
        // accepts the strings "true" and "false".
        accountInfo.setQqType(jsonObject.getBoolean("qqType"));
        accountInfo.setWeChatType(jsonObject.getBoolean("weixinType"));
        accountInfo.setWeiboType(jsonObject.getBoolean("weiboType"));
        accountInfo.setPwType(jsonObject.getBoolean("pwdType"));

        return accountInfo;
    }

    public static boolean isEmpty(String str){
        return str == null || "".equals(str);
    }

    public static Intent installApkIntent(String apkFilePath,boolean isNewTask){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(isNewTask){
            // This flag is needed when the Context that starts the intent is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(Uri.fromFile(new File(apkFilePath)),"application/vnd.android.package-archive");
        return intent;
    }
    /**
     * 安装apk
     */
    public static void installApk(Context context, String apkFilePath,boolean isNewTask) {
        Intent intent = installApkIntent(apkFilePath,isNewTask);
        context.startActivity(intent);
    }
    public static String createUUIDStr(){
        String result = UUID.randomUUID().toString();
        // Drops the four hyphens at indexes 8, 13, 18 and 23 of the 36-character UUID string,
        // leaving 32 hex characters.
        return result.substring(0,8)+result.substring(9,13)+ result.substring(14,18)+result.substring(19,23)+result.substring(24);
    }

    /**
     * 安全关闭Dialog.
     *
     * @param dialog
     */
    public static void safeCloseDialog(Dialog dialog) {
        try {
            // Dismisses only a non-null dialog that is showing; any exception is printed and
            // swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * safeShowDialog.
     *
     * @param dialog
     */
    public static void safeShowDialog(Dialog dialog) {
        try {
            // Shows only a non-null dialog not already showing, so repeated calls do nothing;
            // exceptions are printed and swallowed.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap转换为byte[]
     * @param bmp Bitmap
     * @return byte[]
     **/
    public static byte[] bmpToByteArray(Bitmap bmp) {
        int width;
        int height;
        // The side is the shorter dimension, so the output is the top-left square of the source:
        // both 100x60 and 60x100 give 60x60.
        if(bmp.getHeight() > bmp.getWidth()){
            width = bmp.getWidth();
            height = bmp.getWidth();
        }else{
            width = bmp.getHeight();
            height = bmp.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
            Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bmp, new Rect(0, 0, width, height),
            new Rect(0, 0, width, height), null);
        // The source bitmap is recycled here, so callers must not use it after this call.
        bmp.recycle();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // JPEG at quality 100; the copy is recycled once its bytes are in the stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        bitmap.recycle();
        byte[] b = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
        }

        return b;
    }

    public static  String changePhone(String phoneNumber){
        if (isEmpty(phoneNumber)) {
            return "";
        }
        // Masks the five characters at indexes 3 to 7: "13812345678" yields "12345" and becomes
        // "138*****678". A number shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        String midPhone = phoneNumber.substring(3,8);
        return phoneNumber.replace(midPhone,"*****");
    }
}
