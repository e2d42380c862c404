package com.velberia.mail.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Formatter;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.UIProvider;

/**
 * Attachment helpers of the screens.
 */
public class AttachmentUtils {

    /** The size as the screens show it, e.g. "12 kB", "1.5 MB". */
    public static String convertToHumanReadableSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** The attachment's UI row (uiattachment/id) as the screens read it; null if it is gone. */
    public static Attachment convertAttachmentToUiAttachment(
            EmailContent.Attachment attachment) {
        Context context = EmailApplication.getInstance();
        Cursor c = context.getContentResolver().query(
                EmailProvider.uiUri("uiattachment", attachment.mId),
                UIProvider.ATTACHMENT_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new Attachment(c) : null;
        } finally {
            c.close();
        }
    }
}
