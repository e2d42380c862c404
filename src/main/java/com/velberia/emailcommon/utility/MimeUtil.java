package com.velberia.emailcommon.utility;

import com.velberia.emailcommon.internet.MimeUtility;

/** Header text helpers of the contact and compose code. */
public class MimeUtil {
    /** Decodes the MIME encoded words of a header value or address list; null stays null. */
    public static String MimeDecode(String text) {
        return MimeUtility.decode(text);
    }
}
