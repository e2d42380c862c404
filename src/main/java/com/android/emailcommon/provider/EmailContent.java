package com.android.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

// EmailContent 中用到的表名、列名和 Uri, and the base of the rows stored by EmailProvider
public abstract class EmailContent {
    private static final String TAG = "EmailContent";
    public static final String EMAIL_PACKAGE_NAME = "com.velberia.email";
    /**
     * Single-column projection for queries that only need row ids; the column is the same as
     * MessageColumns.ID.
     */
    public static final String[] ID_PROJECTION = new String[]{"_id"};

    // 记录provider和客户端的通信信息，比如provider的authority，provider的根Uri，每张表数据的Uri等等
    public static String AUTHORITY;
    public static Uri CONTENT_URI;

    /**
     * Must run before any other member here is read. Until then AUTHORITY and every CONTENT_URI
     * field are null, and calling it again rebuilds every Uri from the new context.
     */
    public static void init(Context context) {

        AUTHORITY = context.getPackageName() + ".provider";
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // Runs only after CONTENT_URI is set, because initMessage and initAccount build their Uris
        // from it. Swapping the order would give Uris that start with "null".
        Message.initMessage();
        Account.initAccount();
        Attachment.initAttachment();
        Body.initBody();
        Mailbox.initMailbox();
        HostAuth.initHostAuth();
        QuickResponse.initQuickResponse();
        UidTimestamp.initUidTimestamp();
    }

    // Base Uri of the row's table; mId is the row id, -1 until the row is saved.
    public Uri mBaseUri;
    public long mId = -1;

    public abstract void restore(Cursor cursor);

    public abstract ContentValues toContentValues();

    public Uri getUri() {
        return ContentUris.withAppendedId(mBaseUri, mId);
    }

    public boolean isSaved() {
        return mId != -1;
    }

    public long getId() {
        return mId;
    }

    /** Inserts the row through the provider and keeps its new id. */
    public Uri save(Context context) {
        if (isSaved()) {
            throw new UnsupportedOperationException();
        }
        Uri res = context.getContentResolver().insert(mBaseUri, toContentValues());
        if (res != null) {
            mId = Long.parseLong(res.getLastPathSegment());
        }
        return res;
    }

    public int update(Context context, ContentValues contentValues) {
        if (!isSaved()) {
            throw new UnsupportedOperationException();
        }
        return context.getContentResolver().update(getUri(), contentValues, null, null);
    }

    /** Reads the cursor's current row into a new object of the class given. */
    public static <T extends EmailContent> T getContent(Cursor cursor, Class<T> klass) {
        try {
            T content = klass.newInstance();
            content.restore(cursor);
            return content;
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "getContent " + e);
        } catch (InstantiationException e) {
            LogUtils.e(TAG, "getContent " + e);
        }
        return null;
    }

    public static <T extends EmailContent> T restoreContentWithId(Context context,
            Class<T> klass, Uri contentUri, String[] contentProjection, long id) {
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(contentUri, id),
                contentProjection, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? getContent(c, klass) : null;
        } finally {
            c.close();
        }
    }

    public static int count(Context context, Uri uri) {
        return count(context, uri, null, null);
    }

    public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor c = context.getContentResolver().query(uri, ID_PROJECTION, selection, selectionArgs,
                null);
        if (c == null) {
            return 0;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Returns column 0 of the first row, or the default value when there is none. */
    public static long getFirstRowLong(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, long defaultValue) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                null);
        if (c == null) {
            return defaultValue;
        }
        try {
            return (c.moveToFirst() && !c.isNull(0)) ? c.getLong(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    public static Uri uiUri(String type, long id) {
        return Uri.parse(uiUriString(type, id));
    }

    public static String uiUriString(String type, long id) {
        return "content://" + AUTHORITY + "/" + type + ((id == -1) ? "" : ("/" + id));
    }


    public interface MessageColumns {
        public static final String ID = "_id";
        // Basic columns used in message list presentation
        public static final String DISPLAY_NAME = "displayName";
        public static final String TIMESTAMP = "timeStamp";
        public static final String SUBJECT = "subject";
        // This column is a duplicate of SUBJECT. It is provided so that message list code can more
        // efficiently sort by subject and leave the "real" subject stripped to be drawn later
        public static final String RAW_SUBJECT = "rawSubject";
        // A text "snippet" derived from the body of the message
        public static final String SNIPPET = "snippet";
        public static final String MESSAGE_TYPE = "messageType";

        // Fields for the sender
        public static final String FROM_LIST = "fromList";

        // Fields for x-headers, only updated locally, and if-needed (null is OK!)
        public static final String THREAD_TOPIC = "threadTopic";
        public static final String MESSAGE_ID = "messageId";
        /**
         * The stored column is "messageSize", not the constant's name.
         */
        public static final String MESSAGE_BODY_SIZE = "messageSize";

        // The account key for this Message
        public static final String ACCOUNT_KEY = "accountKey";
        // The mailbox key for this Message
        public static final String MAILBOX_KEY = "mailboxKey";

        public static final String CC_LIST = "ccList";
        public static final String BCC_LIST = "bccList";
        public static final String REPLY_TO_LIST = "replyToList";

        // Draft-specific columns
        public static final String DRAFT_INFO = "clientId";

        // Synced message specific columns
        public static final String TO_LIST = "toList";

        // Mailboxes columns
        public static final String MAIN_MAILBOX_KEY = "mainMailboxKey";

        public static final String MEETING_INFO = "meetingInfo";
        // TODO for query speed, consider moving this into SyncData column
        public static final String FLAG_LOADED = "flagLoaded";


        public static final String FLAGS = "flags";
        public static final String FLAG_READ = "flagRead";
        // TODO:为了让数据库支持收藏功能,选择和展示这两个状态好了，收藏的消息跟讨论组没有任何关系，这是本地的一个标记。
        // 但是为了后面的适配，这个标记可能不够用。
        public static final String FLAG_FAVORITE = "flagFavorite";

        public static final String FLAG_ATTACHMENT = "flagAttachment";
        public static final String FLAG_TOP = "flagTop";
        /** body has been calculated by quotedparser */
        public static final String FLAG_CALC_BODY = "flagCalcBody";
        public static final String SEARCH_FILTER = "searchFilter";

        /** used for compat with previous user interface */
        public static final String FLAG_SEEN = "flagSeen";

        /**
         * This field could give more information about protocol search.
         * SyncData is protocol dependent.I mean, infos of IMAP and EAS are different.
         */
        public static final String PROTOCOL_SEARCH_INFO = "protocolSearchInfo";
        public static final String FROM_ADDRESS = "fromAddress";
        // TODO for query speed, consider moving this into SyncData column
        public static final String TURNCATED = "turncated";

        // by which chat
        // 方便chat展示，这里关联到chat的id
        public static final String CHAT_KEY = "chatkey";

        public static final String SYNC_DATA = "syncData";

        public static final String SYNC_SERVER_ID = "syncServerId";
        public static final String SYNC_SERVER_TIMESTAMP = "syncServerTimeStamp";
        public static final String QUOTE_INDEX = "quoteIndex";
    }

    public interface AccountColumns {
        public static final String ID = "_id";
        // The display name of the account (variable, user-settable)
        public static final String DISPLAY_NAME = "displayName";
        // The email address corresponding to this account
        public static final String EMAIL_ADDRESS = "emailAddress";
        // A server-based sync key on an account-wide basis (EAS needs this)
        public static final String SYNC_KEY = "syncKey";
        // The default sync lookback period for this account
        public static final String SYNC_LOOKBACK = "syncLookback";
        // The default sync frequency for this account, in minutes
        public static final String SYNC_INTERVAL = "syncInterval";
        // A foreign key into the account manager, having host, login, password, port, and ssl flags
        public static final String HOST_AUTH_KEY_RECV = "hostAuthKeyRecv";
        // (optional) A foreign key into the account manager, having host, login, password, port,
        // and ssl flags
        public static final String HOST_AUTH_KEY_SEND = "hostAuthKeySend";
        // Flags
        public static final String FLAGS = "flags";
        // Default account
        @Deprecated
        public static final String IS_DEFAULT = "isDefault";
        // Old security flags (for deprovisioning)
        @Deprecated
        public static final String SECURITY_FLAGS = "securityFlags";
        // Old security sync key (also for deprovisioning)
        public static final String SECURITY_SYNC_KEY = "securitySyncKey";
        // Signature
        public static final String SIGNATURE = "signature";
        // A server-based sync key for the Parsonas (settings) file
        public static final String POLICY_KEY = "policyKey";
        // The protocol version that we're using for this account
        public static final String PROTOCOL_VERSION = "protocolVersion";
        public static final String PING_DURATION = "pingDuration";
        // Id for syncing. By default, this is the same as the account's _id
        public static final String COMPATIBILITY_UUID = "compatibilityUuid";
        // UI support - sender name for outgoing messages
        public static final String SENDER_NAME = "senderName";
        // UI support - ringtone
        @Deprecated
        public static final String RINGTONE_URI = "ringtoneUri";
        // UI support - unseen message count
        public static final String NEW_MESSAGE_COUNT = "newMessageCount";
        // Max size for attachments to be downloaded automatically (wifi)
        public static final String PREFETCHED_ATTACHMENT_SIZE = "prefetchedAttachmentSize";
    }

    public static final class Message extends EmailContent {
        public static Uri CONTENT_URI;
        public static final String TABLE_NAME = "Message";

        public static final String UPDATED_TABLE_NAME = "Message_Updates";
        public static final String DELETED_TABLE_NAME = "Message_Deletes";
        // The rows of these tables are the message as it was before a local change or delete
        public static Uri UPDATED_CONTENT_URI;
        public static Uri DELETED_CONTENT_URI;

        public static void initMessage() {
            CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
            UPDATED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/updatedMessage");
            DELETED_CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/deletedMessage");
        }

        // Values of flagLoaded
        public static final int FLAG_LOADED_UNLOADED = 0;
        public static final int FLAG_LOADED_COMPLETE = 1;
        public static final int FLAG_LOADED_PARTIAL = 2;
        public static final int FLAG_LOADED_DELETED = 3;

        /** Bits of flags: answered, forwarded. */
        public static final int FLAG_REPLIED_TO = 1 << 18;
        public static final int FLAG_FORWARDED = 1 << 19;

        public static final String[] CONTENT_PROJECTION = new String[] {
                MessageColumns.ID, MessageColumns.DISPLAY_NAME, MessageColumns.TIMESTAMP,
                MessageColumns.SUBJECT, MessageColumns.FLAG_READ, MessageColumns.FLAG_LOADED,
                MessageColumns.FLAG_FAVORITE, MessageColumns.FLAG_ATTACHMENT,
                MessageColumns.FLAGS, MessageColumns.SYNC_SERVER_ID, MessageColumns.DRAFT_INFO,
                MessageColumns.MESSAGE_ID, MessageColumns.MAILBOX_KEY,
                MessageColumns.ACCOUNT_KEY, MessageColumns.FROM_LIST, MessageColumns.TO_LIST,
                MessageColumns.CC_LIST, MessageColumns.BCC_LIST, MessageColumns.REPLY_TO_LIST,
                MessageColumns.SYNC_SERVER_TIMESTAMP, MessageColumns.MEETING_INFO, MessageColumns.SNIPPET,
                MessageColumns.PROTOCOL_SEARCH_INFO, MessageColumns.THREAD_TOPIC,
                MessageColumns.SYNC_DATA, MessageColumns.FLAG_SEEN,
                MessageColumns.MAIN_MAILBOX_KEY, MessageColumns.RAW_SUBJECT,
                MessageColumns.FROM_ADDRESS, MessageColumns.MESSAGE_TYPE,
                MessageColumns.MESSAGE_BODY_SIZE, MessageColumns.FLAG_TOP, MessageColumns.CHAT_KEY
        };

        public String mDisplayName;
        public long mTimeStamp;
        public String mSubject;
        public boolean mFlagRead;
        public boolean mFlagSeen;
        public int mFlagLoaded;
        public boolean mFlagFavorite;
        public boolean mFlagAttachment;
        public int mFlags;
        public String mServerId;
        public long mServerTimeStamp;
        public String mDraftInfo;
        public String mMessageId;
        public long mMailboxKey;
        public long mMainMailboxKey;
        public long mAccountKey;
        public String mFrom;
        public String mTo;
        public String mCc;
        public String mBcc;
        public String mReplyTo;
        public String mMeetingInfo;
        public String mSnippet;
        public String mProtocolSearchInfo;
        public String mThreadTopic;
        public String mSyncData;
        public String mRawSubject;
        public String mFromAddress;
        public int mMessageType;
        public long mMessageSize;
        public boolean mFlagTop;
        public long mChatKey;

        // Kept in the Body table, not in Message
        public String mText;
        public String mHtml;
        public int mQuoteIndex = -1;

        // Saved with the message when it is new
        public ArrayList<Attachment> mAttachments;

        public Message() {
            mBaseUri = CONTENT_URI;
        }

        public static Message restoreMessageWithId(Context context, long id) {
            Message m = restoreContentWithId(context, Message.class, CONTENT_URI,
                    CONTENT_PROJECTION, id);
            if (m != null) {
                Cursor c = context.getContentResolver().query(Body.CONTENT_URI,
                        Body.CONTENT_PROJECTION, BodyColumns.MESSAGE_KEY + "=?",
                        new String[] { Long.toString(id) }, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            m.mHtml = c.getString(2);
                            m.mText = c.getString(3);
                            m.mQuoteIndex = c.isNull(4) ? -1 : c.getInt(4);
                        }
                    } finally {
                        c.close();
                    }
                }
            }
            return m;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mDisplayName = c.getString(1);
            mTimeStamp = c.getLong(2);
            mSubject = c.getString(3);
            mFlagRead = c.getInt(4) == 1;
            mFlagLoaded = c.getInt(5);
            mFlagFavorite = c.getInt(6) == 1;
            mFlagAttachment = c.getInt(7) == 1;
            mFlags = c.getInt(8);
            mServerId = c.getString(9);
            mDraftInfo = c.getString(10);
            mMessageId = c.getString(11);
            mMailboxKey = c.getLong(12);
            mAccountKey = c.getLong(13);
            mFrom = c.getString(14);
            mTo = c.getString(15);
            mCc = c.getString(16);
            mBcc = c.getString(17);
            mReplyTo = c.getString(18);
            mServerTimeStamp = c.getLong(19);
            mMeetingInfo = c.getString(20);
            mSnippet = c.getString(21);
            mProtocolSearchInfo = c.getString(22);
            mThreadTopic = c.getString(23);
            mSyncData = c.getString(24);
            mFlagSeen = c.getInt(25) == 1;
            mMainMailboxKey = c.getLong(26);
            mRawSubject = c.getString(27);
            mFromAddress = c.getString(28);
            mMessageType = c.getInt(29);
            mMessageSize = c.getLong(30);
            mFlagTop = c.getInt(31) == 1;
            mChatKey = c.getLong(32);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(MessageColumns.DISPLAY_NAME, mDisplayName);
            values.put(MessageColumns.TIMESTAMP, mTimeStamp);
            values.put(MessageColumns.SUBJECT, mSubject);
            values.put(MessageColumns.FLAG_READ, mFlagRead);
            values.put(MessageColumns.FLAG_SEEN, mFlagSeen);
            values.put(MessageColumns.FLAG_LOADED, mFlagLoaded);
            values.put(MessageColumns.FLAG_FAVORITE, mFlagFavorite);
            values.put(MessageColumns.FLAG_ATTACHMENT, mFlagAttachment);
            values.put(MessageColumns.FLAGS, mFlags);
            values.put(MessageColumns.SYNC_SERVER_ID, mServerId);
            values.put(MessageColumns.SYNC_SERVER_TIMESTAMP, mServerTimeStamp);
            values.put(MessageColumns.DRAFT_INFO, mDraftInfo);
            values.put(MessageColumns.MESSAGE_ID, mMessageId);
            values.put(MessageColumns.MAILBOX_KEY, mMailboxKey);
            values.put(MessageColumns.MAIN_MAILBOX_KEY, mMainMailboxKey);
            values.put(MessageColumns.ACCOUNT_KEY, mAccountKey);
            values.put(MessageColumns.FROM_LIST, mFrom);
            values.put(MessageColumns.TO_LIST, mTo);
            values.put(MessageColumns.CC_LIST, mCc);
            values.put(MessageColumns.BCC_LIST, mBcc);
            values.put(MessageColumns.REPLY_TO_LIST, mReplyTo);
            values.put(MessageColumns.MEETING_INFO, mMeetingInfo);
            values.put(MessageColumns.SNIPPET, mSnippet);
            values.put(MessageColumns.PROTOCOL_SEARCH_INFO, mProtocolSearchInfo);
            values.put(MessageColumns.THREAD_TOPIC, mThreadTopic);
            values.put(MessageColumns.SYNC_DATA, mSyncData);
            values.put(MessageColumns.RAW_SUBJECT, mRawSubject != null ? mRawSubject : mSubject);
            values.put(MessageColumns.FROM_ADDRESS, mFromAddress);
            values.put(MessageColumns.MESSAGE_TYPE, mMessageType);
            values.put(MessageColumns.MESSAGE_BODY_SIZE, mMessageSize);
            values.put(MessageColumns.FLAG_TOP, mFlagTop);
            values.put(MessageColumns.CHAT_KEY, mChatKey);
            return values;
        }

        /** A new message is stored with its body and attachments. */
        @Override
        public Uri save(Context context) {
            Uri uri = super.save(context);
            if (uri != null) {
                saveBodyAndAttachments(context);
            }
            return uri;
        }

        /** Writes the body (replacing the stored one) and the attachments not yet saved. */
        public void saveBodyAndAttachments(Context context) {
            ContentResolver resolver = context.getContentResolver();
            if (mText != null || mHtml != null) {
                ContentValues cv = new ContentValues();
                cv.put(BodyColumns.MESSAGE_KEY, mId);
                cv.put(BodyColumns.HTML_CONTENT, mHtml);
                cv.put(BodyColumns.TEXT_CONTENT, mText);
                cv.put(BodyColumns.QUOTE_INDEX, mQuoteIndex);
                resolver.delete(Body.CONTENT_URI, BodyColumns.MESSAGE_KEY + "=?",
                        new String[] { Long.toString(mId) });
                resolver.insert(Body.CONTENT_URI, cv);
            }
            if (mAttachments != null) {
                for (Attachment att : mAttachments) {
                    att.mMessageKey = mId;
                    att.mAccountKey = mAccountKey;
                    if (!att.isSaved()) {
                        att.save(context);
                    }
                }
            }
        }
    }

    public interface BodyColumns {
        public static final String ID = "_id";
        public static final String MESSAGE_KEY = "messageKey";
        public static final String HTML_CONTENT = "htmlContent";
        public static final String TEXT_CONTENT = "textContent";
        public static final String QUOTE_INDEX = "quoteIndex";
    }

    public static final class Body extends EmailContent {
        public static final String TABLE_NAME = "Body";
        public static Uri CONTENT_URI;

        public static void initBody() {
            CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");
        }

        public static final String[] CONTENT_PROJECTION = new String[] {
                BodyColumns.ID, BodyColumns.MESSAGE_KEY, BodyColumns.HTML_CONTENT,
                BodyColumns.TEXT_CONTENT, BodyColumns.QUOTE_INDEX
        };

        public long mMessageKey;
        public String mHtmlContent;
        public String mTextContent;
        public int mQuoteIndex = -1;

        public Body() {
            mBaseUri = CONTENT_URI;
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mMessageKey = c.getLong(1);
            mHtmlContent = c.getString(2);
            mTextContent = c.getString(3);
            mQuoteIndex = c.isNull(4) ? -1 : c.getInt(4);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(BodyColumns.MESSAGE_KEY, mMessageKey);
            cv.put(BodyColumns.HTML_CONTENT, mHtmlContent);
            cv.put(BodyColumns.TEXT_CONTENT, mTextContent);
            cv.put(BodyColumns.QUOTE_INDEX, mQuoteIndex);
            return cv;
        }
    }

    public interface AttachmentColumns {
        public static final String ID = "_id";
        public static final String FILENAME = "fileName";
        public static final String MIME_TYPE = "mimeType";
        public static final String SIZE = "size";
        public static final String CONTENT_ID = "contentId";
        public static final String CONTENT_URI = "contentUri";
        public static final String MESSAGE_KEY = "messageKey";
        public static final String LOCATION = "location";
        public static final String ENCODING = "encoding";
        public static final String FLAGS = "flags";
        public static final String ACCOUNT_KEY = "accountKey";
        // 0 not saved, 1 downloading or queued, 2 downloading now, 3 saved (see uiState users)
        public static final String UI_STATE = "uiState";
        // 0 cache, 1 external storage
        public static final String UI_DESTINATION = "uiDestination";
        public static final String UI_DOWNLOADED_SIZE = "uiDownloadedSize";
        public static final String CACHED_FILE = "cachedFile";
        public static final String PREVIEW_TIME = "previewTime";
        public static final String SNAPSHOT_PATH = "snapshotPath";
        public static final String IS_DELETED = "isDeleted";
    }

    public static final class Attachment extends EmailContent implements Parcelable {
        public static final String TABLE_NAME = "Attachment";
        public static Uri CONTENT_URI;

        public static void initAttachment() {
            CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");
        }

        public static final int UI_STATE_SAVED = 3;

        public static final String[] CONTENT_PROJECTION = new String[] {
                AttachmentColumns.ID, AttachmentColumns.FILENAME, AttachmentColumns.MIME_TYPE,
                AttachmentColumns.SIZE, AttachmentColumns.CONTENT_ID,
                AttachmentColumns.CONTENT_URI, AttachmentColumns.MESSAGE_KEY,
                AttachmentColumns.LOCATION, AttachmentColumns.ENCODING, AttachmentColumns.FLAGS,
                AttachmentColumns.ACCOUNT_KEY, AttachmentColumns.UI_STATE,
                AttachmentColumns.UI_DESTINATION, AttachmentColumns.UI_DOWNLOADED_SIZE,
                AttachmentColumns.CACHED_FILE, AttachmentColumns.PREVIEW_TIME,
                AttachmentColumns.SNAPSHOT_PATH, AttachmentColumns.IS_DELETED
        };

        public String mFileName;
        public String mMimeType;
        public long mSize;
        public String mContentId;
        public String mContentUri;
        public long mMessageKey;
        public String mLocation;
        public String mEncoding;
        public int mFlags;
        public long mAccountKey;
        public int mUiState;
        public int mUiDestination;
        public long mUiDownloadedSize;
        public String mCachedFile;
        public long mPreviewTime;
        public String mSnapshotPath;
        public int mIsDeleted;

        public Attachment() {
            mBaseUri = CONTENT_URI;
        }

        public static Attachment restoreAttachmentWithId(Context context, long id) {
            return restoreContentWithId(context, Attachment.class, CONTENT_URI,
                    CONTENT_PROJECTION, id);
        }

        public static Attachment[] restoreAttachmentsWithMessageId(Context context,
                long messageId) {
            Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    AttachmentColumns.MESSAGE_KEY + "=?",
                    new String[] { Long.toString(messageId) }, null);
            if (c == null) {
                return new Attachment[0];
            }
            try {
                Attachment[] atts = new Attachment[c.getCount()];
                for (int i = 0; c.moveToNext(); i++) {
                    atts[i] = getContent(c, Attachment.class);
                }
                return atts;
            } finally {
                c.close();
            }
        }

        public String getContentUri() {
            return mContentUri;
        }

        public String getMimeType() {
            return mMimeType;
        }

        /** Inserts a new attachment, or updates the stored one with the values given. */
        public void saveOrUpdate(Context context, ContentValues cv) {
            if (isSaved()) {
                update(context, cv);
            } else {
                save(context);
            }
        }

        @Override
        public void restore(Cursor c) {
            mBaseUri = CONTENT_URI;
            mId = c.getLong(0);
            mFileName = c.getString(1);
            mMimeType = c.getString(2);
            mSize = c.getLong(3);
            mContentId = c.getString(4);
            mContentUri = c.getString(5);
            mMessageKey = c.getLong(6);
            mLocation = c.getString(7);
            mEncoding = c.getString(8);
            mFlags = c.getInt(9);
            mAccountKey = c.getLong(10);
            mUiState = c.getInt(11);
            mUiDestination = c.getInt(12);
            mUiDownloadedSize = c.getLong(13);
            mCachedFile = c.getString(14);
            mPreviewTime = c.getLong(15);
            mSnapshotPath = c.getString(16);
            mIsDeleted = c.getInt(17);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues cv = new ContentValues();
            cv.put(AttachmentColumns.FILENAME, mFileName);
            cv.put(AttachmentColumns.MIME_TYPE, mMimeType);
            cv.put(AttachmentColumns.SIZE, mSize);
            cv.put(AttachmentColumns.CONTENT_ID, mContentId);
            cv.put(AttachmentColumns.CONTENT_URI, mContentUri);
            cv.put(AttachmentColumns.MESSAGE_KEY, mMessageKey);
            cv.put(AttachmentColumns.LOCATION, mLocation);
            cv.put(AttachmentColumns.ENCODING, mEncoding);
            cv.put(AttachmentColumns.FLAGS, mFlags);
            cv.put(AttachmentColumns.ACCOUNT_KEY, mAccountKey);
            cv.put(AttachmentColumns.UI_STATE, mUiState);
            cv.put(AttachmentColumns.UI_DESTINATION, mUiDestination);
            cv.put(AttachmentColumns.UI_DOWNLOADED_SIZE, mUiDownloadedSize);
            cv.put(AttachmentColumns.CACHED_FILE, mCachedFile);
            cv.put(AttachmentColumns.PREVIEW_TIME, mPreviewTime);
            cv.put(AttachmentColumns.SNAPSHOT_PATH, mSnapshotPath);
            cv.put(AttachmentColumns.IS_DELETED, mIsDeleted);
            return cv;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mFileName);
            dest.writeString(mMimeType);
            dest.writeLong(mSize);
            dest.writeString(mContentId);
            dest.writeString(mContentUri);
            dest.writeLong(mMessageKey);
            dest.writeString(mLocation);
            dest.writeString(mEncoding);
            dest.writeInt(mFlags);
            dest.writeLong(mAccountKey);
            dest.writeInt(mUiState);
            dest.writeInt(mUiDestination);
            dest.writeLong(mUiDownloadedSize);
            dest.writeString(mCachedFile);
            dest.writeLong(mPreviewTime);
            dest.writeString(mSnapshotPath);
            dest.writeInt(mIsDeleted);
        }

        public static final Parcelable.Creator<Attachment> CREATOR =
                new Parcelable.Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel in) {
                Attachment a = new Attachment();
                a.mId = in.readLong();
                a.mFileName = in.readString();
                a.mMimeType = in.readString();
                a.mSize = in.readLong();
                a.mContentId = in.readString();
                a.mContentUri = in.readString();
                a.mMessageKey = in.readLong();
                a.mLocation = in.readString();
                a.mEncoding = in.readString();
                a.mFlags = in.readInt();
                a.mAccountKey = in.readLong();
                a.mUiState = in.readInt();
                a.mUiDestination = in.readInt();
                a.mUiDownloadedSize = in.readLong();
                a.mCachedFile = in.readString();
                a.mPreviewTime = in.readLong();
                a.mSnapshotPath = in.readString();
                a.mIsDeleted = in.readInt();
                return a;
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}
