/*
 * Lists office-type documents on the device through a WpsSystem and one WpsAdatper, which child
 * fragments borrow through getWpsSystem and getWpsAdapter. On creation it fills the adapter from a
 * JSON file list cached in shared preferences, then starts a loader whose scan is merged into that
 * list, sorted and cached again. Children learn that data is ready from isLoadFinished, or from
 * onParentLoadFinish, which onLoadFinished calls on a child tagged "WpsListFragment". onCreateView
 * puts a WpsEntryFragment into the child container, and onDestroy disconnects the system and
 * releases the adapter.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.jni.DESUtil;
import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WpsFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<FileEntry>>{
    private static final String TAG = "WPSFragment";
    private WpsAdatper mWpsAdapter;
    private XSystem mSystem;
    /**
     * The folder type handed to the WpsEntryFragment built in onCreateView; it stays DOC unless
     * something else sets it.
     */
    WpsSystem.FolderType  mChildFolderType = WpsSystem.FolderType.WPS_TYPE_DOC;

    private boolean mLoadFinish = false;

    public WpsFragment() {
    }

    /**
     * All folder types share one adapter; WpsListFragment narrows it to the current type with
     * doFiltering.
     */
    public WpsAdatper getWpsAdapter(String wpsType) {
        return mWpsAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cwd = null;
        Bundle args = getArguments();
        if (args != null) {
            cwd = args.getString("cwd");
        }

        mWpsAdapter = new WpsAdatper(getActivity(), R.layout.file_manager_file_fragment,
                (FileManager) getActivity());
        mSystem = new WpsSystem();
        mSystem.connect(null);
        // WpsListFragment passes getcwd() to FolderType.valueOf, which throws unless the name
        // matches a constant, so the "cwd" argument needs to be a FolderType name.
        mSystem.chdir(cwd);

        // The cache is read before the loader starts, so the list can show cached files while the
        // scan runs.
        getCachedWpsList();
        getLoaderManager().initLoader(FileManager.WPS_LOADER_ID, null, this);
    }

    private void getCachedWpsList() {
        String jsonString = getActivity().getSharedPreferences("wps_all_documents",
                Context.MODE_PRIVATE).getString("wps_all_documents", "").trim();
        // praseJson skips a null or empty string, so when nothing usable is stored the adapter
        // stays empty and mLoadFinish stays false.
        praseJson(DESUtil.decode(jsonString, null));
    }

    private void praseJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                // optLong gives 0 when "cache_time" is missing, and a cache without a positive
                // time is ignored.
                WpsLoader.mLastCachedTime = obj.optLong("cache_time");

                if (WpsLoader.mLastCachedTime > 0L) {
                    List<FileEntry> items = new ArrayList<FileEntry>();
                    JSONArray configArray = obj.getJSONArray("wps_list");
                    // getJSONArray throws rather than returning null when "wps_list" is missing;
                    // the catch below handles it.
                    if (configArray == null || configArray.length() == 0) {
                        return;
                    }
                    int length = configArray.length();
                    for (int i = 0; i < length; i++) {
                        String path = configArray.getString(i);
                        File file = new File(path);
                        // Paths that are gone or are now directories are dropped, so a cache of
                        // three paths with one file deleted yields two entries.
                        if (file.exists() && !file.isDirectory()) {
                            FileEntry entry = new FileEntry(file);
                            items.add(entry);
                        }
                    }
                    mWpsAdapter.setOriginItem(items);
                    // A usable cache counts as loaded, so children can filter it before the scan
                    // ends.
                    mLoadFinish = true;
                }
            } catch (Exception e) {
                // Any parse failure leaves the adapter unchanged and mLoadFinish false.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        final View view = inflater.inflate(R.layout.wps_fragment_container, container, false);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment entryFragment = new WpsEntryFragment();
        ((WpsEntryFragment) entryFragment).setSystem(mSystem);
        Bundle args  = new Bundle();
        args.putString(WpsSystem.WPS_FOLDER_TYPE, mChildFolderType.name());
        entryFragment.setArguments(args);
        ft.replace(R.id.child_fragment_container, entryFragment);
        ft.commitAllowingStateLoss();

        // Runs the replace now, so the child fragment exists before this view is returned.
        getChildFragmentManager().executePendingTransactions();

        return view;
    }

    @Override
    public Loader<List<FileEntry>> onCreateLoader(final int id, final Bundle args) {
        return new WpsLoader(getActivity(), args, mSystem);
    }

    @Override
    public void onLoadFinished(final Loader<List<FileEntry>> loader, final List<FileEntry> wpsNew) {
        // A null or empty scan keeps the current list and cache, but still marks loading finished
        // and lets the list filter what it has.
        if (wpsNew != null && wpsNew.size() > 0) {
            List<FileEntry> wpsList = mWpsAdapter.getOriginItems();
            mergeNewFile2List(wpsNew, wpsList);

            // A null comparator makes Collections.sort use FileEntry's natural ordering.
            Collections.sort(wpsList, null);

            MailPrefs.get(getActivity()).cacheWpsFileList(wpsList);
        }
        WpsListFragment fragment = (WpsListFragment)getChildFragmentManager().findFragmentByTag("WpsListFragment");
        if (fragment != null) {
            fragment.onParentLoadFinish();
        }
        mLoadFinish = true;
    }

    /**
     * Uses FileEntry.equals to skip duplicates and never removes entries, so [a, b] merged with
     * [b, c] gives [a, b, c]; files missing from a new scan stay listed.
     */
    private void mergeNewFile2List(List<FileEntry> wpsNew, List<FileEntry> wpsList) {
        if (wpsList.isEmpty()) {
            wpsList.addAll(wpsNew);
        } else {
            for (FileEntry f : wpsNew) {
                if (!wpsList.contains(f)) {
                    wpsList.add(f);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<FileEntry>> loader) {
        // Empties the adapter that every child shares.
        mWpsAdapter.clear();
    }

    @Override
    public void onDestroy() {
        if (mSystem != null) {
            mSystem.disconnect();
            // Cleared so later getWpsSystem calls return null instead of the disconnected system.
            mSystem = null;
        }

        if (mWpsAdapter != null) {
            mWpsAdapter.releasePool();
            mWpsAdapter.clear();
        }

        getLoaderManager().destroyLoader(FileManager.WPS_LOADER_ID);
        super.onDestroy();
    }

    public XSystem getWpsSystem() {
        return mSystem;
    }

    public boolean isLoadFinished() {
        return mLoadFinish;
    }
}
