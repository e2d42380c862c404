package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.FolderController;

/**
 * Told of each change of the current folder. initialize() registers it with the controller;
 * unregisterAndDestroy() ends it.
 */
public abstract class FolderObserver extends DataSetObserver {
    private FolderController mController;

    /** Registers with the controller and gives the current folder. */
    public Folder initialize(FolderController controller) {
        mController = controller;
        mController.registerFolderObserver(this);
        return mController.getFolder();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getFolder());
        }
    }

    /** The new current folder. */
    public abstract void onChanged(Folder newFolder);

    public void unregisterAndDestroy() {
        if (mController != null) {
            mController.unregisterFolderObserver(this);
            mController = null;
        }
    }
}
