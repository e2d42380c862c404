/*
 * Lists one directory's entries for browsing and file selection. onCreate positions a FileSystem
 * at the "cwd" argument and starts the file loader with it, and each loaded list replaces the
 * FileAdatper's contents. Tapping a directory opens a new FileManager activity for it, while
 * tapping a file toggles its path in the selection kept by the hosting FileManager. The action bar
 * title is derived from the current directory, and the list's scroll state is saved in onPause and
 * restored in onResume.
 */
package com.velberia.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.List;

/**
 * A fragment in file manager listing the files of a directory.
 */
public class FileFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<FileEntry>> {

    private static final String TAG = "FileFragment";

    /**
     * Catalog values that FileEntryFragment sends in the "catalog" extra to tell which storage
     * root was chosen.
     */
    public static final int FILEPATH_CATALOG_SDCARD0 = 0;

    public static final int FILEPATH_CATALOG_SDCARD1 = 1;

    public static final int FILEPATH_CATALOG_DEVICE = 2;

    private FileAdatper mFileAdapter;

    /**
     * Listview for file.
     */
    private ListView mFileListView;

    /**
     * List state saved in onPause and restored in onResume, so coming back from a child directory
     * keeps the scroll position.
     */
    private Parcelable mParcelable;

    private LinearLayout mEmptyGroup;

    private XSystem mSystem;

    public FileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String cwd = null;

        Bundle args = getArguments();
        if (args != null) {
            cwd = args.getString("cwd");
        }

        // init adapter
        mFileAdapter = new FileAdatper(getActivity(), R.layout.file_manager_file_fragment, (FileManager) getActivity());

        // Connected and positioned before initLoader because onCreateLoader hands this object to
        // the FileLoader; the loader itself gets null args.
        mSystem = new FileSystem();
        mSystem.connect(null);
        mSystem.chdir(cwd);

        getLoaderManager().initLoader(FileManager.FILE_LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.file_manager_file_fragment,
                container, false);

        // Runs after onCreate, so mSystem already holds the directory used for the title.
        updateActionBarTitle();
        mFileListView = (ListView) rootView.findViewById(R.id.file_list);
        mFileListView.setAdapter(mFileAdapter);
        mFileListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parentView,
                            View view, int position, long id) {
                        FileEntry fileInfo = mFileAdapter.getItem(position);
                        File file = new File(fileInfo.mPath);
                        // Directories open a new activity rather than reloading this fragment, and
                        // regular files toggle selection; a path that is neither, such as one
                        // deleted since loading, is ignored.
                        if (file.isDirectory()) {
                            Intent i = new Intent(getActivity(), FileManager.class);
                            i.putExtra("loaderId", FileManager.FILE_LOADER_ID);
                            i.putExtra("cwd", fileInfo.mPath);
                            getActivity().startActivity(i);
                        } else if (file.isFile()) {
                            if (mFileAdapter.contains(fileInfo.mPath)) {
                                mFileAdapter.removePath(fileInfo.mPath);
                            } else {
                                mFileAdapter.addPath(fileInfo.mPath);
                            }
                            mFileAdapter.notifyDataSetChanged();
                        }
                    }
                });

        mEmptyGroup = (LinearLayout) rootView.findViewById(R.id.empty_container);
        mFileListView.setEmptyView(mEmptyGroup);
        return rootView;
    }

    private void updateActionBarTitle() {
        String title = mSystem.getcwd();

        StorageUtil.initMountPoint(getActivity());
        String sdcard0 = StorageUtil.getInternalStoragePath(getActivity());
        String sdcard1 = StorageUtil.getExternalStoragePath(getActivity());

        // No directory gives the file manager string, a storage root gives its label, and anything
        // else gives its last segment, e.g. "/storage/sdcard0/Download" gives "Download"; a path
        // ending in the separator fails the index check and is kept whole.
        if (title == null) {
            title = this.getString(R.string.file_manager);
        } else if (title.equals(sdcard0)) {
            title = this.getResources().getString(R.string.compose_att_sdcard0);
        } else if (title.equals(sdcard1)) {
            title = this.getResources().getString(R.string.compose_att_sdcard1);
        } else {
            int separatorIndex = title.lastIndexOf(File.separator);
            if (separatorIndex >= 0 && separatorIndex < title.length() - 1) {
                title = title
                        .substring(separatorIndex + 1, title.length());
            }
        }

        ((FileManager) getActivity()).setActionBarTitle(title);
    }

    @Override
    public Loader<List<FileEntry>> onCreateLoader(
            int loaderId, Bundle args) {
        // Ignores the loader id and creates a FileLoader for any id, reading from mSystem.
        return new FileLoader(getActivity(), args, mSystem);
    }

    @Override
    public void onLoadFinished(Loader<List<FileEntry>> loader,
            List<FileEntry> data) {
        // The list is replaced rather than merged; a null result leaves it empty.
        mFileAdapter.clear();
        if (null != data) {
            mFileAdapter.addAll(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FileEntry>> loader) {
        mFileAdapter.clear();
    }

    @Override
    public void onDestroy() {
        if (mSystem != null) {
            mSystem.disconnect();
            mSystem = null;
        }
        // The pool is released before the loader is destroyed so pending thumbnail loads stop with
        // the fragment.
        if (null != mFileAdapter) {
            mFileAdapter.releasePool();
            mFileAdapter.clear();
        }
        getLoaderManager().destroyLoader(FileManager.FILE_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParcelable != null) {
            mFileListView.onRestoreInstanceState(mParcelable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after onCreateView, so mFileListView is already set when the state is saved.
        mParcelable = mFileListView.onSaveInstanceState();
    }
}
