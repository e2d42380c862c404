/*
 * Drives a folder picker spinner for the current account, loading a filtered folder list on a
 * background thread and showing it with one extra edit row after the folders. onAccountChanged and
 * onFolderChanged reach refreshFolders, which replaces any pending query message with a new one
 * carrying the account's folder list URI and address. FoldersHandler runs the query on the worker
 * looper. It keeps the inbox first, plus the unread, starred and quick-changed folders, and posts
 * the new list back to the handler made with the adapter, where mFoldders is swapped and the view
 * redrawn. releaseHandler drops pending work and stops the worker thread.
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

public class ConversationListActionBarSpinerAdapter extends SpinnerAbstractAdapter<Folder> {

    private static final String QUERY_FOLDERS = "query_folders";
    private static final String MSG_ACCOUNT_URI = "msg_account_uri";
    private static final String MSG_ACCOUNT_EMAIL = "msg_account_email";
    private Context mContext;
    /**
     * Replaced whole by the runnable posted from the worker, never edited in place; getCount,
     * getItem and the view methods read it on the handler thread that receives that runnable.
     */
    public List<Folder> mFoldders = new ArrayList<Folder>();
    private LayoutInflater mInflater;
    public Account mAccount;
    /**
     * The selected folder; until onFolderChanged sets it, getCount reports a single row.
     */
    public Folder mFolder;

    private HandlerThread mHandlerThread;
    private FoldersHandler mFoldersHandler;
    private Handler mMainHandler;

    public class ViewHolder {
        ImageView folderIcon;
        TextView folderName;
        TextView emailCount;
    }

    public ConversationListActionBarSpinerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mHandlerThread = new HandlerThread(QUERY_FOLDERS);
        mHandlerThread.start();
        mFoldersHandler = new FoldersHandler(mHandlerThread.getLooper());
        // Bound to the looper of the thread that constructs the adapter, so folder results are
        // applied there rather than on the worker.
        mMainHandler = new Handler();
    }

    public void refresh() {
        refreshFolders(mAccount);
    }

    public void onAccountChanged(Account acc) {
        if (acc != null){
            // Only an account with a different URI triggers a reload; passing null or the same
            // account keeps the current list.
            if (mAccount == null || (!mAccount.uri.equals(acc.uri))) {
                mAccount = acc;
                refreshFolders(mAccount);
            }
        }
    }

    public void onFolderChanged(Folder folder) {
        // Reloads even when the account has not changed, so the folder list is queried again on
        // every folder change.
        mFolder = folder;
        refresh();
    }

    private void refreshFolders(Account account) {
        // Removing any queued request first means quick successive refreshes collapse into the
        // newest one that has not yet started.
        mFoldersHandler.removeMessages(FoldersHandler.MSG_WHAT);

        Message msg = new Message();
        msg.what = FoldersHandler.MSG_WHAT;
        Bundle bundle = new Bundle();
        // The URI and address are captured into the bundle now, so a later change to mAccount does
        // not affect a request that is already queued.
        bundle.putParcelable(MSG_ACCOUNT_URI, account.folderListUri);
        bundle.putString(MSG_ACCOUNT_EMAIL, account.getEmailAddress());
        msg.setData(bundle);
        mFoldersHandler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        // With no selected folder there is one row, a virtual account shows only its folders, and
        // any other account adds a trailing edit row; for example, three folders on a normal
        // account give four rows, positions 0 to 2 being folders and 3 the edit row.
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
        // Returns null for the edit row and for any position past the folder list.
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
        // Any position at or beyond the folder count is the edit row, which matches the extra row
        // that getCount adds.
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

        // An iconResId of -1 marks a folder without its own icon, so it falls back to the generic
        // folder drawable.
        if (folder.iconResId == -1) {
            holder.folderIcon.setImageResource(R.drawable.ic_folder_unkown);
        } else {
            holder.folderIcon.setImageResource(folder.iconResId);
        }

        holder.folderName.setText(folder.name);

        // A row is highlighted when its folder URI equals the selected folder's; colour and
        // activated state are set in both branches so a recycled row does not keep an earlier
        // highlight.
        if (mFolder != null && folder != null && mFolder.folderUri != null
                && mFolder.folderUri.equals(folder.folderUri)) {
            textColor = mContext.getResources().getColor(R.color.contact_list_text_color_selected);
            holder.folderIcon.setActivated(true);
        } else {
            textColor = mContext.getResources().getColor(R.color.contact_list_text_color_normal);
            holder.folderIcon.setActivated(false);
        }

        holder.folderName.setTextColor(textColor);

        // hide conversation count
        holder.emailCount.setVisibility(View.GONE);
        if (folder.totalCount != 0) {
            // Counts above 99 show as 99+; for example, 150 gives 99+ and 42 gives 42.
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

    public void releaseHandler() {
        // Drops every pending message and callback, then quitSafely lets the worker finish any
        // message it is already handling before its looper stops.
        if (mFoldersHandler != null) {
            mFoldersHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
    }

    private class FoldersHandler extends Handler {

        public static final int MSG_WHAT = 1000;
        private List<Folder> foldders;

        public FoldersHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Runs on the worker thread. A missing URI or an empty address produces an empty list,
            // which still replaces the current one.
            Uri uri = (Uri) bundle.get(MSG_ACCOUNT_URI);
            // The posted runnable takes the list built by this query.
            foldders = new ArrayList<Folder>();
            String accountEmail = (String) bundle.get(MSG_ACCOUNT_EMAIL);
            if(uri != null && !TextUtils.isEmpty(accountEmail)) {
                // The quick-changed IDs are held as strings, so each folder id is turned into its
                // string form before the lookup below.
                Set<String> ids = ActionBarFolderPickFragment.getquickChangedFolderIDs(accountEmail, mContext);
                Cursor foldersCursor = mContext.getContentResolver().query(uri, UIProvider.FOLDERS_PROJECTION, null,
                        null, null);

                if (foldersCursor != null) {
                    // If reading fails part way, the folders collected so far are still posted,
                    // and the finally block closes the cursor in every case.
                    try {
                        while(foldersCursor.moveToNext()) {
                            Folder f = new Folder(foldersCursor);
                            if ((f.isUnreadFolder() || f.isStarredFolder() || f.isInbox()
                                    || ids.contains(String.valueOf(f.id)))) {
                                if (f.isInbox()) {
                                    // Inserting at index 0 puts the inbox first whatever order the
                                    // cursor returns.
                                    foldders.add(0, f); // Inbox folder is add to the first
                                } else {
                                    foldders.add(f);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        foldersCursor.close();
                    }
                }
            }

            // update UI
            final List<Folder> result = foldders;
            // The list swap and notifyDataSetChanged run through the adapter's own handler, the
            // thread on which the list and views are read.
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mFoldders = result;
                    notifyDataSetChanged();
                }
            });
        }
    }

}
