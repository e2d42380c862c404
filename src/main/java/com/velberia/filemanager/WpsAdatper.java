/*
 * Adapts file entries to list rows and filters them by document suffix. The full list lives in
 * mOriginItems, set through setOriginItem, while the ArrayAdapter's own items are only the rows on
 * show. doFiltering maps a WpsSystem.FolderType to a comma-joined suffix string. WpsSuffixFilter
 * matches that string against mOriginItems on a worker thread and then replaces the shown items.
 * Selected paths are kept by the IFileSelector passed in, and image rows get thumbnails from a
 * cached thread pool that releasePool shuts down.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.filemanager.engine.FileUtils;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WpsAdatper extends ArrayAdapter<FileEntry> implements IAdapterThreadPool{

    /**
     * Row views looked up once per inflated row and stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        public ImageView mFormatIcon;
        public ImageView mSelector;
        public TextView mName;
        public TextView mDate;
        public TextView mSize;
    }

    private static final String TAG = "WpsAdatper";

    /**
     * Thumbnail size in pixels, read once from dimension resources and passed to every thumbnail
     * load.
     */
    private int mFormatIconWidth;
    private int mFormatIconHeight;
    private Context mContext;
    private LayoutInflater mInflater;
    private IFileSelector mFileSelector;
    /**
     * Unfiltered entries; the filter reads this list and never changes it, so each filtering run
     * starts from the full set.
     */
    private List<FileEntry> mOriginItems = new ArrayList<FileEntry>();
    private WpsSuffixFilter mFilter;
    private ExecutorService mThreadPool = null;
    private ThreadFactory sThreadFactory;

    public WpsAdatper(Context context, int resource, IFileSelector selector) {
        super(context, resource);
        LogUtils.d(TAG, "WpsAdatper");
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFormatIconWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_width);
        mFormatIconHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.thumbnail_height);

        mFileSelector = selector;


        sThreadFactory = new CustomThreadPoolFactory(TAG);
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    /**
     * Copies the entries into the existing list rather than keeping the caller's list; the shown
     * rows do not change until a filter runs.
     */
    public void setOriginItem(List<FileEntry> list) {
        mOriginItems.clear();
        mOriginItems.addAll(list);
    }

    /**
     * Returns the internal list itself, so changes made through it reach later filtering.
     */
    public List<FileEntry> getOriginItems() {
        return mOriginItems;
    }

    /**
     * Selection changes go to the IFileSelector. With none set, add, remove and contains only log,
     * and contains answers false, so every row shows as unselected.
     */
    public void addPath(String path) {
        if (mFileSelector != null) {
            mFileSelector.onAdd(path);
        } else {
            LogUtils.w(TAG, "path: " + path);
        }
    }

    public void removePath(String path) {
        if (mFileSelector != null) {
            mFileSelector.onDelete(path);
        } else {
            LogUtils.w(TAG, "remove path: " + path);
        }
    }

    public boolean contains(String path) {
        boolean ret = false;
        if (mFileSelector != null) {
            ret = mFileSelector.contains(path);
        } else {
            LogUtils.w(TAG, "path is selected: " + path);
        }
        return ret;
    }

    public int getOriginCount() {
        return mOriginItems.size();
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout;
        ViewHolder holder;
        // A new row is inflated and gets a fresh holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            layout = (RelativeLayout) mInflater.inflate(
                    R.layout.file_manager_layout, parent, false);
            holder = new ViewHolder();

            holder.mFormatIcon = (ImageView) layout
                    .findViewById(R.id.fm_format_image);
            holder.mName = (TextView) layout.findViewById(R.id.fm_name);
            holder.mDate = (TextView) layout.findViewById(R.id.fm_recv_time);
            holder.mSize = (TextView) layout.findViewById(R.id.fm_size);
            holder.mSelector = (ImageView) layout
                    .findViewById(R.id.fm_selector);
            layout.setTag(holder);
        } else {
            layout = (RelativeLayout) convertView;
            holder = (ViewHolder) layout.getTag();
        }

        final FileEntry fi = getItem(position);

        int fmtIcon;
        if (fi.mIsDirectory) {
            fmtIcon = R.drawable.file_icon_folder;
        } else {
            fmtIcon = AttachmentUtils.getAttachmentFormatIcon(fi.mPath);
        }
        // Image MIME types get a thumbnail loaded through mThreadPool, with the format icon passed
        // along; every other type shows the format icon directly.
        String mimeType = AttachmentUtilities.inferMimeType(fi.mPath, null);
        if (mimeType.startsWith("image")) {
            ThumbnailUtility.loadBitmap(mThreadPool, fi.mPath, holder.mFormatIcon, mFormatIconWidth,
                    mFormatIconHeight, fmtIcon, mContext);
        } else {
            holder.mFormatIcon.setImageResource(fmtIcon);
        }
        String path = fi.mPath;
        // Shows the text after the last separator: "/mnt/sdcard/docs/a.doc" shows "a.doc". A path
        // with no separator gives lastIndexOf -1 and is shown whole.
        holder.mName.setText(path.substring(path.lastIndexOf(File.separator) + 1));
        CharSequence dateTime = DateUtils.getRelativeTimeSpanString(
                mContext, fi.mDate);
        holder.mDate.setText(dateTime);
        if (fi.mIsDirectory) {
            File folder = new File(fi.mPath);
            // Folders show their child count. The text is blanked first so a recycled row keeps no
            // old value when the folder is missing or list() returns null.
            holder.mSize.setText("");
            if (folder != null && folder.exists()) {
                String[] files = folder.list();
                if (files != null) {
                    int count = files.length;
                    holder.mSize.setText(String.valueOf(count));
                }
            }
        } else {
            holder.mSize.setText(com.velberia.mail.utils.AttachmentUtils
                    .convertToHumanReadableSize(mContext, fi.mSize));
        }
        // The selector icon is set on every bind, not only when selected, because a recycled row
        // still carries the previous row's image.
        if (contains(fi.mPath)) {

            holder.mSelector
                    .setImageResource(R.drawable.header_icon_selected);
        } else {

            holder.mSelector
                    .setImageResource(R.drawable.header_icon_unselected);
        }

        return layout;
    }

    @Override
    public void releasePool() {
        // shutdownNow interrupts running thumbnail tasks; nulling the pool makes a second call do
        // nothing.
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first use, so every later doFiltering call goes through the same filter
        // instance.
        if (null == mFilter) {
            mFilter = new WpsSuffixFilter();
        }
        return mFilter;
    }

    public void doFiltering(WpsSystem.FolderType fileType, Filter.FilterListener listener) {
        getFilter().filter(wpsType2suffixs(fileType), listener);
    }

    private CharSequence wpsType2suffixs(WpsSystem.FolderType wpsType) {
        String[] suffixs = null;
        switch (wpsType) {
            case WPS_TYPE_DOC:
                suffixs = WpsSystem.wpsFilterDoc;
                break;
            case WPS_TYPE_PPT:
                suffixs = WpsSystem.wpsFilterPpt;
                break;
            case WPS_TYPE_XLS:
                suffixs = WpsSystem.wpsFilterXls;
                break;
            case WPS_TYPE_PDF:
                suffixs = WpsSystem.wpsFilterPdf;
                break;
            case WPS_TYPE_TXT:
                suffixs = WpsSystem.wpsFilterTxt;
                break;
            case WPS_TYPE_OTHER:
                suffixs = WpsSystem.wpsFilterOther;
                break;
            default:
                break;
        }

        // Joins the suffixes with a trailing comma: an array such as {".doc", ".docx"} becomes
        // ".doc,.docx,", and String.split in the filter drops the trailing empty part. A type
        // matched by no case yields null.
        String ret = null;
        if (suffixs != null) {
            ret = "";
            for (int i = 0; i < suffixs.length; i++) {
                ret += suffixs[i] + ",";
            }
        }
        return ret;
    }

    /**
     * this class use for implement the listview's suffix filter function.
     */
    private class WpsSuffixFilter extends Filter {

        @Override
        protected void publishResults(CharSequence constraint,
                Filter.FilterResults results) {
            // Runs on the UI thread; with no results the shown rows stay as they are.
            if (results == null || results.values == null) {
                return;
            }

            // Clearing and refilling touches only the displayed items, leaving mOriginItems intact
            // for the next run.
            clear();
            addAll((ArrayList<FileEntry>) results.values);
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the Filter's worker thread; the display flags are read once per run.
            final int flags = FileManagerSettings.getInstance().read("showFileOption");
            String[] suffix = constraint.toString().split(",");
            FilterResults results = new Filter.FilterResults();

            final int count = mOriginItems.size();
            final ArrayList<FileEntry> nlist = new ArrayList<FileEntry>(count);
            for (int i = 0; i < count; i++) {
                FileEntry item = mOriginItems.get(i);

                // bit 1 set: hidden files are left out
                if ((flags & 1) != 0) {
                    try {
                        if (FileUtils.isHidden(item.mPath)) {
                            continue;
                        }
                    } catch (IllegalArgumentException e) {
                        // A path for which isHidden throws IllegalArgumentException is left out as
                        // well.
                        continue;
                    }
                }

                // Matching is a case-sensitive endsWith, and the entry is appended once for each
                // suffix its path ends with.
                for (int suf = 0; suf < suffix.length; suf++) {
                    if (item.mPath.endsWith(suffix[suf])) {
                        nlist.add(item);
                    }
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }
    }
}
