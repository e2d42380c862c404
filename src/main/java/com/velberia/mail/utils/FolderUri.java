package com.velberia.mail.utils;

import android.net.Uri;

/**
 * The URI of a folder. Two FolderUris are equal when their URIs are, so folders can be compared
 * and kept in maps by it.
 */
public class FolderUri {
    public static final FolderUri EMPTY = new FolderUri(Uri.EMPTY);

    /** The whole URI of the folder. */
    public final Uri fullUri;

    public FolderUri(Uri uri) {
        fullUri = uri == null ? Uri.EMPTY : uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FolderUri && fullUri.equals(((FolderUri) o).fullUri);
    }

    @Override
    public int hashCode() {
        return fullUri.hashCode();
    }

    @Override
    public String toString() {
        return fullUri.toString();
    }
}
