package com.velberia.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.regex.Pattern;

/**
 * Checks recipient text ("Name <a@b.com>, c@d.org") before it is sent: every address in it must
 * be a full one, local-part@domain.tld.
 */
public class Rfc822Validator {
    private static final Pattern ADDRESS = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
            + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    /** The domain of the account the recipients are written from. */
    private final String mDomain;

    public Rfc822Validator(String domain) {
        mDomain = domain;
    }

    /** False for empty text and for text with any address that is not a full one. */
    public boolean isValid(String text) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        if (tokens.length == 0) {
            return false;
        }
        for (Rfc822Token token : tokens) {
            String address = token.getAddress();
            if (TextUtils.isEmpty(address) || !ADDRESS.matcher(address).matches()) {
                return false;
            }
        }
        return true;
    }
}
