package com.velberia.mail.drawer.model;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.FolderListFragment;

/**
 * Loads the folder list of the drawer, and loads it again when the provider's data changes.
 */
public class FoldersLoaderManager {
    /** Told of each loaded folder list, and when the list is dropped. */
    public interface LoadCallBack {
        void onLoadFinished(ObjectCursor<Folder> data);

        void onLoadReset();
    }

    private final FolderListFragment mFragment;
    private Uri mUri;
    private LoadCallBack mCallBack;
    private ObjectCursor<Folder> mCursor;
    private ContentObserver mObserver;

    public FoldersLoaderManager(FolderListFragment fragment) {
        mFragment = fragment;
    }

    public void startLoadFoldersTask(Uri folderListUri, LoadCallBack callBack) {
        destroyLoadFoldersTask();
        if (folderListUri == null || mFragment.getActivity() == null) {
            return;
        }
        mUri = folderListUri;
        mCallBack = callBack;
        final ContentResolver resolver = mFragment.getActivity().getContentResolver();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                load();
            }
        };
        resolver.registerContentObserver(mUri.buildUpon().path("").build(), true, mObserver);
        // A task: the list arrives once the caller has set up the rest (the accounts above it).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    private void load() {
        if (mUri == null || mFragment.getActivity() == null) {
            return;
        }
        Cursor c = mFragment.getActivity().getContentResolver().query(mUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (c == null) {
            return;
        }
        final ObjectCursor<Folder> old = mCursor;
        mCursor = new ObjectCursor<Folder>(c, Folder.FACTORY);
        mCallBack.onLoadFinished(mCursor);
        if (old != null) {
            old.close();
        }
    }

    public void destroyLoadFoldersTask() {
        if (mObserver != null && mFragment.getActivity() != null) {
            mFragment.getActivity().getContentResolver().unregisterContentObserver(mObserver);
        }
        mObserver = null;
        if (mCallBack != null) {
            mCallBack.onLoadReset();
        }
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
        mUri = null;
    }
}
