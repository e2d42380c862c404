package com.velberia.email.mail.attachment;

import java.util.Date;

/**
 * An entry of a zip or rar attachment: its MIME type, the path it is extracted to, its time and
 * its size.
 */
public class FileInfo {
    private final String mMimeType;
    private final String mName;
    private final Date mDate;
    private final long mSize;

    public FileInfo(String mimeType, String name, Date date, long size) {
        mMimeType = mimeType;
        mName = name;
        mDate = date;
        mSize = size;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getName() {
        return mName;
    }

    public Date getDate() {
        return mDate;
    }

    public long getSize() {
        return mSize;
    }
}
