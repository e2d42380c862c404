package com.velberia.emailcommon.utility;

import android.content.Context;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;

import java.io.File;

/** Attachment files of stored messages. */
public class AttachmentUtilities {

    /**
     * Deletes the downloaded files of the message's attachments (their cached file, and a
     * file: content URI), e.g. before the message row itself is removed.
     */
    public static void deleteAllAttachmentFiles(Context context, long accountId, long messageId) {
        for (EmailContent.Attachment att
                : EmailContent.Attachment.restoreAttachmentsWithMessageId(context, messageId)) {
            if (att.mAccountKey != 0 && att.mAccountKey != accountId) {
                continue;
            }
            if (att.mCachedFile != null) {
                new File(att.mCachedFile).delete();
            }
            if (att.mContentUri != null && "file".equals(Uri.parse(att.mContentUri).getScheme())) {
                new File(Uri.parse(att.mContentUri).getPath()).delete();
            }
        }
    }
}
