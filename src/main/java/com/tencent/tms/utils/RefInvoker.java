package com.tencent.tms.utils;

import java.lang.reflect.Field;

import qrom.component.log.QRomLog;

/**
 * Reflection on fields the framework keeps private.
 */
public class RefInvoker {
    private static final String TAG = "RefInvoker";

    /**
     * Sets the field fieldName, declared in className, on target. A failure is logged and leaves
     * the field as it was.
     */
    public static void setFieldObject(Object target, String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            QRomLog.e(TAG, "setFieldObject " + className + "." + fieldName + ": " + e);
        }
    }
}
