package com.velberia.email.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.LegacyConversions;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The POP3 service: syncs an account's inbox (the only POP3 folder) and downloads message bodies.
 */
public class Pop3Service extends Service {
    private static final String TAG = "Pop3Service";
    /** New messages read in one sync at most, the newest first. */
    private static final int MAX_NEW_MESSAGES = 25;

    private final EmailServiceStub mBinder = new EmailServiceStub();

    @Override
    public IBinder onBind(Intent intent) {
        mBinder.init(this);
        return mBinder;
    }

    /**
     * Syncs the inbox: sends the pending deletes under the "when I delete from Inbox" delete
     * policy (2) only, drops local messages the server no longer
     * has, stores the envelopes of up to 25 new messages and loads their bodies by the account's
     * load type (2 and 3 load them now, 4 leaves them to the body download).
     */
    public static synchronized void synchronizeMailboxSynchronous(Context context, Account account,
            Mailbox mailbox) throws MessagingException {
        if (mailbox.mType != Mailbox.TYPE_INBOX) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Pop3Store.Pop3Folder folder = (Pop3Store.Pop3Folder) Store.getInstance(account, context)
                .getFolder("INBOX");
        folder.open(Folder.OpenMode.READ_WRITE);
        try {
            String[] accountArgs = new String[] { Long.toString(account.mId) };
            Cursor deletes = resolver.query(EmailContent.Message.DELETED_CONTENT_URI,
                    new String[] { "_id", "syncServerId" }, "accountKey=?", accountArgs, null);
            ArrayList<Message> toDelete = new ArrayList<Message>();
            // the setup's delete policy: 2 deletes from the server what is deleted here, any other
            // never does, and keeps the delete so that the message is not stored again
            boolean deleteOnServer = (account.mFlags & Account.FLAGS_DELETE_POLICY_MASK)
                    >> Account.FLAGS_DELETE_POLICY_SHIFT == 2;
            HashSet<String> deleted = new HashSet<String>();
            try {
                while (deletes.moveToNext()) {
                    Message m = folder.getMessage(deletes.getString(1));
                    if (m != null) {
                        deleted.add(m.getUid());
                    }
                    if (m != null && deleteOnServer) {
                        toDelete.add(m);
                    }
                    if (m == null || deleteOnServer) {
                        resolver.delete(ContentUris.withAppendedId(
                                EmailContent.Message.DELETED_CONTENT_URI, deletes.getLong(0)), null, null);
                    }
                }
            } finally {
                deletes.close();
            }
            folder.setFlags(toDelete.toArray(Message.EMPTY_ARRAY), new Flag[] { Flag.DELETED }, true);

            HashMap<String, Long> local = new HashMap<String, Long>();
            Cursor c = resolver.query(EmailContent.Message.CONTENT_URI, new String[] { "_id", "syncServerId" },
                    "accountKey=? AND mailboxKey=?",
                    new String[] { Long.toString(account.mId), Long.toString(mailbox.mId) }, null);
            try {
                while (c.moveToNext()) {
                    local.put(c.getString(1), c.getLong(0));
                }
            } finally {
                c.close();
            }
            Message[] remote = folder.getMessages((String[]) null, null);
            HashMap<String, Message> remoteByUid = new HashMap<String, Message>();
            ArrayList<Message> fresh = new ArrayList<Message>();
            for (int i = remote.length - 1; i >= 0; i--) {
                remoteByUid.put(remote[i].getUid(), remote[i]);
                if (!local.containsKey(remote[i].getUid()) && !deleted.contains(remote[i].getUid())
                        && fresh.size() < MAX_NEW_MESSAGES) {
                    fresh.add(remote[i]);
                }
            }
            for (String uid : local.keySet()) {
                if (!remoteByUid.containsKey(uid)) {
                    resolver.delete(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI,
                            local.get(uid)), null, null);
                }
            }
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            folder.fetch(fresh.toArray(Message.EMPTY_ARRAY), fp, null);
            for (Message m : fresh) {
                EmailContent.Message row = new EmailContent.Message();
                LegacyConversions.updateMessageFields(row, m, account.mId, mailbox.mId);
                row.mFlagLoaded = 5;
                Utilities.saveOrUpdate(row, context);
            }
            int loadType = AccountPreferences.get(context, account.mEmailAddress)
                    .getMessageLoadType(account.mEmailAddress, 2);
            if (loadType == 2 || loadType == 3) {
                ArrayList<Pop3Store.Pop3Message> bodies = new ArrayList<Pop3Store.Pop3Message>();
                for (Message m : fresh) {
                    bodies.add((Pop3Store.Pop3Message) m);
                }
                loadUnsyncedMessagesBody(context, account, folder, bodies, mailbox, false);
            }
        } finally {
            folder.close(true);
        }
    }

    /**
     * Downloads the whole of each message and stores its body and attachments as loaded. A
     * message that fails is skipped, unless stopOnError, when the failure ends the run.
     */
    public static void loadUnsyncedMessagesBody(Context context, Account account,
            Pop3Store.Pop3Folder folder, ArrayList<Pop3Store.Pop3Message> messages, Mailbox mailbox,
            boolean stopOnError) throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.STRUCTURE);
        for (Pop3Store.Pop3Message m : messages) {
            try {
                folder.fetch(new Message[] { m }, fp, null);
                Utilities.copyOneMessageToProvider(context, m, account, mailbox, 1);
            } catch (MessagingException e) {
                if (stopOnError) {
                    throw e;
                }
                LogUtils.w(TAG, e, "body of %s not loaded", m.getUid());
            }
        }
    }
}
