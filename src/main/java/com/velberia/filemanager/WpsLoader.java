package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the office documents (every type of WpsSystem) on the external storage, walking its
 * folders but not the hidden ones, in FileEntry's natural order.
 */
public class WpsLoader extends AsyncTaskLoader<List<FileEntry>> {
    private static final String TAG = "WpsLoader";
    /** Deep enough for any real folder tree; stops a link loop. */
    private static final int MAX_DEPTH = 16;

    /** When the document list that WpsFragment read from its cache was saved; 0 for none. */
    public static long mLastCachedTime;

    private List<FileEntry> mFileEntries;

    /** The system's working directory is the type being shown; the loader finds every type. */
    public WpsLoader(Context context, Bundle args, XSystem system) {
        super(context);
    }

    @Override
    public List<FileEntry> loadInBackground() {
        List<FileEntry> entries = new ArrayList<FileEntry>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            scan(Environment.getExternalStorageDirectory(), entries, 0);
        }
        Collections.sort(entries, null);
        LogUtils.d(TAG, "%d documents found, cache of %d", entries.size(), mLastCachedTime);
        mFileEntries = entries;
        return entries;
    }

    private void scan(File dir, List<FileEntry> entries, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH || isLoadInBackgroundCanceled()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, entries, depth + 1);
            } else if (WpsSystem.isDocument(file.getName())) {
                entries.add(new FileEntry(file));
            }
        }
    }

    @Override
    protected void onStartLoading() {
        if (mFileEntries != null) {
            deliverResult(mFileEntries);
        }
        if (takeContentChanged() || mFileEntries == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
