/*
 * Turns on Android StrictMode for the calling thread and for the VM, logging every detected
 * violation. On API 11 and above it also caps the given Application and Activity classes at one
 * live instance each. A system property, read through reflection, decides whether thread
 * violations also flash the screen. The reflective property readers cache the looked-up Method in
 * static fields and fall back to the default value, or null, when the hidden SystemProperties
 * class or method cannot be reached. Version checks gate each step because parts of the StrictMode
 * API exist only on newer platforms.
 */
package com.tencent.tms.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

import java.lang.reflect.Method;

/**
 * 调试工具类
 */
public class ApplicationDebugUtils {

    private ApplicationDebugUtils() {
    }

    /**
     * 开启严格模式
     *
     * @param application 限制实例数的Application类
     * @param activity    限制实例数的Activity类
     */
    @TargetApi(11)
    public static void enableStrictMode(Class<?> application, Class<?> activity) {
        // StrictMode needs API 9, so on older devices the method returns without installing any
        // policy.
        if (!hasGingerbread()) { //这里需要2.3版本以上
            return;
        }

        //StrictMode.ThreadPolicy设置当前线程的规则
        StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
                .detectAll() //检测磁盘读写，网络访问和自定义慢调用
                .penaltyLog(); //把检测到的错误通过日志输出

        //VmPolicy.Builder设置程序VM的规则
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog();


        if (hasHoneycomb()) { //3.0以上版本
            // The screen flash is added only when the property reads true; if the reflective read
            // fails, the default false keeps it off.
            if (hasHoneycomb() && getSystemProperties("persist.sys.strictmode.visual", false)) { //读取系统属性，决定是否开启屏幕提示
                threadPolicyBuilder.penaltyFlashScreen(); //把观察到的错误弹出在屏幕上
            }
            // With a limit of 1, a second live instance of either class counts as a violation and
            // is reported through the log penalty.
            vmPolicyBuilder
                    .setClassInstanceLimit(application, 1) //设置此类的最大实例
                    .setClassInstanceLimit(activity, 1);
        }

        // Nothing takes effect until the built policies are installed, and the thread policy
        // covers only the thread that calls this method.
        StrictMode.setThreadPolicy(threadPolicyBuilder.build());
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
    }

    public static void detectSlowCall(String msg) {
        // The message is reported only if the current thread policy detects custom slow calls,
        // which detectAll in enableStrictMode enables.
        StrictMode.noteSlowCall(msg);
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }


    private static Method sSystemPropertiesGetBoolean = null;
    private static Method sSystemPropertiesGet = null;

    /**
     * 获取到此系统属性
     *
     * @param key          系统属性key
     * @param defaultValue 默认值
     * @return 属性值
     */
    public static boolean getSystemProperties(String key, boolean defaultValue) {
        boolean bT = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // The Method is looked up once and then reused by later calls.
            if (sSystemPropertiesGetBoolean == null) {
                sSystemPropertiesGetBoolean = clazz.getMethod("getBoolean", String.class, boolean.class);
            }
            // The static method ignores the receiver passed to invoke; any exception, including a
            // missing class, leaves bT at defaultValue.
            bT = (Boolean) sSystemPropertiesGetBoolean.invoke(clazz, key, defaultValue);
        } catch (Exception ignored) {
        }
        return bT;
    }

    /**
     * 获取到此系统属性
     *
     * @param key 系统属性key
     * @return 属性值
     */
    public static String getSystemProperty(String key) {
        String ret = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            if (sSystemPropertiesGet == null) {
                sSystemPropertiesGet = clazz.getMethod("get", String.class);
            }
            // Any failure leaves ret null, so callers must handle a null result.
            ret = (String) sSystemPropertiesGet.invoke(clazz, key);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
