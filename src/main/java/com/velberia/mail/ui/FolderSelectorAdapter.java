package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velberia.mail.providers.Folder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The folders of a "move to" dialog, one row each, read from a folder cursor
 * (UIProvider.FOLDERS_PROJECTION).
 */
public class FolderSelectorAdapter extends BaseAdapter {
    /** A folder of the list, with the path shown for it (parent names first) when nested. */
    public static class FolderRow {
        private final Folder mFolder;
        public String mPathName;
        private boolean mIsSelected;

        public FolderRow(Folder folder, String pathName, boolean selected) {
            mFolder = folder;
            mPathName = pathName;
            mIsSelected = selected;
        }

        public Folder getFolder() {
            return mFolder;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        @Override
        public String toString() {
            return TextUtils.isEmpty(mPathName) ? mFolder.name : mPathName;
        }
    }

    public final List<FolderRow> mFolderRows = new ArrayList<FolderRow>();
    protected final Context mContext;
    private final int mLayout;
    private final String mHeader;

    /**
     * @param initiallySelected the URIs (as strings) of the folders shown as picked
     * @param layout the layout of a row; its first TextView shows the name
     * @param header a title above the rows, or null
     */
    public FolderSelectorAdapter(Context context, Cursor folders, Set<String> initiallySelected,
            int layout, String header) {
        mContext = context;
        mLayout = layout;
        mHeader = header;
        if (folders != null && folders.moveToFirst()) {
            do {
                final Folder f = new Folder(folders);
                mFolderRows.add(new FolderRow(f, null, initiallySelected != null
                        && initiallySelected.contains(f.folderUri.fullUri.toString())));
            } while (folders.moveToNext());
        }
    }

    /** A list of the folders given, in that order. */
    public FolderSelectorAdapter(Context context, Collection<FolderRow> rows, int layout) {
        mContext = context;
        mLayout = layout;
        mHeader = null;
        mFolderRows.addAll(rows);
    }

    public String getHeader() {
        return mHeader;
    }

    @Override
    public int getCount() {
        return mFolderRows.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolderRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mFolderRows.get(position).getFolder().id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        TextView name = v instanceof TextView ? (TextView) v
                : (TextView) v.findViewById(com.velberia.email.R.id.name);
        if (name != null) {
            name.setText(mFolderRows.get(position).toString());
        }
        return v;
    }
}
