package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;

/**
 * Told each time the drawer has closed, so a choice made in it can be applied then.
 */
public abstract class DrawerClosedObserver extends DataSetObserver {
    private AccountController mController;

    public void initialize(AccountController controller) {
        mController = controller;
        mController.registerDrawerClosedObserver(this);
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onDrawerClosed();
        }
    }

    public abstract void onDrawerClosed();

    public void unregisterAndDestroy() {
        if (mController != null) {
            mController.unregisterDrawerClosedObserver(this);
            mController = null;
        }
    }
}
