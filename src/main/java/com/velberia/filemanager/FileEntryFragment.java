/*
 * Start screen of the file browser, offering internal storage, the external card and the device
 * root. onCreate resolves the three paths through StorageUtil and builds one shared click
 * listener, which onCreateView attaches to each entry; the external card entry is hidden when its
 * path is not a readable, writable directory. A click starts a new FileManager activity with the
 * file loader id, the chosen path as "cwd" and a catalog constant from FileFragment.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;

import java.io.File;

public class FileEntryFragment extends Fragment {

    private static final String TAG = "FileEntryFragment";

    String mSDCard0Path = null;

    String mSDcard1Path = null;

    String mDevicesRootPath = null;

    View.OnClickListener mClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // read paths of sdcard0, sdcard1 and the root directory of device
        StorageUtil.initMountPoint(getActivity());
        // Mount points are initialised just above, before these paths are read.
        mSDCard0Path = StorageUtil.getInternalStoragePath(getActivity());
        mSDcard1Path = StorageUtil.getExternalStoragePath(getActivity());
        // When no external path is found a fixed fallback path is used; onCreateView then shows
        // the entry only if that path is an accessible directory.
        if (mSDcard1Path == null) {
            mSDcard1Path = "/storage/sdcard1";
        }
        mDevicesRootPath = "/";

        // create onclick listener
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A view id matching no case leaves path null and the catalog at SDCARD0, and the
                // activity is still started with them.
                int catalog = FileFragment.FILEPATH_CATALOG_SDCARD0;
                String path = null;

                switch (v.getId()) {
                    case R.id.sdcard0:
                        catalog = FileFragment.FILEPATH_CATALOG_SDCARD0;
                        path = mSDCard0Path;
                        break;
                    case R.id.sdcard1:
                        catalog = FileFragment.FILEPATH_CATALOG_SDCARD1;
                        path = mSDcard1Path;
                        break;
                    case R.id.device_root:
                        catalog = FileFragment.FILEPATH_CATALOG_DEVICE;
                        path = mDevicesRootPath;
                        break;
                    default:
                        break;
                }

                Context context = getActivity();
                Intent i = new Intent(context, FileManager.class);
                i.putExtra("loaderId", FileManager.FILE_LOADER_ID);
                i.putExtra("cwd", path);
                i.putExtra("catalog", catalog);
                context.startActivity(i);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.file_manager_file_entry_fragment, container, false);

        View v = rootView.findViewById(R.id.sdcard0);
        v.setOnClickListener(mClickListener);

        if (null == mSDcard1Path) {
            rootView.findViewById(R.id.sdcard1).setVisibility(View.GONE);

        } else {
            File storagePath = new File(mSDcard1Path);
            // The card entry is hidden unless the path exists, is a directory and can be both read
            // and written, so an unmounted or read-only card has no entry.
            if (!(storagePath.exists() && storagePath.canWrite() && storagePath.canRead()
                    && (storagePath.isDirectory()))) {
                rootView.findViewById(R.id.sdcard1).setVisibility(View.GONE);
            } else {
                v = rootView.findViewById(R.id.sdcard1);
                v.setOnClickListener(mClickListener);
            }
        }

        rootView.findViewById(R.id.device_root).setOnClickListener(mClickListener);
        return rootView;
    }

    /**
     * Absolute path of the platform's primary external storage directory.
     */
    public static String getInternalDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSDcardDirectoryPath() {
        // Reads the SECONDARY_STORAGE environment variable; System.getenv returns null when it is
        // not set.
        return System.getenv("SECONDARY_STORAGE");
    }
}
