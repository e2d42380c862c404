package com.velberia.mail.ui;

import com.velberia.mail.providers.Folder;

/**
 * Told of the folder the user picks in the drawer.
 */
public interface FolderSelector {
    void onFolderSelected(Folder folder);
}
