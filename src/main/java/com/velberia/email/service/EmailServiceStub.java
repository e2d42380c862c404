package com.velberia.email.service;

import android.content.Context;
import android.database.Cursor;
import android.os.Binder;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.LogUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The binder of the mail services, used in-process. A service overrides what its protocol does
 * differently (ImapService: search); the folder list is the same work for every store.
 */
public class EmailServiceStub extends Binder {
    private static final String TAG = "EmailServiceStub";

    protected Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void loadMore(long messageId) throws RemoteException {
    }

    public int getCapabilities(Account acct) throws RemoteException {
        return 0;
    }

    public void serviceUpdated(String emailAddress) throws RemoteException {
    }

    /**
     * Searches the server; returns the number of hits. Here no server is searched (Exchange's
     * stand-in, which "Search on the server" reaches): 0 hits.
     */
    public int searchMessages(long accountId, SearchParams params, long destMailboxId) {
        LogUtils.i(TAG, "searchMessages: no server search for account %d %s", accountId, params);
        return 0;
    }

    /**
     * Reads the account's folders from the server into Mailbox rows: each server folder not yet
     * stored gets a row of its type, and a local Outbox is added when the account has none.
     */
    public void updateFolderList(long accountId) throws RemoteException {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account == null) {
            return;
        }
        LinkedHashMap<String, Integer> folders;
        try {
            Store store = Store.getInstance(account, mContext);
            if (store instanceof ImapStore) {
                folders = ((ImapStore) store).listFolders();
            } else {
                folders = new LinkedHashMap<String, Integer>();
                folders.put("INBOX", Mailbox.TYPE_INBOX);
            }
        } catch (MessagingException e) {
            LogUtils.w(TAG, e, "updateFolderList: account %d", accountId);
            return;
        }
        HashSet<String> known = new HashSet<String>();
        Cursor c = mContext.getContentResolver().query(Mailbox.CONTENT_URI,
                new String[] { "serverId" }, "accountKey=?",
                new String[] { Long.toString(accountId) }, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    known.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        for (String name : folders.keySet()) {
            if (!known.contains(name)) {
                long id = addMailbox(accountId, ImapStore.decodeFolderName(name), name,
                        folders.get(name));
                if (folders.get(name) == Mailbox.TYPE_INBOX) {
                    // The new inbox's first sync, asked for as pull to refresh asks
                    Cursor r = mContext.getContentResolver().query(
                            EmailContent.uiUri("uirefresh", id), null, null, null, null);
                    if (r != null) {
                        r.close();
                    }
                }
            }
        }
        if (Mailbox.findMailboxOfType(mContext, accountId, Mailbox.TYPE_OUTBOX) == Mailbox.NO_MAILBOX) {
            addMailbox(accountId, "Outbox", null, Mailbox.TYPE_OUTBOX);
        }
    }

    private long addMailbox(long accountId, String displayName, String serverId, int type) {
        Mailbox box = new Mailbox();
        box.mAccountKey = accountId;
        box.mDisplayName = displayName;
        box.mServerId = serverId;
        box.mType = type;
        // The inbox is synced from the start; the other folders once the user turns them on
        box.mSyncInterval = type == Mailbox.TYPE_INBOX ? 1 : 0;
        box.save(mContext);
        return box.mId;
    }
}
