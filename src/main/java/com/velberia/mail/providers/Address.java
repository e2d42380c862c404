package com.velberia.mail.providers;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mail address with its display name, as the screens show and compare them.
 */
public class Address {
    private static final Pattern ENCODED_WORD =
            Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");

    private final String mName;
    private final String mAddress;

    public Address(String name, String address) {
        mName = TextUtils.isEmpty(name) ? null : decodeAddressName(name);
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    /** The display name, or the part of the address before the '@' when there is none. */
    public String getSimplifiedName() {
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        if (mAddress == null) {
            return "";
        }
        final int at = mAddress.indexOf('@');
        return at > 0 ? mAddress.substring(0, at) : mAddress;
    }

    /** The address as one header value: "name <address>", or the bare address. */
    public String pack() {
        return TextUtils.isEmpty(mName) ? mAddress : new Rfc822Token(mName, mAddress, null).toString();
    }

    @Override
    public String toString() {
        return pack();
    }

    /** Every address of a header value such as "a@b.c, Name <d@e.f>"; empty for null. */
    public static Address[] parse(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return new Address[0];
        }
        final List<Address> result = new ArrayList<Address>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addressList)) {
            if (!TextUtils.isEmpty(token.getAddress())) {
                result.add(new Address(token.getName(), token.getAddress()));
            }
        }
        return result.toArray(new Address[result.size()]);
    }

    /** The first address of the value, or null when it holds none. */
    public static Address getEmailAddress(String rawAddress) {
        final Address[] addresses = parse(rawAddress);
        return addresses.length == 0 ? null : addresses[0];
    }

    /**
     * Decodes the MIME encoded words ("=?charset?B|Q?text?=") of a display name; the rest of the
     * name stays as it is. A word in an unknown charset stays encoded.
     */
    public static String decodeAddressName(String name) {
        if (name == null || name.indexOf("=?") < 0) {
            return name;
        }
        final StringBuilder sb = new StringBuilder();
        final Matcher m = ENCODED_WORD.matcher(name);
        int last = 0;
        while (m.find()) {
            final String between = name.substring(last, m.start());
            // White space between two encoded words is dropped.
            if (last == 0 || !between.trim().isEmpty()) {
                sb.append(between);
            }
            try {
                final byte[] bytes = m.group(2).equalsIgnoreCase("B")
                        ? Base64.decode(m.group(3), Base64.DEFAULT) : decodeQ(m.group(3));
                sb.append(new String(bytes, m.group(1)));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                sb.append(m.group());
            }
            last = m.end();
        }
        sb.append(name.substring(last));
        return sb.toString();
    }

    private static byte[] decodeQ(String text) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '_') {
                out.write(' ');
            } else if (c == '=' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
