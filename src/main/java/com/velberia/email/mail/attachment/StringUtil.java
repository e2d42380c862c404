package com.velberia.email.mail.attachment;

import android.text.TextUtils;

import java.io.File;

/**
 * String helpers of the attachment screens.
 */
public class StringUtil {

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** The text trimmed; null stays null. */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /** The pieces between the separators, empty pieces left out; none for null text. */
    public static String[] splitString(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        String[] parts = TextUtils.split(str, java.util.regex.Pattern.quote(separator));
        int n = 0;
        for (String part : parts) {
            if (part.length() > 0) {
                parts[n++] = part;
            }
        }
        String[] ret = new String[n];
        System.arraycopy(parts, 0, ret, 0, n);
        return ret;
    }

    /** The extension after the last dot of the name, lower-cased; "" when it has none. */
    public static String getFileNameSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf(File.separatorChar)) {
            return "";
        }
        return fileName.substring(dot + 1).toLowerCase();
    }

    /** The name after the last '/' of a path or URL, without a query or fragment. */
    public static String getNamePart(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int cut = indexOfAny(name, '?', '#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private static int indexOfAny(String str, char a, char b) {
        int i = str.indexOf(a);
        int j = str.indexOf(b);
        return i < 0 ? j : (j < 0 ? i : Math.min(i, j));
    }
}
