package com.velberia.exchange.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * Stand-in for the Exchange ActiveSync sync handlers: no ActiveSync server can be had here, so
 * there is no handler for an Exchange mailbox and callers take their no-server path.
 */
public class EasSyncHandler {

    /** The handler of an Exchange mailbox; null, as no ActiveSync server is reachable. */
    public static EasSyncHandler getEasSyncHandler(Context context, ContentResolver resolver,
            android.accounts.Account androidAccount, Account account, Mailbox mailbox,
            Bundle syncExtras, SyncResult syncResult) {
        return null;
    }
}
