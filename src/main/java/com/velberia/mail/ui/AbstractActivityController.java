package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.google.common.collect.ImmutableList;
import com.velberia.mail.ConversationListContext;
import com.velberia.email.Preferences;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConfirmDialogFragment;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.SelectedConversationsActionMenu;
import com.velberia.mail.drawer.Drawer;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.controller.DestructiveActionManager;
import com.velberia.mail.ui.controller.MailActionBarViewController;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.ui.model.FilterModeInfor;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Observable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The controller of the main screen: it holds the current account, folder and conversation
 * list, tells their observers of changes, and applies the user's actions on conversations
 * through the conversation cursor. The subclass places the fragments.
 */
public abstract class AbstractActivityController implements ActivityController,
        ViewMode.ModeChangeListener, ConversationSetObserver {
    protected static final String LOG_TAG = LogTag.getLogTag();

    private static final String SAVED_ACCOUNT = "saved-account";
    private static final String SAVED_FOLDER = "saved-folder";
    /** The quick-folder pick screen (ActionBarFolderPickActivity). */
    private static final int FOLDER_PICK_REQUEST_CODE = 3;

    /** The text of the search in progress, or null. */
    public static String searchParam;
    /** The search text to highlight in an opened conversation. */
    public static CharSequence searchParam4Conversation;
    /** Whether the next remote search is the first of its query. */
    public static boolean isInit = true;
    public static int localSearchCount;
    public static int remoteSearchCount;

    protected final MailActivity mActivity;
    protected final Context mContext;
    protected final ViewMode mViewMode;
    protected final ViewModeManager mViewModeManager = new ViewModeManager();
    protected final PagerController mPagerController;
    protected Drawer mDrawer;
    protected Account mAccount;
    protected Folder mFolder;
    protected Folder mInbox;
    protected ConversationCursor mConversationListCursor;
    protected Conversation mCurrentConversation;
    protected Conversation conversationsaved;
    protected MailActionBarViewController mActionBarViewController;

    private Account[] mAllAccounts = new Account[0];
    private Folder mHierarchyFolder;
    private final ConversationSelectionSet mSelectedSet = new ConversationSelectionSet();
    /** The filter of the subject, sender and chat modes, and their merge message. */
    private final FilterModeInfor mFilterModeInfor = new FilterModeInfor();
    private DestructiveActionManager mDestructiveActionManager;
    private SelectedConversationsActionMenu mCabActionMenu;
    private Fragment mWaitFragment;

    private final DataSetObservable mAccountObservers = new Observable("Account");
    private final DataSetObservable mAllAccountObservers = new Observable("AllAccounts");
    private final DataSetObservable mFolderObservers = new Observable("CurrentFolder");
    private final DataSetObservable mConversationListObservers = new Observable("List");
    private final DataSetObserver mCursorRefreshObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadConversationList();
        }
    };

    public AbstractActivityController(MailActivity activity, ViewMode viewMode) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mViewMode = viewMode;
        mPagerController = new PagerController(this);
    }

    // ---- life cycle ----

    @Override
    public boolean onCreate(Bundle savedState) {
        mDrawer.onCreate();
        mViewMode.addListener(this);
        mViewMode.addListener(mDrawer);
        if (mActivity.getActionBar() != null) {
            mActionBarViewController = new MailActionBarViewController(mActivity, this);
            mViewMode.addListener(mActionBarViewController);
        }
        mDestructiveActionManager = new DestructiveActionManager(mContext, this);
        mSelectedSet.addObserver(this);
        mAllAccounts = AccountUtils.getAccounts(mContext);
        mAllAccountObservers.notifyChanged();
        Intent intent = mActivity.getIntent();
        Account account = savedState == null ? (Account) intent.getParcelableExtra("account")
                : (Account) savedState.getParcelable(SAVED_ACCOUNT);
        if (account == null) {
            account = lastViewedAccount();
        }
        if (account != null) {
            changeAccount(account);
            if (savedState == null) {
                showIntentConversation(intent);
            }
        } else {
            LogUtils.i(LOG_TAG, "no account to show");
        }
        return true;
    }

    /** Opens, in its folder, the conversation that a view intent names (the new-mail popup). */
    private void showIntentConversation(Intent intent) {
        Conversation conversation = intent.getParcelableExtra("conversationUri");
        android.net.Uri folderUri = intent.getParcelableExtra("folderUri");
        if (conversation == null) {
            return;
        }
        Cursor c = folderUri == null ? null : mContext.getContentResolver().query(folderUri,
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    onFolderChanged(new Folder(c), true);
                }
            } finally {
                c.close();
            }
        }
        // Deleted meanwhile (gone, or moved out of its folder): said, instead of an empty chat
        c = mContext.getContentResolver().query(conversation.uri,
                new String[] { UIProvider.ConversationColumns.MAILBOX_KEY }, null, null, null);
        try {
            if (c == null || !c.moveToFirst() || c.getLong(0) != conversation.mailboxKey) {
                Utility.showToast(mActivity, com.velberia.email.R.string.conversation_gone);
                return;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        onConversationSelected(conversation, false);
    }

    private Account lastViewedAccount() {
        if (mAllAccounts.length == 0) {
            return null;
        }
        MailAppProvider provider = MailAppProvider.getInstance();
        String last = provider == null ? null : provider.getLastViewedAccount();
        for (Account a : mAllAccounts) {
            if (last != null && last.equals(a.uri.toString())) {
                return a;
            }
        }
        return mAllAccounts[0];
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        Folder folder = savedState.getParcelable(SAVED_FOLDER);
        if (folder != null && mAccount != null) {
            onFolderChanged(folder, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(SAVED_ACCOUNT, mAccount);
        outState.putParcelable(SAVED_FOLDER, mFolder);
    }

    @Override
    public void onPostCreate(Bundle savedState) {
        mDrawer.onPostCreate(savedState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FOLDER_PICK_REQUEST_CODE && mActionBarViewController != null) {
            mActionBarViewController.getActionBarSpinerAdapter().refresh();
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mAllAccounts = AccountUtils.getAccounts(mContext);
            mAllAccountObservers.notifyChanged();
            // The first account set up from the empty screen is shown at once.
            if (mAccount == null) {
                changeAccount(lastViewedAccount());
            }
        }
    }

    @Override
    public void onDestroy() {
        commitDestructiveActions(false);
        if (mDestructiveActionManager != null) {
            mDestructiveActionManager.onDestory();
        }
        mViewMode.removeListener(this);
        mViewMode.removeListener(mDrawer);
        if (mActionBarViewController != null) {
            mViewMode.removeListener(mActionBarViewController);
            mActionBarViewController.onDestroy();
            mActionBarViewController.releaseHandler();
        }
        mContext.getContentResolver().unregisterContentObserver(mInboxObserver);
        mDrawer.destroy();
        setConversationListCursor(null);
    }

    @Override
    public void onBackPressed() {
        if (mDrawer.onBackPressed()) {
            return;
        }
        if (mSelectedSet.getInCabMode()) {
            disableCabMode();
            return;
        }
        if (searchParam != null && mViewMode.isListMode()) {
            onSearchRequired(null, null, null);
            return;
        }
        if (!backToPreViewMode()) {
            mActivity.finish();
        }
    }

    @Override
    public void onUpPressed() {
        if (mViewMode.getMode() == ViewMode.CONVERSATION_LIST) {
            mDrawer.toggleDrawerState();
        } else {
            backToPreViewMode();
        }
    }

    // ---- accounts ----

    @Override
    public Account getAccount() {
        return mAccount;
    }

    @Override
    public Account getCurrentAccount() {
        return mAccount;
    }

    @Override
    public Account[] getAllAccounts() {
        return mAllAccounts;
    }

    public void changeAccount(Account account) {
        if (account == null || (mAccount != null && account.uri.equals(mAccount.uri))) {
            return;
        }
        mAccount = account;
        MailAppProvider provider = MailAppProvider.getInstance();
        if (provider != null) {
            provider.setLastViewedAccount(account.uri.toString());
        }
        mAccountObservers.notifyChanged();
        loadAccountInbox();
    }

    /** Shows the account's default inbox, or waits for the first sync when it has none yet. */
    public void loadAccountInbox() {
        Folder inbox = loadFolder(mAccount);
        if (inbox == null) {
            showWaitForInitialization();
        } else {
            onFolderChanged(inbox, false);
        }
    }

    private Folder loadFolder(Account account) {
        if (account == null || account.settings == null || account.settings.defaultInbox == null
                || account.settings.defaultInbox.fullUri == null) {
            return null;
        }
        return readFolder(account.settings.defaultInbox.fullUri);
    }

    private Folder readFolder(android.net.Uri uri) {
        Cursor c = mContext.getContentResolver().query(uri, UIProvider.FOLDERS_PROJECTION, null,
                null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new Folder(c) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public void switchToDefaultInboxOrChangeAccount(Account account) {
        if (mAccount != null && account != null && account.uri.equals(mAccount.uri)) {
            loadAccountInbox();
        } else {
            changeAccount(account);
        }
    }

    @Override
    public void closeDrawer(boolean hasNewFolderOrAccount, Account nextAccount, Folder nextFolder) {
        mDrawer.closeDrawer(hasNewFolderOrAccount, nextAccount, nextFolder);
    }

    @Override
    public void registerAccountObserver(DataSetObserver observer) {
        mAccountObservers.registerObserver(observer);
    }

    @Override
    public void unregisterAccountObserver(DataSetObserver observer) {
        mAccountObservers.unregisterObserver(observer);
    }

    @Override
    public void registerAllAccountObserver(DataSetObserver observer) {
        mAllAccountObservers.registerObserver(observer);
    }

    @Override
    public void unregisterAllAccountObserver(DataSetObserver observer) {
        mAllAccountObservers.unregisterObserver(observer);
    }

    @Override
    public void registerDrawerClosedObserver(DataSetObserver observer) {
        mDrawer.registerDrawerClosedObserver(observer);
    }

    @Override
    public void unregisterDrawerClosedObserver(DataSetObserver observer) {
        mDrawer.unregisterDrawerClosedObserver(observer);
    }

    // ---- folders ----

    @Override
    public Folder getFolder() {
        return mFolder;
    }

    @Override
    public void changeFolder(Folder folder, boolean force) {
        onFolderChanged(folder, force);
    }

    @Override
    public void onFolderSelected(Folder folder) {
        onFolderChanged(folder, false);
    }

    @Override
    public Folder getHierarchyFolder() {
        return mHierarchyFolder;
    }

    public void setHierarchyFolder(Folder folder) {
        mHierarchyFolder = folder;
    }

    /** Makes the folder current, loads its conversations and shows its list. */
    public void onFolderChanged(Folder folder, boolean force) {
        if (folder == null) {
            return;
        }
        if (!force && folder.equals(mFolder) && mConversationListCursor != null
                && mViewMode.isListMode()) {
            return;
        }
        commitDestructiveActions(false);
        disableCabMode();
        mFolder = folder;
        if (folder.isInbox()) {
            mInbox = folder;
        }
        setConversationListCursor(new ConversationCursor(mActivity, folder.conversationListUri,
                true, folder.name));
        mViewMode.enterConversationListMode();
        // After the mode: the action bar leaves a filtered list on the folder's update
        mFolderObservers.notifyChanged();
        showConversationList(ConversationListContext.forFolder(mAccount, folder));
    }

    @Override
    public void registerFolderObserver(DataSetObserver observer) {
        mFolderObservers.registerObserver(observer);
    }

    @Override
    public void unregisterFolderObserver(DataSetObserver observer) {
        mFolderObservers.unregisterObserver(observer);
    }

    // ---- the conversation list ----

    @Override
    public ConversationCursor getConversationListCursor() {
        return mConversationListCursor;
    }

    private void setConversationListCursor(ConversationCursor cursor) {
        final ConversationCursor old = mConversationListCursor;
        mConversationListCursor = cursor;
        if (cursor != null) {
            cursor.registerRefreshObserver(mCursorRefreshObserver);
        }
        mConversationListObservers.notifyChanged();
        if (old != null) {
            old.unregisterRefreshObserver(mCursorRefreshObserver);
            old.close();
        }
    }

    /** Loads the current folder's conversations again after the provider changed them. */
    protected void reloadConversationList() {
        if (mFolder == null || mConversationListCursor == null) {
            return;
        }
        // A search or the unread filter keeps its rows' filter.
        ConversationCursor fresh = mConversationListCursor.mSearchState
                != ConversationCursor.SearchState.NO
                ? ConversationCursor.search(mActivity, mConversationListCursor.getUri(),
                        searchParam == null ? "" : searchParam.trim(),
                        mConversationListCursor.getLocalSearchType())
                : new ConversationCursor(mActivity, mConversationListCursor.getUri(), true,
                        mFolder.name);
        fresh.mSearchState = mConversationListCursor.mSearchState;
        fresh.setLocalSearchType(mConversationListCursor.getLocalSearchType());
        setConversationListCursor(fresh);
        // The folder's counts change with its rows; its observers (the action bar) build on them
        final Folder folder = readFolder(mFolder.folderUri.fullUri);
        if (folder != null && (folder.unreadCount != mFolder.unreadCount
                || folder.totalCount != mFolder.totalCount)) {
            mFolder = folder;
            mFolderObservers.notifyChanged();
        }
    }

    @Override
    public void registerConversationListObserver(DataSetObserver observer) {
        mConversationListObservers.registerObserver(observer);
    }

    @Override
    public void unregisterConversationListObserver(DataSetObserver observer) {
        mConversationListObservers.unregisterObserver(observer);
    }

    public ConversationListFragment getConversationListFragment() {
        final Fragment f = mActivity.getFragmentManager().findFragmentById(
                com.velberia.email.R.id.content_pane);
        return f instanceof ConversationListFragment && f.isAdded()
                ? (ConversationListFragment) f : null;
    }

    /** Called when the list is put up for the context; the subclass places the fragment. */
    public void showConversationList(ConversationListContext listContext) {
        mViewModeManager.setConversationListContext(listContext);
    }

    protected abstract boolean isConversationListVisible();

    public void callConversationListLoadComplete() {
        final ConversationListFragment clf = getConversationListFragment();
        if (clf != null && mConversationListCursor != null) {
            clf.onCursorUpdated();
        }
    }

    @Override
    public void refreshConversationList() {
        if (mConversationListCursor != null) {
            mConversationListCursor.refresh();
        }
    }

    public void onConversationListVisibilityChanged(boolean visible) {
    }

    public void onConversationVisibilityChanged(boolean visible) {
    }

    /** Whether the action would bring the list up over what is shown now. */
    public abstract boolean doesActionChangeConversationListVisibility(int action);

    public abstract boolean shouldShowFirstConversation();

    public abstract boolean isDrawerEnabled();

    public abstract int getFolderListViewChoiceMode();

    public abstract void launchFragment(Fragment fragment, int selectPosition);

    public abstract void onError(Folder folder, boolean swipeIsActive);

    // ---- conversations ----

    @Override
    public void onConversationSelected(Conversation conversation, boolean inLoaderCallbacks) {
        commitDestructiveActions(true);
        // A draft opens in compose, to be written on
        if (conversation != null && mFolder != null && mFolder.isDraft()) {
            com.velberia.mail.compose.utils.ComposeOpenUtils.editDraft(mActivity, mAccount,
                    conversation.id);
            return;
        }
        setCurrentConversation(conversation);
        // true (a chat bubble's tap) and a row of the merged list open the one message
        if (inLoaderCallbacks || mViewMode.getMode() == ViewMode.SUBJECT_LIST) {
            showMessage(conversation);
            return;
        }
        openConversation(conversation);
    }

    /** The chat of the conversation's subject, or, with the chat switched off, its merged list. */
    private void openConversation(Conversation conversation) {
        final EmailContent.Message merged = conversation == null ? null
                : EmailContent.Message.restoreMessageWithId(mContext, conversation.id);
        if (merged != null && mFolder != null
                && !MailPrefs.get(mContext).getIsShowChatViewEnabled()) {
            mFilterModeInfor.clear();
            mFilterModeInfor.setModeInfor4FilterMessageList(merged);
            showFilteredList();
            return;
        }
        if (merged != null) {
            mFilterModeInfor.setModeInfor4ChatList(merged);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", mAccount);
        bundle.putParcelable("folder", mFolder);
        bundle.putInt("premode", mViewMode.getMode());
        bundle.putParcelable("conversationUri", conversation);
        if (!showChatView(bundle)) {
            showMessage(conversation);
        }
    }

    /** The one message, marked read (a chat marks its messages read itself, ChatViewController). */
    private void showMessage(Conversation conversation) {
        if (conversation != null && !conversation.read) {
            markConversationsRead(Conversation.listOf(conversation), true, true);
        }
        showConversation(conversation);
    }

    public void setCurrentConversation(Conversation conversation) {
        mCurrentConversation = conversation;
    }

    protected void showConversation(Conversation conversation) {
        setCurrentConversation(conversation);
    }

    /** Opens the conversation as a chat; false when no chat view can be shown. */
    protected boolean showChatView(Bundle bundle) {
        return false;
    }

    public void enterConversationMode() {
        mViewMode.enterConversationMode();
    }

    /**
     * Goes back one step: from a message to the chat or merged list it was opened from, from a
     * chat to the unread list it was opened from, else to the folder's list; false when already
     * there.
     */
    public boolean backToPreViewMode() {
        if (mViewMode.getMode() == ViewMode.CONVERSATION_LIST
                || mViewMode.getMode() == ViewMode.UNKNOWN
                || ViewMode.isWaitingForSync(mViewMode.getMode())) {
            return false;
        }
        final int preMode = mViewMode.getPreMode();
        if (mViewMode.getMode() == ViewMode.CONVERSATION && preMode == ViewMode.CHAT) {
            openConversation(mCurrentConversation);
            return true;
        }
        if (mViewMode.getMode() == ViewMode.CONVERSATION && preMode == ViewMode.SUBJECT_LIST) {
            showFilteredList();
            return true;
        }
        if (mViewMode.getMode() == ViewMode.CHAT && preMode == ViewMode.FILTER_UNREAD_LIST) {
            showOnlyUnreadMessage();
            return true;
        }
        mCurrentConversation = null;
        if (mFolder != null) {
            onFolderChanged(mFolder, true);
        }
        return true;
    }

    /** The chat switched on in the merged list: the chat of its subject. */
    public boolean transitionBackToChatListMode() {
        if (mViewMode.getMode() != ViewMode.SUBJECT_LIST) {
            return false;
        }
        openConversation(mCurrentConversation);
        return true;
    }

    /** The chat switched off in a chat: the merged list of its subject. */
    public boolean transitionBackToMergeListMode() {
        if (!ViewMode.isChatMode(mViewMode.getMode())) {
            return false;
        }
        openConversation(mCurrentConversation);
        return true;
    }

    /** One sender's messages of the current folder (in the sent folder one recipient's). */
    public void showSenderList(Conversation conversation) {
        final EmailContent.Message m = EmailContent.Message.restoreMessageWithId(mContext,
                conversation.id);
        if (m != null && mFolder != null) {
            mFilterModeInfor.clear();
            mFilterModeInfor.setModeInfor4FilterFromList(m);
            showFilteredList();
        }
    }

    /** The current folder's conversations that the filter keeps, in the filter's mode. */
    private void showFilteredList() {
        final android.net.Uri uri = mFolder.conversationListUri.buildUpon().appendQueryParameter(
                ConversationCursor.FILTER,
                mFilterModeInfor.getConversationListCondition(mFolder).toString()).build();
        setConversationListCursor(new ConversationCursor(mActivity, uri, true, mFolder.name));
        mViewMode.setMode(mFilterModeInfor.mCurrentViewMode);
        showConversationList(ConversationListContext.forFolder(mAccount, mFolder));
    }

    public FilterModeInfor getFilterModeInfor() {
        return mFilterModeInfor;
    }

    public void showWaitForInitialization() {
        mViewMode.enterWaitingForInitializationMode();
        mContext.getContentResolver().registerContentObserver(EmailContent.CONTENT_URI, true,
                mInboxObserver);
        // The inbox may have come since the account was read
        mInboxObserver.dispatchChange(false, null);
    }

    /** Leaves the wait once the provider holds the account's inbox (its first folder list). */
    private final ContentObserver mInboxObserver = new ContentObserver(
            new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            final Account fresh = mAccount == null ? null
                    : AccountUtils.getUIAccountFromUri(mAccount.uri, mContext);
            if (ViewMode.isWaitingForSync(mViewMode.getMode()) && loadFolder(fresh) != null) {
                mContext.getContentResolver().unregisterContentObserver(this);
                mAccount = fresh;
                mAccountObservers.notifyChanged();
                hideWaitForInitialization();
            }
        }
    };

    protected void hideWaitForInitialization() {
    }

    /** A fragment that says the account is being synced for the first time. */
    public Fragment getWaitFragment() {
        if (mWaitFragment == null) {
            mWaitFragment = new WaitFragment();
        }
        return mWaitFragment;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        if (!ViewMode.isListMode(newMode)) {
            disableCabMode();
        }
    }

    @Override
    public EmailContent.Message getMergedMessage() {
        return mFilterModeInfor.mMergeMessage;
    }

    // ---- multi-select ----

    @Override
    public ConversationSelectionSet getSelectedSet() {
        return mSelectedSet;
    }

    public boolean getIsInCabMode() {
        return mSelectedSet.getInCabMode();
    }

    @Override
    public void onCabModeEntered() {
        final ConversationListFragment clf = getConversationListFragment();
        if (clf != null) {
            clf.onCabModeEntered();
        }
        updateBottomMenu();
    }

    @Override
    public void onCabModeExited() {
        final ConversationListFragment clf = getConversationListFragment();
        if (clf != null) {
            clf.onCabModeExited();
        }
        updateBottomMenu();
    }

    /** The list's bottom bar follows multi-select: the selection's buttons, or the normal ones. */
    private void updateBottomMenu() {
        final View panel = mActivity.findViewById(
                com.velberia.email.R.id.cl_btn_panel);
        if (panel != null && mFolder != null) {
            ((ConversationListBottomMenuView) panel.getParent()).getController()
                    .setBottomButtonForCabMode(mSelectedSet.getInCabMode(), mAccount, mFolder,
                            mViewMode.getMode(), mSelectedSet);
        }
    }

    /** A selection button of the bottom bar: the selection menu's own action. */
    public void onMultiSelectItemClicked(int itemId) {
        if (mCabActionMenu != null) {
            mCabActionMenu.onMultiSelectItemClicked(itemId);
        }
    }

    /** Leaves multi-select and drops the selection. */
    @Override
    public void disableCabMode() {
        final SelectedConversationsActionMenu menu = mCabActionMenu;
        mCabActionMenu = null;
        if (menu != null) {
            menu.deactivate();
        }
        if (mSelectedSet.getInCabMode() || !mSelectedSet.isEmpty()) {
            mSelectedSet.setInCabMode(false);
            mSelectedSet.clear();
            onCabModeExited();
        }
    }

    /** Starts the selection menu again when conversations are still picked. */
    public void maybeEnableCabMode() {
        if (!mSelectedSet.isEmpty()) {
            enableCabMode();
        }
    }

    private void enableCabMode() {
        if (mCabActionMenu == null || !mSelectedSet.getInCabMode()) {
            mCabActionMenu = new SelectedConversationsActionMenu(mActivity, mSelectedSet, mFolder);
            mCabActionMenu.activate();
        }
    }

    /** A long press asked for multi-select: the selection menu starts. */
    @Override
    public void onSetPopulated(ConversationSelectionSet set) {
        if (ViewMode.isListMode(mViewMode.getMode())) {
            enableCabMode();
        }
    }

    @Override
    public void onSetEmpty() {
        updateBottomMenu();
    }

    @Override
    public void onSetChanged(ConversationSelectionSet set) {
        updateBottomMenu();
    }

    // ---- changes of conversations ----

    @Override
    public void commitDestructiveActions(boolean animate) {
        if (mDestructiveActionManager != null) {
            mDestructiveActionManager.destroyPending(null);
        }
    }

    @Override
    public void onUndoAvailable(ToastBarOperation op) {
    }

    @Override
    public void updateConversation(Collection<Conversation> target, String columnName,
            String value) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, value);
        updateConversation(target, cv);
    }

    @Override
    public void updateConversation(Collection<Conversation> target, String columnName,
            int value) {
        if (mConversationListCursor != null) {
            mConversationListCursor.updateInt(target, columnName, value);
        }
    }

    @Override
    public void updateConversation(Collection<Conversation> target, String columnName,
            boolean value) {
        if (mConversationListCursor != null) {
            mConversationListCursor.updateBoolean(target, columnName, value);
        }
    }

    @Override
    public void updateConversation(Collection<Conversation> target, ContentValues values) {
        if (mConversationListCursor != null) {
            mConversationListCursor.mostlyDestructiveUpdate(target, values);
        }
    }

    @Override
    public void markConversationsRead(Collection<Conversation> targets, boolean read,
            boolean viewed) {
        updateConversation(targets, UIProvider.ConversationColumns.READ, read);
    }

    @Override
    public void StarConversations(Collection<Conversation> target, boolean starred) {
        updateConversation(target, UIProvider.ConversationColumns.STARRED, starred);
    }

    @Override
    public void delete(int actionId, Collection<Conversation> target, DestructiveAction action,
            boolean isBatch) {
        if (action != null) {
            action.performAction();
        }
        refreshConversationList();
    }

    @Override
    public void deleteConversations(int actionId, Collection<Conversation> target,
            boolean isBatch) {
        // With "confirm delete" set, a delete waits for the OK of the dialog (getListener).
        if (actionId == ContentDestruction.DESTRUCTION_DELETE_ID && !mDeleteConfirmed
                && Preferences.getPreferences(mContext).getConfirmDelete()) {
            makeDialogListener(actionId, target, isBatch);
            ConfirmDialogFragment.newInstance(
                    com.velberia.email.R.plurals.confirm_delete_conversation, target.size())
                    .displayDialog(mActivity.getFragmentManager());
            return;
        }
        mDeleteConfirmed = false;
        mDestructiveActionManager.performAction(
                mDestructiveActionManager.getDeferredAction(actionId, target, isBatch));
        disableCabMode();
        // Out of any folder but the trash, a delete moves to the trash: the bar can take it back.
        if (actionId == ContentDestruction.DESTRUCTION_DELETE_ID && mFolder != null
                && !mFolder.isTrash() && !target.isEmpty()) {
            showUndoBar(new ToastBarOperation(target.size(), actionId, 0, isBatch, mFolder),
                    ImmutableList.copyOf(target));
        }
    }

    private View mUndoBar;
    private final Runnable mHideUndoBar = new Runnable() {
        @Override
        public void run() {
            mUndoBar.setVisibility(View.GONE);
        }
    };

    /** Shows, for a while, the bar whose undo puts the deleted conversations back in place. */
    private void showUndoBar(ToastBarOperation op, final Collection<Conversation> deleted) {
        final View pane = mActivity.findViewById(com.velberia.email.R.id.content_pane);
        if (pane == null) {
            return;
        }
        if (mUndoBar == null) {
            final ViewGroup over = (ViewGroup) pane.getParent();
            mUndoBar = LayoutInflater.from(mActivity).inflate(
                    com.velberia.email.R.layout.undo_notification, over, false);
            over.addView(mUndoBar);
        }
        ((TextView) mUndoBar.findViewById(com.velberia.email.R.id.undo_descriptionview))
                .setText(op.getDescription(mActivity));
        mUndoBar.findViewById(com.velberia.email.R.id.undo_text).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHideUndoBar.run();
                        for (Conversation c : deleted) {
                            ContentValues cv = new ContentValues();
                            cv.put(UIProvider.MessageColumns.MAILBOX_KEY, c.mailboxKey);
                            mContext.getContentResolver().update(c.uri, cv, null, null);
                        }
                    }
                });
        mUndoBar.setVisibility(View.VISIBLE);
        mUndoBar.removeCallbacks(mHideUndoBar);
        mUndoBar.postDelayed(mHideUndoBar, mContext.getResources().getInteger(
                com.velberia.email.R.integer.undo_notification_timeout));
    }

    @Override
    public DestructiveAction getBatchAction(int action) {
        return mDestructiveActionManager.getBatchAction(action, mSelectedSet.values());
    }

    @Override
    public DestructiveAction getDeferredBatchAction(int action) {
        return mDestructiveActionManager.getDeferredAction(action, mSelectedSet.values(), true);
    }

    @Override
    public DestructiveAction getDeferredRemoveFolder(Collection<Conversation> target,
            Folder folder, boolean isDestructive, boolean isBatch, boolean showUndo) {
        return mDestructiveActionManager.getDeferredRemoveFolder(target, folder, isDestructive,
                isBatch, showUndo);
    }

    @Override
    public void assignFolder(Collection<FolderOperation> folders,
            Collection<Conversation> target, boolean batch, boolean showUndo, boolean isMoveTo) {
        mDestructiveActionManager.performAction(mDestructiveActionManager.getDeferredFolderChange(
                target, folders, true, batch, showUndo, isMoveTo, mFolder));
        disableCabMode();
    }

    @Override
    public void showNextConversation(Collection<Conversation> target) {
        backToPreViewMode();
    }

    @Override
    public void moveTo(Collection<Conversation> target) {
        FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(mActivity, mAccount,
                this, target, true, mFolder, true);
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void makeDialogListener(int actionId, Collection<Conversation> target,
            boolean isBatch) {
        mPendingDialogAction = actionId;
        mPendingDialogTarget = ImmutableList.copyOf(target);
        mPendingDialogBatch = isBatch;
    }

    private int mPendingDialogAction;
    private Collection<Conversation> mPendingDialogTarget;
    private boolean mPendingDialogBatch;
    private boolean mDeleteConfirmed;

    @Override
    public DialogInterface.OnClickListener getListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPendingDialogTarget != null) {
                    mDeleteConfirmed = true;
                    deleteConversations(mPendingDialogAction, mPendingDialogTarget,
                            mPendingDialogBatch);
                    mPendingDialogTarget = null;
                }
            }
        };
    }

    @Override
    public boolean quickReply() {
        return false;
    }

    /** Marks every conversation of the current list read. */
    @Override
    public void MarkAllCurrentListConversationToRead() {
        final ConversationCursor c = mConversationListCursor;
        if (c == null) {
            return;
        }
        ArrayList<Conversation> unread = new ArrayList<Conversation>();
        for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
            Conversation conv = c.getConversation();
            if (!conv.read) {
                unread.add(conv);
            }
        }
        markConversationsRead(unread, true, false);
    }

    @Override
    public void showOnlyUnreadMessage() {
        if (mFolder == null) {
            return;
        }
        setConversationListCursor(ConversationCursor.search(mActivity,
                mFolder.conversationListUri, "", ConversationCursor.UNREAD));
        mViewMode.setMode(ViewMode.FILTER_UNREAD_LIST);
        showConversationList(ConversationListContext.forFolder(mAccount, mFolder));
    }

    /**
     * Asks, then deletes every conversation of the current folder (the trash is emptied for
     * good).
     */
    @Override
    public void showEmptyDialog() {
        final ConversationCursor c = mConversationListCursor;
        if (c == null) {
            return;
        }
        final ArrayList<Conversation> all = new ArrayList<Conversation>();
        for (boolean ok = c.moveToFirst(); ok; ok = c.moveToNext()) {
            all.add(c.getConversation());
        }
        new android.app.AlertDialog.Builder(mActivity)
                .setTitle(com.velberia.email.R.string.empty_trash_dialog_title)
                .setMessage(com.velberia.mail.utils.Utils.formatPlural(mActivity,
                        com.velberia.email.R.plurals.empty_folder_dialog_message, all.size()))
                .setNegativeButton(com.velberia.email.R.string.cancel, null)
                .setPositiveButton(com.velberia.email.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteConversations(ContentDestruction.DESTRUCTION_DELETE_ID, all,
                                        true);
                            }
                        }).show();
    }

    /**
     * "Send all again" in the Outbox: its messages lose their send-fail marks (the sync skips
     * those failed three times) and the Outbox is sent.
     */
    @Override
    public void resendAllOutboxMessages() {
        ContentValues cv = new ContentValues();
        cv.putNull("syncServerId");
        mContext.getContentResolver().update(EmailContent.Message.CONTENT_URI, cv,
                "mailboxKey=?", new String[] { String.valueOf(mFolder.id) });
        AttachmentUtils.sendMail(mAccount.getAccountKey(), mContext);
        refreshConversationList();
    }

    @Override
    public void hideSoftInputInSearch() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null && mActivity.getWindow() != null) {
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows the current folder's conversations whose field ("from", "to", "subject"; null any)
     * holds the query; an empty query shows the folder again.
     */
    public void onSearchRequired(String query, String filter, String accountEmail) {
        searchParam = query;
        if (mFolder == null) {
            return;
        }
        if (query == null || query.trim().isEmpty()) {
            onFolderChanged(mFolder, true);
            return;
        }
        localSearchCount = 0;
        setConversationListCursor(ConversationCursor.search(mActivity,
                mFolder.conversationListUri, query.trim(), filter));
        localSearchCount = mConversationListCursor.getCount();
        // The results stay in the list mode: the search bar lives there.
        showConversationList(ConversationListContext.forSearchQuery(mAccount, mFolder, query));
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Drawer getMenuDrawer() {
        return mDrawer;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{account=" + mAccount + " folder=" + mFolder
                + " mode=" + mViewMode.getModeString();
    }

    /** The fragment shown while the account waits for its first sync. */
    public static class WaitFragment extends Fragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater,
                android.view.ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(com.velberia.email.R.layout.wait_for_sync, container, false);
        }
    }
}
