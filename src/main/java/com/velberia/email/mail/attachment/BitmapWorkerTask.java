package com.velberia.email.mail.attachment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.filemanager.SquareImageView;
import com.velberia.mail.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Decodes a sampled thumbnail off the main thread. Built with an ImageView, it shows the result.
 * Built with an attachment id, it saves the bitmap and records its path instead.
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    private final String TAG = "ThumbnailBitmapWorkerTask";
    
    private long mAttId;
    private String mFilePath;
    private int mDefaultResId = -1;
    private Context mContext;
    private final WeakReference<ImageView> mImageViewReference;
    
    public BitmapWorkerTask(long attId) {
        mImageViewReference = null;
        mAttId = attId;
    }
    
    public BitmapWorkerTask(ImageView imageView) {
        mImageViewReference = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Parameters are path, requested width, requested height, a default icon id or null, and a
        // Context when the id is null. Any other count yields null.
        if (params.length != 5 && params.length != 4) {
            return null;
        }

        mFilePath = (String) params[0];
        int reqWidth = (Integer) params[1];
        int reqHeight = (Integer) params[2];

        // A non-null icon id selects display mode. The same id is the fallback image in
        // onPostExecute.
        if (params[3] != null) {
            mDefaultResId = (Integer) params[3];
            return ThumbnailUtility.decodeSampledBitmapFromResource(mFilePath, reqWidth, reqHeight);
        } else {
            // No default icon: save the thumbnail and store its path on the attachment.
            mContext = params.length > 4 ? (Context) params[4] : null;
            Bitmap bitmap = ThumbnailUtility.decodeSampledBitmapFromResource(mFilePath, reqWidth, reqHeight);
            if(mContext != null && bitmap != null){
                String path = AttachmentUtils.saveBitmap(bitmap, String.valueOf(mAttId));
                ContentValues cv = new ContentValues();
                // The saved file's path goes into the snapshotPath column of the attachment row
                // with id mAttId.
                cv.put("snapshotPath", path);
                Uri uri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, mAttId);
                mContext.getContentResolver().update(uri, cv, null, null);
            }
            // Save mode never hands a bitmap to onPostExecute.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        // A cancelled task is treated as having no bitmap, so the default icon is shown.
        if (isCancelled()) {
        	LogUtils.d(TAG, "isCanceled");
            bitmap = null;
        }

        if (mImageViewReference != null) {
            ImageView imageView = mImageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = ThumbnailUtility
                    .getBitmapWorkerTask(imageView);

            // The view is updated only if it still maps to this task. A view since handed to
            // another task is left to that task.
            if (this == bitmapWorkerTask && imageView != null) {
                if (bitmap != null) {
                	LogUtils.d(TAG, "set to thumbnail image");
                    if(imageView instanceof SquareImageView){
                        ((SquareImageView)imageView).setImageBitmap(bitmap);
                    }
                    else{
                        imageView.setImageBitmap(bitmap); 	
                    }
                } else {
                	LogUtils.d(TAG, "set to default format icon");
                    imageView.setImageResource(mDefaultResId);
                }
                imageView.setTag(null);
            } else {
            	LogUtils.d(TAG, "bitmapWorker is this");
            }
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }
}
