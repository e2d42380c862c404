/*
 * When Wi-Fi connects, finds every message whose flagLoaded is not FLAG_LOADED_COMPLETE and queues
 * body downloads for them. call runs downloadMessageBody on a new thread, so the provider query
 * and the account lookups stay off the caller's thread. Rows are grouped by mailbox key into one
 * MessageBodyRequest each, which collects the server ids. Each request is then handed to the
 * MessageBodySync singleton.
 */
package com.velberia.email.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.mail.ui.MessageBodySync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageBodyDownload implements WifiConnectedCallback {


    @Override
    public void call() {
        // Each call starts its own thread, so two calls close together run two scans side by side.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadMessageBody();
            }
        }).start();
    }

    public void downloadMessageBody() {
        if (EmailContent.Message.CONTENT_URI == null) {
            return;
        }
        
        HashMap<String, MessageBodySync.MessageBodyRequest> idMap = new HashMap<>();
        Context ctx = EmailApplication.getInstance()
                .getApplicationContext();
        ContentResolver cr = ctx.getContentResolver();
        String messageOrder = "accountKey ASC, mailboxKey ASC, timeStamp DESC";
        Cursor c = null;
        try {
            // The loop below reads columns by index 0, 1 and 2, so this projection order (server
            // id, mailbox key, account key) must stay as it is.
            c = cr.query(EmailContent.Message.CONTENT_URI, new String[] { "syncServerId", "mailboxKey", "accountKey"},
                    "flagLoaded<>?", new String[] {Integer.toString(EmailContent.Message.FLAG_LOADED_COMPLETE)}, messageOrder);
            // With no cursor or no rows there is nothing to download; the finally block still
            // closes a non-null cursor.
            if (c == null || c.getCount() == 0) {
                return;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String serverId = c.getString(0);
                String mailboxKey = c.getString(1);
                String accountKey = c.getString(2);
                // Rows are grouped by mailbox: three unloaded rows in mailbox 5 give one request
                // with three server ids. The account and protocol are looked up only for the first
                // row of each mailbox.
                if (idMap.containsKey(mailboxKey)) {
                    MessageBodySync.MessageBodyRequest request = idMap.get(mailboxKey);
                    request.mServiceIds.add(serverId);
                } else {
                    Mailbox mailbox = Mailbox.getCachedMailbox(ctx, Long.parseLong(mailboxKey));
                    Account account = Account.restoreAccountWithId(ctx, Long.parseLong(accountKey));
                    // A missing account or an empty protocol stores no request, so every later row
                    // of the same mailbox repeats this lookup and is also dropped.
                    if (account != null) {
                        String protocol = account.getProtocol(ctx);
                        if (!TextUtils.isEmpty(protocol)) {
                            MessageBodySync.MessageBodyRequest request = new MessageBodySync.MessageBodyRequest(ctx, protocol, account,  mailbox, null);
                            request.mServiceIds.add(serverId);
                            idMap.put(mailboxKey, request);
                        }
                    }
                }
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        // The map is fully built and the cursor closed before anything is queued; HashMap
        // iteration order, not the query's sort order, decides the order in which mailboxes are
        // queued.
        MessageBodySync body = MessageBodySync.getInstance(EmailApplication.getInstance().getApplicationContext());
        Iterator<Map.Entry<String, MessageBodySync.MessageBodyRequest>> it = idMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, MessageBodySync.MessageBodyRequest> entry = it.next();
            MessageBodySync.MessageBodyRequest req = entry.getValue();
            body.add2BodySyncRequests(req.mAccount, req.mMailbox, req.mServiceIds, null);
        }
    }
    
}
