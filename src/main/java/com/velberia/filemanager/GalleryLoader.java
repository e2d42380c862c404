/*
 * Lists the image files at or below the system's current directory. It asks external media storage
 * for image rows whose data path starts with that directory, keeps rows whose MIME type starts
 * with "image", wraps each file with its size, time and access flags in a FileEntry, and sorts the
 * list by FileEntry's natural order. The loader learns the directory only through the XSystem
 * given to its three-argument constructor; the other constructors leave it null, and then
 * loadInBackground returns null. Each delivered list is cached in mFileEntries, which
 * onStartLoading hands back at once before deciding whether to reload.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GalleryLoader extends AsyncTaskLoader<List<FileEntry>> {

    private static final String TAG = "PictureLoader";

    private List<FileEntry> mFileEntries;

    private XSystem mSystem;

    public GalleryLoader(Context context) {
        super(context);
    }

    public GalleryLoader(Context context, Bundle bundle){
        super(context);
    }

    public GalleryLoader(Context context, Bundle bundle, XSystem system){
        super(context);

        mSystem = system;
    }

    /**
     * Walks a file or a directory tree. A file is kept when the MIME type inferred from its name
     * starts with "image"; a directory is descended unless its name starts with a dot; a directory
     * whose listing returns null is skipped.
     */
    private void addFile(File file, List<FileEntry> fileEntries){

        if (file != null) {
            if (file.isFile()) {
                LogUtils.d(TAG, "add: " + file.getAbsolutePath());

                // check file mimetype
                String mimeType = AttachmentUtilities.inferMimeType(file.getName(), null);
                if(mimeType.startsWith("image")) {
                    mFileEntries.add(new FileEntry(file.getAbsolutePath(), file.lastModified(),
                            file.length(), file.canRead(), file.canWrite(),
                            file.canExecute(), file.isFile(), file.isDirectory()));
                } else {
                    LogUtils.w(TAG, file.getAbsolutePath() + " is not an image file");
                }
            } else if (file.isDirectory() && !file.getName().startsWith(".")) {
                // hidden directories are skipped
                File[] files = file.listFiles();
                if (files != null) {
                    for (File sub : files) {
                        addFile(sub, fileEntries);
                    }
                }
            }
        }
    }

    public List<FileEntry> loadInBackground(){
        LogUtils.d(TAG, "re-load file info");
        // Stays null when no system was given, so the caller receives null; with a system but a
        // null cwd, an empty list is returned.
        List<FileEntry> fileEntries = null;
        if(mSystem != null){
            String path = mSystem.getcwd();
            fileEntries = new ArrayList<FileEntry>();

            if (path != null) {
                // "like" with the escaped pattern path + "/%" is a prefix match, so images in subfolders
                // are included too. For example, cwd "/sdcard/DCIM" matches
                // "/sdcard/DCIM/Camera/a.jpg".
                String selection = MediaStore.Images.Media.DATA + " like ? escape '\\'";

                // The directory gets a trailing separator before escaping, so "/sdcard/DCIM"
                // becomes the pattern "/sdcard/DCIM/%" and does not also match
                // "/sdcard/DCIM2/x.jpg".
                Cursor c = getContext().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection,
                        new String[] { escapeLike(path.endsWith(File.separator)
                                ? path : path + File.separator) + "%"}, null);

                if (c != null) {
                    try {
                        // moveToFirst returns false on an empty cursor, so with zero rows the
                        // do-while body never runs.
                        if (c.moveToFirst()) {
                            do {
                                int idxData = c
                                        .getColumnIndex(MediaStore.Images.Media.DATA);
                                String data = c.getString(idxData);
                                int idxMimeType = c
                                        .getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
                                String mimeType = c.getString(idxMimeType);

                                // The provider's MIME column is checked rather than the file name;
                                // rows with an empty type are skipped.
                                if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
                                    File file = new File(data);
                                    // File metadata is read from disk at this point, so for a row
                                    // whose file no longer exists, File reports a length and a
                                    // time of zero.
                                    fileEntries.add(new FileEntry(file.getAbsolutePath(), file.lastModified(),
                                            file.length(), file.canRead(), file.canWrite(),
                                            file.canExecute(), file.isFile(), file.isDirectory()));
                                }
                            } while (c.moveToNext());
                        }
                    } finally {
                        c.close();
                    }
                }
                // sort by FileEntry's natural order
                Collections.sort(fileEntries, null);
            }
        }
        return fileEntries;
    }

    private static String escapeLike(String s) {
        // The backslash is escaped first so the backslashes added for % and _ are not doubled;
        // e.g. "/sdcard/my_pics/" becomes "/sdcard/my\_pics/", which matches the escape character
        // declared in the selection.
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public void deliverResult(List<FileEntry> data){
        // Cached as each result is delivered, so onStartLoading can redeliver the last result; a
        // null result leaves nothing cached, so the next start reloads.
        mFileEntries = data;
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

    @Override
    public void onCanceled(List<FileEntry> data) {
        super.onCanceled(data);
    }

    @Override
    public boolean cancelLoad() {
        return super.cancelLoad();
    }

}
