package com.velberia.email.mail.store;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;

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
        ImapConnection connection = new ImapConnection(mHost, mPort, mFlags, mUsername, mPassword);
        connection.open();
        return connection;
    }

    @Override
    public Folder getFolder(String name) {
        return new ImapFolder(this, name);
    }

    /**
     * The server's selectable folders, each with the mailbox type it serves (by its special-use
     * attribute, else by its name): INBOX, drafts, sent, trash, junk or plain mail.
     */
    public LinkedHashMap<String, Integer> listFolders() throws MessagingException {
        LinkedHashMap<String, Integer> folders = new LinkedHashMap<String, Integer>();
        ImapConnection connection = openConnection();
        try {
            for (ImapResponse r : connection.executeSimpleCommand("LIST \"\" \"*\"")) {
                if (r.isTagged() || !r.is(0, "LIST")) {
                    continue;
                }
                String attrs = r.getListOrEmpty(1).toString().toLowerCase(Locale.US);
                if (attrs.contains("\\noselect")) {
                    continue;
                }
                String name = r.getStringOrEmpty(3);
                folders.put(name, typeOf(name, attrs));
            }
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        } finally {
            connection.logout();
        }
        return folders;
    }

    /** A folder name as the server lists it (modified UTF-7, RFC 3501 5.1.3) in plain text. */
    public static String decodeFolderName(String name) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            int end = c == '&' ? name.indexOf('-', i) : -1;
            if (end < 0) {
                out.append(c);
                i++;
            } else if (end == i + 1) {
                out.append('&');
                i = end + 1;
            } else {
                byte[] utf16 = java.util.Base64.getDecoder().decode(
                        padBase64(name.substring(i + 1, end).replace(',', '/')));
                out.append(new String(utf16, java.nio.charset.StandardCharsets.UTF_16BE));
                i = end + 1;
            }
        }
        return out.toString();
    }

    private static String padBase64(String s) {
        while (s.length() % 4 != 0) {
            s += "=";
        }
        return s;
    }

    private static int typeOf(String name, String attrs) {
        String n = decodeFolderName(name).toLowerCase(Locale.US);
        if (n.equals("inbox")) {
            return Mailbox.TYPE_INBOX;
        } else if (attrs.contains("\\drafts") || n.startsWith("draft") || n.startsWith("\u8349\u7a3f")) {
            return Mailbox.TYPE_DRAFTS;
        } else if (attrs.contains("\\sent") || n.startsWith("sent") || n.equals("\u5df2\u53d1\u9001")) {
            return Mailbox.TYPE_SENT;
        } else if (attrs.contains("\\trash") || n.equals("trash") || n.startsWith("deleted")
                || n.equals("\u5df2\u5220\u9664")) {
            return Mailbox.TYPE_TRASH;
        } else if (attrs.contains("\\junk") || n.equals("junk") || n.equals("spam")
                || n.equals("\u5783\u573e\u90ae\u4ef6")) {
            return Mailbox.TYPE_JUNK;
        }
        return Mailbox.TYPE_MAIL;
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        ImapConnection connection = openConnection();
        try {
            connection.executeSimpleCommand("SELECT \"INBOX\"");
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.toString(), e);
        } finally {
            connection.logout();
        }
        return okBundle();
    }
}
