package com.velberia.email.provider;

import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.QuickResponse;
import com.android.emailcommon.provider.UidTimestamp;
import com.velberia.email.R;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mail data of all accounts in one SQLite database: the EmailContent tables, the ui* views
 * that the mail screens read (UIProvider's columns) and, through ContactProvider, the contacts.
 * A change made through a ui URI keeps the message's earlier state in Message_Updates (or, for a
 * delete, in Message_Deletes) so that the next sync can send it to the server.
 */
public class EmailProvider extends ContentProvider {
    private static final String TAG = "EmailProvider";
    static final String DATABASE_NAME = "EmailProvider.db";
    private static final int DATABASE_VERSION = 1;

    private static final int ACCOUNT = 0x000;
    private static final int ACCOUNT_ID = 0x001;
    private static final int RESET_NEW_MESSAGE_COUNT = 0x002;
    private static final int HOSTAUTH = 0x100;
    private static final int HOSTAUTH_ID = 0x101;
    private static final int MAILBOX = 0x200;
    private static final int MAILBOX_ID = 0x201;
    private static final int MESSAGE = 0x300;
    private static final int MESSAGE_ID = 0x301;
    private static final int UPDATED_MESSAGE = 0x310;
    private static final int UPDATED_MESSAGE_ID = 0x311;
    private static final int DELETED_MESSAGE = 0x320;
    private static final int DELETED_MESSAGE_ID = 0x321;
    private static final int BODY = 0x400;
    private static final int BODY_ID = 0x401;
    private static final int ATTACHMENT = 0x500;
    private static final int ATTACHMENT_ID = 0x501;
    private static final int QUICK_RESPONSE = 0x600;
    private static final int QUICK_RESPONSE_ID = 0x601;
    private static final int QUICK_RESPONSE_ACCOUNT_ID = 0x602;
    private static final int UID_TIMESTAMP = 0x700;
    private static final int UI_ACCTS = 0x800;
    private static final int UI_ACCOUNT = 0x801;
    private static final int UI_FOLDERS = 0x802;
    private static final int UI_FULL_FOLDERS = 0x803;
    private static final int UI_SUBFOLDERS = 0x804;
    private static final int UI_FOLDER = 0x805;
    private static final int UI_CONVERSATIONS = 0x806;
    private static final int UI_CONVERSATION = 0x807;
    private static final int UI_MESSAGES = 0x808;
    private static final int UI_MESSAGE = 0x809;
    private static final int UI_ATTACHMENTS = 0x80a;
    private static final int UI_ATTACHMENT = 0x80b;
    private static final int UI_QUICK_RESPONSE = 0x80c;
    private static final int UI_REFRESH = 0x80d;
    private static final int UI_LOAD_MORE = 0x80e;
    private static final int UI_EXPUNGE = 0x80f;
    private static final int UI_SENDER_MESSAGES = 0x810;

    // Table of each plain EmailContent code (by code >> 8)
    private static final String[] TABLES = {
            Account.TABLE_NAME, HostAuth.TABLE_NAME, Mailbox.TABLE_NAME,
            EmailContent.Message.TABLE_NAME, EmailContent.Body.TABLE_NAME,
            EmailContent.Attachment.TABLE_NAME, QuickResponse.TABLE_NAME, UidTimestamp.TABLE_NAME
    };

    private static final String MESSAGE_COLUMNS = "_id integer primary key autoincrement, "
            + "syncServerId text, syncServerTimeStamp integer, displayName text, "
            + "timeStamp integer, subject text, rawSubject text, flagRead integer default 0, "
            + "flagSeen integer default 0, flagLoaded integer default 0, "
            + "flagFavorite integer default 0, flagAttachment integer default 0, "
            + "flags integer default 0, clientId text, messageId text, mailboxKey integer, "
            + "mainMailboxKey integer, accountKey integer, fromList text, toList text, "
            + "ccList text, bccList text, replyToList text, meetingInfo text, snippet text, "
            + "protocolSearchInfo text, threadTopic text, syncData text, fromAddress text, "
            + "messageType integer default 0, messageSize integer default 0, "
            + "flagTop integer default 0, flagCalcBody integer default 0, searchFilter text, "
            + "turncated integer default 0, chatkey integer default 0";

    private static final String[] CREATE_TABLES = {
            "create table Account (_id integer primary key autoincrement, displayName text, "
                    + "emailAddress text, syncKey text, syncLookback integer, "
                    + "syncInterval integer, hostAuthKeyRecv integer, hostAuthKeySend integer, "
                    + "flags integer, isDefault integer, compatibilityUuid text, "
                    + "senderName text, ringtoneUri text, protocolVersion text, "
                    + "newMessageCount integer default 0, securityFlags integer, "
                    + "securitySyncKey text, signature text, policyKey integer, "
                    + "pingDuration integer, prefetchedAttachmentSize integer default 0)",
            "create table HostAuth (_id integer primary key autoincrement, protocol text, "
                    + "address text, port integer, flags integer, login text, password text, "
                    + "domain text, certAlias text, configId integer default 0)",
            "create table Mailbox (_id integer primary key autoincrement, displayName text, "
                    + "serverId text, parentServerId text, parentKey integer, "
                    + "accountKey integer, type integer, delimiter integer, syncKey text, "
                    + "syncLookback integer, syncInterval integer, syncTime integer, "
                    + "flagVisible integer, flags integer, messageCount integer default 0, "
                    + "uiSyncStatus integer default 0, uiLastSyncResult integer default 0, "
                    + "totalCount integer default 0, lastTouchedTime integer default 0, "
                    + "visibleLimit integer default 0)",
            "create table Message (" + MESSAGE_COLUMNS + ")",
            "create table Message_Updates (" + MESSAGE_COLUMNS + ")",
            "create table Message_Deletes (" + MESSAGE_COLUMNS + ")",
            "create table Body (_id integer primary key autoincrement, messageKey integer, "
                    + "htmlContent text, textContent text, quoteIndex integer default -1)",
            "create table Attachment (_id integer primary key autoincrement, fileName text, "
                    + "mimeType text, size integer, contentId text, contentUri text, "
                    + "messageKey integer, location text, encoding text, flags integer, "
                    + "accountKey integer, uiState integer default 0, "
                    + "uiDestination integer default 0, uiDownloadedSize integer default 0, "
                    + "cachedFile text, previewTime integer default 0, snapshotPath text, "
                    + "isDeleted integer default 0)",
            "create table QuickResponse (_id integer primary key autoincrement, "
                    + "quickResponse text, accountKey integer)",
            "create table UidTimestamp (_id integer primary key autoincrement, "
                    + "mailboxId integer, uid integer, timeStamp integer)",
            "create index message_mailboxKey on Message (mailboxKey)",
            "create index message_accountKey on Message (accountKey)",
            "create index body_messageKey on Body (messageKey)",
            "create index attachment_messageKey on Attachment (messageKey)",
            "create index uidtimestamp_mailboxId on UidTimestamp (mailboxId)"
    };

    private final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper mHelper;
    private ContactHost mContacts;

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // The contact tables live here too: ContactProvider joins them with Account
            if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name='contact_table'") == 0) {
                ContactHost.createTables(getContext(), db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static Uri uiUri(String type, long id) {
        return EmailContent.uiUri(type, id);
    }

    /** The folder of a mailbox as the ui cursor gives it, or null when there is none. */
    public static Folder getFolder(Context context, long mailboxId) {
        Cursor c = context.getContentResolver().query(uiUri("uifolder", mailboxId),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new Folder(c) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean onCreate() {
        // Providers start before the Application, so the Uris are built here first
        EmailContent.init(getContext());
        String auth = EmailContent.AUTHORITY;
        String[] tables = { "account", "hostauth", "mailbox", "message", "body", "attachment",
                "quickresponse", "uidtimestamp" };
        for (int i = 0; i < tables.length; i++) {
            mMatcher.addURI(auth, tables[i], i << 8);
            mMatcher.addURI(auth, tables[i] + "/#", (i << 8) | 1);
        }
        mMatcher.addURI(auth, "resetNewMessageCount", RESET_NEW_MESSAGE_COUNT);
        mMatcher.addURI(auth, "resetNewMessageCount/#", RESET_NEW_MESSAGE_COUNT);
        mMatcher.addURI(auth, "updatedMessage", UPDATED_MESSAGE);
        mMatcher.addURI(auth, "updatedMessage/#", UPDATED_MESSAGE_ID);
        mMatcher.addURI(auth, "deletedMessage", DELETED_MESSAGE);
        mMatcher.addURI(auth, "deletedMessage/#", DELETED_MESSAGE_ID);
        mMatcher.addURI(auth, "quickresponse/account/#", QUICK_RESPONSE_ACCOUNT_ID);
        mMatcher.addURI(auth, "uiaccts", UI_ACCTS);
        mMatcher.addURI(auth, "uiaccount/#", UI_ACCOUNT);
        mMatcher.addURI(auth, "uifolders/#", UI_FOLDERS);
        mMatcher.addURI(auth, "uifullfolders/#", UI_FULL_FOLDERS);
        mMatcher.addURI(auth, "uisubfolders/#", UI_SUBFOLDERS);
        mMatcher.addURI(auth, "uifolder/#", UI_FOLDER);
        mMatcher.addURI(auth, "uiconversations/#", UI_CONVERSATIONS);
        mMatcher.addURI(auth, "uiconversation/#", UI_CONVERSATION);
        mMatcher.addURI(auth, "uimessages/#", UI_MESSAGES);
        mMatcher.addURI(auth, "uimessage/#", UI_MESSAGE);
        mMatcher.addURI(auth, "uiattachments/#", UI_ATTACHMENTS);
        mMatcher.addURI(auth, "uiattachment/#", UI_ATTACHMENT);
        mMatcher.addURI(auth, "uiquickresponse/#", UI_QUICK_RESPONSE);
        mMatcher.addURI(auth, "uirefresh/#", UI_REFRESH);
        mMatcher.addURI(auth, "uiloadmore/#", UI_LOAD_MORE);
        mMatcher.addURI(auth, "uiexpunge/#", UI_EXPUNGE);
        mMatcher.addURI(auth, "uimessagess", UI_SENDER_MESSAGES);
        mMatcher.addURI(auth, "uimessagess/#", UI_SENDER_MESSAGES);
        mHelper = new DatabaseHelper(getContext());
        mContacts = ContactHost.create(getContext(), mMatcher);
        return true;
    }

    private SQLiteDatabase db() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (mContacts != null) {
            mContacts.attach(getContext(), db);
        }
        return db;
    }

    private static String table(int match) {
        switch (match) {
            case UPDATED_MESSAGE:
            case UPDATED_MESSAGE_ID:
                return EmailContent.Message.UPDATED_TABLE_NAME;
            case DELETED_MESSAGE:
            case DELETED_MESSAGE_ID:
                return EmailContent.Message.DELETED_TABLE_NAME;
            default:
                return match >= 0 && (match >> 8) < TABLES.length ? TABLES[match >> 8] : null;
        }
    }

    /** Adds "_id=<last segment>" to the selection of an item URI. */
    private static String whereWithId(Uri uri, String selection) {
        String where = "_id=" + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /**
     * ContactProvider's codes (from 0xC000) are in the matcher it was first given; later
     * providers pass it what they don't know.
     */
    private boolean isContact(int match) {
        return mContacts != null && (match == UriMatcher.NO_MATCH || match >= 0xC000);
    }

    private static boolean isItem(int match) {
        return match < UI_ACCTS && (match & 1) == 1;
    }

    private void notifyUi() {
        getContext().getContentResolver().notifyChange(EmailContent.CONTENT_URI, null);
    }

    /** After a change of the table of that code; quick responses have a notifier of their own. */
    private void notifyUi(int match) {
        notifyUi();
        if (match >> 8 == QUICK_RESPONSE >> 8) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://"
                    + getContext().getPackageName() + ".uinotifications/quickreply"), null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = db();
        int match = mMatcher.match(uri);
        if (isContact(match)) {
            return mContacts.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        if (match == QUICK_RESPONSE_ACCOUNT_ID) {
            return db.query(QuickResponse.TABLE_NAME, projection, "accountKey=?",
                    new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
        }
        if (match >= UI_ACCTS) {
            Cursor c = uiQuery(db, match, uri, projection);
            if (c != null) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        }
        String table = table(match);
        if (table == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = db.query(table, projection, isItem(match) ? whereWithId(uri, selection)
                : selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = db();
        int match = mMatcher.match(uri);
        if (isContact(match)) {
            return mContacts.insert(uri, values);
        }
        String table = table(match);
        if (table == null || isItem(match) || match >= UI_ACCTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return null;
        }
        notifyUi(match);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                insert(uri, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int match = mMatcher.match(uri);
        if (isContact(match)) {
            return mContacts.update(uri, values, selection, selectionArgs);
        }
        int count;
        switch (match) {
            case UI_CONVERSATION:
            case UI_MESSAGE:
                count = uiUpdateMessage(db, Long.parseLong(uri.getLastPathSegment()), values);
                break;
            case UI_ATTACHMENT:
                count = db.update(EmailContent.Attachment.TABLE_NAME, uiAttachmentValues(values),
                        whereWithId(uri, null), null);
                break;
            case UI_SENDER_MESSAGES:
                count = updateSenderMessages(db, uri, values);
                break;
            case UI_EXPUNGE:
                Long id = values.getAsLong(UIProvider.MessageColumns.ID);
                count = id == null ? 0 : deleteMessage(db, id, true);
                break;
            case RESET_NEW_MESSAGE_COUNT:
                ContentValues cv = new ContentValues();
                cv.put(EmailContent.AccountColumns.NEW_MESSAGE_COUNT, 0);
                String last = uri.getLastPathSegment();
                count = db.update(Account.TABLE_NAME, cv, TextUtils.isDigitsOnly(last)
                        ? "_id=" + Long.parseLong(last) : null, null);
                break;
            default:
                String table = table(match);
                if (table == null || match >= UI_ACCTS) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                count = db.update(table, values, isItem(match) ? whereWithId(uri, selection)
                        : selection, selectionArgs);
                if (match == MAILBOX || match == MAILBOX_ID) {
                    Mailbox.invalidateCache(-1);
                }
        }
        if (count > 0) {
            notifyUi(match);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int match = mMatcher.match(uri);
        if (isContact(match)) {
            return mContacts.delete(uri, selection, selectionArgs);
        }
        int count;
        switch (match) {
            case UI_CONVERSATION:
            case UI_MESSAGE:
                count = uiDeleteMessage(db, Long.parseLong(uri.getLastPathSegment()));
                break;
            case MESSAGE_ID:
                count = deleteMessage(db, Long.parseLong(uri.getLastPathSegment()), false);
                break;
            default:
                String table = table(match);
                if (table == null || match >= UI_ACCTS) {
                    throw new IllegalArgumentException("Unknown URI " + uri);
                }
                count = db.delete(table, isItem(match) ? whereWithId(uri, selection)
                        : selection, selectionArgs);
                if (match == MAILBOX || match == MAILBOX_ID) {
                    Mailbox.invalidateCache(-1);
                }
        }
        if (count > 0) {
            notifyUi(match);
        }
        return count;
    }

    // ---- ui changes of messages ----

    /** UIProvider's message columns and the Message columns they are kept in. */
    private static final String[][] UI_TO_MESSAGE = {
            { UIProvider.MessageColumns.READ, "flagRead" },
            { UIProvider.MessageColumns.SEEN, "flagSeen" },
            { UIProvider.MessageColumns.STARRED, "flagFavorite" },
            { UIProvider.MessageColumns.MAILBOX_KEY, "mailboxKey" },
    };

    /**
     * Keeps the message as it is now in the table given (Message_Updates or Message_Deletes),
     * unless that table holds it already: the row there is its state at the last sync. Messages
     * the server has never seen (no server id) are not kept.
     */
    private static void keepOriginal(SQLiteDatabase db, String table, long messageId) {
        String id = Long.toString(messageId);
        db.execSQL("insert into " + table + " select * from Message where _id=? and "
                + "syncServerId is not null and syncServerId<>'' and _id not in "
                + "(select _id from " + table + ")", new Object[] { id });
    }

    private int uiUpdateMessage(SQLiteDatabase db, long messageId, ContentValues values) {
        ContentValues cv = new ContentValues();
        for (String[] pair : UI_TO_MESSAGE) {
            if (values.containsKey(pair[0])) {
                cv.put(pair[1], values.getAsLong(pair[0]));
            }
        }
        if (cv.size() == 0) {
            return 0;
        }
        db.beginTransaction();
        try {
            keepOriginal(db, EmailContent.Message.UPDATED_TABLE_NAME, messageId);
            int count = db.update(EmailContent.Message.TABLE_NAME, cv, "_id=" + messageId, null);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /** A message outside the trash goes to the trash; one in it (or with none) is deleted. */
    private int uiDeleteMessage(SQLiteDatabase db, long messageId) {
        Cursor c = db.rawQuery("select m.accountKey, b.type from Message m left join Mailbox b "
                + "on b._id=m.mailboxKey where m._id=?", new String[] { Long.toString(messageId) });
        long accountId;
        int type;
        try {
            if (!c.moveToFirst()) {
                return 0;
            }
            accountId = c.getLong(0);
            type = c.isNull(1) ? -1 : c.getInt(1);
        } finally {
            c.close();
        }
        long trashId = findMailbox(db, accountId, Mailbox.TYPE_TRASH);
        if (type == Mailbox.TYPE_TRASH || trashId == Mailbox.NO_MAILBOX) {
            return deleteMessage(db, messageId, true);
        }
        ContentValues cv = new ContentValues();
        cv.put(UIProvider.MessageColumns.MAILBOX_KEY, trashId);
        return uiUpdateMessage(db, messageId, cv);
    }

    /** Deletes the message with its body and attachments; for the user, keeps it for the sync. */
    private int deleteMessage(SQLiteDatabase db, long messageId, boolean byUser) {
        String[] args = { Long.toString(messageId) };
        db.beginTransaction();
        try {
            if (byUser) {
                // The server holds the message as it was at the last sync: a pending change
                // (a move into the trash, say) is replaced by the delete of that copy
                db.execSQL("insert into Message_Deletes select * from Message_Updates where _id=?",
                        args);
                db.delete(EmailContent.Message.UPDATED_TABLE_NAME, "_id=?", args);
                keepOriginal(db, EmailContent.Message.DELETED_TABLE_NAME, messageId);
            }
            int count = db.delete(EmailContent.Message.TABLE_NAME, "_id=?", args);
            db.delete(EmailContent.Body.TABLE_NAME, "messageKey=?", args);
            db.delete(EmailContent.Attachment.TABLE_NAME, "messageKey=?", args);
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets the values on the messages of the account (the last segment; none without it) whose
     * sender is one of the addresses of the "fromList" parameter (a JSON array).
     */
    private static int updateSenderMessages(SQLiteDatabase db, Uri uri, ContentValues values) {
        String account = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        String from = uri.getQueryParameter(EmailContent.MessageColumns.FROM_LIST);
        if (account == null || from == null) {
            return 0;
        }
        try {
            JSONArray emails = new JSONArray(from);
            StringBuilder where = new StringBuilder("accountKey=? and (0");
            List<String> args = new ArrayList<String>();
            args.add(account);
            for (int i = 0; i < emails.length(); i++) {
                String email = emails.getString(i).toLowerCase();
                where.append(" or lower(fromList)=? or instr(lower(fromList), ?)>0");
                args.add(email);
                args.add("<" + email + ">");
            }
            return db.update(EmailContent.Message.TABLE_NAME, values, where.append(')')
                    .toString(), args.toArray(new String[args.size()]));
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "fromList of %s", uri);
            return 0;
        }
    }

    private static ContentValues uiAttachmentValues(ContentValues values) {
        ContentValues cv = new ContentValues();
        if (values.containsKey(UIProvider.AttachmentColumns.STATE)) {
            cv.put("uiState", values.getAsInteger(UIProvider.AttachmentColumns.STATE));
        }
        if (values.containsKey(UIProvider.AttachmentColumns.DESTINATION)) {
            cv.put("uiDestination", values.getAsInteger(UIProvider.AttachmentColumns.DESTINATION));
        }
        return cv;
    }

    private static long findMailbox(SQLiteDatabase db, long accountId, int type) {
        Cursor c = db.rawQuery("select _id from Mailbox where accountKey=? and type=?",
                new String[] { Long.toString(accountId), Integer.toString(type) });
        try {
            return c.moveToFirst() ? c.getLong(0) : Mailbox.NO_MAILBOX;
        } finally {
            c.close();
        }
    }

    /** The mailbox of that type, made when the account has none. */
    private static long findOrCreateMailbox(SQLiteDatabase db, long accountId, int type,
            String name) {
        long id = findMailbox(db, accountId, type);
        if (id == Mailbox.NO_MAILBOX) {
            ContentValues cv = new ContentValues();
            cv.put("displayName", name);
            cv.put("serverId", name);
            cv.put("accountKey", accountId);
            cv.put("type", type);
            cv.put("flagVisible", 1);
            id = db.insert(Mailbox.TABLE_NAME, null, cv);
        }
        return id;
    }

    // ---- send and save from compose ----

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!UIProvider.MessageOperations.SEND_MESSAGE.equals(method)
                && !UIProvider.MessageOperations.SAVE_MESSAGE.equals(method)) {
            return null;
        }
        boolean send = UIProvider.MessageOperations.SEND_MESSAGE.equals(method);
        long accountId = Long.parseLong(Uri.parse(arg).getLastPathSegment());
        SQLiteDatabase db = db();
        String email = null;
        Cursor c = db.rawQuery("select emailAddress from Account where _id=?",
                new String[] { Long.toString(accountId) });
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            email = c.getString(0);
        } finally {
            c.close();
        }
        long mailboxId = send
                ? findOrCreateMailbox(db, accountId, Mailbox.TYPE_OUTBOX, "Outbox")
                : findOrCreateMailbox(db, accountId, Mailbox.TYPE_DRAFTS, "Drafts");
        String from = extras.getString(UIProvider.MessageColumns.CUSTOM_FROM_ADDRESS);
        String subject = extras.getString(UIProvider.MessageColumns.SUBJECT);
        String html = extras.getString(UIProvider.MessageColumns.BODY_HTML);
        String text = extras.getString(UIProvider.MessageColumns.BODY_TEXT);
        ContentValues cv = new ContentValues();
        cv.put("accountKey", accountId);
        cv.put("mailboxKey", mailboxId);
        cv.put("mainMailboxKey", mailboxId);
        cv.put("fromList", TextUtils.isEmpty(from) ? email : from);
        cv.put("toList", extras.getString(UIProvider.MessageColumns.TO));
        cv.put("ccList", extras.getString(UIProvider.MessageColumns.CC));
        cv.put("bccList", extras.getString(UIProvider.MessageColumns.BCC));
        cv.put("subject", subject);
        cv.put("rawSubject", subject);
        cv.put("timeStamp", System.currentTimeMillis());
        cv.put("flagRead", 1);
        cv.put("flagSeen", 1);
        cv.put("flagLoaded", EmailContent.Message.FLAG_LOADED_COMPLETE);
        if (extras.containsKey(UIProvider.MessageColumns.REF_MESSAGE_ID)) {
            // a draft saved again without it keeps the message it answers or forwards
            cv.put("clientId", extras.getString(UIProvider.MessageColumns.REF_MESSAGE_ID));
        }
        cv.put("messageType", extras.getInt(UIProvider.MessageColumns.DRAFT_TYPE));
        cv.put("snippet", snippet(text != null ? text : html));
        long id = extras.getLong(UIProvider.MessageColumns.ID, -1);
        db.beginTransaction();
        try {
            if (id > 0 && db.update(EmailContent.Message.TABLE_NAME, cv, "_id=" + id, null) > 0) {
                db.delete(EmailContent.Body.TABLE_NAME, "messageKey=" + id, null);
            } else {
                id = db.insert(EmailContent.Message.TABLE_NAME, null, cv);
            }
            ContentValues body = new ContentValues();
            body.put("messageKey", id);
            body.put("htmlContent", html);
            body.put("textContent", text);
            body.put("quoteIndex", extras.getInt(UIProvider.MessageColumns.QUOTE_START_POS, -1));
            db.insert(EmailContent.Body.TABLE_NAME, null, body);
            List<ContentValues> atts = attachments(db, extras.getString(
                    UIProvider.MessageColumns.ATTACHMENTS));
            db.delete(EmailContent.Attachment.TABLE_NAME, "messageKey=" + id, null);
            for (ContentValues att : atts) {
                att.put("messageKey", id);
                att.put("accountKey", accountId);
                db.insert(EmailContent.Attachment.TABLE_NAME, null, att);
            }
            db.execSQL("update Message set flagAttachment=exists (select 1 from Attachment "
                    + "where messageKey=? and (contentId is null or contentId='')) where _id=?", new Object[] { id, id });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyUi();
        if (send) {
            // the people written to become the account's contacts, frequent when written again
            ContactHelper.insert2ContactByCursor(cv, getContext(), email, true);
            requestSync(accountId, mailboxId, false);
        }
        Bundle result = new Bundle();
        result.putParcelable(UIProvider.MessageColumns.URI, uiUri("uimessage", id));
        result.putLong(UIProvider.MessageColumns.ID, id);
        return result;
    }

    /** The Attachment rows of a JSON array of objects keyed by UIProvider's attachment columns. */
    private static List<ContentValues> attachments(SQLiteDatabase db, String json) {
        List<ContentValues> list = new ArrayList<ContentValues>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ContentValues cv = new ContentValues();
                cv.put("fileName", o.optString(UIProvider.AttachmentColumns.NAME, null));
                cv.put("size", o.optLong(UIProvider.AttachmentColumns.SIZE));
                cv.put("mimeType", o.optString(UIProvider.AttachmentColumns.CONTENT_TYPE, null));
                cv.put("contentUri", o.optString(UIProvider.AttachmentColumns.CONTENT_URI, null));
                cv.put("contentId", o.optString(UIProvider.AttachmentColumns.CONTENT_ID, null));
                cv.put("flags", o.optInt(UIProvider.AttachmentColumns.FLAGS));
                // Saved when its bytes are on the device (a file, or an attachment fetched first)
                cv.put("uiState", o.optInt(UIProvider.AttachmentColumns.STATE,
                        UIProvider.AttachmentState.SAVED));
                cv.put("uiDownloadedSize", o.optLong(UIProvider.AttachmentColumns.SIZE));
                // One not on the device keeps the server part of the row it came from (in the
                // message the draft refers to), for the send to fetch it
                if (cv.getAsInteger("uiState") != UIProvider.AttachmentState.SAVED) {
                    Cursor c = db.rawQuery("select location, encoding from Attachment where _id=?",
                            new String[] { String.valueOf(Uri.parse(o.optString(
                                    UIProvider.AttachmentColumns.URI, "")).getLastPathSegment()) });
                    try {
                        if (c.moveToFirst()) {
                            cv.put("location", c.getString(0));
                            cv.put("encoding", c.getString(1));
                        }
                    } finally {
                        c.close();
                    }
                }
                list.add(cv);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e, "attachments of the message");
        }
        return list;
    }

    private static String snippet(String body) {
        if (body == null) {
            return null;
        }
        String s = body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return s.length() > 200 ? s.substring(0, 200) : s;
    }

    /**
     * Asks the sync adapter of the account to sync the mailbox (refresh, load more, send): the
     * system account is the one named by the address, whatever type its service gave it.
     */
    private void requestSync(long accountId, long mailboxId, boolean loadMore) {
        Account account = Account.restoreAccountWithId(getContext(), accountId);
        if (account == null || account.mEmailAddress == null) {
            return;
        }
        Bundle extras = Mailbox.createSyncBundle(mailboxId);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean(Mailbox.SYNC_EXTRA_LOAD_MORE, loadMore);
        for (android.accounts.Account a : AccountManager.get(getContext()).getAccounts()) {
            if (account.mEmailAddress.equals(a.name)) {
                ContentResolver.requestSync(a, EmailContent.AUTHORITY, extras);
            }
        }
    }

    // ---- ui cursors ----

    private static String uri(String type, String idExpr) {
        return "'" + uiUri(type, -1) + "/'||" + idExpr;
    }

    private static final int ACCOUNT_CAPABILITIES = UIProvider.AccountCapabilities.SYNCABLE_FOLDERS
            | UIProvider.AccountCapabilities.DELETE_TO_TRASH
            | UIProvider.AccountCapabilities.MARK_READ_ON_SWIPE
            | UIProvider.AccountCapabilities.SEARCH | UIProvider.AccountCapabilities.LOCAL_SEARCH
            | UIProvider.AccountCapabilities.DISCARD_DRAFTS;

    private static final int FOLDER_CAPABILITIES = UIProvider.FolderCapabilities.CAN_HOLD_MAIL
            | UIProvider.FolderCapabilities.DELETE | UIProvider.FolderCapabilities.MARK_READ
            | UIProvider.FolderCapabilities.SEARCH | UIProvider.FolderCapabilities.MOVE_TO
            | UIProvider.FolderCapabilities.SYNC_SETTINGS;

    private static Map<String, String> accountColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.AccountColumns.ID, "a._id");
        m.put(UIProvider.AccountColumns.NAME, "a.emailAddress");
        m.put(UIProvider.AccountColumns.SENDER_NAME, "a.senderName");
        m.put(UIProvider.AccountColumns.ACCOUNT_MANAGER_NAME, "a.emailAddress");
        m.put(UIProvider.AccountColumns.TYPE, "'" + EmailContent.EMAIL_PACKAGE_NAME + "'");
        m.put(UIProvider.AccountColumns.PROTOCOL, "h.protocol");
        m.put(UIProvider.AccountColumns.URI, uri("uiaccount", "a._id"));
        m.put(UIProvider.AccountColumns.CAPABILITIES, Integer.toString(ACCOUNT_CAPABILITIES));
        m.put(UIProvider.AccountColumns.FOLDER_LIST_URI, uri("uifolders", "a._id"));
        m.put(UIProvider.AccountColumns.FULL_FOLDER_LIST_URI, uri("uifullfolders", "a._id"));
        m.put(UIProvider.AccountColumns.EXPUNGE_MESSAGE_URI, uri("uiexpunge", "a._id"));
        m.put(UIProvider.AccountColumns.QUICK_RESPONSE_URI, uri("uiquickresponse", "a._id"));
        m.put(UIProvider.AccountColumns.SYNC_STATUS, "case when exists (select 1 from Mailbox "
                + "where accountKey=a._id) then 0 else "
                + UIProvider.SyncStatus.INITIAL_SYNC_NEEDED + " end");
        m.put(UIProvider.AccountColumns.SettingsColumns.SIGNATURE, "a.signature");
        m.put(UIProvider.AccountColumns.SettingsColumns.SWIPE,
                Integer.toString(UIProvider.Swipe.DELETE));
        m.put(UIProvider.AccountColumns.SettingsColumns.DEFAULT_INBOX, uri("uifolder",
                "(select _id from Mailbox where accountKey=a._id and type=0)"));
        m.put(UIProvider.AccountColumns.SettingsColumns.CONV_LIST_ATTACHMENT_PREVIEWS, "1");
        return m;
    }

    private static Map<String, String> folderColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.FolderColumns.ID, "f._id");
        m.put(UIProvider.FolderColumns.PERSISTENT_ID, "f.serverId");
        m.put(UIProvider.FolderColumns.URI, uri("uifolder", "f._id"));
        m.put(UIProvider.FolderColumns.NAME, "f.displayName");
        m.put(UIProvider.FolderColumns.HAS_CHILDREN,
                "exists (select 1 from Mailbox where parentKey=f._id)");
        m.put(UIProvider.FolderColumns.CAPABILITIES, Integer.toString(FOLDER_CAPABILITIES));
        m.put(UIProvider.FolderColumns.SYNC_WINDOW, "f.syncLookback");
        m.put(UIProvider.FolderColumns.CONVERSATION_LIST_URI, uri("uiconversations", "f._id"));
        m.put(UIProvider.FolderColumns.CHILD_FOLDERS_LIST_URI, uri("uisubfolders", "f._id"));
        m.put(UIProvider.FolderColumns.UNSEEN_COUNT,
                "(select count(*) from Message where mailboxKey=f._id and flagSeen=0)");
        m.put(UIProvider.FolderColumns.UNREAD_COUNT,
                "(select count(*) from Message where mailboxKey=f._id and flagRead=0)");
        // The server's count (kept by the sync, less what has left the folder here since) when it
        // holds more than was synced: the list then offers load more.
        m.put(UIProvider.FolderColumns.TOTAL_COUNT, "max(f.messageCount"
                + " - (select count(*) from Message_Deletes where mailboxKey=f._id)"
                + " - (select count(*) from Message_Updates u where u.mailboxKey=f._id and not"
                + " exists (select 1 from Message where _id=u._id and mailboxKey=f._id)),"
                + " (select count(*) from Message where mailboxKey=f._id))");
        m.put(UIProvider.FolderColumns.REFRESH_URI, uri("uirefresh", "f._id"));
        m.put(UIProvider.FolderColumns.SYNC_STATUS, "f.uiSyncStatus");
        m.put(UIProvider.FolderColumns.LAST_SYNC_RESULT, "f.uiLastSyncResult");
        m.put(UIProvider.FolderColumns.TYPE, "case f.type when 0 then "
                + UIProvider.FolderType.INBOX + " when 3 then " + UIProvider.FolderType.DRAFT
                + " when 4 then " + UIProvider.FolderType.OUTBOX + " when 5 then "
                + UIProvider.FolderType.SENT + " when 6 then " + UIProvider.FolderType.TRASH
                + " when 7 then " + UIProvider.FolderType.SPAM + " else "
                + UIProvider.FolderType.DEFAULT + " end");
        // -1: no icon of its own (the folder lists then show their generic one)
        m.put(UIProvider.FolderColumns.ICON_RES_ID, "case f.type when 0 then "
                + R.drawable.ic_folder_inbox + " when 3 then " + R.drawable.ic_folder_drafts
                + " when 4 then " + R.drawable.ic_folder_outbox + " when 5 then "
                + R.drawable.ic_folder_sent + " when 6 then " + R.drawable.ic_folder_trash
                + " else -1 end");
        m.put(UIProvider.FolderColumns.NOTIFICATION_ICON_RES_ID, "0");
        m.put(UIProvider.FolderColumns.LOAD_MORE_URI, uri("uiloadmore", "f._id"));
        m.put(UIProvider.FolderColumns.HIERARCHICAL_DESC, "f.displayName");
        m.put(UIProvider.FolderColumns.LAST_MESSAGE_TIMESTAMP,
                "(select max(timeStamp) from Message where mailboxKey=f._id)");
        m.put(UIProvider.FolderColumns.PARENT_URI, "case when f.parentKey>0 then "
                + uri("uifolder", "f.parentKey") + " end");
        m.put(UIProvider.FolderColumns.LEVEL, "0");
        return m;
    }

    private static Map<String, String> conversationColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.ConversationColumns.ID, "m._id");
        m.put(UIProvider.ConversationColumns.URI, uri("uiconversation", "m._id"));
        m.put(UIProvider.ConversationColumns.MESSAGE_LIST_URI, uri("uimessages", "m._id"));
        m.put(UIProvider.ConversationColumns.SUBJECT, "m.subject");
        m.put(UIProvider.ConversationColumns.RAW_SUBJECT, "m.rawSubject");
        m.put(UIProvider.ConversationColumns.SNIPPET, "m.snippet");
        m.put(UIProvider.ConversationColumns.SENDERS, "m.fromList");
        m.put(UIProvider.ConversationColumns.DATE_RECEIVED_MS, "m.timeStamp");
        m.put(UIProvider.ConversationColumns.HAS_ATTACHMENTS, "m.flagAttachment");
        m.put(UIProvider.ConversationColumns.NUM_MESSAGES, "1");
        m.put(UIProvider.ConversationColumns.SENDING_STATE, "0");
        m.put(UIProvider.ConversationColumns.PRIORITY, "0");
        m.put(UIProvider.ConversationColumns.READ, "m.flagRead");
        m.put(UIProvider.ConversationColumns.SEEN, "m.flagSeen");
        m.put(UIProvider.ConversationColumns.STARRED, "m.flagFavorite");
        Map<String, String> folder = folderColumns();
        m.put(UIProvider.ConversationColumns.RAW_FOLDERS, "(select json_array(json_object("
                + "'" + UIProvider.FolderColumns.ID + "', f._id, '" + UIProvider.FolderColumns.URI
                + "', " + folder.get(UIProvider.FolderColumns.URI) + ", '"
                + UIProvider.FolderColumns.NAME + "', f.displayName, '"
                + UIProvider.FolderColumns.TYPE + "', " + folder.get(UIProvider.FolderColumns.TYPE)
                + ")) from Mailbox f where f._id=m.mailboxKey)");
        m.put(UIProvider.ConversationColumns.FLAGS, "(case when m.flags&"
                + EmailContent.Message.FLAG_REPLIED_TO + " then "
                + UIProvider.ConversationFlags.REPLIED + " else 0 end)|(case when m.flags&"
                + EmailContent.Message.FLAG_FORWARDED + " then "
                + UIProvider.ConversationFlags.FORWARDED + " else 0 end)");
        m.put(UIProvider.ConversationColumns.ACCOUNT_URI, uri("uiaccount", "m.accountKey"));
        m.put(UIProvider.ConversationColumns.MAILBOX_KEY, "m.mailboxKey");
        return m;
    }

    private static Map<String, String> messageColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.MessageColumns.ID, "m._id");
        m.put(UIProvider.MessageColumns.SERVER_ID, "m.syncServerId");
        m.put(UIProvider.MessageColumns.URI, uri("uimessage", "m._id"));
        m.put(UIProvider.MessageColumns.CONVERSATION_URI, uri("uiconversation", "m._id"));
        m.put(UIProvider.MessageColumns.SUBJECT, "m.subject");
        m.put(UIProvider.MessageColumns.SNIPPET, "m.snippet");
        m.put(UIProvider.MessageColumns.FROM, "m.fromList");
        m.put(UIProvider.MessageColumns.TO, "m.toList");
        m.put(UIProvider.MessageColumns.CC, "m.ccList");
        m.put(UIProvider.MessageColumns.BCC, "m.bccList");
        m.put(UIProvider.MessageColumns.REPLY_TO, "m.replyToList");
        m.put(UIProvider.MessageColumns.DATE_RECEIVED_MS, "m.timeStamp");
        m.put(UIProvider.MessageColumns.BODY_HTML, "b.htmlContent");
        m.put(UIProvider.MessageColumns.BODY_TEXT, "b.textContent");
        m.put(UIProvider.MessageColumns.REF_MESSAGE_ID, "m.clientId");
        m.put(UIProvider.MessageColumns.DRAFT_TYPE, "case when (select type from Mailbox where "
                + "_id=m.mailboxKey)=3 then m.messageType else 0 end");
        m.put(UIProvider.MessageColumns.HAS_ATTACHMENTS, "m.flagAttachment");
        m.put(UIProvider.MessageColumns.ATTACHMENT_LIST_URI, uri("uiattachments", "m._id"));
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, String> e : attachmentColumns().entrySet()) {
            json.append(json.length() == 0 ? "" : ", ").append('\'').append(e.getKey())
                    .append("', ").append(e.getValue());
        }
        m.put(UIProvider.MessageColumns.ATTACHMENTS, "(select json_group_array(json_object("
                + json + ")) from Attachment t where t.messageKey=m._id)");
        m.put(UIProvider.MessageColumns.ACCOUNT_URI, uri("uiaccount", "m.accountKey"));
        m.put(UIProvider.MessageColumns.READ, "m.flagRead");
        m.put(UIProvider.MessageColumns.SEEN, "m.flagSeen");
        m.put(UIProvider.MessageColumns.STARRED, "m.flagFavorite");
        m.put(UIProvider.MessageColumns.QUOTE_START_POS, "b.quoteIndex");
        m.put(UIProvider.MessageColumns.FLAG_LOADED, "m.flagLoaded");
        m.put(UIProvider.MessageColumns.MAILBOX_KEY, "m.mailboxKey");
        m.put(UIProvider.MessageColumns.MESSAGE_TYPE, "m.messageType");
        return m;
    }

    private static Map<String, String> attachmentColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.AttachmentColumns.ID, "t._id");
        m.put(UIProvider.AttachmentColumns.NAME, "t.fileName");
        m.put(UIProvider.AttachmentColumns.SIZE, "t.size");
        m.put(UIProvider.AttachmentColumns.URI, uri("uiattachment", "t._id"));
        m.put(UIProvider.AttachmentColumns.CONTENT_TYPE, "t.mimeType");
        m.put(UIProvider.AttachmentColumns.STATE, "t.uiState");
        m.put(UIProvider.AttachmentColumns.DESTINATION, "t.uiDestination");
        m.put(UIProvider.AttachmentColumns.DOWNLOADED_SIZE, "t.uiDownloadedSize");
        m.put(UIProvider.AttachmentColumns.CONTENT_URI, "t.contentUri");
        m.put(UIProvider.AttachmentColumns.CONTENT_ID, "t.contentId");
        m.put(UIProvider.AttachmentColumns.FLAGS, "t.flags");
        return m;
    }

    private static Map<String, String> quickResponseColumns() {
        Map<String, String> m = new HashMap<String, String>();
        m.put(UIProvider.QuickResponseColumns.ID, "q._id");
        m.put(UIProvider.QuickResponseColumns.TEXT, "q.quickResponse");
        m.put(UIProvider.QuickResponseColumns.URI, uri("quickresponse", "q._id"));
        return m;
    }

    /** "select <expr> as <column>, ... from <from> where <where>", NULL for unknown columns. */
    private static String select(Map<String, String> columns, String[] projection, String from,
            String where) {
        StringBuilder sb = new StringBuilder("select ");
        for (int i = 0; i < projection.length; i++) {
            String expr = columns.get(projection[i]);
            sb.append(i == 0 ? "" : ", ").append(expr == null ? "NULL" : expr).append(" as \"")
                    .append(projection[i].replace("\"", "")).append('"');
        }
        return sb.append(" from ").append(from).append(" where ").append(where).toString();
    }

    private Cursor uiQuery(SQLiteDatabase db, int match, Uri uri, String[] projection) {
        String id = match == UI_ACCTS ? null : Long.toString(Long.parseLong(
                uri.getPathSegments().get(1)));
        String[] args = id == null ? null : new String[] { id };
        String accountFrom = "Account a left join HostAuth h on h._id=a.hostAuthKeyRecv";
        String folderFrom = "Mailbox f";
        String messageFrom = "Message m left join Body b on b.messageKey=m._id";
        switch (match) {
            case UI_ACCTS:
                return db.rawQuery(select(accountColumns(),
                        projection != null ? projection : UIProvider.ACCOUNTS_PROJECTION,
                        accountFrom, "1 order by a._id"), null);
            case UI_ACCOUNT:
                return db.rawQuery(select(accountColumns(),
                        projection != null ? projection : UIProvider.ACCOUNTS_PROJECTION,
                        accountFrom, "a._id=?"), args);
            case UI_FOLDERS:
            case UI_FULL_FOLDERS:
            case UI_SUBFOLDERS:
            case UI_FOLDER:
                String where = match == UI_FOLDER ? "f._id=?" : match == UI_SUBFOLDERS
                        ? "f.parentKey=?" : match == UI_FOLDERS
                        ? "f.accountKey=? and f.flagVisible=1 and f.type<>8"
                        : "f.accountKey=?";
                return db.rawQuery(select(folderColumns(),
                        projection != null ? projection : UIProvider.FOLDERS_PROJECTION,
                        folderFrom, where + " order by f.type, f.displayName"), args);
            case UI_CONVERSATIONS:
            case UI_CONVERSATION: {
                String w = match == UI_CONVERSATION ? "m._id=?" : "m.mailboxKey=?";
                String key = uri.getQueryParameter(UIProvider.UriParams.MESSAGE_KEY);
                if (key != null) {
                    w += " and m._id=?";
                    args = new String[] { id, key };
                }
                // unread mail of the senders whose contact asks so keeps to the top
                w += " order by m.flagTop=1 and m.flagRead=0 desc, m.timeStamp desc";
                String limit = uri.getQueryParameter(UIProvider.UriParams.LIMIT);
                if (limit != null) {
                    w += " limit " + Integer.parseInt(limit);
                }
                return db.rawQuery(select(conversationColumns(),
                        projection != null ? projection : UIProvider.CONVERSATION_PROJECTION,
                        "Message m", w), args);
            }
            case UI_MESSAGES:
            case UI_MESSAGE:
                return db.rawQuery(select(messageColumns(),
                        projection != null ? projection : UIProvider.MESSAGE_PROJECTION,
                        messageFrom, "m._id=?"), args);
            case UI_ATTACHMENTS:
            case UI_ATTACHMENT:
                return db.rawQuery(select(attachmentColumns(),
                        projection != null ? projection : UIProvider.ATTACHMENT_PROJECTION,
                        "Attachment t", (match == UI_ATTACHMENT ? "t._id=?" : "t.messageKey=?")
                                + " order by t._id"), args);
            case UI_QUICK_RESPONSE:
                return db.rawQuery(select(quickResponseColumns(),
                        projection != null ? projection : UIProvider.QUICK_RESPONSE_PROJECTION,
                        "QuickResponse q", "q.accountKey=? order by q._id"), args);
            case UI_REFRESH:
            case UI_LOAD_MORE: {
                Cursor c = db.rawQuery("select accountKey from Mailbox where _id=?", args);
                try {
                    if (c.moveToFirst()) {
                        // The folder shows as syncing until the sync ends (EmailSyncAdapterService)
                        db.execSQL("update Mailbox set uiSyncStatus=? where _id=?", new Object[] {
                                UIProvider.SyncStatus.USER_REFRESH, id });
                        notifyUi();
                        requestSync(c.getLong(0), Long.parseLong(id), match == UI_LOAD_MORE);
                    }
                } finally {
                    c.close();
                }
                return new MatrixCursor(projection != null ? projection : new String[0]);
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Hosts ContactProvider (contact, nick, crowdsourcing, sql, contact_account and combination
     * URIs) on this database.
     */
    static final class ContactHost {
        private SQLiteDatabase mDb;
        private ContactProvider mProvider;

        static ContactHost create(Context context, UriMatcher matcher) {
            ContactProvider.init(matcher);
            return new ContactHost();
        }

        static void createTables(Context context, SQLiteDatabase db) {
            ContactDBHelper.getInstance(context).onCreate(db);
        }

        /** The ContactProvider works on the database it is made with. */
        void attach(Context context, SQLiteDatabase db) {
            if (mDb != db) {
                mProvider = new ContactProvider(context, db);
                mDb = db;
            }
        }

        Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String sortOrder) {
            return mProvider.query(uri, projection, selection, args, sortOrder);
        }

        Uri insert(Uri uri, ContentValues values) {
            return mProvider.insert(uri, values);
        }

        int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mProvider.update(uri, values, selection, args);
        }

        int delete(Uri uri, String selection, String[] args) {
            return mProvider.delete(uri, selection, args);
        }
    }
}
