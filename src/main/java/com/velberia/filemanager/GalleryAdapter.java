/*
 * Binds FileEntry items to gallery tiles in a grid. Each tile's thumbnail is loaded at 100 by 100
 * on the adapter's own cached thread pool, and a tap toggles the tile's selection. Selection is
 * not stored here: addPath, removePath and contains forward to the IFileSelector passed in, so the
 * selector owns which paths are chosen and the tiles only mirror it. Tiles are recycled through a
 * ViewHolder, so every bind resets the click listener and the selection overlay from the
 * selector's current answer. releasePool is how the thumbnail threads are stopped.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velberia.email.mail.attachment.ThumbnailUtility;
import com.velberia.mail.utils.CustomThreadPoolFactory;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GalleryAdapter extends ArrayAdapter<FileEntry> implements IAdapterThreadPool{

    private static final String TAG = "GalleryAdapter";
    private LayoutInflater mInflater;
    private ArrayList<String> mSelectedFiles = new ArrayList<String>();

    private IFileSelector mFileSelector;

    public static final int THUMBNAIL_WIDTH = 100;
    public static final int THUMBNAIL_HEIGHT = 100;

    private Context mContext;
    private ThreadFactory sThreadFactory;
    private ExecutorService mThreadPool = null;

    public GalleryAdapter(Context context, int textViewResourceId, IFileSelector fileSelector){
        super(context, textViewResourceId);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFileSelector = fileSelector;
        sThreadFactory = new CustomThreadPoolFactory(TAG);
        mThreadPool = Executors.newCachedThreadPool(sThreadFactory);
    }

    public void addPath(String path){
        // With no selector the add is dropped and only a warning is logged.
        if(mFileSelector != null) {
            mFileSelector.onAdd(path);
        } else {
            LogUtils.w(TAG, "Invalid file selector!");
        }
    }

    public void removePath(String path){
        if(mFileSelector != null) {
            mFileSelector.onDelete(path);
        }
    }

    public boolean contains(String path){
        if(mFileSelector != null) {
            // With no selector nothing counts as selected, so every tile shows unselected and
            // every tap takes the add branch.
            return mFileSelector.contains(path);
        }

        return false;
    }

    @Override
    public void clear() {
        super.clear();
    }

    public ArrayList<String> getSelectedFile(){
        return mSelectedFiles;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        final RelativeLayout rl;
        final ViewHolder holder;

        // A null convertView means no recycled tile is available, so one is inflated and its child
        // views are cached in a ViewHolder stored as its tag; recycled tiles reuse that holder
        // without further lookups.
        if (convertView == null) {
            rl = (RelativeLayout) mInflater.inflate(R.layout.gallery_item_view,null);
            holder = new ViewHolder();
            holder.mImage = (ImageView) rl.findViewById(R.id.data);
            holder.mImageMask = (ImageView) rl.findViewById(R.id.data_mask);
            holder.mSelected = (ImageView) rl.findViewById(R.id.selected);
            holder.mUnselected = (ImageView) rl.findViewById(R.id.unselected);

            rl.setTag(holder);
        } else {
            rl = (RelativeLayout) convertView;
            holder = (ViewHolder) rl.getTag();
        }

        final FileEntry item = getItem(position);
        // The loading drawable shows until the background load on mThreadPool finishes for this
        // path.
        ThumbnailUtility.loadGalleryThumbnail(mThreadPool, item.mPath, holder.mImage,
                THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT, R.drawable.filemanager_gallery_loading, mContext);

        // A new listener is set on every bind because a recycled tile's old listener would still
        // capture the item it showed before; a tap flips the selector entry, the check and the
        // mask together.
        holder.mImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!contains(item.mPath)){
                    addPath(item.mPath);
                    holder.mSelected.setVisibility(View.VISIBLE);
                    holder.mImageMask.setVisibility(View.VISIBLE);
                } else {
                    removePath(item.mPath);
                    holder.mSelected.setVisibility(View.GONE);
                    holder.mImageMask.setVisibility(View.GONE);
                }
            }
        });

        // Recycled tiles keep their previous visibility, so both branches set it from the
        // selector; a tile reused from a selected row would otherwise still show the check and
        // mask.
        if(contains(item.mPath)){
            holder.mSelected.setVisibility(View.VISIBLE);
            holder.mImageMask.setVisibility(View.VISIBLE);
        } else {
            holder.mSelected.setVisibility(View.GONE);
            holder.mImageMask.setVisibility(View.GONE);
        }

        return rl;
    }

    static class ViewHolder{
        ImageView mImage;
        ImageView mSelected;
        ImageView mUnselected;
        ImageView mImageMask;
    }

    public void releasePool() {
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // shutdownNow interrupts running thumbnail loads; nulling the pool makes any later
            // call skip this block, so calling it twice is harmless.
            mThreadPool.shutdownNow();
            mThreadPool = null;
            sThreadFactory = null;
        }
    }

    public Filter getFilter() {
        // A new FileFilter over this adapter is created on every call, so no filter object is kept
        // between calls.
        return new FileFilter(this);
    }
}
