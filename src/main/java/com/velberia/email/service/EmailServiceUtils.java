package com.velberia.email.service;

import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.EmailServiceProxy;

/** Which service does the work of a protocol, and how accounts of that protocol start out. */
public class EmailServiceUtils {

    /** What the setup and the services need to know of one protocol. */
    public static class EmailServiceInfo {
        public String protocol;
        /** The Android account type that the sync requests of these accounts use. */
        public String accountType;
        /** The class name of the service doing the protocol's work, or null. */
        public String serviceClassName;
        public boolean usesSmtp;
        public boolean usesAutodiscover;
        public boolean offerPrefix;
        public boolean offerLocalDeletes;
        public int defaultLocalDeletes;
        public int defaultLookback;
        /** Minutes between syncs; -2 is push (IMAP IDLE). */
        public int defaultSyncInterval;
    }

    public static EmailServiceInfo getServiceInfo(Context context, String protocol) {
        EmailServiceInfo info = new EmailServiceInfo();
        info.protocol = protocol;
        info.accountType = EmailContent.EMAIL_PACKAGE_NAME;
        if ("imap".equalsIgnoreCase(protocol)) {
            info.serviceClassName = "com.velberia.email.service.ImapService";
            info.usesSmtp = true;
            info.offerPrefix = true;
            info.offerLocalDeletes = true;
            info.defaultLocalDeletes = 2;
            info.defaultSyncInterval = -2;
        } else if ("pop3".equalsIgnoreCase(protocol)) {
            info.serviceClassName = "com.velberia.email.service.Pop3Service";
            info.usesSmtp = true;
            info.offerLocalDeletes = true;
            info.defaultLocalDeletes = 0;
            info.defaultSyncInterval = 15;
        } else {
            info.usesAutodiscover = "eas".equalsIgnoreCase(protocol);
            info.defaultSyncInterval = -2;
        }
        return info;
    }

    /** Starts the service of the protocol, if it has one. */
    public static void startService(Context context, String protocol) {
        EmailServiceInfo info = getServiceInfo(context, protocol);
        if (info.serviceClassName != null) {
            context.startService(new Intent().setClassName(context, info.serviceClassName));
        }
    }

    /** The service of the account's receive protocol, to call in-process. */
    public static EmailServiceProxy getServiceForAccount(Context context, long accountId) {
        EmailServiceStub stub = new EmailServiceStub();
        stub.init(context);
        return new EmailServiceProxy(stub);
    }
}
