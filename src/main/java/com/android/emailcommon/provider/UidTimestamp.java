package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The server uid and the internal date of one message seen in a mailbox, kept so that a sync
 * can tell which uids of a date range it already has.
 */
public class UidTimestamp extends EmailContent {
    public static final String TABLE_NAME = "UidTimestamp";
    public static Uri CONTENT_URI;

    public static void initUidTimestamp() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/uidtimestamp");
    }

    public static final String[] CONTENT_PROJECTION = new String[] { "uid", "timeStamp" };

    public int mMailboxId;
    public Long mUid;
    public long mTimestamp;

    public UidTimestamp() {
        mBaseUri = CONTENT_URI;
    }

    @Override
    public void restore(Cursor c) {
        mUid = c.getLong(0);
        mTimestamp = c.getLong(1);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("mailboxId", mMailboxId);
        cv.put("uid", mUid);
        cv.put("timeStamp", mTimestamp);
        return cv;
    }
}
