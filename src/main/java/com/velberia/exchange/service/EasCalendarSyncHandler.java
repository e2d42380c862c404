package com.velberia.exchange.service;

import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.velberia.email.R;
import com.velberia.mail.utils.LogUtils;

/**
 * Stand-in for the Exchange ActiveSync calendar sync (no ActiveSync server can be had): it holds
 * only what the tree calls, the wipe of an account's synced calendars from the system provider.
 */
public class EasCalendarSyncHandler {

    private static final String TAG = "EasCalendarSyncHandler";

    /** Deletes the calendars (and with them their events) of the Exchange account with this address. */
    public static void wipeAccountFromContentProvider(Context context, String emailAddress) {
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, emailAddress)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        context.getString(R.string.account_manager_type_exchange))
                .build();
        try {
            context.getContentResolver().delete(uri, CalendarContract.Calendars.ACCOUNT_NAME + "=?",
                    new String[] {emailAddress});
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.w(TAG, "calendars of %s not wiped: %s", emailAddress, e.toString());
        }
    }
}
