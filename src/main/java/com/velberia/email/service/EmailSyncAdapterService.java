package com.velberia.email.service;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.LegacyConversions;
import com.velberia.email.NotificationController;
import com.velberia.email.mail.Sender;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.MailSendFailHandler;

import java.util.ArrayList;

/**
 * The sync adapter of the mail accounts (account type com.velberia.email, the provider's
 * authority). The list's refresh, IMAP push and the send of a composed message all request a
 * sync; it syncs the mailbox named in the extras only on a manual sync or when its sync is
 * switched on, with none named every mailbox whose sync is switched on, and sends what the outbox
 * holds.
 */
public class EmailSyncAdapterService extends Service {
    private static final String TAG = "EmailSyncAdapter";
    private static final Object sLock = new Object();
    private static AbstractThreadedSyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new AbstractThreadedSyncAdapter(getApplicationContext(), true) {
                    @Override
                    public void onPerformSync(android.accounts.Account account, Bundle extras,
                            String authority, ContentProviderClient provider, SyncResult result) {
                        performSync(getContext(), account.name, extras, result);
                    }
                };
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }

    /** One sync of the account with this address; failures are counted in result. */
    public static void performSync(Context context, String emailAddress, Bundle extras,
            SyncResult result) {
        Account account = null;
        for (Account a : Account.getAllEmailAccounts(context)) {
            if (a.mEmailAddress != null && a.mEmailAddress.equalsIgnoreCase(emailAddress)) {
                account = a;
            }
        }
        if (account == null) {
            return;
        }
        long mailboxId = extras.getLong(Mailbox.SYNC_EXTRA_MAILBOX_ID, Mailbox.NO_MAILBOX);
        Mailbox mailbox = mailboxId != Mailbox.NO_MAILBOX ? Mailbox.restoreMailboxWithId(context, mailboxId)
                : Mailbox.restoreMailboxOfType(context, account.mId, Mailbox.TYPE_INBOX);
        boolean imap = "imap".equalsIgnoreCase(account.getProtocol(context));
        int lastSyncResult = UIProvider.LastSyncResult.SUCCESS;
        try {
            for (Mailbox box : mailboxesToSync(context, account, mailboxId, mailbox,
                    extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false))) {
                if (box.mType == Mailbox.TYPE_OUTBOX) {
                    continue;
                }
                if (imap) {
                    ImapService.synchronizeMailboxSynchronous(context, account, box,
                            extras.getBoolean(Mailbox.SYNC_EXTRA_LOAD_MORE, false),
                            extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false));
                } else {
                    Pop3Service.synchronizeMailboxSynchronous(context, account, box);
                }
                if (box.mType == Mailbox.TYPE_INBOX) {
                    NotificationController.getInstance(context).showNewMessageNotification(
                            account.mId, box.mId);
                }
            }
            sendOutbox(context, account);
        } catch (AuthenticationFailedException e) {
            NotificationController.getInstance(context).showLoginFailedNotification(account.mId);
            result.stats.numAuthExceptions++;
            lastSyncResult = UIProvider.LastSyncResult.AUTH_ERROR;
        } catch (MessagingException e) {
            LogUtils.w(TAG, e, "sync of %s", emailAddress);
            result.stats.numIoExceptions++;
            lastSyncResult = UIProvider.LastSyncResult.CONNECTION_ERROR;
        } finally {
            // The sync is over: the folder no longer shows as syncing, and keeps how it ended
            if (mailbox != null) {
                ContentValues cv = new ContentValues();
                cv.put("uiSyncStatus", 0);
                cv.put("uiLastSyncResult", lastSyncResult);
                context.getContentResolver().update(
                        ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.mId), cv, null, null);
            }
        }
    }

    /**
     * The mailboxes a sync takes: the one named, when the user asked (a refresh) or when it is
     * turned on for sync (syncInterval, the folder settings' switch), as for the push's sync; with
     * none named (the periodic sync), each mailbox of the account that is turned on.
     */
    private static ArrayList<Mailbox> mailboxesToSync(Context context, Account account,
            long mailboxId, Mailbox named, boolean manual) {
        ArrayList<Mailbox> mailboxes = new ArrayList<Mailbox>();
        if (mailboxId != Mailbox.NO_MAILBOX) {
            if (named != null && (manual || named.mSyncInterval != 0)) {
                mailboxes.add(named);
            }
            return mailboxes;
        }
        Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI,
                EmailContent.ID_PROJECTION, "accountKey=? AND syncInterval<>0",
                new String[] { Long.toString(account.mId) }, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Mailbox box = Mailbox.restoreMailboxWithId(context, c.getLong(0));
                    if (box != null) {
                        mailboxes.add(box);
                    }
                }
            } finally {
                c.close();
            }
        }
        return mailboxes;
    }

    /**
     * Sends each message of the outbox that has not finally failed. A sent message moves to the
     * Sent mailbox, and on IMAP the Sent sync then uploads it to the server's Sent folder; a
     * failure is handled by MailSendFailHandler (retry count, notification).
     */
    public static void sendOutbox(Context context, Account account) throws MessagingException {
        long outboxId = Mailbox.findMailboxOfType(context, account.mId, Mailbox.TYPE_OUTBOX);
        if (outboxId == Mailbox.NO_MAILBOX) {
            return;
        }
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                EmailContent.ID_PROJECTION, MailSendFailHandler.MAILBOX_KEY_AND_NOT_SEND_FAILED,
                new String[] { Long.toString(outboxId) }, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        if (ids.isEmpty()) {
            return;
        }
        Mailbox sent = Mailbox.restoreMailboxOfType(context, account.mId, Mailbox.TYPE_SENT);
        Sender sender = Sender.getInstance(context, account);
        try {
            for (long id : ids) {
                EmailContent.Message message = EmailContent.Message.restoreMessageWithId(context, id);
                if (message == null) {
                    continue;
                }
                try {
                    sender.sendMessage(LegacyConversions.makeMessage(context, message));
                } catch (MessagingException e) {
                    MailSendFailHandler.showSmtpSendError(context, account, id, e,
                            NotificationController.getInstance(context));
                    continue;
                }
                MailSendFailHandler.sendSuccess(context, id);
                if (sent == null) {
                    context.getContentResolver().delete(
                            ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id), null, null);
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("mailboxKey", sent.mId);
                cv.put("flagRead", 1);
                context.getContentResolver().update(
                        ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, id), cv, null, null);
            }
        } finally {
            sender.close();
        }
        if (sent != null && "imap".equalsIgnoreCase(account.getProtocol(context))) {
            ImapService.synchronizeMailboxSynchronous(context, account, sent, false, false);
        }
    }
}
