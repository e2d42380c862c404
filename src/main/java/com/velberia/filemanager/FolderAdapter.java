/*
 * Adapts FileEntry folders for a list view. Each row shows the folder's name and, as its icon, a
 * thumbnail of an image found inside it. Thumbnails load on the adapter's own cached thread pool.
 * Tapping the icon relaunches FileManager in gallery-file mode with that folder as cwd. The
 * adapter also keeps a list of selected paths, and releasePool interrupts pending thumbnail work
 * and drops the pool.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FolderAdapter extends ArrayAdapter<FileEntry> implements IAdapterThreadPool{
    private static final String TAG = "FolderAdapter";

    /**
     * A list, not a set: addPath can store duplicates and removePath removes only the first
     * occurrence.
     */
    private ArrayList<String> mSelectedFiles;
    private LayoutInflater mInflater;
    private Context mContext;
    private ExecutorService mThreadPool = null;
    /**
     * Target thumbnail size passed to ThumbnailUtility.loadBitmap; computed once from dimension
     * resources.
     */
    private int mFormatIconWidth;
    private int mFormatIconHeight;
    private ThreadFactory sThreadFactory;

    public FolderAdapter(Context context, int resource) {
        super(context, resource);
        LogUtils.d(TAG, "FolderAdapter");
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedFiles = new ArrayList<String>();

        mFormatIconWidth = Utility.dip2Px(mContext,
                mContext.getResources().getDimension(R.dimen.thumbnail_width));
        mFormatIconHeight = Utility.dip2Px(mContext,
                mContext.getResources().getDimension(R.dimen.thumbnail_height));
        sThreadFactory = new CustomThreadPoolFactory(TAG);
        // Shared by all rows; a cached pool starts threads on demand and reuses idle ones.
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    static class ViewHolder {
        public ImageView mFormatIcon; // item icon
        public TextView mName; // item file or folder's name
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

    public ArrayList<String> getSelectedFiles() {
        return mSelectedFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout rLayout = null;
        ViewHolder holder = null;
        // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            rLayout = (RelativeLayout) mInflater.inflate(
                    R.layout.folder_item_view, parent, false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView) rLayout.findViewById(R.id.data);
            holder.mName = (TextView) rLayout.findViewById(R.id.name);
            rLayout.setTag(holder);
        } else {
            rLayout = (RelativeLayout) convertView;
            holder = (ViewHolder) rLayout.getTag();
        }
        final FileEntry fi = getItem(position);
        final int fmtIcon = R.drawable.bottom_bar_more_selector;

        // Set again on every bind so the listener captures the FileEntry of the row's current
        // position, not one the view showed before recycling.
        holder.mFormatIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, FileManager.class);
                i.putExtra(FileManager.EXTRA_LOADER_ID, FileManager.GALLERY_FILE_LOADER_ID);
                i.putExtra(FileManager.EXTRA_CWD, fi.mPath);
                mContext.startActivity(i);
            }
        });

        // The folder scan and thumbnail load run for every row, so a recycled row shows the icon
        // of its current folder.
        {
            File file = new File(fi.mPath);
            String firstPath = null;
            // mSize is reused as the number of image files in the folder; resetting it on each
            // bind keeps repeated binds from adding up.
            fi.mSize = 0;
            if(file != null) {
                File[] files = file.listFiles();
                if(files != null && files.length > 0) {
                    for(File f : file.listFiles()) {
                        // Files are classed as images by their inferred MIME type. firstPath ends
                        // as the last image in listing order: for a listing of image A, a text
                        // file, then image B, mSize becomes 2 and B becomes the thumbnail.
                        if(AttachmentUtilities.inferMimeType(f.getAbsolutePath(), null).startsWith("image")) {
                            firstPath = f.getAbsolutePath();
                            fi.mSize ++;
                        }
                    }
                }
            }
            if(firstPath != null) {
                ThumbnailUtility.loadBitmap(
                        mThreadPool, firstPath,
                        holder.mFormatIcon,
                        mFormatIconWidth, mFormatIconHeight,
                        fmtIcon, mContext);
            } else {
                // A folder with no images shows the default icon, which also replaces a thumbnail
                // left from a recycled row.
                holder.mFormatIcon.setImageResource(fmtIcon);
            }
        }
        String path = fi.mPath;
        // Shows the text after the last separator, so "/sdcard/DCIM" shows "DCIM"; a path with no
        // separator gives lastIndexOf -1 and shows whole.
        holder.mName.setText(path.substring(path.lastIndexOf(File.separator) + 1));

        return rLayout;
    }

    /**
     * Interrupts running and queued thumbnail loads and drops the pool and factory; a second call
     * finds the pool null and does nothing.
     */
    @Override
    public void releasePool() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
}
