package com.velberia.email.mail.store.imap;

import java.nio.charset.StandardCharsets;

/**
 * An atom, quoted string or literal. Its characters are the response's bytes one for one
 * (ISO-8859-1), so getBytes gives a literal's content back unchanged. NIL is a string with isNil.
 */
public class ImapSimpleString extends ImapElement {
    private final String mString;
    private final boolean mNil;

    public ImapSimpleString(String string, boolean nil) {
        mString = string;
        mNil = nil;
    }

    public String getString() {
        return mNil ? "" : mString;
    }

    public boolean isNil() {
        return mNil;
    }

    public byte[] getBytes() {
        return getString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public boolean is(String s) {
        return !mNil && mString.equalsIgnoreCase(s);
    }

    @Override
    public String toString() {
        return mNil ? "NIL" : "\"" + mString + "\"";
    }
}
