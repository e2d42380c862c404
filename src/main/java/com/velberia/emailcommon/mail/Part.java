package com.velberia.emailcommon.mail;

import java.util.ArrayList;

/**
 * One MIME part: its type and parameters, its place in the server's structure (the IMAP section)
 * and, once fetched, its decoded content (text for text parts, bytes for the others). A multipart
 * holds its children.
 */
public class Part {
    protected String mMimeType = "text/plain";
    protected String mCharset;
    protected String mFileName;
    protected String mDisposition;
    protected String mContentId;
    protected String mEncoding;
    protected int mSize;
    protected String mSection;
    protected String mText;
    protected byte[] mData;
    protected boolean mComplete;
    protected final ArrayList<Part> mChildren = new ArrayList<Part>();

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType == null ? null : mimeType.toLowerCase();
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public String getCharset() {
        return mCharset;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public String getDisposition() {
        return mDisposition;
    }

    public void setDisposition(String disposition) {
        mDisposition = disposition == null ? null : disposition.toLowerCase();
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    /** Where the part sits on the server: an IMAP body section such as "1.2" or "TEXT". */
    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public boolean isMultipart() {
        return mMimeType != null && mMimeType.startsWith("multipart/");
    }

    public ArrayList<Part> getChildren() {
        return mChildren;
    }

    public void addChild(Part part) {
        mChildren.add(part);
    }

    /** The decoded text of a text part, or null before it is fetched. */
    public String getText() {
        return mText;
    }

    /** Sets the text; complete is false when a size limit cut it short. */
    public void setText(String text, boolean complete) {
        mText = text;
        mComplete = complete;
    }

    /** The decoded bytes of a non-text part, or null before it is fetched. */
    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
        mComplete = data != null;
    }

    /** True once the whole content is held. */
    public boolean isComplete() {
        return mComplete;
    }
}
