/*
 * Holds per-message footer state: the attachment cursor, expand flag, attachment and downloading
 * counts and all-saved flag, plus the loader callbacks built for the message's attachment list
 * URI. The controller creates one per bound message and reads and writes every field through it.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.net.Uri;

public class MessageFooterViewModel {

    private static final String TAG = "MessageFooterModel";

    private AttachmentLoader.AttachmentCursor mCursor;
    private MessageFooterViewLoader mLoader;
    private boolean mIsExpand;
    private int mDownloadingAttachment;
    /**
     * Number of bars placed by the last render; compared with the visible threshold to decide
     * whether the drop-down shows and what count its text uses.
     */
    private int mAttachmentCount;
    private boolean mAllAttachmentsSaved;

    public MessageFooterViewModel(Context context, Uri uri, MessageFooterViewController controller) {
        // A null URI is rejected by the loader callbacks' constructor instead of here.
        if (context==null || controller == null) {
            throw new RuntimeException("no context, no model");
        }
        mLoader = new MessageFooterViewLoader(context, uri, controller);
    }

    public void setExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    public boolean getExpand() {
        return mIsExpand;
    }

    public void setDownloadingAttachment(int count) {
        mDownloadingAttachment = count;
    }

    public int getDownloadingAttachment() {
        return mDownloadingAttachment;
    }

    public void setAttachmentCount(int attachmentCount) {
        mAttachmentCount = attachmentCount;
    }

    public int getAttachmentCount() {
        return mAttachmentCount;
    }

    public void setAllAttachmentsSaved(boolean allAttachmentsSaved) {
        mAllAttachmentsSaved = allAttachmentsSaved;
    }

    public boolean getAllAttachmentsSaved() {
        return mAllAttachmentsSaved;
    }

    public void setCursor(AttachmentLoader.AttachmentCursor cursor) {
        mCursor = cursor;
    }

    public AttachmentLoader.AttachmentCursor getCursor() {
        return mCursor;
    }

    public MessageFooterViewLoader getLoader() {
        return mLoader;
    }
}
