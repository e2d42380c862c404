package com.velberia.mail.utils;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties, which the SDK hides). */
public class SysPropUtils {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (ReflectiveOperationException e) {
            return defaultValue;
        }
    }
}
