package com.velberia.email.mail.attachment;

import com.velberia.mail.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of an attachment's content.
 */
public class MD5Util {
    private static final String TAG = "MD5Util";

    /**
     * The MD5 of everything the stream holds, as 32 lower-case hex digits. The stream is read to
     * its end and left open. The name only goes into the log.
     */
    public static String getMD5(InputStream in, String fileName)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) > 0) {
            md.update(buffer, 0, n);
            total += n;
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        LogUtils.d(TAG, "md5 of %s (%d bytes): %s", fileName, total, sb);
        return sb.toString();
    }
}
