package com.velberia.email.mail;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The incoming side of an account: an IMAP or POP3 server, as set in the account's receive
 * HostAuth (address, port, SSL/TLS flags, login and password).
 */
public abstract class Store {
    protected final Context mContext;
    protected final Account mAccount;
    protected final String mHost;
    protected final int mPort;
    protected final int mFlags;
    protected final String mUsername;
    protected final String mPassword;

    protected Store(Context context, Account account) {
        mContext = context;
        mAccount = account;
        HostAuth recv = account.getOrCreateHostAuthRecv(context);
        mHost = recv.mAddress;
        mPort = recv.mPort;
        mFlags = recv.mFlags;
        mUsername = recv.mLogin;
        mPassword = recv.mPassword;
    }

    /** The store for the account's receive protocol ("imap" or "pop3"). */
    public static Store getInstance(Account account, Context context) throws MessagingException {
        String protocol = account.getOrCreateHostAuthRecv(context).mProtocol;
        if ("imap".equalsIgnoreCase(protocol)) {
            return ImapStore.newInstance(account, context);
        } else if ("pop3".equalsIgnoreCase(protocol)) {
            return Pop3Store.newInstance(account, context);
        }
        throw new MessagingException("No store for protocol " + protocol);
    }

    public Account getAccount() {
        return mAccount;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract Folder getFolder(String name) throws MessagingException;

    /**
     * Logs in to the server. Returns a bundle with "validate_result_code" -1 on success; a refused
     * login throws AuthenticationFailedException, a server that can't be reached a
     * MessagingException of type IOERROR.
     */
    public abstract Bundle checkSettings() throws MessagingException;

    protected static Bundle okBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("validate_result_code", MessagingException.NO_ERROR);
        return bundle;
    }
}
