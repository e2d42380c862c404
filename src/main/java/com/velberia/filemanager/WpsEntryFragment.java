/*
 * Shows six category buttons, and a tap records the chosen WpsSystem.FolderType. It then tells the
 * XSystem, if one was set through setSystem, to change into the directory named after that type.
 * Finally it swaps a new WpsListFragment, given the type name as argument, into the parent
 * fragment's child container. The fragment must be nested in a parent fragment, since the
 * transaction runs on the parent's child FragmentManager taken in onCreate.
 */
package com.velberia.filemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.filemanager.engine.XSystem;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

public class WpsEntryFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "WpsEntryFragment";

    /**
     * Starts as WPS_TYPE_DOC and keeps its last value when a click comes from an id the switch
     * does not list.
     */
    WpsSystem.FolderType mChildFolderType = WpsSystem.FolderType.WPS_TYPE_DOC;
    private FragmentManager mChildFragmentManager;
    private XSystem mSystem;

    public void setSystem(XSystem sys) {
        mSystem = sys;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the parent's child manager so the list replaces this fragment inside the parent's
        // container; without a parent the field stays null.
        Fragment frament = getParentFragment();
        if (frament != null) {
            mChildFragmentManager = frament.getChildFragmentManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wps_entry_fragment, container, false);
        view.findViewById(R.id.wpsdoc).setOnClickListener(this);
        view.findViewById(R.id.wpsppt).setOnClickListener(this);
        view.findViewById(R.id.wpsxls).setOnClickListener(this);
        view.findViewById(R.id.wpspdf).setOnClickListener(this);
        view.findViewById(R.id.wpstxt).setOnClickListener(this);
        view.findViewById(R.id.wpsother).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wpsdoc:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_DOC;
                break;
            case R.id.wpsppt:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_PPT;
                break;
            case R.id.wpsxls:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_XLS;
                break;
            case R.id.wpspdf:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_PDF;
                break;
            case R.id.wpstxt:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_TXT;
                break;
            case R.id.wpsother:
                mChildFolderType = WpsSystem.FolderType.WPS_TYPE_OTHER;
                break;
        }

        if (mSystem != null) {
            mSystem.chdir(mChildFolderType.name());
        }

        LogUtils.d(TAG, "onClick" + mChildFolderType.name());
        FragmentTransaction ft = mChildFragmentManager.beginTransaction();
        Fragment listFragment = new WpsListFragment();
        Bundle args = new Bundle();
        args.putString(WpsSystem.WPS_FOLDER_TYPE, mChildFolderType.name());
        listFragment.setArguments(args);

        // Adding the replacement to the back stack lets Back return to the buttons.
        // executePendingTransactions applies it at once rather than later, and
        // commitAllowingStateLoss lets it commit even after state was saved.
        ft.replace(R.id.child_fragment_container, listFragment, "WpsListFragment");
        ft.addToBackStack("WpsListFragment");
        ft.commitAllowingStateLoss();
        mChildFragmentManager.executePendingTransactions();
    }
}
