package com.velberia.mail.adapter;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

/**
 * One row of the drawer: an account (a null account is the "add account" row), a folder or a
 * menu entry.
 */
public class DrawerItem {
    public static final int VIEW_FOLDER = 0;
    public static final int VIEW_ACCOUNT = 2;
    public static final int VIEW_MENU = 3;

    public final int mType;
    public final Account mAccount;
    public final Folder mFolder;
    /** 1 inbox, 2 recent, 3 other folder. */
    public final int mFolderType;

    private DrawerItem(int type, Account account, Folder folder, int folderType) {
        mType = type;
        mAccount = account;
        mFolder = folder;
        mFolderType = folderType;
    }

    public static DrawerItem ofAccount(Account account) {
        return new DrawerItem(VIEW_ACCOUNT, account, null, 0);
    }

    public static DrawerItem ofFolder(Folder folder) {
        return new DrawerItem(VIEW_FOLDER, null, folder, folder.isInbox() ? 1 : 3);
    }

    @Override
    public String toString() {
        return "[DrawerItem type=" + mType + " account=" + mAccount + " folder=" + mFolder + "]";
    }
}
