package com.velberia.filemanager.engine;

import java.io.File;

/**
 * Path helpers of the file picker.
 */
public class FileUtils {

    /**
     * True when the file's name starts with a dot.
     *
     * @throws IllegalArgumentException for a null or empty path
     */
    public static boolean isHidden(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("no path");
        }
        return new File(path).getName().startsWith(".");
    }
}
