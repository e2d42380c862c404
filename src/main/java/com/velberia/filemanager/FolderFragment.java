/*
 * Shows a grid of image folders. onCreate builds the adapter, connects a GallerySystem and
 * positions it, then starts the folder loader; onLoadFinished copies the loader's list into the
 * adapter. The grid is rebuilt each time the view is inflated, while the adapter, the system and
 * the loader last from onCreate to onDestroy. The grid's scroll state is saved in onPause and
 * restored in onResume, so the position survives a pause.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.List;

public class FolderFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileEntry>> {

    private static final String TAG = "FolderFragment";
    private FolderAdapter mFolderAdapter;

    private XSystem mSystem;

    private GridView mFolderGridView;

    private LinearLayout mEmptyGroup;

    /**
     * Grid state captured in onPause; it stays null until the first pause, so the first onResume
     * restores nothing.
     */
    private Parcelable mParcelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFolderAdapter = new FolderAdapter(getActivity(), R.layout.folder_item_view);

        mSystem = new GallerySystem();
        mSystem.connect(null);
        mSystem.chdir(null);

        // Results come back through this fragment's callbacks; if a loader with this id already
        // exists, initLoader reuses it instead of creating a new one.
        getLoaderManager().initLoader(FileManager.GALLERY_FOLDER_LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.file_manager_folder_fragment, container, false);

        mFolderGridView = (GridView) view.findViewById(R.id.folder_view);
        mFolderGridView.setAdapter(mFolderAdapter);

        mEmptyGroup = (LinearLayout) view.findViewById(R.id.empty_container);
        mFolderGridView.setEmptyView(mEmptyGroup);

        return view;
    }

    @Override
    public Loader<List<FileEntry>> onCreateLoader(int i, Bundle bundle) {
        return new FolderLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<FileEntry>> eListLoader, List<FileEntry> fileInfo) {
        // Clearing first makes each result replace the old list rather than append to it; a null
        // result leaves the grid empty, so the empty view shows.
        mFolderAdapter.clear();
        if(fileInfo != null){
            mFolderAdapter.addAll(fileInfo);

        }
        mFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<FileEntry>> eListLoader) {
        mFolderAdapter.clear();
    }

    @Override
    public void onDestroy() {
        if(mSystem != null) {
            mSystem.disconnect();
            mSystem = null;
        }

        if(mFolderAdapter != null){
            // Releases the adapter's pool after the system is disconnected and before the loader
            // is destroyed.
            mFolderAdapter.releasePool();
        }

        getLoaderManager().destroyLoader(FileManager.GALLERY_FOLDER_LOADER_ID);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParcelable != null) {
            // onResume runs after onCreateView, so the grid exists by the time state is restored.
            mFolderGridView.onRestoreInstanceState(mParcelable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mParcelable = mFolderGridView.onSaveInstanceState();
    }
}
