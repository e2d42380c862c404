package com.velberia.filemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The picker's options, as flags by name. "showFileOption": bit 1 hides hidden files (on by
 * default).
 */
public class FileManagerSettings {
    public static final String SHOW_FILE_OPTION = "showFileOption";

    private static final FileManagerSettings sInstance = new FileManagerSettings();

    private final Map<String, Integer> mValues = new HashMap<String, Integer>();

    private FileManagerSettings() {
        mValues.put(SHOW_FILE_OPTION, 1);
    }

    public static FileManagerSettings getInstance() {
        return sInstance;
    }

    /** The flags stored under the key; 0 for an unknown key. */
    public synchronized int read(String key) {
        Integer value = mValues.get(key);
        return value != null ? value : 0;
    }
}
