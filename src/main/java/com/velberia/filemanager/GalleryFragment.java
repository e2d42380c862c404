/*
 * Shows the images under one folder in a grid. onCreate reads the folder from the "cwd" argument,
 * positions a GallerySystem there and starts a GalleryLoader, which reads the folder back from
 * that same system. Loaded entries replace the adapter's contents and reach the grid through the
 * adapter's filter. Selection is kept by the hosting activity, which is passed to the adapter as
 * its file selector. onDestroy disconnects the system, stops the adapter's pool, clears the
 * adapter and destroys the loader.
 */
package com.velberia.filemanager;

import android.os.Bundle;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileEntry>> {

    private static final String TAG = "GalleryFragment";

    private GalleryAdapter mGalleryAdapter;
    private XSystem mSystem;

    private ThreadFactory sThreadFactory;
    private ExecutorService mThreadPool = null;

    private GridView mGalleryView;

    private LinearLayout mEmptyGroup;

    private int mStartIndex;
    private int mEndIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = null;
        Bundle argument = getArguments();
        if(argument != null){
            // With no arguments or no "cwd" key, path stays null and chdir receives null.
            path = argument.getString("cwd");
        }

        mGalleryAdapter = new GalleryAdapter(getActivity(),
                R.layout.gallery_item_view, (FileManager) getActivity());
        mSystem = new GallerySystem();
        mSystem.connect(null);
        mSystem.chdir(path);

        // Runs after mSystem is connected and positioned, because onCreateLoader hands that same
        // system to the loader.
        getLoaderManager().initLoader(FileManager.GALLERY_FILE_LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LogUtils.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.file_manager_gallery_fragment,
                container, false);

        mGalleryView = (GridView) view.findViewById(R.id.grid_view);
        mGalleryView.setAdapter(mGalleryAdapter);

        mEmptyGroup = (LinearLayout) view.findViewById(R.id.empty_container);
        mGalleryView.setEmptyView(mEmptyGroup);

        return view;
    }

    // ---------------------------------- LoaderManager.LoaderCallbacks<List<FileEntry>>

    @Override
    public Loader<List<FileEntry>> onCreateLoader(int id, Bundle args) {
        // The loader shares mSystem, so the directory set by chdir in onCreate is the one it
        // queries; args is null because initLoader passes none.
        return new GalleryLoader(getActivity(), args, mSystem);
    }

    @Override
    public void onLoadFinished(Loader<List<FileEntry>> loader, List<FileEntry> fileInfo) {
        // Clearing before addAll makes a reload replace entries rather than append to them; a null
        // list leaves the grid empty, so the empty view shows.
        mGalleryAdapter.clear();

        if (fileInfo != null) {
            mGalleryAdapter.addAll(fileInfo);
        }

        mGalleryAdapter.getFilter().filter(null); // refresh UI
    }

    @Override
    public void onLoaderReset(Loader<List<FileEntry>> loader) {
        mGalleryAdapter.clear();
    }

    @Override
    public void onDestroy() {

        if(mSystem != null) {
            mSystem.disconnect();
            mSystem = null;
        }

        if (mGalleryAdapter != null) {
            mGalleryAdapter.releasePool();
            // Clearing after releasing the pool drops the adapter's entries as the fragment goes
            // away.
            mGalleryAdapter.clear();
        }

        getLoaderManager().destroyLoader(FileManager.GALLERY_FILE_LOADER_ID);

        super.onDestroy();
    }
}
