package com.velberia.email.service;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.velberia.mail.utils.LogUtils;

/**
 * Work that follows system broadcasts. After the app is updated, the folder lists of the
 * accounts are read again and IMAP push is restarted.
 */
public class EmailBroadcastProcessorService {
    private static final String TAG = "EmailBroadcastProcessor";

    public static void processUpgradeBroadcastIntent(final Context context) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Account account : Account.getAllEmailAccounts(app)) {
                    try {
                        EmailServiceUtils.getServiceForAccount(app, account.mId).updateFolderList(account.mId);
                    } catch (android.os.RemoteException e) {
                        LogUtils.w(TAG, e, "folder list of account %d", account.mId);
                    }
                }
                ImapPushService.actionStart(app, ImapPushService.ALL_ACCOUNTS);
            }
        }, TAG).start();
    }
}
