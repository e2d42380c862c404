package com.velberia.email.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * App-wide switches.
 */
public class Utility {

    /** True for a debuggable build: the services then use URLMap's debug host. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
