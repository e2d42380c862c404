package com.velberia.mail.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The "move to" dialog: the folders the target conversations can go to. The subclass fills
 * mFolders / mFoldersName and acts on the pick.
 */
public abstract class FolderSelectionDialog implements DialogInterface.OnClickListener {
    private static boolean sDialogShown;

    protected final Context mContext;
    protected final Account mAccount;
    protected final ConversationUpdater mUpdater;
    protected final Collection<Conversation> mTarget;
    protected final boolean mBatch;
    protected final Folder mCurrentFolder;
    protected Folder[] mFolders;
    protected String[] mFoldersName;
    protected FolderSelectorAdapter mAdapter;
    protected AlertDialog mDialog;
    protected ActionMode mActionMode;

    /** The dialog for the move, or null while another one is shown. */
    public static FolderSelectionDialog getInstance(Context context, Account account,
            ConversationUpdater updater, Collection<Conversation> target, boolean isBatch,
            Folder currentFolder, boolean isMoveTo) {
        if (sDialogShown) {
            return null;
        }
        return new SingleFolderSelectionDialog(context, account, updater, target, isBatch,
                currentFolder);
    }

    public static void setDialogDismissed() {
        sDialogShown = false;
    }

    protected FolderSelectionDialog(Context context, Account account, ConversationUpdater updater,
            Collection<Conversation> target, boolean isBatch, Folder currentFolder) {
        mContext = context;
        mAccount = account;
        mUpdater = updater;
        mTarget = target;
        mBatch = isBatch;
        mCurrentFolder = currentFolder;
    }

    public void setActionMode(ActionMode mode) {
        mActionMode = mode;
    }

    /** Reads the folders; it runs before the dialog is built. */
    protected abstract void updateAdapterInBackground(Context context);

    protected abstract void onListItemClick(int position);

    public void show() {
        updateAdapterInBackground(mContext);
        ArrayList<FolderSelectorAdapter.FolderRow> rows =
                new ArrayList<FolderSelectorAdapter.FolderRow>();
        for (int i = 0; mFolders != null && i < mFolders.length; i++) {
            rows.add(new FolderSelectorAdapter.FolderRow(mFolders[i], mFoldersName[i], false));
        }
        mAdapter = new FolderSelectorAdapter(mContext, rows,
                android.R.layout.simple_list_item_1);
        mDialog = new AlertDialog.Builder(mContext).setTitle(R.string.menu_move_to)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onListItemClick(which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, this)
                .create();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setDialogDismissed();
            }
        });
        sDialogShown = true;
        mDialog.show();
    }
}
