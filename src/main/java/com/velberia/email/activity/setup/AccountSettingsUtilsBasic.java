package com.velberia.email.activity.setup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velberia.email.provider.DataBaseHelper;
import com.velberia.emailcommon.VendorPolicyLoader;

public class AccountSettingsUtilsBasic {

    public static final int ACCOUNT_TYPE_UNDEFINED = -1;

    public static final int ACCOUNT_TYPE_POP3 = 0;

    public static final int ACCOUNT_TYPE_IMAP = 1;

    public static final int ACCOUNT_TYPE_EXCHANGE = 2;
    /**
     * 设置网络连接方式 FLAG_NONE：不加密 FLAG_SSL：加密类型为SSL FLAG_TLS：加密类型为TLS FLAG_AUTHENTICATE：验证邮箱账号
     * FLAG_TRUST_ALL: 信任所有证书 USER_CONFIG_MASK: SSL、TLS、信任所有证书三种方式
     */
    public static final int FLAG_NONE = 0x0;

    public static final int FLAG_SSL = 0x1;

    public static final int FLAG_TLS = 0x2;

    public static final int FLAG_AUTHENTICATE = 0x4;

    public static final int FLAG_TRUST_ALL = 0x8;

    /**
     * FLAG_AUTHENTICATE is left out, so it never affects the scheme suffix.
     */
    public static final int USER_CONFIG_MASK = FLAG_SSL | FLAG_TLS | FLAG_TRUST_ALL;

    /**
     * 从 domain_config 表读取该域名的服务器配置，按 level 降序组成链表返回
     *
     * @param context
     * @param domain
     * @param protocal
     * @return 链表头，没有配置时为 null
     */
    static VendorPolicyLoader.Provider findProviderForDomainFromDb(Context context, String domain,
            String protocal) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        // The domain is bound as a selection argument, and all columns are fetched because each is
        // looked up by name below.
        Cursor cursor = db.query("domain_config", null, "domain=?", new String[] {
            domain
        }, null, null, "level desc");
        VendorPolicyLoader.Provider head = null;
        VendorPolicyLoader.Provider tail = null;
        while (cursor.moveToNext()) {
            VendorPolicyLoader.Provider ret = new VendorPolicyLoader.Provider();
            ret.from = 1;
            ret.id = cursor.getString(cursor.getColumnIndex("id"));
            ret.domain = cursor.getString(cursor.getColumnIndex("domain"));

            int recv_flags = cursor.getInt(cursor.getColumnIndex("recv_flags"));
            int send_flags = cursor.getInt(cursor.getColumnIndex("send_flags"));
            ret.recv_flag = recv_flags;
            ret.send_flag = send_flags;
            String recv_address = cursor.getString(cursor.getColumnIndex("recv_address"));
            String send_address = cursor.getString(cursor.getColumnIndex("send_address"));
            ret.recv_address = recv_address;
            ret.send_address = send_address;
            String recv_protocol = cursor.getString(cursor.getColumnIndex("recv_protocol"));
            String send_protocol = cursor.getString(cursor.getColumnIndex("send_protocol"));
            String recv_template = cursor.getString(cursor.getColumnIndex("recv_template"));
            String send_template = cursor.getString(cursor.getColumnIndex("send_template"));
            int recv_port = cursor.getInt(cursor.getColumnIndex("recv_port"));
            int send_port = cursor.getInt(cursor.getColumnIndex("send_port"));
            ret.recvPort = recv_port;
            ret.sendPort = send_port;
            // e.g. eas+ssl+://host
            String secheme = getSchemeString(recv_protocol, recv_flags);
            // Example: recv_protocol imap with flags 0x1 and address imap.example.com gives
            // imap+ssl+://imap.example.com.
            ret.incomingUriTemplate = secheme + "://" + recv_address;
            secheme = getSchemeString(send_protocol, send_flags);
            ret.outgoingUriTemplate = secheme + "://" + send_address;

            ret.incomingUsernameTemplate = checkUsername(recv_template);
            ret.outgoingUsernameTemplate = checkUsername(send_template);
            // domain2 is the text before the first backslash of the incoming username template, or
            // empty; an exception here leaves it unset and the row is still added.
            try {
                if (recv_template.contains("\\")) {
                    ret.domain2 = recv_template.split("\\\\")[0];
                } else {
                    ret.domain2 = "";
                }
            } catch (Exception e) {

            }

            // Only the start of the template (the protocol) is tested, and checks run in order
            // eas, pop, imap. The first match decides the type.
            if (ret.incomingUriTemplate.startsWith("eas")) {
                ret.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_EXCHANGE;
            } else if (ret.incomingUriTemplate.startsWith("pop")) {
                ret.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_POP3;
            } else if (ret.incomingUriTemplate.startsWith("imap")) {
                ret.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_IMAP;
            } else {
                ret.accountType = AccountSettingsUtilsBasic.ACCOUNT_TYPE_UNDEFINED;
            }

            // Appends at the tail so the list keeps the query's level-descending order; head stays
            // null when no row matches.
            if (head == null) {
                head = ret;
            } else {
                tail.next = ret;
            }
            tail = ret;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
        return head;
    }

    /**
     * Turns a stored username into a template: a backslash is replaced by a backslash plus $, e.g.
     * corp\name becomes corp\$name, and a value without one gets a leading $, e.g. name becomes
     * $name. A null value throws here.
     */
    static String checkUsername(String username) {
        if (username.contains("\\")) {
            username = username.replace("\\", "\\$");
        } else {
            username = "$" + username;
        }
        return username;
    }

    /**
     * Builds a scheme of the form {protocol}, {protocol}+ssl+ or {protocol}+tls+,
     * with "trustallcerts" appended when FLAG_TRUST_ALL is set.
     *
     * @param protocol The first part of the scheme (eg "imap")
     * @param flags    the logical or of FLAG_SSL and/or FLAG_TLS
     * @return the scheme string
     */
    public static String getSchemeString(String protocol, int flags) {
        return getSchemeString(protocol, flags, null);
    }

    /**
     * Only the SSL, TLS and trust-all bits count. Example: flags 0x1|0x4|0x8 = 13 masks to 9,
     * giving imap+ssl+trustallcerts; combinations without a case, such as SSL with TLS (3) or
     * trust-all alone (8), fall to default and add no suffix.
     */
    public static String getSchemeString(String protocol, int flags, String clientCertificateAlias) {
        String security = "";
        switch (flags & USER_CONFIG_MASK) {
            case 0:
            default:
                break;
            case FLAG_SSL:
                security = "+ssl+";
                break;
            case FLAG_TLS:
                security = "+tls+";
                break;
            case FLAG_SSL | FLAG_TRUST_ALL:
                security = "+ssl+trustallcerts";
                break;
            case FLAG_TLS | FLAG_TRUST_ALL:
                security = "+tls+trustallcerts";
                break;
        }
        // An alias requires a secure suffix and is joined with a plus, e.g. +ssl+ with alias
        // mycert gives +ssl+mycert, and +ssl+trustallcerts gives +ssl+trustallcerts+mycert.
        if (!TextUtils.isEmpty(clientCertificateAlias)) {
            if (TextUtils.isEmpty(security)) {
                throw new IllegalArgumentException(
                        "Can't specify a certificate alias for a non-secure connection");
            }
            if (!security.endsWith("+")) {
                security += "+";
            }
            security += escapeForSchemeName(clientCertificateAlias);
        }

        return protocol + security;
    }

    /**
     * Return the uri scheme (protocol) with all unusual characters escaped
     */
    public static String escapeForSchemeName(String component) {
        // Lowercased first, so letter case in the alias is not kept.
        component = component.toLowerCase();
        StringBuilder escaped = new StringBuilder();
        for (int pos = 0; pos < component.length(); pos++) {
            char ch = component.charAt(pos);
            if (isAsciiLetter(ch) || isAsciiNumber(ch) || '-' == ch || '.' == ch) {
                // All is good.  Append character as is
                escaped.append(ch);
            } else if ('+' == ch) {
                // Double the plus
                escaped.append("++");
            } else {
                // Any other character becomes + and its decimal code, e.g. _ becomes +95 and a
                // space +32; since a literal + is doubled, it can't be confused with these
                // escapes.
                escaped.append('+').append((int) ch);
            }
        }

        return escaped.toString();
    }

    /**
     * Return true if the input character is an ASCII upper or lower case letter.
     */
    private static boolean isAsciiLetter(char ch) {
        return (('a' <= ch) && (ch <= 'z')) || (('A' <= ch) && (ch <= 'Z'));
    }

    /**
     * Return true if the input character is an ASCII decimal digit character.
     */
    private static boolean isAsciiNumber(char ch) {
        return ('0' <= ch) && (ch <= '9');
    }

}
