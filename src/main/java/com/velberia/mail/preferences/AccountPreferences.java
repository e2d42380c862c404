package com.velberia.mail.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings of one account, in a preferences file of its own.
 */
public class AccountPreferences {
    private static final String PREFS_NAME_PREFIX = "Account";
    private static final String NUM_OF_DISMISSES_ACCOUNT_SYNC_OFF =
            "num-of-dismisses-account-sync-off";
    private static final String MARK_READ_HINT_SHOW = "mark-read-hint-show-";
    /** With the address after it: how much of new mail is fetched (MessageBodySync.SETTING_LOAD_*). */
    private static final String MESSAGE_LOAD = "MessageLoad_";

    private final SharedPreferences mPrefs;

    private AccountPreferences(Context context, String account) {
        mPrefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME_PREFIX + '-' + account, Context.MODE_PRIVATE);
    }

    public static AccountPreferences get(Context context, String account) {
        return new AccountPreferences(context, account);
    }

    public int getNumOfDismissesForAccountSyncOff() {
        return mPrefs.getInt(NUM_OF_DISMISSES_ACCOUNT_SYNC_OFF, 0);
    }

    public void incNumOfDismissesForAccountSyncOff() {
        mPrefs.edit().putInt(NUM_OF_DISMISSES_ACCOUNT_SYNC_OFF,
                getNumOfDismissesForAccountSyncOff() + 1).apply();
    }

    public boolean getMarkReadHintIsShow(String emailAddress, boolean defaultValue) {
        return mPrefs.getBoolean(MARK_READ_HINT_SHOW + emailAddress, defaultValue);
    }

    public void setMarkReadHintIsShow(String emailAddress, boolean show) {
        mPrefs.edit().putBoolean(MARK_READ_HINT_SHOW + emailAddress, show).apply();
    }

    public int getMessageLoadType(String emailAddress, int defaultValue) {
        return mPrefs.getInt(MESSAGE_LOAD + emailAddress, defaultValue);
    }
}
