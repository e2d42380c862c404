package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;

/**
 * Told of each change of the list of all accounts. initialize() registers it with the controller;
 * unregisterAndDestroy() ends it.
 */
public abstract class AllAccountObserver extends DataSetObserver {
    private AccountController mController;

    /** Registers with the controller and gives the accounts. */
    public Account[] initialize(AccountController controller) {
        mController = controller;
        mController.registerAllAccountObserver(this);
        return mController.getAllAccounts();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getAllAccounts());
        }
    }

    /** The new list of accounts. */
    public abstract void onChanged(Account[] allAccounts);

    public final Account[] getAllAccounts() {
        return mController == null ? null : mController.getAllAccounts();
    }

    public void unregisterAndDestroy() {
        if (mController != null) {
            mController.unregisterAllAccountObserver(this);
            mController = null;
        }
    }
}
