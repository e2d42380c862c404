/*
 * Looks up a UI account record by id through the email content provider and builds an Account from
 * the first row returned.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;

public class LoginPublicUtils implements View.OnClickListener {

    /**
     * Returns null when the query yields no cursor or an empty cursor.
     */
    public static Account getUIAccount(Context mContext, long mAccountId) {
        Cursor accountCursor = mContext.getContentResolver().query(
                EmailProvider.uiUri("uiaccount", mAccountId), UIProvider.ACCOUNTS_PROJECTION, null,
                null, null);
        Account account = null;
        try {
            // Only the first row is read, and the finally block closes the cursor whether or not
            // building the Account throws.
            if (accountCursor != null && accountCursor.moveToFirst()) {
                account = new Account(accountCursor);
            }
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return account;
    }

    @Override
    public void onClick(View v) {

    }

}
