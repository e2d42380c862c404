/*
 * Supplies a folder picker spinner for an account, loading a filtered folder list on a worker
 * thread and showing it with a trailing edit row. Account and folder changes feed refreshFolders,
 * which queues one query message carrying the folder list URI and address. FoldersHandler reads
 * the folders, keeps the inbox first plus the unread, starred and quick-changed ones, and posts
 * the list to the main handler. That post also sets hasSyncFolder when an inbox was found; while
 * it is set, folder changes skip reloading, and a new account clears it to force a fresh load.
 */
package com.velberia.mail.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.ActionBarFolderPickFragment;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConversionListActionBarSpinerAdapter extends SpinnerAbstractAdapter<Folder> {

    private static final String QUERY_FOLDERS = "query_folders";
    private static final String MSG_ACCOUNT_URI = "msg_account_uri";
    private static final String MSG_ACCOUNT_EMAIL = "msg_account_email";
    /**
     * Taken from the worker's result and true when the loaded list held an inbox; while true,
     * onFolderChanged only records the folder. Cleared whenever the account changes.
     */
    private boolean hasSyncFolder = false;
    private Context mContext;
    /**
     * Swapped whole by the posted runnable rather than edited, so readers on the main handler's
     * thread always see a complete list.
     */
    public List<Folder> mFoldders = new ArrayList<Folder>();
    private LayoutInflater mInflater;
    public Account mAccount;
    public Folder mFolder;

    private HandlerThread mHandlerThread;
    private FoldersHandler mFoldersHandler;
    private Handler mMainHandler;

    public class ViewHolder {
        ImageView folderIcon;
        TextView folderName;
        TextView emailCount;
    }

    public ConversionListActionBarSpinerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mHandlerThread = new HandlerThread(QUERY_FOLDERS);
        mHandlerThread.start();
        mFoldersHandler = new FoldersHandler(mHandlerThread.getLooper());
        mMainHandler = new Handler();
    }

    public void refresh() {
        refreshFolders(mAccount);
    }

    public void onAccountChanged(Account acc) {
        if (acc != null){
            if (mAccount == null || (!mAccount.uri.equals(acc.uri))) {
                mAccount = acc;
                // Cleared before the reload, so folder changes keep triggering queries until the
                // new account's list comes back with an inbox.
                hasSyncFolder = false;
                refreshFolders(mAccount);
            }
        }
    }

    public void onFolderChanged(Folder folder) {
        mFolder = folder;
        // For example, after a load that found an inbox, choosing another folder only updates
        // mFolder, and its highlight shows when rows are next drawn; if no inbox was found, each
        // folder change queries again.
        if(!hasSyncFolder) {
            refresh();
        }
    }

    private void refreshFolders(Account account) {
        // Removing queued requests first collapses quick successive refreshes into the newest
        // pending one.
        mFoldersHandler.removeMessages(FoldersHandler.MSG_WHAT);
        Message msg = new Message();
        msg.what = FoldersHandler.MSG_WHAT;
        Bundle bundle = new Bundle();
        // The URI and address are captured now, so changing mAccount later does not alter a
        // request already queued.
        bundle.putParcelable(MSG_ACCOUNT_URI, account.folderListUri);
        bundle.putString(MSG_ACCOUNT_EMAIL, account.getEmailAddress());
        msg.setData(bundle);
        mFoldersHandler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        // There is one row when no folder is selected, only the folders for a virtual account, and
        // otherwise the folders plus an edit row; for example, two folders on a normal account
        // give three rows.
        if (mFolder == null) {
            return 1;
        } else if (mAccount != null && mAccount.isVirtualAccount()) {
            return mFoldders.size();
        } else {
            return mFoldders.size() + 1;
        }
    }

    @Override
    public Folder getItem(int position) {
        return mFoldders.size() > 0 && position < mFoldders.size() ? mFoldders.get(position) : null;
    }

    @Override
    public String getSelectedItemName(int position) {
        return mFolder != null ? mFolder.name : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setSelectIndex(int index) {
    }

    // folder_item and edit_item
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private static final int FOLDER_ITEM = 0;
    private static final int EDIT_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the folder count map to the edit row that getCount appends.
        return position < mFoldders.size() ? FOLDER_ITEM : EDIT_ITEM;
    }

    private View getFolderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int textColor = 0;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.action_bar_spinner_folder_item, null);
            holder = new ViewHolder();
            holder.folderIcon = (ImageView) convertView.findViewById(R.id.graphic);
            holder.folderName = (TextView) convertView.findViewById(R.id.name);
            holder.emailCount = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Folder folder = mFoldders.get(position);

        // An iconResId of -1 marks a folder with no icon of its own, so the generic folder
        // drawable is used.
        if (folder.iconResId == -1) {
            holder.folderIcon.setImageResource(R.drawable.ic_folder_unkown);
        } else {
            holder.folderIcon.setImageResource(folder.iconResId);
        }

        holder.folderName.setText(folder.name);

        // A row is highlighted when its folder URI matches the selected folder's; unselected names
        // here use black, and both branches set colour and activated state so recycled rows are
        // reset.
        if (mFolder != null && folder != null && mFolder.folderUri != null
                && mFolder.folderUri.equals(folder.folderUri)) {
            textColor = mContext.getResources().getColor(R.color.contact_list_text_color_selected);
            holder.folderIcon.setActivated(true);
        } else {
            textColor = mContext.getResources().getColor(R.color.black_color);
            holder.folderIcon.setActivated(false);
        }
        // The icon is hidden for every folder row after its image and activated state have been
        // set.
        holder.folderIcon.setVisibility(View.GONE);
        holder.folderName.setTextColor(textColor);

        // hide conversation count
        holder.emailCount.setVisibility(View.GONE);
        if (folder.totalCount != 0) {
            // Counts above 99 show as 99+; for example, 250 gives 99+ and 7 gives 7.
            if (folder.totalCount > 99) {
                holder.emailCount.setText("99+");
            } else {
                holder.emailCount.setText(String.valueOf(folder.totalCount));
            }
        }

        return convertView;
    }

    private View getaddFolderView(int position, View convertView, ViewGroup parent) {
        View editView = convertView;
        if (editView == null) {
            editView = mInflater.inflate(R.layout.action_bar_spinner_folder_edit, null);
        }
        return editView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == FOLDER_ITEM) {
            return getFolderView(position, convertView, parent);
        } else {
            return getaddFolderView(position, convertView, parent);
        }
    }

    private class FoldersHandler extends Handler {

        public static final int MSG_WHAT = 1000;
        private List<Folder> foldders;
        /**
         * Worker-side flag, reset for each message and copied into a final local before posting,
         * so the runnable sees this query's value.
         */
        private boolean needSyncFolder;

        public FoldersHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Uri uri = (Uri) bundle.get(MSG_ACCOUNT_URI);
            // Both the flag and the list start fresh for each query, so a query with no URI, no
            // address or no matching rows reports no inbox and an empty list.
            needSyncFolder = false;
            foldders = new ArrayList<Folder>();
            String accountEmail = (String) bundle.get(MSG_ACCOUNT_EMAIL);
            if (uri != null && !TextUtils.isEmpty(accountEmail))  {
                Set<String> ids = ActionBarFolderPickFragment.getquickChangedFolderIDs(
                        accountEmail, mContext);
                Cursor foldersCursor = mContext.getContentResolver().query(uri,
                        UIProvider.FOLDERS_PROJECTION, null, null, null);
                if (foldersCursor != null) {
                    // Read errors end the loop without being reported; folders collected before
                    // the error are still posted, and the finally block closes the cursor.
                    try {
                        while (foldersCursor.moveToNext()) {
                            Folder f = new Folder(foldersCursor);
                            // Keeps unread, starred and inbox folders, plus any whose id, as a
                            // string, is in the quick-changed set.
                            if ((f.isUnreadFolder() || f.isStarredFolder() || f.isInbox() || ids
                                    .contains(String.valueOf(f.id)))) {
                                if (f.isInbox()) {
                                    // Finding an inbox is what marks the list as synced for
                                    // onFolderChanged.
                                    needSyncFolder = true;
                                    foldders.add(0, f); // Inbox folder is add
                                                        // to the first
                                } else {
                                    foldders.add(f);
                                }
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        foldersCursor.close();
                    }
                }
            }

            // update UI
            final List<Folder> result = foldders;
            final boolean resultNeedSync = needSyncFolder;
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mFoldders = result;
                    // The flag is set together with the list, so onFolderChanged stops reloading
                    // only once a list containing an inbox is actually in place.
                    hasSyncFolder = resultNeedSync;
                    notifyDataSetChanged();
                }
            });
        }
    }

}
