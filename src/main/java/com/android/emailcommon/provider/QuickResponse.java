package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * A canned reply text of an account, a row of the QuickResponse table.
 */
public class QuickResponse extends EmailContent {
    public static final String TABLE_NAME = "QuickResponse";
    public static Uri CONTENT_URI;
    // Append the account id to list that account's quick responses
    public static Uri ACCOUNT_ID_URI;

    public static void initQuickResponse() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/quickresponse");
        ACCOUNT_ID_URI = Uri.parse(EmailContent.CONTENT_URI + "/quickresponse/account");
    }

    public String mText;
    public long mAccountKey;

    public QuickResponse() {
        mBaseUri = CONTENT_URI;
    }

    @Override
    public void restore(Cursor c) {
        mId = c.getLong(0);
        mText = c.getString(1);
        mAccountKey = c.getLong(2);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("quickResponse", mText);
        cv.put("accountKey", mAccountKey);
        return cv;
    }
}
