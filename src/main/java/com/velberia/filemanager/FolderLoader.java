/*
 * Builds a list of the folders that hold images in external media storage, with no folder listed
 * twice. It reads the data path of every image row, keeps the part before the last separator in a
 * set, and turns each folder into a FileEntry with its last-modified time, sorted by FileEntry's
 * natural order. The list is cached in mFileEntries, so onStartLoading can hand it back at once
 * and reload only when nothing is cached or the content has changed.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderLoader extends AsyncTaskLoader<List<FileEntry>> {

    private static final String TAG = "FolderLoader";

    private List<FileEntry> mFileEntries;
    private Context mContext;

    public FolderLoader(Context context) {
        super(context);
        mContext = context;
    }

    public FolderLoader(Context context, Bundle bundle){
        super(context);
        mContext = context;
    }

    public List<FileEntry> loadInBackground(){
        if (mContext == null) {
            LogUtils.w(TAG, "context is null");
            return null;
        }

        // A set, so many images in one folder yield one entry; e.g. "/sdcard/DCIM/Camera/a.jpg"
        // and "/sdcard/DCIM/Camera/b.jpg" both give "/sdcard/DCIM/Camera".
        Set<String> fileset = new HashSet<String>();

        Cursor c = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        if(c != null) {
            try {
                while(c.moveToNext()){
                    int idxData = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = c.getString(idxData);

                    // collect the containing folder of each image
                    if(!TextUtils.isEmpty(path)){
                        int separatorIndex = path.lastIndexOf(File.separator);
                        // A path with no separator has no folder part and is dropped.
                        if (separatorIndex != -1) {
                            fileset.add(path.substring(0, separatorIndex));
                        }
                    }
                }
            } catch(Exception e){
                // An error on any row ends the scan, but the folders gathered so far are still
                // turned into entries and returned.
                e.printStackTrace();
            } finally {
                c.close();
            }
        }

        List<FileEntry> entries = new ArrayList<FileEntry>();
        for(String path: fileset){
            File f = new File(path);
            entries.add(new FileEntry(f.getPath(), f.lastModified()));
        }
        // sort by FileEntry's natural order
        Collections.sort(entries, null);
        // Set on the background thread and read by onStartLoading, which redelivers it instead of
        // querying again.
        mFileEntries = entries;

        return mFileEntries;
    }

    public void deliverResult(List<FileEntry> data){
        super.deliverResult(data);
    }

    protected void onReset(){
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        if (mFileEntries != null) {
            deliverResult(mFileEntries);
        }

        // Reloads when the content was flagged as changed or nothing is cached yet; otherwise the
        // redelivered list stands.
        if (takeContentChanged() || mFileEntries == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
    }
}
