package com.velberia.email.mail.store;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.MessagingException;

/** An IMAP server (RFC 3501), spoken to directly. */
public class ImapStore extends Store {

    /** The server answered a command with NO or BAD. */
    public static class ImapException extends MessagingException {
        private static final long serialVersionUID = 1L;
        private final transient ImapResponse mResponse;

        public ImapException(String message, ImapResponse response) {
            super(message);
            mResponse = response;
        }

        public ImapResponse getResponse() {
            return mResponse;
        }
    }

    private ImapStore(Context context, Account account) {
        super(context, account);
    }

    public static Store newInstance(Account account, Context context) throws MessagingException {
        return new ImapStore(context, account);
    }

    public static ImapStore getInstance(Account account, Context context) throws MessagingException {
        return new ImapStore(context, account);
    }

    /** A new logged-in session. */
    ImapConnection openConnection() throws MessagingException {
        ImapConnection connection = new ImapConnection(this, mHost, mPort, mFlags, mUsername, mPassword);
        connection.open();
        return connection;
    }

    @Override
    public Folder getFolder(String name) {
        return new ImapFolder(this, name);
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        ImapConnection connection = openConnection();
        try {
            connection.executeSimpleCommand("SELECT \"INBOX\"");
        } catch (java.io.IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        } finally {
            connection.logout();
        }
        return okBundle();
    }
}
