package com.velberia.mail.utils;

import android.text.util.Rfc822Token;

import java.util.Arrays;

/**
 * Splits a recipient list ("Name <a@b.com>, c@d.com") into its addresses with at most a given
 * number of them kept.
 */
public class Rfc822Tokenizer {

    /** The first max tokens of text; a max of 0 or less keeps them all. */
    public static Rfc822Token[] tokenize(String text, int max) {
        Rfc822Token[] tokens = android.text.util.Rfc822Tokenizer.tokenize(text);
        return max > 0 && tokens.length > max ? Arrays.copyOf(tokens, max) : tokens;
    }
}
