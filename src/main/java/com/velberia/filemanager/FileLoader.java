/*
 * Lists, on a background thread, the directory that an XSystem reports as its working directory,
 * or the external storage root when it reports none, skipping hidden entries and sorting the rest.
 * Each finished list is cached in mFileEntries. onStartLoading hands that cache out at once and
 * starts a new load only when content changed or nothing is cached yet. Loaders built without an
 * XSystem never load anything and return null.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.AsyncTaskLoader;

import com.velberia.filemanager.engine.FileUtils;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only the three-argument constructor stores an XSystem; the Bundle is accepted but ignored by
 * both constructors that take it.
 */
class FileLoader extends AsyncTaskLoader<List<FileEntry>> {
    private static final String TAG = "FileLoader";
    /**
     * Shared between loadInBackground and onStartLoading; stays null until a load resolves a
     * directory path.
     */
    private List<FileEntry> mFileEntries;
    private XSystem mSystem;

    public FileLoader(Context context) {
        super(context);
    }

    public FileLoader(Context context, Bundle args) {
        super(context);
    }

    public FileLoader(Context context, Bundle args, XSystem sys) {
        super(context);
        mSystem = sys;
    }

    @Override
    public List<FileEntry> loadInBackground() {
        LogUtils.d(TAG, "re-load file info");
        if (mSystem != null) {
            String pathname = mSystem.getcwd();
            // A null cwd (for example FileSystem before any successful chdir) falls back to the
            // external storage root, but only while that storage is mounted; otherwise pathname
            // stays null and the previously cached list is returned unchanged.
            if (pathname == null) {
                File ext = Environment.getExternalStorageDirectory();
                String state = Environment.getExternalStorageState();
                if (ext != null && state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    pathname = ext.getAbsolutePath();
                }
            }
            if (pathname != null) {
                List<FileEntry> entries = new ArrayList<FileEntry>();
                File dir = new File(pathname);
                // listFiles yields null for a non-directory or on an I/O error; both that and an
                // empty folder end up cached as an empty list, not null.
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        String path = file.getAbsolutePath();
                        if (!FileUtils.isHidden(path)) {
                            FileEntry fi = new FileEntry(path,
                                    file.lastModified(), file.length(),
                                    file.canRead(), file.canWrite(),
                                    file.canExecute(), file.isFile(),
                                    file.isDirectory());
                            entries.add(fi);
                        }
                    }
                    // A null comparator means natural ordering, so FileEntry's own compareTo
                    // decides the order.
                    Collections.sort(entries, null);
                }
                mFileEntries = entries;
            }
        }
        return mFileEntries;
    }

    @Override
    public void deliverResult(List<FileEntry> fi) {
        super.deliverResult(fi);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (mFileEntries != null) {
            deliverResult(mFileEntries);
        }
        // Delivering the cache first shows old data immediately; forceLoad then refreshes it when
        // a change was flagged, or loads for the first time when there is no cache.
        if(takeContentChanged() || mFileEntries == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }

}
