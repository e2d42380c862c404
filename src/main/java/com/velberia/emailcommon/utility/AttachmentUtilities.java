package com.velberia.emailcommon.utility;

import android.content.Context;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.filemanager.WpsSystem;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers for attachment files of stored messages.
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

    /** Where saved attachments go: the "Email/attachment" folder of the external storage. */
    public static File getAttachmentDirectoryExternal() {
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Email" + File.separator + "attachment");
        dir.mkdirs();
        return dir;
    }

    /**
     * A file of that name in the directory that doesn't exist yet: the name itself, else
     * "base-1.ext", "base-2.ext" ...; null when none of the first thousand is free.
     */
    public static File createUniqueAttachmentFilename(File directory, String filename) {
        File file = new File(directory, filename);
        if (!file.exists()) {
            return file;
        }
        int dot = filename.lastIndexOf('.');
        String base = dot > 0 ? filename.substring(0, dot) : filename;
        String ext = dot > 0 ? filename.substring(dot) : "";
        for (int i = 1; i < 1000; i++) {
            file = new File(directory, base + "-" + i + ext);
            if (!file.exists()) {
                return file;
            }
        }
        return null;
    }

    /** Packages of the office-documents app, the first one installed is used. */
    private static final String[] WPS_OFFICE_PACKAGES = {
            "cn.wps.moffice_eng", "cn.wps.moffice_i18n", "cn.wps.moffice"
    };

    /** The installed office-documents app's package, or null when none is installed. */
    public static String getWpsOfficeAppPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : WPS_OFFICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return null;
    }

    /** True when the file (by its URI's name, else by its MIME type) is an office document. */
    public static boolean isWPSOfficeDocument(String mimeType, String contentUri) {
        String name = contentUri == null ? null : Uri.parse(contentUri).getLastPathSegment();
        if (name != null && WpsSystem.isDocument(name)) {
            return true;
        }
        String ext = mimeType == null ? null
                : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return ext != null && WpsSystem.isDocument("." + ext);
    }

    /** The HTML without the img tags that show the inline part of that Content-ID. */
    public static String removeImgTag(String html, String contentId) {
        if (html == null || contentId == null) {
            return html;
        }
        return html.replaceAll("(?i)<img[^>]*src\\s*=\\s*[\"']cid:" + Pattern.quote(contentId)
                + "[\"'][^>]*>", "");
    }

    /**
     * The ids of the inbox mailboxes in a cursor of (_id, type, parentKey) rows, with the
     * folders below them, as "1,2,3" ("" when there are none).
     */
    public static String getAllInboxIds(Cursor c) {
        List<Long> ids = new ArrayList<Long>();
        boolean added = true;
        while (added) {
            added = false;
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                long id = c.getLong(0);
                if (!ids.contains(id) && (c.getInt(1) == Mailbox.TYPE_INBOX
                        || ids.contains(c.getLong(2)))) {
                    ids.add(id);
                    added = true;
                }
            }
        }
        return TextUtils.join(",", ids);
    }

    /** Asks the download service for every attachment of the message. */
    public static void downloadAttachmentsByMsgId(Context context, long messageId) {
        startDownloadService(context, messageId, false);
    }

    /** Stops the downloads of the message's attachments. */
    public static void cancelAttachmentsByMsgId(Context context, long messageId) {
        startDownloadService(context, messageId, true);
    }

    private static void startDownloadService(Context context, long messageId, boolean cancel) {
        Cursor c = context.getContentResolver().query(EmailContent.Attachment.CONTENT_URI,
                new String[] { "_id" }, "messageKey=?", new String[] { String.valueOf(messageId) },
                null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                context.startService(new android.content.Intent(context,
                        com.velberia.email.service.AttachmentDownloadService.class)
                        .putExtra(com.velberia.email.service.AttachmentDownloadService.EXTRA_ATTACHMENT_ID,
                                c.getLong(0))
                        .putExtra(com.velberia.email.service.AttachmentDownloadService.EXTRA_CANCEL,
                                cancel));
            }
        } finally {
            c.close();
        }
    }
}
