package com.velberia.email;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app-wide preferences of the email side: last sync times, the account used last, delete
 * confirmation and the network traffic notice.
 */
public class Preferences {
    public static final String PREFERENCES_FILE = "AndroidMail.Main";
    private final SharedPreferences mSharedPreferences;
    private static Preferences sPreferences;
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String LAST_SYNC_AD_TIME = "last_sync_ad_time";
    private static final String LAST_USED_ACCOUNT_ID = "last_used_account_id";
    private static final String CONFIRM_DELETE = "confirm_delete";
    private static final String SHOW_NETWORK_TRAFFIC_TIPS = "show_network_traffic_tips";

    private Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so only one instance is ever built; the first caller's context picks the
     * preferences file, and later calls ignore their context argument.
     */
    public static synchronized Preferences getPreferences(Context context) {
        if (null == sPreferences) {
            sPreferences = new Preferences(context);
        }
        return sPreferences;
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

    /** The id of the account used last, or -1. */
    public long getLastUsedAccountId() {
        return mSharedPreferences.getLong(LAST_USED_ACCOUNT_ID, -1);
    }

    /** Whether a delete asks first. */
    public boolean getConfirmDelete() {
        return mSharedPreferences.getBoolean(CONFIRM_DELETE, false);
    }

    /** Whether the notice about network traffic still shows; statistics wait until it is off. */
    public boolean isShowNetworkTrafficTipsAgain() {
        return mSharedPreferences.getBoolean(SHOW_NETWORK_TRAFFIC_TIPS, true);
    }
}
