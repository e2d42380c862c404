package com.velberia.mail.lib.base;

public class Strings {
    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }
}
