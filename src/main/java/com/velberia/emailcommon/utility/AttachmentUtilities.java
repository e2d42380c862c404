package com.velberia.emailcommon.utility;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.emailcommon.provider.EmailContent;

import java.io.File;
import java.net.URLConnection;

/**
 * Helpers for attachment files.
 */
public class AttachmentUtilities {
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * The MIME type of a file: the given one when it says more than "application/octet-stream",
     * else the one its name's extension maps to, else "application/octet-stream". Never null.
     */
    public static String inferMimeType(String fileName, String mimeType) {
        if (!TextUtils.isEmpty(mimeType) && !DEFAULT_MIME_TYPE.equalsIgnoreCase(mimeType)) {
            return mimeType.toLowerCase();
        }
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot > fileName.lastIndexOf('/')) {
                String ext = fileName.substring(dot + 1).toLowerCase();
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (type == null) {
                    type = URLConnection.guessContentTypeFromName("f." + ext);
                }
                if (type != null) {
                    return type;
                }
            }
        }
        return DEFAULT_MIME_TYPE;
    }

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
