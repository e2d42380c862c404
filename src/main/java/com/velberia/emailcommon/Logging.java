package com.velberia.emailcommon;

/** The log tag and debug switch of the mail services. */
public class Logging {
    public static final String LOG_TAG = "Email";

    public static final boolean LOGD = false;
}
