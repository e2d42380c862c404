package com.velberia.filemanager;

import java.io.File;

/**
 * A file or folder as the picker lists it. Two entries are equal when their paths are; the natural
 * order puts folders first, then sorts by name, ignoring case.
 */
public class FileEntry implements Comparable<FileEntry> {
    public String mPath;
    public long mDate;
    /** Bytes for a file; FolderAdapter counts a gallery folder's images in it. */
    public long mSize;
    public boolean mCanRead;
    public boolean mCanWrite;
    public boolean mCanExecute;
    public boolean mIsFile;
    public boolean mIsDirectory;

    public FileEntry(String path, long lastModified, long length, boolean canRead,
            boolean canWrite, boolean canExecute, boolean isFile, boolean isDirectory) {
        mPath = path;
        mDate = lastModified;
        mSize = length;
        mCanRead = canRead;
        mCanWrite = canWrite;
        mCanExecute = canExecute;
        mIsFile = isFile;
        mIsDirectory = isDirectory;
    }

    /** A folder of the gallery: only its path and time are known. */
    public FileEntry(String path, long lastModified) {
        this(path, lastModified, 0, true, false, false, false, true);
    }

    public FileEntry(File file) {
        this(file.getAbsolutePath(), file.lastModified(), file.length(), file.canRead(),
                file.canWrite(), file.canExecute(), file.isFile(), file.isDirectory());
    }

    @Override
    public int compareTo(FileEntry another) {
        if (mIsDirectory != another.mIsDirectory) {
            return mIsDirectory ? -1 : 1;
        }
        int ret = new File(mPath).getName().compareToIgnoreCase(new File(another.mPath).getName());
        return ret != 0 ? ret : mPath.compareTo(another.mPath);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileEntry && mPath.equals(((FileEntry) o).mPath);
    }

    @Override
    public int hashCode() {
        return mPath.hashCode();
    }

    @Override
    public String toString() {
        return mPath;
    }
}
