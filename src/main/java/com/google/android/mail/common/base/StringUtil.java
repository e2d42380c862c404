package com.google.android.mail.common.base;

/**
 * String helpers of the mail code.
 */
public class StringUtil {
    /** True for null and for the empty string. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
