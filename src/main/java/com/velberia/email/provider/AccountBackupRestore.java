package com.velberia.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.mail.utils.LogUtils;

/**
 * Keeps a copy of the accounts and their server settings in a second database, so that they can
 * be set up again when the mail database is lost.
 */
public class AccountBackupRestore {
    private static final String TAG = "AccountBackupRestore";
    static final String BACKUP_DATABASE_NAME = "EmailProviderBackup.db";

    /** Replaces the backup with the Account and HostAuth rows as they are now. */
    public static synchronized void backup(Context context) {
        SQLiteDatabase backup = context.openOrCreateDatabase(BACKUP_DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        try {
            backup.beginTransaction();
            copy(context, backup, Account.CONTENT_URI, Account.TABLE_NAME);
            copy(context, backup, HostAuth.CONTENT_URI, HostAuth.TABLE_NAME);
            backup.setTransactionSuccessful();
        } finally {
            if (backup.inTransaction()) {
                backup.endTransaction();
            }
            backup.close();
        }
    }

    private static void copy(Context context, SQLiteDatabase backup, Uri uri, String table) {
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            return;
        }
        try {
            StringBuilder columns = new StringBuilder();
            for (String name : c.getColumnNames()) {
                columns.append(columns.length() == 0 ? "" : ", ").append('"').append(name)
                        .append('"');
            }
            backup.execSQL("drop table if exists " + table);
            backup.execSQL("create table " + table + " (" + columns + ")");
            int n = 0;
            while (c.moveToNext()) {
                ContentValues cv = new ContentValues();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Each value keeps its type
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            cv.put(c.getColumnName(i), c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            cv.put(c.getColumnName(i), c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            cv.put(c.getColumnName(i), c.getBlob(i));
                            break;
                        default:
                            cv.put(c.getColumnName(i), c.getString(i));
                    }
                }
                backup.insert(table, null, cv);
                n++;
            }
            LogUtils.d(TAG, "backed up %d rows of %s", n, table);
        } finally {
            c.close();
        }
    }
}
