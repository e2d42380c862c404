package com.velberia.mail.ui;

import android.database.DataSetObserver;

import com.velberia.mail.providers.Folder;

/**
 * Holds the current folder and tells the FolderObservers when it changes.
 */
public interface FolderController {
    /** The current folder, or null before one is loaded. */
    Folder getFolder();

    void changeFolder(Folder folder, boolean force);

    void registerFolderObserver(DataSetObserver observer);

    void unregisterFolderObserver(DataSetObserver observer);
}
