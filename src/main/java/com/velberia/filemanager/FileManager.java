/*
 * Hosts a file-picking fragment chosen by the loaderId extra and collects two selections: local
 * file paths, through IFileSelector, and email attachments, through IAttachmentSelector. Fragments
 * report picks through the add, delete and clear callbacks. Each callback recomputes a summary in
 * the custom action bar, which swaps the title for a count, a total size and a Done button. Done
 * returns both selections to the caller as RESULT_OK extras and finishes. onNewIntent swaps in a
 * new fragment on the back stack, and onBackPressed first unwinds the WPS entry fragment's own
 * child stack.
 */
package com.velberia.filemanager;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent.Attachment;
import com.velberia.email.activity.setup.GestureActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.utils.AttachmentUtils;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FileManager extends FragmentActivity implements IFileSelector, IAttachmentSelector{
    private static final String TAG = "FileManager";

    public static final String EXTRA_CWD = "cwd";
    public static final String FRAGMENT_TAG_WPS_ENTRY = "WpsEntryFragment";
    public static final String FRAGMENT_TAG_WPS_LIST = "WpsListFragment";
    public static final String SELECTED_FILES = "selectedFiles";
    public static final String SELECTED_ATTACHMENTS = "com.velberia.filemanager.selectedAttachments";

    public static final String EXTRA_LOADER_ID = "loaderId";
    public static final String EXTRA_PATH_CATALOG = "catalog";
    public static final String EXTRA_SORT_CMD = "extraSortCmd";
    public static final String EXTRA_SEARCH_FILTER = "extraSearchFilter";
    public static final String EXTRA_CONVERSATION_ID = "extraConversationId";

    /**
     * Loader ids select which fragment the activity shows; UNKNOWN is the fallback onNewIntent
     * uses when the extra is missing.
     */
    public static final int UNKNOWN_LOADER_ID = -1;
    public static final int FILE_LOADER_ID = 1;
    public static final int GALLERY_FILE_LOADER_ID = 2;
    public static final int ATTACHMENT_LOADER_ID = 3;
    public static final int WPS_LOADER_ID = 4;
    public static final int GALLERY_FOLDER_LOADER_ID = 5;
    public static final int MAIL_BOX_LOADER_ID = 6;

    private Fragment mFragment;
    private ActionBar mActionBar;
    private TextView mActionBarTitle;
    private View mActionBarView;
    private TextView mDoneAction;
    private TextView mSelectedFileInfo;
    private String mTitle;
    /**
     * A set, so adding the same path twice keeps one entry and the count stays right.
     */
    private Set<String> mSelectedFiles = new HashSet<String>();
    /**
     * Duplicate detection here relies on Attachment's equals and hashCode, whereas removal and
     * lookup below match on mId.
     */
    private Set<Attachment> mSelectedAttachments = new HashSet<Attachment>();
    private int mLoaderId;

    /**
     * If getActionBar returns null, none of the action bar view fields are set, and
     * setActionBarTitle and updateSelectedFileInfo depend on them being set.
     */
    public void  initActionBar() {
        mActionBar = getActionBar();
        if(mActionBar != null) {
            mActionBarView = getLayoutInflater().inflate(R.layout.file_manager_action_bar, null);
            TextView doneAction = (TextView)mActionBarView.findViewById(R.id.done_action);
            doneAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Intent extras need ArrayLists, so both sets are copied; the attachment list
                    // is put as a parcelable list.
                    ArrayList<String> allFiles = new ArrayList<String>();
                    allFiles.addAll(mSelectedFiles);
                    ArrayList<Attachment> allAttachments = new ArrayList<Attachment>();
                    for(Attachment att : mSelectedAttachments) {
                        allAttachments.add(att);
                    }
                    Intent data = new Intent();
                    data.putStringArrayListExtra(SELECTED_FILES, allFiles);
                    data.putParcelableArrayListExtra(SELECTED_ATTACHMENTS, allAttachments);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            mActionBarTitle = (TextView)mActionBarView.findViewById(R.id.ab_title);

            ImageView backIcon = (ImageView) mActionBarView.findViewById(R.id.ic_home);
            backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });

            mActionBar.setCustomView(mActionBarView, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            // This is the same view the click listener was set on above; it is kept so
            // updateSelectedFileInfo can show or hide it.
            mDoneAction = (TextView) mActionBarView.findViewById(R.id.done_action);
            mSelectedFileInfo = (TextView) mActionBarView.findViewById(R.id.select_info);
            if(mLoaderId == GALLERY_FOLDER_LOADER_ID) {
                mSelectedFileInfo.setText(R.string.file_manager_gallery);
            }

        }

    }

    /**
     * Builds the fragment for the new intent's loaderId. ATTACHMENT and MAIL_BOX ids, and any
     * unknown id, are only logged, leaving the current fragment in place. mLoaderId is not updated
     * here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(intent != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            int loaderId = intent.getIntExtra(EXTRA_LOADER_ID, UNKNOWN_LOADER_ID);
            String cwd = intent.getStringExtra(EXTRA_CWD);
            if(loaderId == GALLERY_FILE_LOADER_ID) {
                mFragment = new GalleryFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                mFragment.setArguments(args);
            }else if(loaderId == GALLERY_FOLDER_LOADER_ID) {
                // FolderFragment gets no cwd argument, unlike the other three.
                mFragment = new FolderFragment();
            }else if(loaderId == FILE_LOADER_ID) {
                mFragment = new FileFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                mFragment.setArguments(args);
            }else if(loaderId == WPS_LOADER_ID) {
                mFragment = new WpsFragment();
                Bundle args = new Bundle();
                args.putString(EXTRA_CWD, cwd);
                mFragment.setArguments(args);
            } else {
                LogUtils.w(TAG, "unknown loader id: " + loaderId);
                return;
            }

            ft.replace(R.id.fragment_container, mFragment);
            // Putting the swap on the back stack lets Back return to the previous fragment instead
            // of finishing.
            ft.addToBackStack(null);
            // A new intent can arrive after state has been saved, where plain commit would throw;
            // this transaction may then be lost on restore.
            ft.commitAllowingStateLoss();
        } else {
            LogUtils.w(TAG, "intent is null");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setDarkStatusIcon(this);
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        // Runs before the switch because setActionBarTitle below uses the title view it finds.
        initActionBar();
        mLoaderId = GALLERY_FOLDER_LOADER_ID;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transacton = fragmentManager.beginTransaction();
        String tag = null;
        Intent intent = getIntent();
        if(intent != null) {
            // With no loaderId extra the activity opens in attachment mode.
            mLoaderId = intent.getIntExtra(EXTRA_LOADER_ID, ATTACHMENT_LOADER_ID);
            switch (mLoaderId) {
            case FILE_LOADER_ID:
                KingsoftAgent.onEventHappened("WPSMAIL_E17");
                setActionBarTitle(R.string.file_manager);
                // With a cwd extra the file mode opens that folder directly; without one it shows
                // an entry fragment, which still gets a null cwd argument below.
                mFragment = intent.hasExtra(EXTRA_CWD) ? new FileFragment() : new FileEntryFragment();
                break;
            case GALLERY_FILE_LOADER_ID:
                setActionBarTitle(R.string.file_manager_gallery);
                mFragment = new GalleryFragment();
                break;
            case ATTACHMENT_LOADER_ID:
                KingsoftAgent.onEventHappened("WPSMAIL_E16");
                setActionBarTitle(R.string.file_manager_attachment);
                mFragment = new AttachmentFragment();
                setContentView(R.layout.activity_file_manager);
                // tag is still null here; only the WPS case sets one.
                transacton.add(R.id.fragment_container, mFragment, tag);
                transacton.commit();
                return;
            case WPS_LOADER_ID:
                KingsoftAgent.onEventHappened("WPSMAIL_E15");
                setActionBarTitle(R.string.file_manager_wps);
                mFragment = new WpsFragment();
                // The tag lets onBackPressed find this fragment and pop its child stack first.
                tag = FRAGMENT_TAG_WPS_ENTRY;
                setContentView(R.layout.activity_file_manager);
                transacton.add(R.id.fragment_container, mFragment, tag);
                transacton.commit();
                return;
            case GALLERY_FOLDER_LOADER_ID:
                KingsoftAgent.onEventHappened("WPSMAIL_E14");
                setActionBarTitle(R.string.file_manager_gallery);
                mSelectedFileInfo.setText(R.string.file_manager_gallery);
                mFragment = new FolderFragment();
                setContentView(R.layout.activity_file_manager);
                transacton.add(R.id.fragment_container, mFragment, tag);
                transacton.commit();
                return;
            default:
                // MAIL_BOX_LOADER_ID lands here too: nothing is inflated or added, so the activity
                // shows no content.
                LogUtils.e(TAG, "unknown loader id: " + mLoaderId);
                return;
            }
            // FILE and GALLERY_FILE open the folder that the cwd extra names, as onNewIntent does.
            Bundle args = new Bundle();
            // getStringExtra gives null when the extra is absent, which is the FileEntryFragment
            // case.
            args.putString(EXTRA_CWD, intent.getStringExtra(EXTRA_CWD));
            mFragment.setArguments(args);
       }
       setContentView(R.layout.activity_file_manager);
       transacton.add(R.id.fragment_container, mFragment, tag);
       transacton.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on create.
        GestureActivity.showGestureLockView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both overloads need initActionBar to have found the title view.
     */
    public void setActionBarTitle(String title) {
        mActionBarTitle.setText(title);
    }

    public void setActionBarTitle(int id) {
        mActionBarTitle.setText(id);
    }

    /**
     * Sums the byte sizes of selected files that still exist and of all selected attachments. For
     * example, files of 1,000 and 2,000 bytes plus an attachment with mSize 500 show a count of 3
     * and a size of 3,500 bytes, formatted for display. A selected file that has since vanished
     * still counts but adds 0 bytes.
     */
    private void updateSelectedFileInfo() {
        long totalSize = 0;
        for(String path : mSelectedFiles) {
            File file = new File(path);
            if(file != null && file.exists()) {
                totalSize += file.length();
            }
        }
        for(Attachment att : mSelectedAttachments) {
            totalSize += att.mSize;
        }
        // With nothing selected, the plain title returns and Done is hidden, so an empty result
        // can't be confirmed.
        if (mSelectedFiles.size() + mSelectedAttachments.size() == 0) {
            mDoneAction.setVisibility(View.GONE);
            mSelectedFileInfo.setVisibility(View.GONE);
            mActionBarTitle.setVisibility(View.VISIBLE);
        } else {
            String info = getResources().getString(R.string.selected_files_info,
                    mSelectedFiles.size() + mSelectedAttachments.size(),
                    AttachmentUtils.convertToHumanReadableSize(this, totalSize));
            mSelectedFileInfo.setText(info);
            mDoneAction.setVisibility(View.VISIBLE);
            mSelectedFileInfo.setVisibility(View.VISIBLE);
            mActionBarTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Only paths that exist at pick time are kept; the summary is refreshed either way.
     */
    @Override
    public void onAdd(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            mSelectedFiles.add(path);
        } else {
            LogUtils.w(TAG, "invalid file path: " + path);
        }
        updateSelectedFileInfo();
    }

    @Override
    public void onDelete(String path) {
        // Removing a path that was never added leaves the set unchanged.
        mSelectedFiles.remove(path);
        updateSelectedFileInfo();
    }

    @Override
    public boolean contains(String path) {
        return mSelectedFiles.contains(path);
    }

    /**
     * Clears file paths only; selected attachments survive, and onEmpty clears those.
     */
    @Override
    public void onClear() {
        mSelectedFiles.clear();
        updateSelectedFileInfo();
    }

    @Override
    public void onBackPressed() {
        Fragment entryFrag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_WPS_ENTRY);
        // The WPS entry fragment's nested navigation is unwound one level per Back press before
        // the activity's own back stack or finish is used.
        if(entryFrag != null && entryFrag.getChildFragmentManager().getBackStackEntryCount() > 0) {
            entryFrag.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAttachmentAdd(long id) {
        // An id with no stored attachment yields null; nothing is added, but the summary is still
        // refreshed.
        Attachment att = Attachment.restoreAttachmentWithId(getApplicationContext(), id);
        if(att != null) {
            mSelectedAttachments.add(att);
        }
        updateSelectedFileInfo();
    }

    @Override
    public void onAttachmentDelete(long id) {
        Attachment target = null;
        // The search is by mId because the set is keyed on the Attachment object; only the first
        // match is removed.
        for(Attachment att : mSelectedAttachments) {
            if(att.mId == id) {
                target = att;
                break;
            }
        }

        if(target != null) {
            mSelectedAttachments.remove(target);
        }
        updateSelectedFileInfo();
    }
    /**
     * Linear scan over the selection; true if any selected attachment has this mId.
     */
    @Override
    public boolean contains(long id) {
        for(Attachment att : mSelectedAttachments) {
            if(att.mId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEmpty() {
        // This clears attachments only.
        mSelectedAttachments.clear();
        updateSelectedFileInfo();
    }
}
