package com.velberia.email.mail.store.imap;

import java.util.ArrayList;

/** A parenthesized list of elements. */
public class ImapList extends ImapElement {
    protected final ArrayList<ImapElement> mList = new ArrayList<ImapElement>();

    public void add(ImapElement e) {
        mList.add(e);
    }

    public int size() {
        return mList.size();
    }

    public ImapElement getElementOrNone(int index) {
        return index >= 0 && index < mList.size() ? mList.get(index) : ImapElement.NONE;
    }

    public String getStringOrEmpty(int index) {
        ImapElement e = getElementOrNone(index);
        return e instanceof ImapSimpleString ? ((ImapSimpleString) e).getString() : "";
    }

    public ImapList getListOrEmpty(int index) {
        ImapElement e = getElementOrNone(index);
        return e instanceof ImapList ? (ImapList) e : new ImapList();
    }

    /** The element after the string "key" (case-insensitive), as in FETCH's "UID 12 FLAGS (...)". */
    public ImapElement getKeyedElementOrNone(String key) {
        for (int i = 0; i + 1 < mList.size(); i++) {
            ImapElement e = mList.get(i);
            if (e instanceof ImapSimpleString && ((ImapSimpleString) e).is(key)) {
                return mList.get(i + 1);
            }
        }
        return ImapElement.NONE;
    }

    /** The element after the first key that starts with prefix, e.g. "BODY[1.2]&lt;0&gt;". */
    public ImapElement getElementAfterPrefixOrNone(String prefix) {
        for (int i = 0; i + 1 < mList.size(); i++) {
            ImapElement e = mList.get(i);
            if (e instanceof ImapSimpleString
                    && ((ImapSimpleString) e).getString().toUpperCase().startsWith(prefix)) {
                return mList.get(i + 1);
            }
        }
        return ImapElement.NONE;
    }

    @Override
    public String toString() {
        return mList.toString();
    }
}
