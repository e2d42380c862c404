package com.android.emailcommon.service;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;

/** Names of the intents that the mail package answers. */
public class ServiceProxy {
    /** The action in the mail package's namespace, e.g. "com.velberia.email.CREATE_ACCOUNT". */
    public static String getIntentStringForEmailPackage(Context context, String actionName) {
        return EmailContent.EMAIL_PACKAGE_NAME + "." + actionName;
    }
}
