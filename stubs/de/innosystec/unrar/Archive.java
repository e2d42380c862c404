/*
 * Stand-in: de.innosystec.unrar (java-unrar) is not served by Maven Central. This adapter gives the
 * members the attachment code calls over com.github.junrar:junrar:0.7, its successor. junrar 0.7
 * cannot decrypt: the password is kept, and extracting an encrypted entry fails with an exception.
 */
package de.innosystec.unrar;

import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Archive {
    private final com.github.junrar.Archive mArchive;
    private final String mPassword;

    /** Opens a rar file. The last argument (test only) is not used. */
    public Archive(File file, String password, boolean testMode) throws Exception {
        mArchive = new com.github.junrar.Archive(file);
        mPassword = password;
    }

    public List<FileHeader> getFileHeaders() {
        List<FileHeader> headers = new ArrayList<FileHeader>();
        for (com.github.junrar.rarfile.FileHeader h : mArchive.getFileHeaders()) {
            headers.add(new FileHeader(h));
        }
        return headers;
    }

    /** True when the archive's headers are encrypted. */
    public boolean isEncrypted() {
        return mArchive.isEncrypted();
    }

    /** Writes the entry's content to the stream. */
    public void extractFile(FileHeader header, OutputStream os) throws Exception {
        if (header.isEncrypted()) {
            throw new IOException(mPassword == null ? "password needed" : "encrypted entries unsupported");
        }
        mArchive.extractFile(header.getJunrarHeader(), os);
    }

    public void close() throws IOException {
        mArchive.close();
    }
}
