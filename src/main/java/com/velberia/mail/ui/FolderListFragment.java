package com.velberia.mail.ui;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.utils.FolderUri;
import com.velberia.email.R;

import java.util.ArrayList;

/**
 * The drawer's list: the accounts, then the current account's folders. The subclass hands the
 * life cycle and the picks to the controller that loads the folders (FolderListController).
 */
public abstract class FolderListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private View mEmptyView;
    private FolderListFragmentCursorAdapter mAdapter;

    /** The controller's parts this fragment drives. */
    protected abstract void onControllerCreateView(Bundle savedState);

    protected abstract void onControllerActivityCreated(ControllableActivity activity);

    protected abstract void onControllerSaveInstanceState(Bundle outState);

    protected abstract void onControllerDestroy();

    protected abstract void onItemPicked(Object item, int position);

    protected abstract View.OnClickListener getButtonListener();

    protected abstract Account[] getAllAccounts();

    protected abstract FolderUri getSelectedFolderUri();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        final View root = inflater.inflate(R.layout.folder_list, container, false);
        mListView = (ListView) root.findViewById(R.id.list);
        mEmptyView = root.findViewById(R.id.empty_view);
        mListView.setOnItemClickListener(this);
        for (int id : new int[] { R.id.icon_right, R.id.btn_attachment, R.id.btn_contacts }) {
            root.findViewById(id).setOnClickListener(getButtonListener());
        }
        onControllerCreateView(savedState);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        onControllerActivityCreated((ControllableActivity) getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onControllerSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        onControllerDestroy();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemPicked(mAdapter.getItem(position), position);
    }

    public void setCursorAdapter(FolderListFragmentCursorAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public ListView getFolderListView() {
        return mListView;
    }

    /** The accounts are shown above the folders, not divided from them. */
    public boolean IsDivided() {
        return false;
    }

    /** Shows the empty view until the folders have loaded. */
    public void setEmptyView() {
        mListView.setEmptyView(mEmptyView);
    }

    /** The list of accounts is part of the list; a new one is shown on its next draw. */
    public void setAccountSpinner() {
        if (mAdapter != null) {
            mAdapter.notifyAllAccountsChanged();
        }
    }

    public void dismissAccountSpinner() {
    }

    /** Keeps the list drawn over the content while the drawer slides. */
    public void refreshBackground() {
        if (getView() != null) {
            getView().invalidate();
        }
    }

    /**
     * The rows of the drawer: DrawerItems built from the accounts and the folder cursor.
     */
    public static class FolderListFragmentCursorAdapter extends BaseAdapter {
        protected final ArrayList<DrawerItem> mItems = new ArrayList<DrawerItem>();
        protected ObjectCursor<Folder> mCursor;

        public void setCursor(ObjectCursor<Folder> cursor) {
            mCursor = cursor;
            rebuild();
        }

        public void notifyAllAccountsChanged() {
            rebuild();
        }

        protected void rebuild() {
            mItems.clear();
            if (mCursor != null && !mCursor.isClosed()) {
                for (boolean ok = mCursor.moveToFirst(); ok; ok = mCursor.moveToNext()) {
                    mItems.add(DrawerItem.ofFolder(mCursor.getModel()));
                }
            }
            notifyDataSetChanged();
        }

        /** The account's default inbox among the loaded folders, or null. */
        public Folder getDefaultInbox(Account account) {
            if (account == null || account.settings == null) {
                return null;
            }
            for (DrawerItem item : mItems) {
                if (item.mFolder != null
                        && item.mFolder.folderUri.equals(account.settings.defaultInbox)) {
                    return item.mFolder;
                }
            }
            return null;
        }

        public int getItemType(DrawerItem item) {
            return item.mType;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public DrawerItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).mType == DrawerItem.VIEW_FOLDER ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DrawerItem item = getItem(position);
            final Context context = parent.getContext();
            if (item.mType == DrawerItem.VIEW_FOLDER) {
                FolderItemView v = convertView instanceof FolderItemView
                        ? (FolderItemView) convertView
                        : (FolderItemView) LayoutInflater.from(context).inflate(
                                R.layout.folder_item, parent, false);
                v.bind(item.mFolder, isSelected(item.mFolder));
                return v;
            }
            TextView v = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(R.layout.account_item,
                            parent, false);
            v.setText(item.mAccount != null ? item.mAccount.getEmailAddress()
                    : context.getString(R.string.add_account));
            return v;
        }

        protected boolean isSelected(Folder folder) {
            return false;
        }
    }

    /** The accounts of the app, the "add account" row, then the folders of the account. */
    public class FolderListAdapter extends FolderListFragmentCursorAdapter {
        private final boolean mDivided;

        public FolderListAdapter(boolean divided) {
            mDivided = divided;
        }

        @Override
        protected void rebuild() {
            mItems.clear();
            for (Account account : getAllAccounts()) {
                mItems.add(DrawerItem.ofAccount(account));
            }
            mItems.add(DrawerItem.ofAccount(null));
            if (mCursor != null && !mCursor.isClosed()) {
                for (boolean ok = mCursor.moveToFirst(); ok; ok = mCursor.moveToNext()) {
                    mItems.add(DrawerItem.ofFolder(mCursor.getModel()));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        protected boolean isSelected(Folder folder) {
            return folder.folderUri.equals(getSelectedFolderUri());
        }
    }

    /** The child folders of a parent folder. */
    public class HierarchicalFolderListAdapter extends FolderListFragmentCursorAdapter {
        private final Folder mParent;

        public HierarchicalFolderListAdapter(Cursor cursor, Folder parent) {
            mParent = parent;
        }

        @Override
        protected boolean isSelected(Folder folder) {
            return folder.folderUri.equals(getSelectedFolderUri());
        }
    }
}
