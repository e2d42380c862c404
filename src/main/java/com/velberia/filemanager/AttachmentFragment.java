/*
 * Shows the attachment records of the email content provider as a selectable list inside the file
 * manager. onCreate builds the cursor adapter and an AttachmentSystem positioned at the "cwd"
 * argument, then starts the attachment loader. That loader gets the system object and a bundle
 * holding the filter, conversation id and sort command. Each finished cursor may be wrapped in a
 * SortCursor before it reaches the adapter, and taps toggle an attachment's row id in the
 * selection that the adapter forwards to the hosting FileManager activity. onDestroy disconnects
 * the system, detaches the cursor, stops the adapter's pool and destroys the loader.
 */
package com.velberia.filemanager;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.SortCursor;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

/**
 * A fragment in file manager listing mail attachments for selection.
 */
public class AttachmentFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "AttachmentFragment";

    /**
     * Cursor adapter built in onCreate and shared by the list, the loader callbacks and the click
     * handler; it also owns a thread pool that onDestroy releases.
     */
    private AttachmentAdapter mAttachmentAdapter;

    /**
     * Listview for attachment files.
     */
    private ListView mFileListView;

    private LinearLayout mEmptyGroup;

    private LoaderManager mLoaderManager;

    private String mConversationId;
    private String mSearchFilter;
    /**
     * Sort command read in onLoadFinished and passed to the loader; it starts at the default, so
     * until it changes, the loader's cursor is shown without re-sorting here.
     */
    private int mCurrentSortCmd = AttachmentContants.MENU_SORT_BY_DEFAULT;

    /**
     * Directory-like source handed to each AttachmentLoader; it must be connected and positioned
     * before initLoader runs, and onDestroy sets it to null.
     */
    private XSystem mSystem;

    Account mAccount = null;

    public AttachmentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the fragment has no arguments, in which case chdir receives null.
        String cwd = null;

        Bundle args = getArguments();
        if (args != null) {
            cwd = args.getString("cwd");
        }

        // init adapter
        mAttachmentAdapter = new AttachmentAdapter(
                getActivity(),
                R.layout.file_manager_file_fragment,
                null,
                new String[]{"fileName",
                        "size",
                        "mimeType",
                        "uiState"},
                new int[]{R.id.name, R.id.size, R.id.format, R.id.state},
                0,
                (FileManager) getActivity()
        );

        // Created before initLoader below because onCreateLoader passes mSystem to the
        // AttachmentLoader; connect and chdir run first so the loader starts from the directory
        // named by "cwd".
        mSystem = new AttachmentSystem();
        mSystem.connect(null);
        mSystem.chdir(cwd);

        // Loader arguments: the filter and conversation id fields are passed as they stand, and
        // the sort command tells the loader the current order.
        Bundle bundle = new Bundle();
        bundle.putString("extraSearchFilter", mSearchFilter);
        bundle.putString("extraConversationId", mConversationId);
        bundle.putInt("extraSortCmd", mCurrentSortCmd);

        // Kept in a field so onDestroy can destroy the loader.
        mLoaderManager = getLoaderManager();
        getLoaderManager().initLoader(FileManager.ATTACHMENT_LOADER_ID, bundle, this);
    }

    private void changeAccount(Account account) {
        if (account != null) {
            mAccount = account;
            String cwd = mAccount.getEmailAddress();
            mSystem.chdir(cwd);

            Bundle bundle = new Bundle();
            bundle.putString("extraSearchFilter", mSearchFilter);
            bundle.putString("extraConversationId", mConversationId);
            bundle.putInt("extraSortCmd", mCurrentSortCmd);

            Loader<Cursor> loader = mLoaderManager.getLoader(FileManager.ATTACHMENT_LOADER_ID);
            if (loader != null) {
                mLoaderManager.destroyLoader(FileManager.ATTACHMENT_LOADER_ID);
            }
            mLoaderManager.initLoader(FileManager.ATTACHMENT_LOADER_ID, bundle, this);
        } else {
            LogUtils.w(TAG, "account is invalid!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.file_manager_attachment_fragment, container, false);
        mFileListView = (ListView) rootView.findViewById(R.id.attachment_list);
        // The adapter already exists from onCreate, so the list binds to it before the first
        // cursor arrives; until rows exist the empty view set below is shown.
        mFileListView.setAdapter(mAttachmentAdapter);
        mFileListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(
                            AdapterView<?> parentView,
                            View view,
                            int position,
                            long id) {
                        // For a cursor adapter the item is the cursor moved to that row, so "_id"
                        // read here is that attachment's row id.
                        Cursor cursor = (Cursor) mAttachmentAdapter.getItem(position);
                        if (null != cursor) {
                            int idx = cursor.getColumnIndexOrThrow("_id");
                            if (-1 != idx) {
                                long selectedId = cursor.getLong(idx);
                                // Tapping toggles selection: an id already present is removed and
                                // any other id is added; the adapter forwards both changes to the
                                // hosting FileManager.
                                if (mAttachmentAdapter.contains(selectedId)) {
                                    mAttachmentAdapter.removePath(selectedId);
                                } else {
                                    mAttachmentAdapter.addPath(selectedId);
                                }
                                // Redraws the rows so the tapped row shows its new selected state.
                                mAttachmentAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

        mEmptyGroup = (LinearLayout) rootView.findViewById(R.id.empty_container);
        mFileListView.setEmptyView(mEmptyGroup);
        return rootView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        Loader<Cursor> loader = null;

        switch (loaderId) {
            case FileManager.ATTACHMENT_LOADER_ID:
                // Queries the attachment content URI with the id projection and no selection or
                // sort order; the args bundle from initLoader and mSystem supply the loader's
                // filter, conversation and directory.
                loader = new AttachmentLoader(
                        getActivity(), EmailContent.Attachment.CONTENT_URI,
                        EmailContent.Attachment.ID_PROJECTION, null, null,
                        null, args, mSystem);
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + loaderId);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case FileManager.ATTACHMENT_LOADER_ID:
                Cursor sortedCursor = data;
                // With the default sort command the loader's cursor is shown as is; otherwise it
                // is wrapped in a SortCursor ordered by one column, e.g. MENU_SORT_BY_NAME gives
                // "fileName" and MENU_SORT_BY_SENDER gives "senderAddress"; a command not listed
                // keeps "recvTime".
                if (mCurrentSortCmd != AttachmentContants.MENU_SORT_BY_DEFAULT) {
                    String sortBy = "recvTime";
                    switch (mCurrentSortCmd) {
                        case AttachmentContants.MENU_SORT_BY_MIME:
                            sortBy = "mimeType";
                            break;
                        case AttachmentContants.MENU_SORT_BY_NAME:
                            sortBy = "fileName";
                            break;
                        case AttachmentContants.MENU_SORT_BY_SENDER:
                            sortBy = "senderAddress";
                            break;
                        case AttachmentContants.MENU_SORT_BY_DATE:
                            sortBy = "recvTime";
                            break;
                        default:
                            LogUtils.e(TAG, "weird loader id:%d", loader.getId());
                            break;
                    }
                    sortedCursor = new SortCursor(data, sortBy);
                }
                // swapCursor hands back the old cursor without closing it, so the loader stays the
                // owner of the cursors it delivered.
                mAttachmentAdapter.swapCursor(sortedCursor);
                break;
            default:
                LogUtils.w(TAG, "unknown loader id: " + loader.getId());
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case FileManager.ATTACHMENT_LOADER_ID:
                // Detaches the cursor before the loader releases it, so the list does not read a
                // closed cursor.
                mAttachmentAdapter.swapCursor(null);
                break;
            default:
                LogUtils.w(TAG, "unknown loader: " + loader.getId());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Null-checked because mSystem is cleared right after, so disconnect runs at most once.
        if (mSystem != null) {
            mSystem.disconnect();
            mSystem = null;
        }

        // The cursor is detached before the loader is destroyed, and the pool is stopped so no
        // background work for this adapter continues after the fragment is gone.
        mAttachmentAdapter.swapCursor(null);
        mAttachmentAdapter.releasePool();
        mLoaderManager.destroyLoader(FileManager.ATTACHMENT_LOADER_ID);
        super.onDestroy();
    }
}
