package com.velberia.mail.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Runs a content provider operation off the UI thread.
 */
public class ContentProviderTask {
    private static final String LOG_TAG = LogTag.getLogTag();

    /** An update, run on the serial executor. */
    public static class UpdateTask extends AsyncTask<Void, Void, Integer> {
        private ContentResolver mResolver;
        private Uri mUri;
        private ContentValues mValues;
        private String mSelection;
        private String[] mSelectionArgs;

        public void run(ContentResolver resolver, Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
            mResolver = resolver;
            mUri = uri;
            mValues = values;
            mSelection = selection;
            mSelectionArgs = selectionArgs;
            execute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return mResolver.update(mUri, mValues, mSelection, mSelectionArgs);
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e, "update of %s failed", mUri);
                return 0;
            }
        }
    }
}
