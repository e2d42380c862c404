package com.velberia.mail.browse;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;

import java.io.File;

/**
 * The actions a screen takes on one attachment: download it (through AttachmentDownloadService),
 * cancel the download, forget the downloaded copy, delete it.
 */
public class AttachmentActionHandler {
    private static final String TAG = LogUtils.TAG;

    private final Context mContext;

    /** The view is that of the attachment in a message; screens without one pass null. */
    public AttachmentActionHandler(Context context, Object view) {
        mContext = context;
    }

    /**
     * Queues the download. additionalPriority orders the queue (higher first); size, rendition,
     * delayDownload and needConfirm are the caller's: the server sends the whole part.
     */
    public void startDownloadingAttachment(Long attachmentId, int size, int destination,
            int rendition, int additionalPriority, boolean delayDownload, boolean needConfirm) {
        Intent intent = new Intent(mContext, AttachmentDownloadService.class);
        intent.putExtra(AttachmentDownloadService.EXTRA_ATTACHMENT_ID, (long) attachmentId);
        intent.putExtra(AttachmentDownloadService.EXTRA_PRIORITY, additionalPriority);
        intent.putExtra(AttachmentDownloadService.EXTRA_DESTINATION, destination);
        mContext.startService(intent);
    }

    public void cancelAttachment(long attachmentId) {
        Intent intent = new Intent(mContext, AttachmentDownloadService.class);
        intent.putExtra(AttachmentDownloadService.EXTRA_ATTACHMENT_ID, attachmentId);
        intent.putExtra(AttachmentDownloadService.EXTRA_CANCEL, true);
        mContext.startService(intent);
    }

    /** Forgets the downloaded copy (its file is gone): the attachment is not saved again. */
    public void clearDownloadAttachment(long attachmentId) {
        ContentValues cv = new ContentValues();
        cv.put("uiState", UIProvider.AttachmentState.NOT_SAVED);
        cv.put("uiDownloadedSize", 0);
        cv.putNull("contentUri");
        update(attachmentId, cv);
    }

    /**
     * Deletes the downloaded file and marks the attachment deleted, so the attachment lists
     * leave it out; the message keeps it.
     */
    public void deleteAttachment(Long attachmentId) {
        EmailContent.Attachment att =
                EmailContent.Attachment.restoreAttachmentWithId(mContext, attachmentId);
        if (att == null) {
            return;
        }
        if (att.mContentUri != null && "file".equals(Uri.parse(att.mContentUri).getScheme())) {
            new File(Uri.parse(att.mContentUri).getPath()).delete();
        }
        ContentValues cv = new ContentValues();
        cv.put("isDeleted", 1);
        cv.put("uiState", UIProvider.AttachmentState.NOT_SAVED);
        cv.put("uiDownloadedSize", 0);
        cv.putNull("contentUri");
        update(attachmentId, cv);
    }

    private void update(long attachmentId, ContentValues cv) {
        mContext.getContentResolver().update(
                ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, attachmentId),
                cv, null, null);
    }
}
