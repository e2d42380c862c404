package com.velberia.mail.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;

/**
 * Serves the list of accounts of the app at one URI (getAccountsUri(), read with
 * UIProvider.ACCOUNTS_PROJECTION), and keeps which account was viewed and sent from last.
 */
public class MailAppProvider extends ContentProvider {
    public static final String AUTHORITY = "com.velberia.email.mailappprovider";
    private static final String PREFS_FILE = "MailAppProvider";
    private static final String LAST_VIEWED_ACCOUNT = "lastViewedAccount";
    private static final String LAST_SENT_FROM_ACCOUNT = "lastSendFromAccount";
    /** The screen that adds an account. */
    private static final String ADD_ACCOUNT_ACTIVITY =
            "com.velberia.email.activity.setup.AccountSetupList";

    private static MailAppProvider sInstance;
    private SharedPreferences mPrefs;

    /** The provider, or null before the system has made it. */
    public static MailAppProvider getInstance() {
        return sInstance;
    }

    public static Uri getAccountsUri() {
        return Uri.parse("content://" + AUTHORITY + "/");
    }

    @Override
    public boolean onCreate() {
        sInstance = this;
        mPrefs = getContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return true;
    }

    /** The accounts of the email provider, whatever the URI's path. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final Cursor c = getContext().getContentResolver().query(
                EmailContent.uiUri("uiaccts", -1), projection, selection, selectionArgs, sortOrder);
        if (c != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /** The account at the URI, or null when there is none (or no provider yet). */
    public static Account getAccountFromAccountUri(Uri accountUri) {
        if (sInstance == null || accountUri == null) {
            return null;
        }
        return com.velberia.mail.utils.AccountUtils.getUIAccountFromUri(accountUri,
                sInstance.getContext());
    }

    /** Opens the screen that adds an account, for when there is none. */
    public static Intent getNoAccountIntent(Context context) {
        return new Intent().setClassName(context, ADD_ACCOUNT_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The URI of the account viewed last, or null. */
    public String getLastViewedAccount() {
        return mPrefs.getString(LAST_VIEWED_ACCOUNT, null);
    }

    public void setLastViewedAccount(String accountUri) {
        mPrefs.edit().putString(LAST_VIEWED_ACCOUNT, accountUri).apply();
    }

    /** The URI of the account sent from last, or null. */
    public String getLastSentFromAccount() {
        return mPrefs.getString(LAST_SENT_FROM_ACCOUNT, null);
    }

    public void setLastSentFromAccount(String accountUri) {
        mPrefs.edit().putString(LAST_SENT_FROM_ACCOUNT, accountUri).apply();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("accounts are added through the email provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("accounts are removed through the email provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("accounts are changed through the email provider");
    }
}
