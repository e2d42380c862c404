package com.velberia.mail.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accounts of the app as the screens see them.
 */
public class AccountUtils {

    /** The account at the URI, or null when it has none. */
    public static Account getUIAccountFromUri(Uri accountUri, Context context) {
        final Account[] accounts = query(context, accountUri, false);
        return accounts.length == 0 ? null : accounts[0];
    }

    /** Every account, in the provider's order; empty when there is none. */
    public static Account[] getAccounts(Context context) {
        return query(context, MailAppProvider.getAccountsUri(), false);
    }

    /** The accounts that are set up and can send and sync. */
    public static Account[] getSyncingAccounts(Context context) {
        return query(context, MailAppProvider.getAccountsUri(), true);
    }

    private static Account[] query(Context context, Uri uri, boolean readyOnly) {
        final List<Account> accounts = new ArrayList<Account>();
        final Cursor c = context.getContentResolver().query(uri, UIProvider.ACCOUNTS_PROJECTION,
                null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    final Account account = new Account(c);
                    if (!readyOnly || account.isAccountReady()) {
                        accounts.add(account);
                    }
                }
            } finally {
                c.close();
            }
        }
        return accounts.toArray(new Account[accounts.size()]);
    }
}
