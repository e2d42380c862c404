/*
 * Stand-in: an entry of de.innosystec.unrar's Archive (see Archive), over junrar 0.7's FileHeader.
 */
package de.innosystec.unrar.rarfile;

import java.util.Date;

public class FileHeader {
    private final com.github.junrar.rarfile.FileHeader mHeader;

    public FileHeader(com.github.junrar.rarfile.FileHeader header) {
        mHeader = header;
    }

    public com.github.junrar.rarfile.FileHeader getJunrarHeader() {
        return mHeader;
    }

    /** The entry's path inside the archive, the Unicode name where there is one. */
    public String getFileNameString() {
        String name = mHeader.isUnicode() ? mHeader.getFileNameW() : null;
        return name == null || name.isEmpty() ? mHeader.getFileNameString() : name;
    }

    public boolean isDirectory() {
        return mHeader.isDirectory();
    }

    public boolean isEncrypted() {
        return mHeader.isEncrypted();
    }

    public Date getMTime() {
        return mHeader.getMTime();
    }

    /** Packed size in bytes. */
    public long getFullPackSize() {
        return mHeader.getFullPackSize();
    }

    /** Unpacked size in bytes. */
    public long getDataSize() {
        return mHeader.getFullUnpackSize();
    }
}
