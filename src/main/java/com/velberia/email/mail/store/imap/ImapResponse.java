package com.velberia.email.mail.store.imap;

/**
 * One response line: tagged (tag set), untagged ("*") or a continuation ("+"). For "* 23 EXISTS"
 * the elements are "23", "EXISTS". A status response (OK, NO, BAD, BYE) keeps its bracketed
 * response code as a list and the rest of the line as text.
 */
public class ImapResponse extends ImapList {
    private final String mTag;
    private final boolean mContinuation;
    private ImapList mResponseCode = new ImapList();
    private String mStatusText = "";

    public ImapResponse(String tag, boolean continuation) {
        mTag = tag;
        mContinuation = continuation;
    }

    public boolean isTagged() {
        return mTag != null;
    }

    public String getTag() {
        return mTag;
    }

    public boolean isContinuation() {
        return mContinuation;
    }

    /** The status word of a status response, for an untagged one after any number. */
    public boolean is(int index, String word) {
        ImapElement e = getElementOrNone(index);
        return e instanceof ImapSimpleString && ((ImapSimpleString) e).is(word);
    }

    public boolean isOk() {
        return is(0, "OK");
    }

    public ImapList getResponseCode() {
        return mResponseCode;
    }

    void setResponseCode(ImapList code) {
        mResponseCode = code;
    }

    public String getStatusText() {
        return mStatusText;
    }

    void setStatusText(String text) {
        mStatusText = text;
    }

    @Override
    public String toString() {
        return (mContinuation ? "+" : mTag == null ? "*" : mTag) + " " + super.toString()
                + (mResponseCode.size() > 0 ? " " + mResponseCode : "") + " " + mStatusText;
    }
}
