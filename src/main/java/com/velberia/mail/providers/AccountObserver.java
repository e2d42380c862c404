package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;

/**
 * Told of each change of the current account. initialize() registers it with the controller;
 * unregisterAndDestroy() ends it.
 */
public abstract class AccountObserver extends DataSetObserver {
    private AccountController mController;

    /** Registers with the controller and gives the current account. */
    public Account initialize(AccountController controller) {
        mController = controller;
        mController.registerAccountObserver(this);
        return mController.getAccount();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getAccount());
        }
    }

    /** The new current account. */
    public abstract void onChanged(Account newAccount);

    public void unregisterAndDestroy() {
        if (mController != null) {
            mController.unregisterAccountObserver(this);
            mController = null;
        }
    }
}
