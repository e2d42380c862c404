package com.velberia.email.activity.setup;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.VendorPolicyLoader;
import com.velberia.mail.utils.LogUtils;

import java.net.URISyntaxException;

/**
 * Builds a new account from a provider's settings and stores accounts at the end of setup.
 */
public class AccountSettingsUtils {
    /** The system account type of this app's mail accounts. */
    public static final String ACCOUNT_MANAGER_TYPE = "com.velberia.email";

    /**
     * Fills the SetupData's account with the provider's servers, expanded for the SetupData's user
     * name, and its password. Null when a server URI can't be read.
     */
    public static Account initAccountFromProvider(Context context, SetupData setupData,
            VendorPolicyLoader.Provider provider) {
        String email = setupData.getUsername();
        String password = setupData.getPassword();
        Account account = setupData.getAccount();
        provider.expandTemplates(email);
        try {
            HostAuth recvAuth = account.getOrCreateHostAuthRecv(context);
            HostAuth.setHostAuthFromString(recvAuth, provider.incomingUri);
            recvAuth.setLogin(provider.incomingUsername, password);
            if (provider.recvPort != 0) {
                recvAuth.mPort = provider.recvPort;
            }
            try {
                recvAuth.mConfigId = Integer.parseInt(provider.id);
            } catch (NumberFormatException e) {
                recvAuth.mConfigId = -1;
            }
            recvAuth.from = provider.from;

            HostAuth sendAuth = account.getOrCreateHostAuthSend(context);
            HostAuth.setHostAuthFromString(sendAuth, provider.outgoingUri);
            sendAuth.setLogin(provider.outgoingUsername, password);
            if (provider.sendPort != 0) {
                sendAuth.mPort = provider.sendPort;
            }
            sendAuth.mConfigId = recvAuth.mConfigId;
            sendAuth.from = recvAuth.from;
        } catch (URISyntaxException e) {
            LogUtils.e(Logging.LOG_TAG, "bad server URI of provider " + provider.id);
            return null;
        }
        return account;
    }

    /**
     * Stores the account and its servers: a new one is inserted (with its system account), a
     * stored one is updated.
     */
    public static void commitSettings(Context context, Account account) {
        if (!account.isSaved()) {
            account.save(context);
            android.accounts.Account systemAccount =
                    new android.accounts.Account(account.mEmailAddress, ACCOUNT_MANAGER_TYPE);
            String password = account.mHostAuthRecv == null ? null : account.mHostAuthRecv.mPassword;
            try {
                AccountManager.get(context).addAccountExplicitly(systemAccount, password, null);
                // push (ImapPushFolder) asks for a sync only when it runs automatically
                ContentResolver.setIsSyncable(systemAccount, EmailContent.AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(systemAccount, EmailContent.AUTHORITY, true);
            } catch (SecurityException e) {
                // No authenticator of this type is registered for the app
                LogUtils.e(Logging.LOG_TAG, "system account not added: " + e);
            }
        } else {
            account.update(context, getAccountContentValues(account, context));
            if (account.mHostAuthRecv != null) {
                account.mHostAuthRecv.update(context, account.mHostAuthRecv.toContentValues());
            }
            if (account.mHostAuthSend != null) {
                account.mHostAuthSend.update(context, account.mHostAuthSend.toContentValues());
            }
        }
    }

    /** The account's columns as stored. */
    public static ContentValues getAccountContentValues(Account account, Context context) {
        return account.toContentValues();
    }
}
