package com.velberia.emailcommon.mail;

import java.util.Date;
import java.util.EnumSet;

/**
 * A message as the server knows it: UID, flags, internal date, envelope, and as a Part its body
 * structure and content.
 */
public class Message extends Part {
    public static final Message[] EMPTY_ARRAY = new Message[0];

    protected String mUid;
    protected final EnumSet<Flag> mFlags = EnumSet.noneOf(Flag.class);
    protected Date mInternalDate;
    protected Date mSentDate;
    protected String mSubject;
    protected Address[] mFrom;
    protected Address[] mTo;
    protected Address[] mCc;
    protected Address[] mBcc;
    protected Address[] mReplyTo;
    protected String mMessageId;
    protected String mInReplyTo;
    protected String mReferences;

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    /** Sets a flag on this object; a server message also sets it on the server. */
    public void setFlag(Flag flag, boolean set) throws MessagingException {
        setFlagInternal(flag, set);
    }

    /** Sets a flag on this object only, as read from the server. */
    public void setFlagInternal(Flag flag, boolean set) {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public Date getInternalDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date date) {
        mInternalDate = date;
    }

    public Date getSentDate() {
        return mSentDate;
    }

    public void setSentDate(Date date) {
        mSentDate = date;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public Address[] getFrom() {
        return mFrom;
    }

    public void setFrom(Address[] from) {
        mFrom = from;
    }

    public Address[] getTo() {
        return mTo;
    }

    public void setTo(Address[] to) {
        mTo = to;
    }

    public Address[] getCc() {
        return mCc;
    }

    public void setCc(Address[] cc) {
        mCc = cc;
    }

    public Address[] getBcc() {
        return mBcc;
    }

    public void setBcc(Address[] bcc) {
        mBcc = bcc;
    }

    public Address[] getReplyTo() {
        return mReplyTo;
    }

    public void setReplyTo(Address[] replyTo) {
        mReplyTo = replyTo;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getInReplyTo() {
        return mInReplyTo;
    }

    public void setInReplyTo(String inReplyTo) {
        mInReplyTo = inReplyTo;
    }

    public String getReferences() {
        return mReferences;
    }

    public void setReferences(String references) {
        mReferences = references;
    }
}
