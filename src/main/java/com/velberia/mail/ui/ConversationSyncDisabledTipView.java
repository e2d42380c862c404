package com.velberia.mail.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;

/**
 * The tip at the top of the list that tells why the account does not sync.
 */
public class ConversationSyncDisabledTipView extends FrameLayout {
    public static final int SYNC_ENABLED = 0;
    public static final int AUTO_SYNC_OFF = 1;
    public static final int ACCOUNT_SYNC_OFF = 2;

    public ConversationSyncDisabledTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Why the account does not sync: 1 when the device's auto-sync is off, 2 when the account's
     * sync is off, 0 when it syncs.
     */
    public static int calculateReasonSyncOff(MailPrefs mailPrefs, Account account,
            AccountPreferences accountPreferences) {
        if (!ContentResolver.getMasterSyncAutomatically()) {
            return AUTO_SYNC_OFF;
        }
        if (account != null && account.getEmailAddress() != null && EmailContent.AUTHORITY != null
                && !ContentResolver.getSyncAutomatically(account.getAccountManagerAccount(),
                        EmailContent.AUTHORITY)) {
            return ACCOUNT_SYNC_OFF;
        }
        return SYNC_ENABLED;
    }
}
