package com.velberia.KSO.stat.Utils;

import android.util.Log;

/**
 * Switches of the statistics.
 */
public class Utility {

    /**
     * True when a developer has turned on the statistics' debug log for the device
     * ("setprop log.tag.KSO_STAT DEBUG"): uploads then run every 2 minutes.
     */
    public static boolean isManualDebug() {
        return Log.isLoggable("KSO_STAT", Log.DEBUG);
    }
}
