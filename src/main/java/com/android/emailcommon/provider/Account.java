package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.EmailContent.AccountColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail account row of the Account table, with its incoming and outgoing HostAuth.
 */
public final class Account extends EmailContent implements Parcelable {
    public static final String TABLE_NAME = "Account";
    public static Uri CONTENT_URI;
    public static Uri NOTIFIER_URI;
    public static Uri RESET_NEW_MESSAGE_COUNT_URI;

    public static void initAccount() {
        // Shares the root with Message, so these Uris are only meaningful after init has set
        // it.
        CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");
        RESET_NEW_MESSAGE_COUNT_URI =
                Uri.parse(EmailContent.CONTENT_URI + "/resetNewMessageCount");
        NOTIFIER_URI = Uri.parse("content://" + EmailContent.AUTHORITY + ".notifier/account");
    }

    // Bits of mFlags
    public static final int FLAGS_DELETE_POLICY_MASK = 0x0C;
    public static final int FLAGS_DELETE_POLICY_SHIFT = 2;
    public static final int FLAGS_SECURITY_HOLD = 0x20;

    public static final String[] CONTENT_PROJECTION = new String[] {
            AccountColumns.ID, AccountColumns.DISPLAY_NAME, AccountColumns.EMAIL_ADDRESS,
            AccountColumns.SYNC_KEY, AccountColumns.SYNC_LOOKBACK, AccountColumns.SYNC_INTERVAL,
            AccountColumns.HOST_AUTH_KEY_RECV, AccountColumns.HOST_AUTH_KEY_SEND,
            AccountColumns.FLAGS, AccountColumns.SENDER_NAME, AccountColumns.PROTOCOL_VERSION,
            AccountColumns.SIGNATURE, AccountColumns.POLICY_KEY,
            AccountColumns.PREFETCHED_ATTACHMENT_SIZE
    };

    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public String mSenderName;
    public String mProtocolVersion;
    public String mSignature;
    public long mPolicyKey;
    public long mPrefetchedAttachmentSize;

    public transient HostAuth mHostAuthRecv;
    public transient HostAuth mHostAuthSend;

    public Account() {
        mBaseUri = CONTENT_URI;
        mSyncInterval = -1;
        mSyncLookback = -1;
    }

    public static Account restoreAccountWithId(Context context, long id) {
        Account account = restoreContentWithId(context, Account.class, CONTENT_URI,
                CONTENT_PROJECTION, id);
        if (account != null) {
            account.getOrCreateHostAuthRecv(context);
            account.getOrCreateHostAuthSend(context);
        }
        return account;
    }

    public static List<Account> getAllEmailAccounts(Context context) {
        List<Account> accounts = new ArrayList<Account>();
        Cursor c = context.getContentResolver().query(CONTENT_URI, ID_PROJECTION, null, null,
                null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Account a = restoreAccountWithId(context, c.getLong(0));
                    if (a != null) {
                        accounts.add(a);
                    }
                }
            } finally {
                c.close();
            }
        }
        return accounts;
    }

    /**
     * The last used account when it still exists, else the first account, else -1.
     */
    public static long getDefaultAccountId(Context context, long lastUsedAccountId) {
        if (lastUsedAccountId != -1 && count(context, CONTENT_URI, AccountColumns.ID + "=?",
                new String[] { Long.toString(lastUsedAccountId) }) > 0) {
            return lastUsedAccountId;
        }
        return getFirstRowLong(context, CONTENT_URI, ID_PROJECTION, null, null, -1L);
    }

    /** Null when there is no such account. */
    public static Boolean isSecurityHold(Context context, long accountId) {
        long flags = getFirstRowLong(context, CONTENT_URI, new String[] { AccountColumns.FLAGS },
                AccountColumns.ID + "=?", new String[] { Long.toString(accountId) }, -1L);
        return flags == -1 ? null : (flags & FLAGS_SECURITY_HOLD) != 0;
    }

    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (mHostAuthRecv == null) {
            if (mHostAuthKeyRecv != 0) {
                mHostAuthRecv = HostAuth.restoreHostAuthWithId(context, mHostAuthKeyRecv);
            }
            if (mHostAuthRecv == null) {
                mHostAuthRecv = new HostAuth();
            }
        }
        return mHostAuthRecv;
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (mHostAuthSend == null) {
            if (mHostAuthKeySend != 0) {
                mHostAuthSend = HostAuth.restoreHostAuthWithId(context, mHostAuthKeySend);
            }
            if (mHostAuthSend == null) {
                mHostAuthSend = new HostAuth();
            }
        }
        return mHostAuthSend;
    }

    /** The incoming server's protocol, or null when it has none. */
    public String getProtocol(Context context) {
        HostAuth hostAuth = getOrCreateHostAuthRecv(context);
        return hostAuth.mProtocol;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String name) {
        mSenderName = name;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public int getSyncInterval() {
        return mSyncInterval;
    }

    public void setDeletePolicy(int policy) {
        mFlags &= ~FLAGS_DELETE_POLICY_MASK;
        mFlags |= (policy << FLAGS_DELETE_POLICY_SHIFT) & FLAGS_DELETE_POLICY_MASK;
    }

    /** A new account is stored after its HostAuths, which it points at. */
    @Override
    public Uri save(Context context) {
        if (mHostAuthRecv != null) {
            if (!mHostAuthRecv.isSaved()) {
                mHostAuthRecv.save(context);
            }
            mHostAuthKeyRecv = mHostAuthRecv.mId;
        }
        if (mHostAuthSend != null) {
            if (!mHostAuthSend.isSaved()) {
                mHostAuthSend.save(context);
            }
            mHostAuthKeySend = mHostAuthSend.mId;
        }
        return super.save(context);
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mEmailAddress = c.getString(2);
        mSyncKey = c.getString(3);
        mSyncLookback = c.getInt(4);
        mSyncInterval = c.getInt(5);
        mHostAuthKeyRecv = c.getLong(6);
        mHostAuthKeySend = c.getLong(7);
        mFlags = c.getInt(8);
        mSenderName = c.getString(9);
        mProtocolVersion = c.getString(10);
        mSignature = c.getString(11);
        mPolicyKey = c.getLong(12);
        mPrefetchedAttachmentSize = c.getLong(13);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(AccountColumns.DISPLAY_NAME, mDisplayName);
        cv.put(AccountColumns.EMAIL_ADDRESS, mEmailAddress);
        cv.put(AccountColumns.SYNC_KEY, mSyncKey);
        cv.put(AccountColumns.SYNC_LOOKBACK, mSyncLookback);
        cv.put(AccountColumns.SYNC_INTERVAL, mSyncInterval);
        cv.put(AccountColumns.HOST_AUTH_KEY_RECV, mHostAuthKeyRecv);
        cv.put(AccountColumns.HOST_AUTH_KEY_SEND, mHostAuthKeySend);
        cv.put(AccountColumns.FLAGS, mFlags);
        cv.put(AccountColumns.SENDER_NAME, mSenderName);
        cv.put(AccountColumns.PROTOCOL_VERSION, mProtocolVersion);
        cv.put(AccountColumns.SIGNATURE, mSignature);
        cv.put(AccountColumns.POLICY_KEY, mPolicyKey);
        cv.put(AccountColumns.PREFETCHED_ATTACHMENT_SIZE, mPrefetchedAttachmentSize);
        return cv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeParcelable(toContentValues(), flags);
        dest.writeParcelable(mHostAuthRecv, flags);
        dest.writeParcelable(mHostAuthSend, flags);
    }

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            Account a = new Account();
            a.mId = in.readLong();
            ContentValues cv = in.readParcelable(ContentValues.class.getClassLoader());
            a.mDisplayName = cv.getAsString(AccountColumns.DISPLAY_NAME);
            a.mEmailAddress = cv.getAsString(AccountColumns.EMAIL_ADDRESS);
            a.mSyncKey = cv.getAsString(AccountColumns.SYNC_KEY);
            a.mSyncLookback = cv.getAsInteger(AccountColumns.SYNC_LOOKBACK);
            a.mSyncInterval = cv.getAsInteger(AccountColumns.SYNC_INTERVAL);
            a.mHostAuthKeyRecv = cv.getAsLong(AccountColumns.HOST_AUTH_KEY_RECV);
            a.mHostAuthKeySend = cv.getAsLong(AccountColumns.HOST_AUTH_KEY_SEND);
            a.mFlags = cv.getAsInteger(AccountColumns.FLAGS);
            a.mSenderName = cv.getAsString(AccountColumns.SENDER_NAME);
            a.mProtocolVersion = cv.getAsString(AccountColumns.PROTOCOL_VERSION);
            a.mSignature = cv.getAsString(AccountColumns.SIGNATURE);
            a.mPolicyKey = cv.getAsLong(AccountColumns.POLICY_KEY);
            a.mPrefetchedAttachmentSize = cv.getAsLong(AccountColumns.PREFETCHED_ATTACHMENT_SIZE);
            a.mHostAuthRecv = in.readParcelable(HostAuth.class.getClassLoader());
            a.mHostAuthSend = in.readParcelable(HostAuth.class.getClassLoader());
            return a;
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
