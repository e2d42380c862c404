package com.velberia.KSO.stat.Utils;

import com.velberia.mail.utils.LogUtils;

/**
 * The statistics' log, which the app may silence with setLoggable(false).
 */
public class LogUtil {
    private static volatile boolean sLoggable = true;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void i(String tag, String message) {
        if (sLoggable) {
            LogUtils.i(tag, "%s", message);
        }
    }

    public static void w(String tag, String message) {
        if (sLoggable) {
            LogUtils.w(tag, "%s", message);
        }
    }

    public static void e(String tag, String message) {
        if (sLoggable) {
            LogUtils.e(tag, "%s", message);
        }
    }
}
