package com.velberia.mail.chat.cache;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.SubjectMergeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider side of the chat view: its messages, read marks and the refresh broadcast.
 */
public class ChatCacheUtils {

    /** Tells an open chat view to load its messages again (extra "new_email": new mail came). */
    public static final String ACTION_UPDATE_CHAT_VIEW = "com.android.email.action.UPDATE_CHAT_VIEW";
    public static final String EXTRA_NEW_EMAIL = "new_email";

    /** Status kinds of updateChatCacheStatus. */
    public static final int STATUS_READ = 0;
    public static final int STATUS_STARRED = 1;

    /**
     * The messages of a merged conversation, newest first, as UI message rows
     * (UIProvider.MESSAGE_PROJECTION): those of the account whose subject without reply and
     * forward prefixes is the given one, in the conversation's mailbox or in the account's sent
     * and outbox mailboxes (what the user wrote). {@code unreadOnly} keeps the unread ones.
     */
    public static Cursor getChatCursor(Context context, long accountKey, long mailboxKey,
            Folder folder, String rawSubject, boolean unreadOnly) {
        String subject = SubjectMergeInfo.findRawSubject(rawSubject);
        long sent = Mailbox.findMailboxOfType(context, accountKey, Mailbox.TYPE_SENT);
        long outbox = Mailbox.findMailboxOfType(context, accountKey, Mailbox.TYPE_OUTBOX);
        String selection = "accountKey=? and mailboxKey in (?,?,?) and rawSubject like ?"
                + (unreadOnly ? " and flagRead=0" : "");
        String[] args = { String.valueOf(accountKey), String.valueOf(mailboxKey),
                String.valueOf(sent), String.valueOf(outbox), "%" + subject + "%" };
        List<Long> ids = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "_id", "rawSubject" }, selection, args, "timeStamp desc");
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                if (subject.equalsIgnoreCase(SubjectMergeInfo.findRawSubject(c.getString(1)))) {
                    ids.add(c.getLong(0));
                }
            }
        } finally {
            c.close();
        }
        MatrixCursor result = new MatrixCursor(UIProvider.MESSAGE_PROJECTION);
        for (long id : ids) {
            Cursor m = context.getContentResolver().query(EmailProvider.uiUri("uimessage", id),
                    UIProvider.MESSAGE_PROJECTION, null, null, null);
            if (m == null) {
                continue;
            }
            try {
                if (m.moveToFirst()) {
                    Object[] row = new Object[m.getColumnCount()];
                    for (int i = 0; i < row.length; i++) {
                        switch (m.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: row[i] = m.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: row[i] = m.getDouble(i); break;
                            case Cursor.FIELD_TYPE_BLOB: row[i] = m.getBlob(i); break;
                            case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
                            default: row[i] = m.getString(i);
                        }
                    }
                    result.addRow(row);
                }
            } finally {
                m.close();
            }
        }
        return result;
    }

    /** Sets a flag (STATUS_READ, STATUS_STARRED) of the cached item of a message. */
    public static void updateChatCacheStatus(Context context, long messageId, int status,
            boolean value) {
        ChatCacheItem item = ChatCache.getInstance().getColumn(messageId);
        if (item == null) {
            return;
        }
        if (status == STATUS_READ) {
            item.getMessage().read = value;
        } else if (status == STATUS_STARRED) {
            item.getMessage().starred = value;
        }
    }

    /** Marks read, in the provider, the cached messages whose body is shown. */
    public static void setItemsAsRead(Context context, ChatCache cache) {
        for (int i = 0; i < cache.size(); i++) {
            ChatCacheItem item = cache.getRow(i);
            if (item != null && item.isFlagLoaded()) {
                setItemAsRead(context, item.getMessage());
            }
        }
    }

    /** Marks the message read in the provider (and so on the server), if it is unread there. */
    public static void setItemAsRead(Context context, Message message) {
        message.read = true;
        Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "_id" }, "_id=? and flagRead=0",
                new String[] { String.valueOf(message.id) }, null);
        boolean unread = false;
        if (c != null) {
            try {
                unread = c.moveToFirst();
            } finally {
                c.close();
            }
        }
        if (unread) {
            ContentValues cv = new ContentValues();
            cv.put(UIProvider.MessageColumns.READ, 1);
            context.getContentResolver().update(EmailProvider.uiUri("uimessage", message.id), cv,
                    null, null);
        }
    }

    /**
     * A message stored with its whole body: the open chat's item of it takes the body, or a new
     * message of the open chat's conversation is added at its end; the chat view is refreshed.
     * Runs on the main thread, where the chat's list reads the cache.
     */
    public static void onMessageLoaded(final Context context, final EmailContent.Message m) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ChatCache cache = ChatCache.getInstance();
                if (cache.getAccount() == null || !cache.checkAccount(m.mAccountKey)) {
                    return;
                }
                ChatCacheItem item = cache.getColumn(m.mId);
                if (item != null) {
                    item.update(context, m);
                } else if (cache.checkMailBox(m.mMailboxKey, context)
                        && SubjectMergeInfo.findRawSubject(cache.getRawSubject()).equalsIgnoreCase(
                                SubjectMergeInfo.findRawSubject(m.mSubject))) {
                    Cursor c = context.getContentResolver().query(
                            EmailProvider.uiUri("uimessage", m.mId), UIProvider.MESSAGE_PROJECTION,
                            null, null, null);
                    if (c == null || !c.moveToFirst()) {
                        if (c != null) {
                            c.close();
                        }
                        return;
                    }
                    try {
                        cache.putAtEnd(ChatCacheItemUtils.getCacheItemFromMessage(context,
                                cache.getAccount(), new Message(c), true));
                    } finally {
                        c.close();
                    }
                } else {
                    return;
                }
                sendRefreshBroadCast(context, item == null);
            }
        });
    }

    public static void sendRefreshBroadCast(Context context, boolean newEmail) {
        Intent intent = new Intent(ACTION_UPDATE_CHAT_VIEW);
        intent.putExtra(EXTRA_NEW_EMAIL, newEmail);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
