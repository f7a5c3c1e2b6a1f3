package com.calsanex.libs.um.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reports this library's events to the analytics modules by name, so it needs none of them at
 * compile time; an absent module makes the call do nothing.
 */
public class ReflectionCallUtil {

    static Object call(String className, String methodName, Class<?>[] paramTypes, Object... params) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            return method.invoke(clazz.newInstance(), params);
        } catch (Exception ex) {
            Log.d("ReflectionCall", "ERR: className :" + className + " m:" + methodName);
            return null;
        }
    }

    /**
     * A sign-in through a platform ("微信", "QQ", "微博", "手机") and whether it succeeded, reported as
     * the ocean-engine register event (the counterpart of the app's onEventPurchase).
     */
    public static void onEventRegister(String method, boolean success) {
        call("com.calsanex.libs.ttmonitor.DataAnalysis", "onEventRegister", new Class[]{String.class, boolean.class}, method, success);
    }
}
