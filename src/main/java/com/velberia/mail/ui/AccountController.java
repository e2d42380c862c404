package com.velberia.mail.ui;

import android.database.DataSetObserver;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

/**
 * Holds the current account and the list of all accounts, and tells the observers
 * (AccountObserver, AllAccountObserver, DrawerClosedObserver) when they change.
 */
public interface AccountController {
    /** The current account, or null before one is loaded. */
    Account getAccount();

    void registerAccountObserver(DataSetObserver observer);

    void unregisterAccountObserver(DataSetObserver observer);

    Account[] getAllAccounts();

    void registerAllAccountObserver(DataSetObserver observer);

    void unregisterAllAccountObserver(DataSetObserver observer);

    void registerDrawerClosedObserver(DataSetObserver observer);

    void unregisterDrawerClosedObserver(DataSetObserver observer);

    /** Closes the drawer; with hasNewFolderOrAccount, then changes to the account or folder. */
    void closeDrawer(boolean hasNewFolderOrAccount, Account nextAccount, Folder nextFolder);

    void switchToDefaultInboxOrChangeAccount(Account account);
}
