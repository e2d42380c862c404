package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * A folder of an account, a row of the Mailbox table.
 */
public class Mailbox extends EmailContent {
    public static final String TABLE_NAME = "Mailbox";
    public static Uri CONTENT_URI;

    public static void initMailbox() {
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");
        sCache.clear();
    }

    public static final long NO_MAILBOX = -1;

    // Values of type
    public static final int TYPE_INBOX = 0;
    public static final int TYPE_MAIL = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    public static final int TYPE_JUNK = 7;
    public static final int TYPE_SEARCH = 8;

    /** Key of the mailbox id in a sync request's extras. */
    public static final String SYNC_EXTRA_MAILBOX_ID = "__mailboxId__";
    /** A sync asked for by load more: older mail is fetched as well. */
    public static final String SYNC_EXTRA_LOAD_MORE = "__loadMore__";

    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "displayName", "serverId", "parentServerId", "parentKey", "accountKey",
            "type", "delimiter", "syncKey", "syncLookback", "syncInterval", "syncTime",
            "flagVisible", "flags", "messageCount", "uiSyncStatus", "uiLastSyncResult",
            "totalCount", "lastTouchedTime"
    };

    private static final HashMap<Long, Mailbox> sCache = new HashMap<Long, Mailbox>();

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mParentKey = NO_MAILBOX;
    public long mAccountKey;
    public int mType;
    public int mDelimiter;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mSyncTime;
    public boolean mFlagVisible = true;
    public int mFlags;
    public int mMessageCount;
    public int mUiSyncStatus;
    public int mUiLastSyncResult;
    public int mTotalCount;
    public long mLastTouchedTime;

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreContentWithId(context, Mailbox.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    /** Like restoreMailboxWithId, but a mailbox read once is kept until the provider changes it. */
    public static Mailbox getCachedMailbox(Context context, long id) {
        synchronized (sCache) {
            Mailbox mailbox = sCache.get(id);
            if (mailbox == null) {
                mailbox = restoreMailboxWithId(context, id);
                if (mailbox != null) {
                    sCache.put(id, mailbox);
                }
            }
            return mailbox;
        }
    }

    /** Drops the cached copy of a changed mailbox; -1 drops all. */
    public static void invalidateCache(long id) {
        synchronized (sCache) {
            if (id == -1) {
                sCache.clear();
            } else {
                sCache.remove(id);
            }
        }
    }

    public static long findMailboxOfType(Context context, long accountId, int type) {
        return getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, "accountKey=? AND type=?",
                new String[] { Long.toString(accountId), Integer.toString(type) }, NO_MAILBOX);
    }

    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        long id = findMailboxOfType(context, accountId, type);
        return id == NO_MAILBOX ? null : restoreMailboxWithId(context, id);
    }

    public static boolean isType(Context context, long mailboxId, int type) {
        Mailbox mailbox = getCachedMailbox(context, mailboxId);
        return mailbox != null && mailbox.mType == type;
    }

    /** The mailbox's last sync time, 0 when it has none. */
    public static long getSyncTime(Context context, long mailboxId) {
        return getFirstRowLong(context, CONTENT_URI, new String[] { "syncTime" }, "_id=?",
                new String[] { Long.toString(mailboxId) }, 0L);
    }

    public static Cursor getMailboxIdsForAccount(ContentResolver resolver, long accountId) {
        return resolver.query(CONTENT_URI, ID_PROJECTION, "accountKey=?",
                new String[] { Long.toString(accountId) }, null);
    }

    public static Bundle createSyncBundle(long mailboxId) {
        Bundle extras = new Bundle(1);
        extras.putLong(SYNC_EXTRA_MAILBOX_ID, mailboxId);
        return extras;
    }

    public void updateMessageCount(Context context, int count) {
        if (count != mMessageCount) {
            ContentValues cv = new ContentValues();
            cv.put("messageCount", count);
            update(context, cv);
            mMessageCount = count;
        }
    }

    @Override
    public int update(Context context, ContentValues contentValues) {
        invalidateCache(mId);
        return super.update(context, contentValues);
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mServerId = c.getString(2);
        mParentServerId = c.getString(3);
        mParentKey = c.getLong(4);
        mAccountKey = c.getLong(5);
        mType = c.getInt(6);
        mDelimiter = c.getInt(7);
        mSyncKey = c.getString(8);
        mSyncLookback = c.getInt(9);
        mSyncInterval = c.getInt(10);
        mSyncTime = c.getLong(11);
        mFlagVisible = c.getInt(12) == 1;
        mFlags = c.getInt(13);
        mMessageCount = c.getInt(14);
        mUiSyncStatus = c.getInt(15);
        mUiLastSyncResult = c.getInt(16);
        mTotalCount = c.getInt(17);
        mLastTouchedTime = c.getLong(18);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("displayName", mDisplayName);
        cv.put("serverId", mServerId);
        cv.put("parentServerId", mParentServerId);
        cv.put("parentKey", mParentKey);
        cv.put("accountKey", mAccountKey);
        cv.put("type", mType);
        cv.put("delimiter", mDelimiter);
        cv.put("syncKey", mSyncKey);
        cv.put("syncLookback", mSyncLookback);
        cv.put("syncInterval", mSyncInterval);
        cv.put("syncTime", mSyncTime);
        cv.put("flagVisible", mFlagVisible);
        cv.put("flags", mFlags);
        cv.put("messageCount", mMessageCount);
        cv.put("uiSyncStatus", mUiSyncStatus);
        cv.put("uiLastSyncResult", mUiLastSyncResult);
        cv.put("totalCount", mTotalCount);
        cv.put("lastTouchedTime", mLastTouchedTime);
        return cv;
    }
}
