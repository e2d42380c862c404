/*
 * Array adapter that renders FileEntry items as rows with an icon, name, relative date, size and a
 * selection marker. Selection state is not kept here: addPath, removePath and contains delegate to
 * the IFileSelector given at construction, and getView calls contains for every row it draws.
 * Image files get thumbnails through ThumbnailUtility on a cached thread pool that the constructor
 * creates and releasePool shuts down when an owning fragment is destroyed.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ProjectUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FileAdatper extends ArrayAdapter<FileEntry> implements IAdapterThreadPool {

    private static final String TAG = "FileAdapter";

    private LayoutInflater mInflater;

    /**
     * Caches the child views of one row layout so that recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        public TextView mDate;
        public ImageView mFormatIcon;
        public TextView mName;
        public TextView mSize;
        public ImageView mSelector;
    }

    /**
     * Receives selection changes; when it is null, changes are only logged and contains reports
     * false.
     */
    private IFileSelector mFileSelector;

    /**
     * Thumbnail target size in pixels, converted once from the dimension resources at
     * construction.
     */
    private int mFormatIconWidth;
    private int mFormatIconHeight;
    private ThreadFactory sThreadFactory;
    /**
     * Cached pool: threads are created on demand for thumbnail loads and idle ones are reused; it
     * is null after releasePool.
     */
    private ExecutorService mThreadPool;

    private Context mContext;

    public FileAdatper(Context context, int resource, IFileSelector fileSelector) {
        super(context, resource);
        LogUtils.d(TAG, "FileManagerAdapter");
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatIconWidth = Utility.dip2Px(mContext, mContext.getResources()
                .getDimension(R.dimen.thumbnail_width));
        mFormatIconHeight = Utility.dip2Px(mContext, mContext.getResources()
                .getDimension(R.dimen.thumbnail_height));
        mFileSelector = fileSelector;
        sThreadFactory = new CustomThreadPoolFactory("FileAdatper");
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    public void addPath(String path) {
        if (null != mFileSelector) {
            mFileSelector.onAdd(path);
        } else {
            LogUtils.w(TAG, "path: " + path);
        }
    }

    public void removePath(String path) {
        if (null != mFileSelector) {
            mFileSelector.onDelete(path);
        } else {
            LogUtils.w(TAG, "remove path: " + path);
        }
    }

    /**
     * Returns false when there is no selector, so every row then renders as unselected.
     */
    public boolean contains(String filePath) {
        boolean ret = false;
        if (null != mFileSelector) {
            ret = mFileSelector.contains(filePath);
        } else {
            LogUtils.w(TAG, "path is selected: " + filePath);
        }
        return ret;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        ViewHolder holder;
        // reuse views
        if (convertView == null) {
            layout = (RelativeLayout) mInflater.inflate(R.layout.file_manager_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.mFormatIcon = (ImageView) layout
                    .findViewById(R.id.fm_format_image);
            holder.mName = (TextView) layout
                    .findViewById(R.id.fm_name);
            holder.mDate = (TextView) layout
                    .findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView) layout
                    .findViewById(R.id.fm_size);
            holder.mSelector = (ImageView) layout
                    .findViewById(R.id.fm_selector);
            layout.setTag(holder);
        } else {
            layout = (RelativeLayout) convertView;
            // A recycled row already carries its ViewHolder in its tag, set when it was first
            // inflated.
            holder = (ViewHolder) layout.getTag();
        }

        FileEntry fi = getItem(position);

        // Directories keep the folder icon and files get an icon chosen from their path; this
        // value is also the fallback passed to the thumbnail loader.
        int def = R.drawable.file_icon_folder;

        // Pick the format icon for files
        if (!fi.mIsDirectory) {
            def = AttachmentUtils.getAttachmentFormatIcon(fi.mPath);
        }

        String mimeType = AttachmentUtilities.inferMimeType(fi.mPath, null);
        // Only paths whose inferred MIME type starts with "image" get a thumbnail, loaded on
        // mThreadPool at the configured icon size; all others show the static icon.
        if (mimeType.startsWith("image")) {
            ThumbnailUtility.loadBitmap(mThreadPool, fi.mPath, holder.mFormatIcon, mFormatIconWidth,
                    mFormatIconHeight, def, mContext);
        } else {
            holder.mFormatIcon.setImageResource(def);
        }
        String name = fi.mPath;
        // Shows only the last path segment, e.g. "/sdcard/DCIM/a.jpg" shows "a.jpg"; with no
        // separator lastIndexOf gives -1, so the substring starts at 0 and the whole path is
        // shown.
        holder.mName.setText(name.substring(name.lastIndexOf(File.separator) + 1));
        holder.mDate.setText(DateUtils.getRelativeTimeSpanString(mContext, fi.mDate));

        // For directories the size column holds the entry count: blank if the folder no longer
        // exists, "0" when list() returns null as it does for a folder that cannot be read,
        // otherwise the number of entries.
        if (fi.mIsDirectory) {
            File folder = new File(fi.mPath);
            holder.mSize.setText("");
            if (folder.exists()) {
                if (null != folder.list()) {
                    int count = folder.list().length;
                    holder.mSize.setText(String.valueOf(count));
                } else {
                    holder.mSize.setText("0");
                }
            }
        } else {
            holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils
                    .convertToHumanReadableSize(mContext, fi.mSize));
        }
        // A selected entry shows the check mark; an unselected directory shows an arrow only for
        // one project type reported by ProjectUtils; every other row hides the marker.
        if (contains(fi.mPath)) {
            holder.mSelector.setVisibility(View.VISIBLE);
            holder.mSelector.setImageResource(R.drawable.header_icon_selected);
        } else if ("oppo".equals(ProjectUtils.getProjectType(mContext)) && fi.mIsDirectory) {
            holder.mSelector.setImageResource(R.drawable.ic_arrow_r);
            holder.mSelector.setVisibility(View.VISIBLE);
        } else {
            holder.mSelector.setVisibility(View.GONE);
        }
        return layout;
    }

    @Override
    public void releasePool() {
        // shutdownNow interrupts running thumbnail tasks; the null and isShutdown checks make
        // repeated calls do nothing.
        if (null != mThreadPool && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }
}
