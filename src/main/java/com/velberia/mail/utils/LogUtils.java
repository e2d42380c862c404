package com.velberia.mail.utils;

import android.util.Log;

/**
 * Logging for the whole app: every call takes a tag, a message and, where given, the arguments
 * that String.format puts into the message.
 */
public class LogUtils {

    public static final String TAG = LogTag.getLogTag();

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void w(String tag, Throwable tr, String format, Object... args) {
        Log.w(tag, format(format, args), tr);
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, format(format, args), tr);
    }

    public static void wtf(String tag, String format, Object... args) {
        Log.wtf(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }
}
