/*
 * Moves the target conversations from the current folder into one folder the user picks from a
 * list. The folder list is loaded by querying the account's folder list URI. The hierarchical
 * adapter turns the rows into `mFolderRows`, which are copied into the parallel arrays `mFolders`
 * and `mFoldersName`. Picking a row sends a two-step folder operation to the updater, closes the
 * dialog and ends any active action mode.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A folder selection dialog where picking a folder moves the target
 * conversations from the current folder into the chosen one.
 */
public class SingleFolderSelectionDialog extends FolderSelectionDialog {

    public SingleFolderSelectionDialog(Context activity, Account account,
            ConversationUpdater updater, Collection<Conversation> target, boolean isBatch,
            Folder currentFolder) {
        super(activity, account, updater, target, isBatch, currentFolder);
    }

    @Override
    protected void updateAdapterInBackground(final Context context) {
        Cursor fullFolderListCursor = null;
        try {
            // Prefer the full folder list, falling back to the regular folder list.
            final Uri uri = !Utils.isEmpty(mAccount.fullFolderListUri) ? mAccount.fullFolderListUri
                    : mAccount.folderListUri;
            fullFolderListCursor = context.getContentResolver().query(uri,
                    UIProvider.FOLDERS_PROJECTION, null, null, null);

            context.getResources().getStringArray(R.array.moveto_folder_sections);

            // The adapter builds `mFolderRows` from the filtered cursor, and those rows are read
            // right below, so the cursor is closed only in the finally block.
            FolderSelectorAdapter fsa = new UserFolderHierarchicalFolderSelectorAdapter(context,
                    AddableFolderSelectorAdapter.filterFolders(fullFolderListCursor, null),
                    R.layout.single_folders_view,
                    null,
                    mCurrentFolder);

            // `mFolders` and `mFoldersName` are parallel arrays of equal length, where index x in
            // both refers to the same row. A row with an empty `mPathName` shows the folder's own
            // name instead.
            final int size = fsa.mFolderRows.size();
            mFoldersName = new String[size];
            mFolders = new Folder[size];
            for (int x = 0; x < size; x++) {
                mFolders[x] = fsa.mFolderRows.get(x).getFolder();
                mFoldersName[x] = !TextUtils.isEmpty(fsa.mFolderRows.get(x).mPathName) ? fsa.mFolderRows
                        .get(x).mPathName : mFolders[x].name;
            }

        } finally {
            // The cursor is released even when building the adapter throws, and the null check
            // covers an exception thrown before the query assigned it.
            if (fullFolderListCursor != null) {
                fullFolderListCursor.close();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    protected void onListItemClick(int position) {
        // Only `FolderRow` items start a move. Any other item is ignored and the dialog stays
        // open.
        Object item = mAdapter.getItem(position);
        if (item instanceof FolderSelectorAdapter.FolderRow) {
            final Folder folder = ((FolderSelectorAdapter.FolderRow) item).getFolder();
            ArrayList<FolderOperation> mOps = new ArrayList<FolderOperation>();
            // The current folder goes in with false and the chosen folder with true, and together
            // the two operations make the move.
            mOps.add(new FolderOperation(mCurrentFolder, false));
            mOps.add(new FolderOperation(folder, true));
            mUpdater.assignFolder(mOps, mTarget, mBatch, false, true);
            mDialog.dismiss();
            // The action mode is finished only if one is active.
            if (mActionMode != null) mActionMode.finish();
        }
    }

}
