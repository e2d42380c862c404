package com.velberia.emailcommon.mail;

import com.android.emailcommon.service.SearchParams;

/**
 * One mailbox on a mail server. Lists and fetches its messages, changes their flags, copies,
 * appends and expunges. What a protocol can't do throws a MessagingException.
 */
public abstract class Folder {
    public enum OpenMode {
        READ_WRITE, READ_ONLY
    }

    public enum FolderType {
        HOLDS_MESSAGES
    }

    /** Told of each message as its fetch completes. */
    public interface MessageRetrievalListener {
        void messageRetrieved(Message message);

        void loadAttachmentStatus(int status, int percent);
    }

    /** Told of the UID a copied message got in the target folder, or that the source was gone. */
    public interface MessageUpdateCallbacks {
        void onMessageUidChange(Message message, String newUid);

        void onMessageNotFound(Message message);
    }

    public abstract String getName();

    public abstract void open(OpenMode mode) throws MessagingException;

    public abstract boolean isOpen();

    public abstract OpenMode getMode();

    /** Closes the folder; expunge removes the messages marked deleted first. */
    public abstract void close(boolean expunge) throws MessagingException;

    /** Drops the connection at once, without a word to the server. */
    public abstract void closeConnection();

    public abstract boolean exists() throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    /** The message with this UID if the server holds it, else null. */
    public abstract Message getMessage(String uid) throws MessagingException;

    /** A message object for this UID, without asking the server. */
    public abstract Message createMessage(String uid) throws MessagingException;

    /** All messages; uids, when given, picks those. */
    public abstract Message[] getMessages(String[] uids, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract void fetch(Message[] messages, FetchProfile fp,
            MessageRetrievalListener listener) throws MessagingException;

    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value)
            throws MessagingException;

    public abstract Flag[] getPermanentFlags() throws MessagingException;

    public boolean create(FolderType type) throws MessagingException {
        throw new MessagingException("create is not supported by " + getClass().getSimpleName());
    }

    /** Messages with sequence numbers start..end. */
    public Message[] getMessages(int start, int end, MessageRetrievalListener listener)
            throws MessagingException {
        throw new MessagingException("range is not supported by " + getClass().getSimpleName());
    }

    /** Messages dated before "before" and on or after "since"; 0 leaves a bound open. */
    public Message[] getMessages(long before, long since, MessageRetrievalListener listener)
            throws MessagingException {
        throw new MessagingException("date search is not supported by " + getClass().getSimpleName());
    }

    public Message[] getMessages(SearchParams params, MessageRetrievalListener listener)
            throws MessagingException {
        throw new MessagingException("search is not supported by " + getClass().getSimpleName());
    }

    /** The sequence number of the message with this UID, -1 when there is none. */
    public int getSeqNums(String uid) throws MessagingException {
        throw new MessagingException("sequence numbers are not supported by " + getClass().getSimpleName());
    }

    public void copyMessages(Message[] messages, Folder folder, MessageUpdateCallbacks callbacks)
            throws MessagingException {
        throw new MessagingException("copy is not supported by " + getClass().getSimpleName());
    }

    /** Stores the messages in this folder; each gets the UID the server gave it. */
    public void appendMessages(Message[] messages) throws MessagingException {
        throw new MessagingException("append is not supported by " + getClass().getSimpleName());
    }

    public void expunge() throws MessagingException {
        throw new MessagingException("expunge is not supported by " + getClass().getSimpleName());
    }
}
