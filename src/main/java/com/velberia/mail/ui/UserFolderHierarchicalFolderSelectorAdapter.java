package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velberia.mail.providers.Folder;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The user's folders, each shown with the names of its parents ("a/b/c"); the folder the
 * conversations are in now is left out.
 */
public class UserFolderHierarchicalFolderSelectorAdapter extends FolderSelectorAdapter {

    public UserFolderHierarchicalFolderSelectorAdapter(Context context, Cursor folders,
            int layout, String header, Folder excludedFolder) {
        super(context, folders, null, layout, header);
        final HashMap<Uri, Folder> byUri = new HashMap<Uri, Folder>();
        for (FolderRow row : mFolderRows) {
            byUri.put(row.getFolder().folderUri.fullUri, row.getFolder());
        }
        for (Iterator<FolderRow> it = mFolderRows.iterator(); it.hasNext();) {
            final FolderRow row = it.next();
            if (excludedFolder != null && row.getFolder().equals(excludedFolder)) {
                it.remove();
                continue;
            }
            StringBuilder path = new StringBuilder(row.getFolder().name);
            Folder parent = byUri.get(row.getFolder().parent);
            for (int depth = 0; parent != null && depth < byUri.size(); depth++) {
                path.insert(0, parent.name + "/");
                parent = byUri.get(parent.parent);
            }
            row.mPathName = path.toString();
        }
    }
}
