package com.velberia.emailcommon;

import android.content.Context;

import java.io.File;

/** Where the mail layer keeps temporary files while it downloads: the app's cache folder. */
public class TempDirectory {
    private static File sTempDirectory = null;

    public static void setTempDirectory(Context context) {
        sTempDirectory = context.getCacheDir();
    }

    public static File getTempDirectory() {
        if (sTempDirectory == null) {
            throw new IllegalStateException("TempDirectory not set: call setTempDirectory first");
        }
        return sTempDirectory;
    }
}
