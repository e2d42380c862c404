package com.velberia.emailcommon.mail;

import java.util.HashMap;

/**
 * Several named values kept in one string column (a message's meeting info): entries
 * separated by \u0002, name and value by \u0001.
 */
public class PackedString {
    private static final char DELIMITER_ELEMENT = '\u0001';
    private static final char DELIMITER_TAG = '\u0002';

    private final HashMap<String, String> mValues = new HashMap<String, String>();

    public PackedString(String packed) {
        if (packed == null) {
            return;
        }
        for (String entry : packed.split(String.valueOf(DELIMITER_TAG))) {
            int i = entry.indexOf(DELIMITER_ELEMENT);
            if (i > 0) {
                mValues.put(entry.substring(0, i), entry.substring(i + 1));
            }
        }
    }

    /** The value of the tag, or null. */
    public String get(String tag) {
        return mValues.get(tag);
    }
}
