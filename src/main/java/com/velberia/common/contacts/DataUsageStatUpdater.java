package com.velberia.common.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Tells the system contacts that mail went to some addresses, so those contacts rank higher in
 * the contact suggestions.
 */
public class DataUsageStatUpdater {
    private static final String TAG = "DataUsageStatUpdater";
    private final ContentResolver mResolver;

    public DataUsageStatUpdater(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * Marks the system contacts' e-mail rows of these addresses as used for mail (long text).
     * Addresses that no contact holds are skipped.
     */
    @SuppressWarnings("deprecation")
    public void updateWithAddress(Collection<String> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        ArrayList<String> args = new ArrayList<String>(addresses);
        args.add(0, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        String selection = ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.Data.DATA1
                + " IN (" + TextUtils.join(",", Collections.nCopies(addresses.size(), "?")) + ")";
        ArrayList<Long> ids = new ArrayList<Long>();
        try {
            Cursor cursor = mResolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] {ContactsContract.Data._ID}, selection,
                    args.toArray(new String[0]), null);
            if (cursor == null) {
                return;
            }
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
            if (ids.isEmpty()) {
                return;
            }
            Uri uri = ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon()
                    .appendPath(TextUtils.join(",", ids))
                    .appendQueryParameter(ContactsContract.DataUsageFeedback.USAGE_TYPE,
                            ContactsContract.DataUsageFeedback.USAGE_TYPE_LONG_TEXT)
                    .build();
            mResolver.update(uri, new ContentValues(), null, null);
        } catch (SecurityException e) {
            LogUtils.w(TAG, e, "no access to the contacts");
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, e, "contacts provider refused the usage update");
        }
    }
}
