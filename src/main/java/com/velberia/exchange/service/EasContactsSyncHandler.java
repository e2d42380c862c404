package com.velberia.exchange.service;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.velberia.email.R;
import com.velberia.mail.utils.LogUtils;

/**
 * Stand-in for the Exchange ActiveSync contacts sync (no ActiveSync server can be had): it holds
 * only what the tree calls, the wipe of an account's synced contacts from the system provider.
 */
public class EasContactsSyncHandler {

    private static final String TAG = "EasContactsSyncHandler";

    /** Deletes every raw contact that the Exchange account with this address synced in. */
    public static void wipeAccountFromContentProvider(Context context, String emailAddress) {
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, emailAddress)
                .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE,
                        context.getString(R.string.account_manager_type_exchange))
                .build();
        try {
            context.getContentResolver().delete(uri,
                    ContactsContract.RawContacts.ACCOUNT_NAME + "=?", new String[] {emailAddress});
        } catch (IllegalArgumentException | SecurityException e) {
            LogUtils.w(TAG, "contacts of %s not wiped: %s", emailAddress, e.toString());
        }
    }
}
