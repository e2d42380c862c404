package com.velberia.email.mail.store.imap;

/** One element of an IMAP response: a string (atom, quoted string or literal) or a list. */
public abstract class ImapElement {
    /** Stands for an element that is not there, so callers need no null checks. */
    public static final ImapElement NONE = new ImapElement() {
        @Override
        public String toString() {
            return "[NONE]";
        }
    };
}
