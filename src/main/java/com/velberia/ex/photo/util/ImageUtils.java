package com.velberia.ex.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes the image file scaled down so that its longer side is at most maxSide pixels
     * (a smaller image keeps its size). Null when the file is missing or not an image.
     */
    public static Bitmap getScaleBitmap(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        // Decode at the largest power-of-two reduction that stays at or above maxSide.
        int sample = 1;
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = decode(path, options);
        if (decoded == null) {
            return null;
        }
        int decodedLonger = Math.max(decoded.getWidth(), decoded.getHeight());
        if (decodedLonger <= maxSide) {
            return decoded;
        }
        float scale = (float) maxSide / decodedLonger;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded,
                Math.max(1, Math.round(decoded.getWidth() * scale)),
                Math.max(1, Math.round(decoded.getHeight() * scale)), true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
