/*
 * Feeds image rows from a media store cursor into a grid of tiles. For each row it reads the data
 * path, loads a 100 by 100 thumbnail on the adapter's own cached thread pool, and toggles a
 * selection mark on tap. getView builds and fills tiles itself rather than going through newView
 * and bindView, so the from and to mappings given to the constructor do not shape the tile.
 * Selection is kept here as a list of paths, and as a side effect of binding, the folders of bound
 * rows are collected in a set. releasePool stops the thumbnail threads.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;

import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MediaStoreAdapter extends SimpleCursorAdapter implements IAdapterThreadPool {

    private static final String TAG = "MediaStoreAdapter";

    private LayoutInflater mInflater;

    // cache selected file
    private ArrayList<String> mSelectedFiles;

    private ThreadFactory sThreadFactory;
    private ExecutorService mThreadPool = null;

    // folders of the images shown so far
    private Set<String> mFolder = new HashSet<String>();

    private static final int THUMBNAIL_WIDTH = 100;
    private static final int THUMBNAIL_HEIGHT = 100;

    private Context mContext;

    public MediaStoreAdapter(Context context, int layout, Cursor c,
            String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        mSelectedFiles = new ArrayList<String>();

        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sThreadFactory = new CustomThreadPoolFactory(TAG);
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);

    }

    public void addPath(String path) {
        mSelectedFiles.add(path);
    }

    public void removePath(String path) {
        mSelectedFiles.remove(path);
    }

    public boolean contains(String path) {
        return mSelectedFiles.contains(path);
    }

    public ArrayList<String> getSelectedFile() {
        // Returns the field itself, so changes the caller makes alter this adapter's selection.
        return mSelectedFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RelativeLayout rl;
        final ViewHolder holder;

        if (convertView == null) {
            // Inflating with the parent but without attaching lets the tile's layout parameters
            // come from the grid.
            rl = (RelativeLayout) mInflater.inflate(R.layout.gallery_item_view,
                    parent, false);

            holder = new ViewHolder();
            holder.mImage = (ImageView) rl.findViewById(R.id.data);
            holder.mSelector = (ImageView) rl.findViewById(R.id.selected);

            rl.setTag(holder);
        } else {
            rl = (RelativeLayout) convertView;
            holder = (ViewHolder) rl.getTag();
        }

        // getCursor must be non-null here, so tiles can only be built while a cursor is in place.
        Cursor c = getCursor();
        c.moveToPosition(position);

        int idxData = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        final String path = c.getString(idxData);

        if (path != null) {
            // A path with no separator adds no folder.
            int idx = path.lastIndexOf(File.separator);
            if (idx != -1) {
                mFolder.add(path.substring(0, idx));
                LogUtils.d(TAG, "mFolder.size: " + mFolder.size());
            }
        }

        // The launcher icon shows until the background load on mThreadPool finishes for this path.
        ThumbnailUtility.loadBitmap(mThreadPool, path, holder.mImage,
                THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, R.drawable.ic_launcher, mContext);

        // Replaced on every bind so a recycled tile's listener refers to this row's path, not to
        // the row it showed before.
        holder.mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, path);
                if (!contains(path)) {
                    addPath(path);
                    holder.mSelector.setVisibility(View.VISIBLE);
                } else {
                    removePath(path);
                    holder.mSelector.setVisibility(View.GONE);
                }

            }
        });

        // Recycled tiles keep their old visibility, so both branches set the mark to match the
        // current selection.
        if (contains(path)) {
            holder.mSelector.setVisibility(View.VISIBLE);
        } else {
            holder.mSelector.setVisibility(View.GONE);
        }

        return rl;
    }

    static class ViewHolder {
        ImageView mImage;
        ImageView mSelector;
    }

    public void releasePool() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // shutdownNow interrupts running loads; nulling the pool makes a second call skip this
            // block.
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
}
