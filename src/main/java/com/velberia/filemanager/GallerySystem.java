package com.velberia.filemanager;

/**
 * The gallery's system: the local file system, with the folder of images being shown as its
 * working directory. Any folder is taken, and null (all images) as well.
 */
public class GallerySystem extends FileSystem {
    private String mCwd;

    @Override
    public int chdir(String pathname) {
        mCwd = pathname;
        return 0;
    }

    @Override
    public String getcwd() {
        return mCwd;
    }
}
