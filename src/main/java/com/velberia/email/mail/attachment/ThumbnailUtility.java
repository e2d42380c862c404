package com.velberia.email.mail.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.velberia.mail.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Loads image thumbnails into list rows off the main thread. The view shows the default icon
 * until its BitmapWorkerTask is done; the running task is kept as the view's tag, so a recycled
 * row cancels the load it no longer needs.
 */
public class ThumbnailUtility {
    private static final String TAG = "ThumbnailUtility";

    /** Opens content: URIs for decodeSampledBitmapFromResource. */
    private static Context sAppContext;

    /**
     * Shows the defResId icon in the view, then the image at path (a file path, a file: or a
     * content: URI) scaled down to about reqWidth x reqHeight, decoded on the pool. With a null
     * or shut pool the load runs on AsyncTask's own pool.
     */
    public static void loadBitmap(ExecutorService pool, String path, ImageView imageView,
            int reqWidth, int reqHeight, int defResId, Context context) {
        if (imageView == null) {
            return;
        }
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
        BitmapWorkerTask running = getBitmapWorkerTask(imageView);
        if (running != null) {
            if (path != null && path.equals(running.getFilePath())) {
                return;
            }
            running.cancel(true);
        }
        imageView.setImageResource(defResId);
        if (path == null) {
            imageView.setTag(null);
            return;
        }
        BitmapWorkerTask task = new BitmapWorkerTask(imageView);
        task.setFilePath(path);
        imageView.setTag(task);
        Executor executor = pool != null && !pool.isShutdown() ? pool : AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor, path, reqWidth, reqHeight, defResId);
    }

    /** The same for a cell of the gallery grid. */
    public static void loadGalleryThumbnail(ExecutorService pool, String path, ImageView imageView,
            int reqWidth, int reqHeight, int defResId, Context context) {
        loadBitmap(pool, path, imageView, reqWidth, reqHeight, defResId, context);
    }

    /** The task loading into the view, or null. */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null && imageView.getTag() instanceof BitmapWorkerTask) {
            return (BitmapWorkerTask) imageView.getTag();
        }
        return null;
    }

    /**
     * The image decoded with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight; null when it can't be read or isn't an image.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        if (path.startsWith("file:")) {
            path = Uri.parse(path).getPath();
        } else if (path.startsWith("content:")) {
            if (sAppContext == null) {
                return null;
            }
            InputStream in = null;
            try {
                in = sAppContext.getContentResolver().openInputStream(Uri.parse(path));
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                LogUtils.w(TAG, "can't read " + path + ": " + e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
