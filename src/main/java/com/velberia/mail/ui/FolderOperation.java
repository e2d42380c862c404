package com.velberia.mail.ui;

import com.velberia.mail.providers.Folder;

/**
 * Adding a conversation to a folder, or removing it from one.
 */
public class FolderOperation {
    public final Folder mFolder;
    public final boolean mAdd;

    public FolderOperation(Folder folder, boolean add) {
        mFolder = folder;
        mAdd = add;
    }
}
