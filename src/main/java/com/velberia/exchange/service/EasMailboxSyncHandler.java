package com.velberia.exchange.service;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * Stand-in for the Exchange ActiveSync mail handler: no ActiveSync server can be had here, so no
 * message body can be fetched.
 */
public class EasMailboxSyncHandler extends EasSyncHandler {

    /** Fetches one message body; false, as no ActiveSync server is reachable. */
    public boolean performSyncMessageBody(String serverId, Mailbox mailbox, Account account) {
        return false;
    }
}
