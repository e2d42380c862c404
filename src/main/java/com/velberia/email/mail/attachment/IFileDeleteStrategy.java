package com.velberia.email.mail.attachment;

import java.io.File;

/**
 * Decides what of a folder of extracted files to delete, and deletes it.
 */
public interface IFileDeleteStrategy {
    /** 0 when nothing had to go or the deletion is under way, 1 when the folder was left. */
    int delete(File file);
}
