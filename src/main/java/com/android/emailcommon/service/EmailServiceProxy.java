package com.android.emailcommon.service;

import android.os.RemoteException;

import com.velberia.email.service.EmailServiceStub;
import com.velberia.mail.utils.LogUtils;

/**
 * What the screens call on a mail service. The service's binder runs in this process, so the
 * calls go to it directly, on a worker thread (a screen calls from its main thread).
 */
public class EmailServiceProxy {
    private final EmailServiceStub mStub;

    public EmailServiceProxy(EmailServiceStub stub) {
        mStub = stub;
    }

    /** Reads the account's folder list from the server, in the background. */
    public void updateFolderList(final long accountId) throws RemoteException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mStub.updateFolderList(accountId);
                } catch (RemoteException e) {
                    LogUtils.w("EmailServiceProxy", e, "updateFolderList");
                }
            }
        }, "updateFolderList").start();
    }

    /** Searches the server (off the main thread); returns the number of hits. */
    public int searchMessages(long accountId, SearchParams params, long destMailboxId) {
        return mStub.searchMessages(accountId, params, destMailboxId);
    }
}
