package com.velberia.email.mail.store;

import com.android.emailcommon.provider.HostAuth;
import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.mail.Store;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;

import jakarta.mail.Flags;
import jakarta.mail.Session;
import jakarta.mail.UIDFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * A POP3 server: one folder, the inbox, with messages known by their UIDL. The protocol work is
 * the angus-mail POP3 provider's.
 */
public class Pop3Store extends Store {

    private Pop3Store(Context context, Account account) {
        super(context, account);
    }

    public static Store newInstance(Account account, Context context) throws MessagingException {
        return new Pop3Store(context, account);
    }

    @Override
    public Folder getFolder(String name) {
        return new Pop3Folder(this, name);
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        Pop3Folder folder = new Pop3Folder(this, "INBOX");
        folder.open(Folder.OpenMode.READ_WRITE);
        folder.close(false);
        return okBundle();
    }

    jakarta.mail.Store connect() throws MessagingException {
        boolean ssl = (mFlags & HostAuth.FLAG_SSL) != 0;
        String p = ssl ? "mail.pop3s." : "mail.pop3.";
        Properties props = new Properties();
        props.put(p + "connectiontimeout", "30000");
        props.put(p + "timeout", "60000");
        if ((mFlags & HostAuth.FLAG_TLS) != 0) {
            props.put(p + "starttls.enable", "true");
            props.put(p + "starttls.required", "true");
        }
        if ((mFlags & HostAuth.FLAG_TRUST_ALL) != 0) {
            props.put(p + "ssl.trust", "*");
            props.put(p + "ssl.checkserveridentity", "false");
        }
        try {
            jakarta.mail.Store store = Session.getInstance(props).getStore(ssl ? "pop3s" : "pop3");
            store.connect(mHost, mPort, mUsername, mPassword);
            return store;
        } catch (jakarta.mail.AuthenticationFailedException e) {
            throw new AuthenticationFailedException(e.getMessage(), e);
        } catch (jakarta.mail.MessagingException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    /** A message of the inbox, known by its UIDL. */
    public static class Pop3Message extends Message {
        jakarta.mail.Message mServerMessage;

        Pop3Message(String uid, jakarta.mail.Message serverMessage) {
            mUid = uid;
            mServerMessage = serverMessage;
        }
    }

    /** The inbox of one POP3 session. New mail shows only in a new session. */
    public static class Pop3Folder extends Folder {
        private final Pop3Store mStore;
        private final String mName;
        private jakarta.mail.Store mSession;
        private jakarta.mail.Folder mInbox;
        private final LinkedHashMap<String, jakarta.mail.Message> mByUid =
                new LinkedHashMap<String, jakarta.mail.Message>();

        Pop3Folder(Pop3Store store, String name) {
            mStore = store;
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void open(OpenMode mode) throws MessagingException {
            if (isOpen()) {
                return;
            }
            if (!exists()) {
                throw new MessagingException("POP3 has no folder " + mName);
            }
            mSession = mStore.connect();
            try {
                mInbox = mSession.getFolder("INBOX");
                mInbox.open(jakarta.mail.Folder.READ_WRITE);
                jakarta.mail.Message[] all = mInbox.getMessages();
                jakarta.mail.FetchProfile fp = new jakarta.mail.FetchProfile();
                fp.add(UIDFolder.FetchProfileItem.UID);
                mInbox.fetch(all, fp);
                mByUid.clear();
                for (jakarta.mail.Message m : all) {
                    mByUid.put(((org.eclipse.angus.mail.pop3.POP3Folder) mInbox).getUID(m), m);
                }
            } catch (jakarta.mail.MessagingException e) {
                closeConnection();
                throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
            }
        }

        @Override
        public boolean isOpen() {
            return mInbox != null && mInbox.isOpen();
        }

        /** True while the session still answers. */
        public boolean isConnectionOk() {
            return isOpen() && mSession.isConnected();
        }

        /** True when one of the UIDs came after this session began, so a new session must see it. */
        public boolean isNeedReopen(String[] uids) {
            for (String uid : uids) {
                if (!mByUid.containsKey(uid)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public OpenMode getMode() {
            return OpenMode.READ_WRITE;
        }

        /** Ends the session; with expunge, messages marked deleted are removed from the server. */
        @Override
        public void close(boolean expunge) throws MessagingException {
            try {
                if (mInbox != null && mInbox.isOpen()) {
                    mInbox.close(expunge);
                }
                if (mSession != null) {
                    mSession.close();
                }
            } catch (jakarta.mail.MessagingException e) {
                throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
            } finally {
                mInbox = null;
                mSession = null;
            }
        }

        @Override
        public void closeConnection() {
            try {
                close(false);
            } catch (MessagingException e) {
                // dropped anyway
            }
        }

        @Override
        public boolean exists() {
            return "INBOX".equalsIgnoreCase(mName);
        }

        @Override
        public int getMessageCount() {
            return mByUid.size();
        }

        @Override
        public Message getMessage(String uid) {
            jakarta.mail.Message m = mByUid.get(uid);
            return m == null ? null : new Pop3Message(uid, m);
        }

        @Override
        public Message createMessage(String uid) {
            return new Pop3Message(uid, mByUid.get(uid));
        }

        /** The messages in server order, oldest first. */
        @Override
        public Message[] getMessages(String[] uids, MessageRetrievalListener listener) {
            ArrayList<Message> out = new ArrayList<Message>();
            if (uids == null) {
                for (String uid : mByUid.keySet()) {
                    out.add(new Pop3Message(uid, mByUid.get(uid)));
                }
            } else {
                for (String uid : uids) {
                    Message m = getMessage(uid);
                    if (m != null) {
                        out.add(m);
                    }
                }
            }
            return out.toArray(Message.EMPTY_ARRAY);
        }

        @Override
        public Message[] getMessages(int start, int end, MessageRetrievalListener listener) {
            Message[] all = getMessages((String[]) null, null);
            ArrayList<Message> out = new ArrayList<Message>();
            for (int i = Math.max(1, start); i <= Math.min(end, all.length); i++) {
                out.add(all[i - 1]);
            }
            return out.toArray(Message.EMPTY_ARRAY);
        }

        /**
         * ENVELOPE reads the headers (TOP); STRUCTURE or any part reads the whole message (RETR):
         * POP3 has no part fetch.
         */
        @Override
        public void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener)
                throws MessagingException {
            boolean whole = fp.contains(FetchProfile.Item.STRUCTURE);
            for (Object item : fp) {
                whole |= item instanceof Part;
            }
            for (Message message : messages) {
                jakarta.mail.Message m = ((Pop3Message) message).mServerMessage;
                if (m == null) {
                    continue;
                }
                try {
                    if (whole) {
                        final int total = m.getSize();
                        ByteArrayOutputStream out = new ByteArrayOutputStream() {
                            @Override
                            public synchronized void write(byte[] b, int off, int len) {
                                super.write(b, off, len);
                                if (listener != null && total > 0) {
                                    listener.loadAttachmentStatus(0, (int) (size() * 100L / total));
                                }
                            }
                        };
                        m.writeTo(out);
                        message.getChildren().clear();
                        MimeUtility.readMessage(message, new ByteArrayInputStream(out.toByteArray()));
                        message.setSize(out.size());
                    } else if (fp.contains(FetchProfile.Item.ENVELOPE)) {
                        StringBuilder headers = new StringBuilder();
                        Enumeration<String> lines = ((jakarta.mail.internet.MimeMessage) m).getAllHeaderLines();
                        while (lines.hasMoreElements()) {
                            headers.append(lines.nextElement()).append("\r\n");
                        }
                        MimeUtility.readHeaders(message, headers.toString().getBytes(StandardCharsets.ISO_8859_1));
                        message.setSize(m.getSize());
                        if (message.getInternalDate() == null) {
                            message.setInternalDate(message.getSentDate());
                        }
                    }
                } catch (jakarta.mail.MessagingException | IOException e) {
                    throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
                }
                if (listener != null) {
                    listener.messageRetrieved(message);
                }
            }
        }

        /** Only DELETED reaches the server (DELE at close with expunge); the rest stay local. */
        @Override
        public void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException {
            for (Message message : messages) {
                for (Flag f : flags) {
                    message.setFlagInternal(f, value);
                    jakarta.mail.Message m = ((Pop3Message) message).mServerMessage;
                    if (f == Flag.DELETED && m != null) {
                        try {
                            m.setFlag(Flags.Flag.DELETED, value);
                        } catch (jakarta.mail.MessagingException e) {
                            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
                        }
                    }
                }
            }
        }

        @Override
        public Flag[] getPermanentFlags() {
            return new Flag[] { Flag.DELETED };
        }
    }
}
