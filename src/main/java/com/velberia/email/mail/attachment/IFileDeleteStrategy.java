package com.velberia.email.mail.attachment;

import java.io.File;

/**
 * Decides what of a folder of extracted files to delete, and deletes it.
 */
public interface IFileDeleteStrategy {
    /** Returns a result code of the strategy. */
    int delete(File file);
}
