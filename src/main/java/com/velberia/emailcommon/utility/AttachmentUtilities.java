package com.velberia.emailcommon.utility;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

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
}
