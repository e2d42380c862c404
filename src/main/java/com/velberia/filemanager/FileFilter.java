/*
 * Filter that rebuilds an ArrayAdapter of FileEntry items, dropping hidden files when bit 0 of the
 * "showFileOption" setting is set; the query text is not used. As with any Filter,
 * performFiltering runs on a worker thread and publishResults runs on the UI thread.
 */
package com.velberia.filemanager;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.velberia.filemanager.engine.FileUtils;

import java.util.ArrayList;

public class FileFilter extends Filter {
	
	private final static String TAG = "FileFilter";
	
	private ArrayAdapter mAdapter;
	
	public FileFilter(ArrayAdapter adapter) {
		mAdapter = adapter;
	}
	
	@Override
	protected Filter.FilterResults performFiltering(CharSequence charSequence) {
	    int settingsFlags =
	        FileManagerSettings.getInstance().read("showFileOption");
	    int count = mAdapter.getCount();
		ArrayList<FileEntry> files = new ArrayList<FileEntry>(count);
		FilterResults results = new FilterResults();
	    for (int i = 0; i < count; i++) {
	        FileEntry fi = (FileEntry) mAdapter.getItem(i);
	        // Example: with flags 1 and entries "a", ".b" and "c" where ".b" is hidden, two
	        // entries remain; an entry whose path makes isHidden throw is dropped too.
	        if ((settingsFlags & 1) != 0) {
	            try {
	                if (FileUtils.isHidden(fi.mPath)) {
	                    // hidden-file. skip this one.
	                    continue;
	                }
	            } catch (IllegalArgumentException ignored) {
	                // skip this one
	                continue;
	            }
	        }
	        files.add(fi);
	    }
		results.values = files;
		results.count = files.size();
		return results;
	}

	@Override
	protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
	    
	    // The adapter is cleared first, so null or empty results leave it empty.
	    mAdapter.clear();
	    if (null != filterResults) {
	        ArrayList<FileEntry> files = (ArrayList<FileEntry>) filterResults.values;
	        if (null != files && !files.isEmpty()) {
	            mAdapter.addAll(files);
	         }
	    }
	    mAdapter.notifyDataSetChanged();		
	}

}
