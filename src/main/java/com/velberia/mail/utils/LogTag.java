package com.velberia.mail.utils;

public class LogTag
{
    /**
     * Process-wide tag. setLogTag changes it for every later caller.
     */
    private static String sLogTag = "WPSEmail";

    public static String getLogTag()
    {
        return sLogTag;
    }

    public static void setLogTag(String logTag)
    {
        sLogTag = logTag;
    }
}
