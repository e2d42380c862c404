/*
 * Runs the folder list in the navigation drawer. It ties a FolderListFragment to the activity's
 * folder and account controllers through observers, loads the folder cursor in the background
 * through FoldersLoaderManager, and tracks the selected folder, its type and the current account.
 * setInstanceFromBundle and onCreateView have to run before onActivityCreated, because
 * mParentFolder decides which adapter is built there. onActivityCreated creates the adapter, the
 * loader manager and the observers, and the other methods depend on them. A drawer click goes
 * through viewFolderOrChangeAccount, which stores a pending folder or account and asks the account
 * controller to close the drawer; the drawer-closed observer then applies that change, and destroy
 * unregisters every observer.
 */
package com.velberia.mail.drawer.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velberia.email.controller.LoginController;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.drawer.model.FoldersLoaderManager;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.AllAccountObserver;
import com.velberia.mail.providers.DrawerClosedObserver;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.AccountController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.FolderController;
import com.velberia.mail.ui.FolderItemView;
import com.velberia.mail.ui.FolderListFragment;
import com.velberia.mail.ui.FolderSelector;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.FolderUri;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.ArrayList;

/**
 * controller used by folderItemView and FolderListFragment
 */
public class FolderListController implements View.OnClickListener, FoldersLoaderManager.LoadCallBack {

    /**
     * Key to store {@link #mSelectedFolderUri}
     */
    public static final String BUNDLE_SELECTED_FOLDER = "flf-selected-folder";
    /**
     * Key to store {@link #mSelectedFolderType}
     */
    public static final String BUNDLE_SELECTED_TYPE = "flf-selected-type";

    private static final String LOG_TAG = "FolderListController";

    /**
     * Key to store the saved state of the {@link FolderListFragment}'s listview
     */
    public static final String BUNDLE_LIST_STATE = "flf-list-state";

    // Key values to store intent/bundle arguments.
    private static final String ARG_PARENT_FOLDER = "arg-parent-folder";
    /**
     * Keys shared by getFolderListFragmentBundleFromArgs, which writes the arguments, and
     * setInstanceFromBundle, which reads them back, so both sides must use the same strings.
     */
    private static final String ARG_FOLDER_LIST_URI = "arg-folder-list-uri";
    private static final String ARG_EXCLUDED_FOLDER_TYPES = "arg-excluded-folder-types";

    /**
     * This {@link FolderUri} represents the currently selected folder.
     */
    private FolderUri mSelectedFolderUri = FolderUri.EMPTY;

    /**
     * Stores the current selected {@link Folder}'s "type"
     */
    private int mSelectedFolderType = 0;
    /**
     * Created in onActivityCreated and null before that, which is why the load callbacks and
     * getDefaultInbox check it for null.
     */
    private FolderListFragment.FolderListFragmentCursorAdapter mCursorAdapter;
    private Account mCurrentAccount;
    /**
     * Read from the arguments; when non-null a hierarchical adapter is built and onCreateView
     * selects this folder if there is no saved state.
     */
    private Folder mParentFolder;
    /**
     * When set, loadFolderList loads from this uri instead of the current account's folder list
     * uri.
     */
    private Uri mFolderListUri;
    /**
     * Pending account and folder, chosen while the drawer was open; the drawer-closed observer
     * applies each one and then clears it.
     */
    private Account mNextAccount = null;
    private Folder mNextFolder = null;
    /**
     * The last non-null folder given to setSelectedFolder; cleared when the account changes or a
     * null folder arrives, and reused when the user taps the account that is already current.
     */
    private Folder mCurrentFolderForUnreadCheck;
    /**
     * Folder types to hide from this list; null or empty means nothing is excluded.
     */
    private ArrayList<Integer> mExcludedFolderTypes;

    private FolderObserver mFolderObserver = null;
    private AccountObserver mAccountObserver = null;
    private DrawerClosedObserver mDrawerObserver = null;
    private AllAccountObserver mAllAccountsObserver = null;
    /**
     * Receives the pending folder once the drawer has closed.
     */
    private FolderSelector mFolderChanger; // ActivityController
    FolderListFragment mFragment;
    ControllableActivity mActivity;
    private AccountController mAccountController;

    FoldersLoaderManager mFoldersLoaderManager;

    /**
     * The fragment is needed later to build the adapters, start the loader and reach the list
     * view.
     */
    public FolderListController(FolderListFragment fragment) {

        this.mFragment = fragment;

    }

    public FolderListController() {
    }

    /**
     * Creates the backing cursor adapter and binds the UI elements to listeners and sets
     * up their corresponding adapters, and registers appropriate observer (newAccount thrown,
     * new allAccounts thrown, new account selected, etc)
     *
     */
    public void onActivityCreated(ControllableActivity activity) {
        mActivity = activity;

        Folder initialFolder = null;
        // The loader manager is bound to the fragment and must exist before setSelectedAccount can
        // start a load further down.
        mFoldersLoaderManager = new FoldersLoaderManager(this.mFragment);

        // initialize the folder observer
        final FolderController folderController = mActivity.getFolderController();

        // Every folder change reported by the folder controller becomes the new selection.
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(final Folder newFolder) {
                setSelectedFolder(newFolder);
            }
        };
        // initialize returns the controller's current folder, which may be null; later changes
        // arrive through onChanged.
        if (folderController != null) {
            // use this folder if it's non-null; we'll get an update later
            final Folder f = mFolderObserver.initialize(folderController);
            mCurrentFolderForUnreadCheck = f;
            initialFolder = f;
        }

        // A hierarchical list shows the children of mParentFolder, and its selection comes from
        // the activity's stored hierarchy folder instead of the folder controller.
        if (mParentFolder != null) {
            mCursorAdapter = this.mFragment.new HierarchicalFolderListAdapter(null,
                    mParentFolder);
            // Hierarchical folder lists use the folder that is already stored in the
            // Activity.
            initialFolder = mActivity.getHierarchyFolder();
        } else {
            mCursorAdapter = this.mFragment.new FolderListAdapter(this.mFragment.IsDivided());
        }
        // The adapter has to be set here, before setSelectedAccount below calls setCursor on it.
        mFragment.setCursorAdapter(mCursorAdapter);

        // Skips the call when the folder is already selected, so the adapter is not refreshed for
        // nothing.
        if (initialFolder != null && !initialFolder.folderUri.equals(mSelectedFolderUri)) {
            setSelectedFolder(initialFolder);
        }

        final AccountController accountController = activity.getAccountController();

        mAccountObserver =
                new AccountObserver() {
                    @Override
                    public void onChanged(Account newAccount) {
                        setSelectedAccount(newAccount);
                    }
                };

        mFolderChanger = activity.getFolderSelector();
        if (accountController != null) {
            // initialize returns the current account; passing it to setSelectedAccount starts the
            // first folder load when the account is new to this controller.
            setSelectedAccount(mAccountObserver.initialize(accountController));
            mAllAccountsObserver =
                    new AllAccountObserver() {
                        @Override
                        public void onChanged(Account[] allAccounts) {
                            // When the account list changes, the adapter and the account spinner
                            // are refreshed and the spinner is dismissed.
                            mCursorAdapter.notifyAllAccountsChanged();
                            mFragment.setAccountSpinner();
                            mFragment.dismissAccountSpinner();
                        }
                    };
            mAllAccountsObserver.initialize(accountController);

            this.mAccountController = accountController;
            // Once the drawer is closed, apply the pending folder or account change.
            mDrawerObserver =
                    new DrawerClosedObserver() {
                        @Override
                        public void onDrawerClosed() {
                            // A folder picked while the drawer was open is only handed to the
                            // folder selector now that the drawer is shut.
                            if (mNextFolder != null) {
                                mFolderChanger.onFolderSelected(mNextFolder);
                                // If the pending folder is already the selected one, it is
                                // selected again so its type and the adapter are refreshed.
                                if (mCurrentFolderForUnreadCheck != null
                                        && mNextFolder.folderUri.equals(mSelectedFolderUri)) {
                                    setSelectedFolder(mNextFolder);
                                }
                                // Cleared so that a later close does not apply the same folder
                                // twice.
                                mNextFolder = null;
                            }

                            // The account switch is also deferred until the drawer has closed.
                            if (mNextAccount != null) {
                                mAccountController
                                        .switchToDefaultInboxOrChangeAccount(mNextAccount);
                                mNextAccount = null;
                            }
                        }
                    };
            mDrawerObserver.initialize(accountController);
        }
    }

    /**
     * gets the current state of the mSelectedFolderUri and mSelectedFolderType from the saved
     * bundle
     *
     */
    public void onCreateView(Bundle savedState) {
        // Saved state wins over the parent folder; the type is read only together with the saved
        // folder uri.
        if (savedState != null && savedState.containsKey(BUNDLE_SELECTED_FOLDER)) {
            mSelectedFolderUri = new FolderUri(Uri.parse(savedState.getString(
                    BUNDLE_SELECTED_FOLDER)));
            mSelectedFolderType = savedState.getInt(BUNDLE_SELECTED_TYPE);
        } else if (mParentFolder != null) {
            // The parent folder should be selected.
            mSelectedFolderUri = mParentFolder.folderUri;
        }
    }

    /**
     * Saves {@link #mSelectedFolderUri} and {@link #mSelectedFolderType}
     *
     */
    public void onSaveInstanceState(Bundle outState) {

        // Stored as a string and parsed back into a FolderUri in onCreateView.
        if (mSelectedFolderUri != null) {
            outState.putString(BUNDLE_SELECTED_FOLDER, mSelectedFolderUri.toString());
        }

        outState.putInt(BUNDLE_SELECTED_TYPE, mSelectedFolderType);
    }

    /**
     * Unregisters and releases all observers.
     */
    public void destroy() {
        // Each observer is unregistered and nulled, so calling destroy twice does nothing the
        // second time, and getAllAccounts returns an empty array afterwards.
        if (mFolderObserver != null) {
            mFolderObserver.unregisterAndDestroy();
            mFolderObserver = null;
        }

        if (mAccountObserver != null) {
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }

        if (mAllAccountsObserver != null) {
            mAllAccountsObserver.unregisterAndDestroy();
            mAllAccountsObserver = null;
        }

        if (mDrawerObserver != null) {
            mDrawerObserver.unregisterAndDestroy();
            mDrawerObserver = null;
        }
    }

    private void setSelectedFolder(Folder folder) {

        // A null folder resets the selection to FolderUri.EMPTY and logs an error, without
        // touching the selected type.
        if (folder == null) {
            mSelectedFolderUri = FolderUri.EMPTY;
            mCurrentFolderForUnreadCheck = null;
            LogUtils.e(LOG_TAG,
                    "FolderListFragment.setSelectedFolder(null) called!");
            return;
        }

        if (!FolderItemView.areSameViews(folder, mCurrentFolderForUnreadCheck)) {
        }
        // The type is recomputed only while it is unset (0) or when the folder is the current
        // account's default inbox. For example, after a click sets type 2, a later non-inbox
        // folder keeps type 2; with type 0 an inbox gives 1 and any other folder gives 3.
        if (mSelectedFolderType == 0
                || (mCurrentAccount != null && folder.folderUri
                .equals(mCurrentAccount.settings.defaultInbox))) {
            // 1 for the inbox, 3 for any other folder
            mSelectedFolderType = folder.isInbox() ? 1 : 3;
        }
        mCurrentFolderForUnreadCheck = folder;
        mSelectedFolderUri = folder.folderUri;

        // Redraws the list so the highlight follows the new selection.
        if (mCursorAdapter != null) {
            mCursorAdapter.notifyDataSetChanged();
        }

    }

    private void setSelectedAccount(Account account) {
        // True only for a non-null account whose uri differs from the current one, or when there
        // is no current account yet. Passing the same account again therefore does not reload
        // anything.
        boolean account_changed = account != null
                && (mCurrentAccount == null || !mCurrentAccount.uri
                .equals(account.uri));

        // Assigned before the load, because loadFolderList reads mCurrentAccount.folderListUri.
        mCurrentAccount = account;

        // Changing the account reloads the folder list and clears the selected folder.

        if (account_changed) {
            // The old cursor is dropped first so folders of the previous account are not shown
            // while the new list loads; the selection is then reset for the new account.
            mCursorAdapter.setCursor(null);
            loadFolderList();
            mSelectedFolderUri = FolderUri.EMPTY;
            mCurrentFolderForUnreadCheck = null;

        } else if (account == null) {
            // A null account has already been stored in mCurrentAccount, so only the running load
            // task is destroyed.
            LogUtils.e(LOG_TAG,
                    "FLF.setSelectedAccount(null) called! Destroying existing loader.");
            mFoldersLoaderManager.destroyLoadFoldersTask();
        }

    }

    // start asynTask
    public void loadFolderList() {
        // Shows the empty view until onLoadFinished provides a cursor.
        mFragment.setEmptyView();
        // An explicit folder list uri takes precedence over the account's folder list.
        final Uri folderUri;
        if (mFolderListUri != null) {
            folderUri = mFolderListUri;
        }
        else {
            folderUri = mCurrentAccount.folderListUri;
        }
        // The load runs in the background, and this controller is the callback that receives the
        // cursor in onLoadFinished or onLoadReset.
        mFoldersLoaderManager.startLoadFoldersTask(folderUri, this);
    }

    @Override
    public void onLoadFinished(ObjectCursor<Folder> data) {
        // Results that arrive before the adapter exists are dropped.
        if (mCursorAdapter != null) {
            mCursorAdapter.setCursor(data);
        }
    }

    @Override
    public void onLoadReset() {
        if (mCursorAdapter != null) {
            mCursorAdapter.setCursor(null);
        }
    }

    /**
     * Called from viewFolderOrChangeAccount with the clicked item's type; setSelectedFolder keeps
     * this value unless the type is 0 or the folder is the default inbox.
     */
    public void setSelectedFolderType(int type) {

        mSelectedFolderType = type;

    }

    /**
     * Looks up the account's default inbox among the folders in the adapter; returns null when the
     * account or the adapter is missing.
     */
    private Folder getDefaultInbox(Account account) {
        if (account != null && mCursorAdapter != null) {
            return mCursorAdapter.getDefaultInbox(account);
        }
        return null;
    }

    /**
     * Handle clicks on the icon fragment of the Folder List
     */
    @Override
    public void onClick(View v) {
        // Each button reports its own analytics event and then opens settings, the attachment
        // manager or contacts for the controller's current account.
        switch (v.getId()) {
        case R.id.icon_right:
            KingsoftAgent.onEventHappened("WPSMAIL_H01");
            Utils.showSettings(mActivity.getActivityContext(), mActivity.getAccountController()
                    .getAccount());
            break;

        case R.id.btn_attachment:
            KingsoftAgent.onEventHappened("WPSMAIL_H03");
            Utils.showAttachmentMgr(mActivity.getActivityContext(), mActivity
                    .getAccountController().getAccount());
            break;

        case R.id.btn_contacts:
            KingsoftAgent.onEventHappened("WPSMAIL_H02");
            Intent contacts = new Intent(mActivity.getActivityContext(),
                    ContactListDisplayActivity.class);
            // The UI account is resolved from the current account's uri, and the extra is added
            // only when the lookup finds it.
            Account a = AccountUtils.getUIAccountFromUri(mActivity.getAccountController()
                    .getAccount().uri, mActivity.getActivityContext());
            if (a != null) {
                contacts.putExtra("account", a);
            }
            mActivity.getActivityContext().startActivity(contacts);
            break;

        default:
            break;
        }
    }

    /**
     * Tests whether the folder's type is excluded from showing in this folder list.
     *
     * @return true if the folder type should be excluded from the FolderList's folders
     */
    public boolean isFolderTypeExcluded(Folder folder) {
        // Returns true on the first excluded type the folder matches; a null list excludes
        // nothing.
        if (mExcludedFolderTypes != null) {
            for (int type : mExcludedFolderTypes) {
                if (folder.isType(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasExcludedFolderTypes() {
        return mExcludedFolderTypes != null && mExcludedFolderTypes.size() > 0;
    }

    public Account[] getAllAccounts() {
        // Before onActivityCreated registers the observer, or after destroy, callers get an empty
        // array instead of null.
        if (mAllAccountsObserver != null) {
            return mAllAccountsObserver.getAllAccounts();
        } else {
            return new Account[0];
        }
    }

    public static Bundle getFolderListFragmentBundleFromArgs(Folder folder, Uri uri,
            ArrayList<Integer> excludedFolderTypes) {
        // Each argument is stored only when it is non-null, so setInstanceFromBundle sees missing
        // keys for the others.
        final Bundle b = new Bundle(3);
        if (folder != null) {
            b.putParcelable(ARG_PARENT_FOLDER, folder);
        }
        if (uri != null) {
            b.putString(ARG_FOLDER_LIST_URI, uri.toString());
        }
        if (excludedFolderTypes != null) {
            b.putIntegerArrayList(ARG_EXCLUDED_FOLDER_TYPES, excludedFolderTypes);
        }
        return b;
    }

    public void setInstanceFromBundle(Bundle args) {
        if (args != null) {
            // Overwritten on every call, so it becomes null when the key is missing, while
            // mFolderListUri keeps its earlier value if no uri is given.
            mParentFolder = args.getParcelable(ARG_PARENT_FOLDER);
            String uri = args.getString(ARG_FOLDER_LIST_URI);
            if (uri != null) {
                mFolderListUri = Uri.parse(uri);
            }
            mExcludedFolderTypes = args.getIntegerArrayList(ARG_EXCLUDED_FOLDER_TYPES);

        }
    }

    public void changeAccount(Account account) {
        // Type 1 marks the inbox, which is where the account switch lands; the switch itself
        // happens in the drawer-closed observer.
        mSelectedFolderType = 1;
        mNextAccount = account;
        mAccountController.closeDrawer(true, mNextAccount, getDefaultInbox(mNextAccount));
        if (account != null) {
            KingsoftAgent.onEventHappened("WPSMAIL_H13");
        }
    }


    public FolderUri getSelectedFolderUri() {
        return mSelectedFolderUri;
    }

    public int getSelectedFolderType() {
        return mSelectedFolderType;
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    public Folder getCurrentFolderForUnreadCheck() {
        return mCurrentFolderForUnreadCheck;
    }

    public Uri getCurrentAccountUri() {
        // Uri.EMPTY is returned instead of null while there is no account.
        return mCurrentAccount == null ? Uri.EMPTY : mCurrentAccount.uri;
    }

    public AccountController getAccountController() {
        return this.mAccountController;
    }

    /**
     * Handles a tap in the drawer. Drawer items are split into account, folder and menu rows by
     * the adapter; a bare Folder is taken as a folder tap. Folder taps end in the shared step at
     * the bottom, while account taps finish inside their own branch.
     */
    public void viewFolderOrChangeAccount(Object item, int position) {
        Folder fd = null;
        Account ac = null;
        int ftype = 0;
        if (item instanceof DrawerItem) {
            DrawerItem it = ((DrawerItem) item);
            int itemViewType = mCursorAdapter.getItemType(it);
            if (itemViewType == DrawerItem.VIEW_ACCOUNT) {
                // account item
                KingsoftAgent.onEventHappened("WPSMAIL_H04");
                ac = it.mAccount;
                // An account row without an account starts the new-account flow and returns.
                if (ac == null) {
                    LoginController.actionNewAccount(mFragment.getActivity());
                    mCursorAdapter.notifyDataSetChanged();
                    return;
                }
                PerformanceLogUtils.pStart("change_account", "change_account");
                if (ac != null) {
                    // Tapping the current account only reopens its current folder, or its default
                    // inbox when none is known, with no account change pending.
                    if (mCurrentAccount != null && ac.uri.equals(mCurrentAccount.uri)) {
                        if (mCurrentFolderForUnreadCheck != null) {
                            mNextFolder = mCurrentFolderForUnreadCheck;
                        } else {
                            mNextFolder = getDefaultInbox(ac);
                        }
                        mAccountController.closeDrawer(false, null, mNextFolder);
                    } else if (mSelectedFolderUri != null
                            && mSelectedFolderUri.equals(ac.settings.defaultInbox)) {
                        mNextAccount = ac;
                        // The inbox row is taken to be the row right after the account row. For
                        // example, position 4 with first visible position 2 checks row 5 through
                        // child index 3, and only when that child view exists, that is, when the
                        // row is on screen.
                        final int inboxPosition = position + 1;
                        ListView lv = mFragment.getFolderListView();
                        if (lv.getChildAt(inboxPosition - lv.getFirstVisiblePosition()) != null) {
                            lv.setItemChecked(inboxPosition, true);
                        }
                        // Close the drawer right away. The folder has not changed.
                        // After the drawer closed, the
                        // listener will handle the switching.
                        mAccountController.closeDrawer(false, ac, getDefaultInbox(ac));
                    } else {
                        // Any other account goes through changeAccount, which sets the type to
                        // inbox and defers the switch.
                        changeAccount(ac);
                    }
                }
            } else if (itemViewType == DrawerItem.VIEW_FOLDER) {
                // folder item
                fd = it.mFolder;
                // The item's folder type is kept for the analytics label below, where 2 is
                // reported as "recent".
                ftype = it.mFolderType;
                PerformanceLogUtils.pStart("change_folder", "change_folder");
                if (fd != null) {
                    KingsoftAgent.onEventHappened("WPSMAIL_H05");
                    // Exactly one event is reported per folder, chosen by the first test that
                    // matches in this order.
                    if (fd.isDraft()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0A");
                    } else if (fd.isOutbox()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0B");
                    } else if (fd.isSent()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0C");
                    } else if (fd.isUnreadFolder()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H09");
                    } else if (fd.isStarredFolder()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H08");
                    } else if (fd.isTrash()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0D");
                    } else if (fd.isSpam()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0E");
                    } else if (fd.isInbox()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H06");
                    } else if (fd.isCombineInbox()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H07");
                    } else if (fd.isImportantOnly()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H0F");
                    } else if (fd.isViewAll()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H10");
                    } else if (fd.isInbox_Section()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H11");
                    } else if (fd.isDefaultFolder()) {
                        KingsoftAgent.onEventHappened("WPSMAIL_H12");
                    }

                }
                // Stored before the selection changes so that setSelectedFolder keeps this type.
                setSelectedFolderType(ftype);
                LogUtils.d(LOG_TAG,
                        "FLF.viewFolderOrChangeAccount folder=%s, type=%d", fd, ftype );
            } else if (itemViewType == DrawerItem.VIEW_MENU) {
                // menu item
                LogUtils.d(LOG_TAG, "FLF.viewFolderOrChangeAccount itemTpye=%s", "VIEW_MENU");

            } else {
                LogUtils.d(LOG_TAG,
                        "FolderListFragment: viewFolderOrChangeAccount(): Clicked on unset item in"
                        + " drawer. Offending item is %s", item);
                return;
            }

        } else if (item instanceof Folder) {
            // A bare Folder keeps ftype 0, so it is reported as "normal".
            fd = (Folder) item;
        } else {
            LogUtils.wtf(LOG_TAG,
                    "viewFolderOrChangeAccount(): invalid item");
            return;
        }
        if (fd != null) {
            ac = null;
            // A different folder becomes pending and is applied when the drawer closes; an already
            // selected folder only closes the drawer.
            if (!fd.folderUri.equals(mSelectedFolderUri)) {

                mNextFolder = fd;
                if (mAccountController != null) {
                    mAccountController.closeDrawer(true, ac, fd);
                    // Folder items of type 2 are labelled "recent" and all others "normal".
                    final String type = ftype == 2 ? "recent"
                            : "normal";
                    Analytics.getInstance().sendEvent("switch_folder", fd.getTypeDescription(),
                            type, 0L);
                }

                // close cab mode when change folder.
                if (mActivity.getListHandler() != null) {
                    mActivity.getListHandler().disableCabMode();
                }
            } else {
                // The folder is already selected; just close the drawer.
                if (mAccountController != null) {
                    mAccountController.closeDrawer(false, ac, fd);
                }

            }
        }

    }
}
