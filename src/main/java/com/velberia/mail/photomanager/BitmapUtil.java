package com.velberia.mail.photomanager;

import android.graphics.Bitmap;

/**
 * Bitmap helpers of the photo and account icons.
 */
public class BitmapUtil {
    /** The bitmap scaled by the factor (1 keeps it as it is). */
    public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || scale == 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
