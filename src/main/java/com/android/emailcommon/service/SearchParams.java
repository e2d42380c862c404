package com.android.emailcommon.service;

/**
 * A server search: the mailbox searched, the text looked for, and the page of results wanted.
 */
public class SearchParams {
    public long mMailboxId;
    public String mFilter;
    public int mOffset = 0;
    public int mLimit = 25;

    public SearchParams(long mailboxId, String filter) {
        mMailboxId = mailboxId;
        mFilter = filter;
    }

    @Override
    public String toString() {
        return "[SearchParams " + mMailboxId + ":" + mFilter + " (" + mOffset + ", " + mLimit + ")]";
    }
}
