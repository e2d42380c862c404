package com.velberia.KSO.stat;

import java.util.Properties;

/**
 * One crash, as KSUncaughtExceptionHandler wrote it to a properties file.
 */
public class MailError {
    static final String TIME = "time";
    static final String THREAD = "thread";
    static final String STACK = "stack";

    private final long mTime;
    private final String mThread;
    private final String mStack;
    private String mCrashVersion;

    public MailError(Properties properties) {
        long time;
        try {
            time = Long.parseLong(properties.getProperty(TIME, "0"));
        } catch (NumberFormatException e) {
            time = 0;
        }
        mTime = time;
        mThread = properties.getProperty(THREAD, "");
        mStack = properties.getProperty(STACK, "");
    }

    public void setCrashVersion(String version) {
        mCrashVersion = version;
    }

    public String getCrashVersion() {
        return mCrashVersion;
    }

    public long getTime() {
        return mTime;
    }

    public String getThread() {
        return mThread;
    }

    public String getStack() {
        return mStack;
    }
}
