package com.velberia.mail.photomanager;

import android.graphics.Bitmap;

public class BitmapUtil {

    private BitmapUtil() {
    }

    /** The bitmap scaled by the factor (1 keeps its size); null stays null. */
    public static Bitmap resizeBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
