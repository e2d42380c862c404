package com.velberia.emailcommon;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.mail.utils.LogUtils;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * The server settings the app ships for well-known mail domains: the provider entries of
 * R.xml.email_server_list. Each entry becomes a {@link Provider}, as the domain_config table and
 * the config fetch give them too.
 */
public class VendorPolicyLoader {
    /** Provider.from of the entries shipped in R.xml.email_server_list. */
    public static final int FROM_BUILT_IN = 0;

    /**
     * The shipped providers of the domain (case-insensitive), linked through next in the order of
     * the file, or null when the file has none.
     */
    public static Provider findProviderForDomain(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        Provider head = null;
        Provider tail = null;
        XmlResourceParser xml = context.getResources().getXml(R.xml.email_server_list);
        try {
            int type;
            while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG || !"provider".equals(xml.getName())
                        || !domain.equalsIgnoreCase(xml.getAttributeValue(null, "domain"))) {
                    continue;
                }
                Provider p = new Provider();
                p.from = FROM_BUILT_IN;
                p.id = xml.getAttributeValue(null, "id");
                p.label = xml.getAttributeValue(null, "label");
                p.domain = domain.toLowerCase();
                p.domain2 = "";
                p.incomingUriTemplate = xml.getAttributeValue(null, "incoming");
                p.outgoingUriTemplate = xml.getAttributeValue(null, "outgoing");
                p.recvPort = xml.getAttributeIntValue(null, "incoming-port", 0);
                p.sendPort = xml.getAttributeIntValue(null, "outgoing-port", 0);
                p.incomingUsernameTemplate = xml.getAttributeValue(null, "username");
                p.outgoingUsernameTemplate = p.incomingUsernameTemplate;
                p.recv_address = hostOf(p.incomingUriTemplate);
                p.send_address = hostOf(p.outgoingUriTemplate);
                // The same reading of the scheme as for the domain_config rows
                if (p.incomingUriTemplate.startsWith("eas")) {
                    p.accountType = 2;
                } else if (p.incomingUriTemplate.startsWith("pop")) {
                    p.accountType = 0;
                } else if (p.incomingUriTemplate.startsWith("imap")) {
                    p.accountType = 1;
                } else {
                    p.accountType = -1;
                }
                if (head == null) {
                    head = p;
                } else {
                    tail.next = p;
                }
                tail = p;
            }
        } catch (Exception e) {
            LogUtils.e(Logging.LOG_TAG, "email_server_list: " + e);
        } finally {
            xml.close();
        }
        return head;
    }

    private static String hostOf(String uri) {
        int start = uri.indexOf("://") + 3;
        int end = uri.indexOf(':', start);
        return end < 0 ? uri.substring(start) : uri.substring(start, end);
    }

    /**
     * The server settings of one configuration of a domain. The templates hold $email, $user and
     * $domain, which expandTemplates fills in from the address being set up.
     */
    public static class Provider implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Where it comes from: 0 shipped, 1 the domain_config table, 2 the config fetch. */
        public int from;
        public String id;
        public String label;
        public String domain;
        /** The login domain of "DOMAIN\\user" logins, else "". */
        public String domain2;
        /** 0 POP3, 1 IMAP, 2 Exchange, -1 unknown. */
        public int accountType;
        public int recv_flag;
        public int send_flag;
        public String recv_address;
        public String send_address;
        public int recvPort;
        public int sendPort;
        public String incomingUriTemplate;
        public String outgoingUriTemplate;
        public String incomingUsernameTemplate;
        public String outgoingUsernameTemplate;
        public String incomingUri;
        public String outgoingUri;
        public String incomingUsername;
        public String outgoingUsername;
        public Provider next;

        /** Fills incomingUri, outgoingUri and the user names from the templates. */
        public void expandTemplates(String email) {
            String[] parts = email.split("@");
            String user = parts[0];
            String domain = parts.length > 1 ? parts[1] : "";
            incomingUri = expand(incomingUriTemplate, email, user, domain);
            outgoingUri = expand(outgoingUriTemplate, email, user, domain);
            incomingUsername = expand(incomingUsernameTemplate, email, user, domain);
            outgoingUsername = expand(outgoingUsernameTemplate, email, user, domain);
        }

        private static String expand(String template, String email, String user, String domain) {
            if (template == null) {
                return null;
            }
            return template.replace("$email", email).replace("$user", user)
                    .replace("$domain", domain);
        }
    }
}
