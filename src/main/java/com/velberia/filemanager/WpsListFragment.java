/*
 * Shows one folder type's documents from the parent WpsFragment's shared adapter, under a header
 * of six type tabs. The current type is the system's cwd, a FolderType name, and its ordinal
 * indexes the tab arrays. Filtering runs once the parent has data: right away in onCreate when it
 * already has some, otherwise when the parent calls onParentLoadFinish. Tapping a tab highlights
 * it, changes the cwd and filters again; tapping a file row toggles that path in the adapter.
 * onFilterComplete hides the loading indicator.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.io.File;

public class WpsListFragment extends Fragment implements View.OnClickListener,Filter.FilterListener {
    private static final String TAG = "WPSListFragment";
    private WpsFragment mParentFragment;
    private WpsAdatper mWpsAdapter;
    private XSystem mSystem;
    private ListView mWpsListView;
    private LinearLayout mEmptyGroup;
    private boolean mFilterDone;

    private ImageView[] mImageSet = new ImageView[6] ;
    private static final int DOC_INDEX = 0;
    private static final int PPT_INDEX = DOC_INDEX + 1;
    private static final int XLS_INDEX = PPT_INDEX + 1;
    private static final int PDF_INDEX = XLS_INDEX + 1;
    private static final int TXT_INDEX = PDF_INDEX + 1;
    private static final int OTHER_INDEX = TXT_INDEX + 1;

    private static final int DOC_TYPE_COUNT = OTHER_INDEX + 1;

    private TextView[] mTextSet = new TextView[DOC_TYPE_COUNT];

    /**
     * Holds a FolderType ordinal, kept in step with the system's cwd.
     */
    private int mCurrentFolderType = DOC_INDEX;  //default is doc files

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof WpsFragment) {
            // With any other parent, mSystem and mWpsAdapter stay null.
            mParentFragment = (WpsFragment)fragment;
        }

        if (mParentFragment != null) {
            mSystem = mParentFragment.getWpsSystem();//use parent's system and adapter
            String wpsType = mSystem.getcwd();
            // valueOf throws if the cwd is not a FolderType name.
            mCurrentFolderType = WpsSystem.FolderType.valueOf(wpsType).ordinal();
            mWpsAdapter = mParentFragment.getWpsAdapter(wpsType);

            // Cached items or a finished scan mean data is ready; otherwise the parent's
            // onLoadFinished calls onParentLoadFinish later.
            if (mWpsAdapter.getOriginCount() > 0 || mParentFragment.isLoadFinished())
                onParentLoadFinish();
        }
    }

    public void onParentLoadFinish() {
        // Filters for whatever type the cwd now holds and reports back through onFilterComplete.
        mWpsAdapter.doFiltering(WpsSystem.FolderType.valueOf(mSystem.getcwd()), this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");

        final View view = inflater.inflate(R.layout.file_manager_file_fragment, container, false);
        mWpsListView = (ListView) view.findViewById(R.id.file_list);
        mWpsListView.setAdapter(mWpsAdapter);

        mWpsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                FileEntry fe = mWpsAdapter.getItem(pos);
                File f = new File(fe.mPath);
                // Only regular files toggle; taps on directories or missing paths do nothing.
                if (f.isFile()) {
                    if (mWpsAdapter.contains(fe.mPath))
                        mWpsAdapter.removePath(fe.mPath);
                    else
                        mWpsAdapter.addPath(fe.mPath);
                    // Redraws the rows so the changed selection shows.
                    mWpsAdapter.notifyDataSetChanged();
                }
            }
        });

        mEmptyGroup = (LinearLayout) view.findViewById(R.id.empty_container);
        // The loading indicator stays visible until the first filter completes, which can be
        // before this view exists.
        mEmptyGroup.findViewById(R.id.wps_loading)
                .setVisibility(mFilterDone ? View.GONE : View.VISIBLE);
        // The empty group, with its loading indicator, appears whenever the adapter has no rows.
        mWpsListView.setEmptyView(mEmptyGroup);

        View header = view.findViewById(R.id.header);
        header.setVisibility(View.VISIBLE);

        mImageSet[DOC_INDEX] = (ImageView) view.findViewById(R.id.doc_indicator);
        mImageSet[PPT_INDEX] = (ImageView) view.findViewById(R.id.ppt_indicator);
        mImageSet[XLS_INDEX] = (ImageView) view.findViewById(R.id.xls_indicator);
        mImageSet[PDF_INDEX] = (ImageView) view.findViewById(R.id.pdf_indicator);
        mImageSet[TXT_INDEX] = (ImageView) view.findViewById(R.id.txt_indicator);
        mImageSet[OTHER_INDEX] = (ImageView) view.findViewById(R.id.other_indicator);

        mTextSet[DOC_INDEX] = (TextView) view.findViewById(R.id.doc);
        mTextSet[PPT_INDEX] = (TextView) view.findViewById(R.id.ppt);
        mTextSet[XLS_INDEX] = (TextView) view.findViewById(R.id.xls);
        mTextSet[PDF_INDEX] = (TextView) view.findViewById(R.id.pdf);
        mTextSet[TXT_INDEX] = (TextView) view.findViewById(R.id.txt);
        mTextSet[OTHER_INDEX] = (TextView) view.findViewById(R.id.other);

        // Only the text labels take clicks; the images just mark the selected tab.
        for (TextView tv : mTextSet) {
            tv.setOnClickListener(this);
        }

        // Highlights the starting tab with a visible indicator and green text; the other tabs keep
        // their layout defaults.
        mImageSet[mCurrentFolderType].setAlpha(1.0f);
        mTextSet[mCurrentFolderType].setTextColor(getResources().getColor(R.color.oppo_color_green));
        return view;
    }

    @Override
    public void onClick(View v) {
        int newIndex = 0;
        // Matches the clicked view by identity; a view not in mTextSet leaves newIndex at 0, the
        // DOC tab.
        for (int i=0; i<DOC_TYPE_COUNT; i++) {
            if (mTextSet[i] == v) {
                newIndex = i;
                break;
            }
        }

        // Tapping the selected tab again does not filter.
        if (newIndex == mCurrentFolderType) {
            LogUtils.d(TAG, "select the same type document: " + mCurrentFolderType);
            return;
        }

        // Hides the old tab's indicator and restores its label color before the new one is
        // highlighted.
        mImageSet[mCurrentFolderType].setAlpha(0.0f);
        mTextSet[mCurrentFolderType].setTextColor(getResources().getColor(R.color.lenovo_label_text_color));

        mCurrentFolderType = newIndex;
        mImageSet[mCurrentFolderType].setAlpha(1.0f);
        mTextSet[mCurrentFolderType].setTextColor(getResources().getColor(R.color.oppo_color_green));

        // The view id picks the new cwd, while newIndex picked the highlight; both follow the same
        // tab order.
        switch (v.getId()) {
            case R.id.doc:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_DOC.name());
                break;
            case R.id.ppt:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_PPT.name());
                break;
            case R.id.xls:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_XLS.name());
                break;
            case R.id.pdf:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_PDF.name());
                break;
            case R.id.txt:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_TXT.name());
                break;
            case R.id.other:
                mSystem.chdir(WpsSystem.FolderType.WPS_TYPE_OTHER.name());
                break;

            default:
                LogUtils.w(TAG, "invaid view id: " + v.getId());
                break;
        }

        // Before the parent has data, only the cwd changes; the parent's later call to
        // onParentLoadFinish filters with it.
        if (mParentFragment != null && mParentFragment.isLoadFinished()) {
            onParentLoadFinish();
        } else {
            LogUtils.d(TAG, "data is not ready yet!");
        }
    }

    @Override
    public void onFilterComplete(int count) {
        // Any completion, even with zero matches, ends the loading state.
        mFilterDone = true;
        // Null until onCreateView has run.
        if (mEmptyGroup != null) {
            mEmptyGroup.findViewById(R.id.wps_loading).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The pool belongs to the adapter shared with the parent, which releases it.
        super.onDestroy();
    }
}
