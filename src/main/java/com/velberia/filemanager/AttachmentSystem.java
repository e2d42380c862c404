package com.velberia.filemanager;

/**
 * The mail attachments' system: its working directory is the email address of the account whose
 * attachments are listed, or null for every account.
 */
public class AttachmentSystem extends FileSystem {
    private String mCwd;

    @Override
    public int chdir(String account) {
        mCwd = account;
        return 0;
    }

    @Override
    public String getcwd() {
        return mCwd;
    }
}
