package com.velberia.email.service;

import android.content.Context;
import android.content.SharedPreferences;

class PreferencesStub {
    public static final String PREFERENCES_FILE = "AndroidMail.Main";
    private final SharedPreferences mSharedPreferences;
    private static PreferencesStub sPreferencesStub;
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String LAST_SYNC_AD_TIME = "last_sync_ad_time";

    private PreferencesStub(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one instance is ever built; the first caller's context picks the
     * preferences file, and later calls ignore their context argument.
     */
    public static synchronized PreferencesStub getPreferences(Context context) {
        if (null == sPreferencesStub) {
            sPreferencesStub = new PreferencesStub(context);
        }
        return sPreferencesStub;
    }

    public void setLastSyncTime(long time) {
        // apply() writes to disk in the background, so a get right after sees the new value.
        mSharedPreferences.edit().putLong(LAST_SYNC_TIME, time).apply();
    }

    /**
     * Returns -1 when no sync time has been stored yet.
     */
    public long getLastSyncTime() {
        return mSharedPreferences.getLong(LAST_SYNC_TIME, -1);
    }

    public void setLastSyncAdTime(long time) {
        mSharedPreferences.edit().putLong(LAST_SYNC_AD_TIME, time).apply();
    }

    public long getLastSyncAdTime() {
        return mSharedPreferences.getLong(LAST_SYNC_AD_TIME, -1);
    }
}
