package com.velberia.emailcommon.mail;

import android.text.TextUtils;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * One mail address with an optional display name. The packed form kept in the provider's
 * fromList/toList/... columns is the RFC 822 list form, "Name &lt;a@b.c&gt;, d@e.f".
 */
public class Address {
    private static final Pattern LOCAL_PART = Pattern.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+");
    private static final Pattern DOMAIN =
            Pattern.compile("([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]+");
    private static final Pattern DOMAIN_HALF = Pattern.compile("[A-Za-z0-9.-]*");
    private static final Address[] EMPTY = new Address[0];

    private final String mAddress;
    private final String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = TextUtils.isEmpty(personal) ? null : personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** "Name &lt;address&gt;" or the bare address. */
    @Override
    public String toString() {
        if (mPersonal == null) {
            return mAddress;
        }
        try {
            return new InternetAddress(mAddress, mPersonal, "UTF-8").toUnicodeString();
        } catch (UnsupportedEncodingException e) {
            return mPersonal + " <" + mAddress + ">";
        }
    }

    /** The header form, with a non-ASCII display name MIME-encoded. */
    public String toHeader() {
        if (mPersonal == null) {
            return mAddress;
        }
        try {
            return new InternetAddress(mAddress, mPersonal, "UTF-8").toString();
        } catch (UnsupportedEncodingException e) {
            return mAddress;
        }
    }

    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        int at = address.lastIndexOf('@');
        return at > 0 && LOCAL_PART.matcher(address.substring(0, at)).matches()
                && DOMAIN.matcher(address.substring(at + 1)).matches();
    }

    /** An address being typed: a valid local part, an '@' and a domain that may be unfinished. */
    public static boolean isValidAddressHalf(String address) {
        if (address == null) {
            return false;
        }
        int at = address.indexOf('@');
        return at > 0 && at == address.lastIndexOf('@')
                && LOCAL_PART.matcher(address.substring(0, at)).matches()
                && DOMAIN_HALF.matcher(address.substring(at + 1)).matches();
    }

    /** Parses a list as typed or as found in a header; entries that are not addresses are left out. */
    public static Address[] parse(String list) {
        if (TextUtils.isEmpty(list)) {
            return EMPTY;
        }
        ArrayList<Address> out = new ArrayList<Address>();
        try {
            for (InternetAddress ia : InternetAddress.parseHeader(list, false)) {
                String addr = ia.getAddress();
                if (isValidAddress(addr)) {
                    String personal = ia.getPersonal();
                    if (personal != null) {
                        try {
                            personal = MimeUtility.decodeText(personal);
                        } catch (UnsupportedEncodingException e) {
                            // keep it as it came
                        }
                    }
                    out.add(new Address(addr, personal));
                }
            }
        } catch (AddressException e) {
            return EMPTY;
        }
        return out.toArray(EMPTY);
    }

    /** Reads the packed form written by {@link #pack}. */
    public static Address[] unpack(String packed) {
        return parse(packed);
    }

    public static String pack(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address a : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.toString());
        }
        return sb.toString();
    }

    /** The header form of a list, for an outgoing message. */
    public static String toHeader(Address[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address a : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.toHeader());
        }
        return sb.toString();
    }
}
