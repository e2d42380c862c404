/*
 * Mediates between a conversation list view, its animated adapter and the hosting activity. It
 * keeps the sync status bar and pull-to-refresh state in step and sets the list's choice mode for
 * tablets or handsets. It picks a swipe action from account and folder settings and carries out
 * swipes against the conversation cursor, and it saves and restores list state. Construct it with
 * the view, then call setActivity, setConversationContext, setListViewAdapter and
 * registerListViewListener before the sync, swipe or cursor methods. The selection set from the
 * activity is shared with the list view, so selection changes here and in the view stay
 * consistent.
 */
package com.velberia.mail.maillist.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.annotation.ForAutoTest;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ConversationListContext;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.view.ConversationListView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderList;
import com.velberia.mail.providers.Settings;
import com.velberia.mail.providers.UIProvider.AccountCapabilities;
import com.velberia.mail.providers.UIProvider.FolderType;
import com.velberia.mail.providers.UIProvider.Swipe;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AnimatedAdapter;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSyncDisabledTipView;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The controller class of {@link com.velberia.mail.maillist.view.ConversationListView}
 * for sync ui.
 *
 */
public class ConversationListViewController {
    private final String LOG_TAG = LogTag.getLogTag();
    private ConversationListView mConversationListView;
    private AnimatedAdapter mAdapter;
    private Context mContext;
    private ControllableActivity mActivity;
    /**
     * Swipe action chosen by setListViewSwipeAction; dismissChild maps 10 to removing the current
     * folder, 1 to archive and 0 to delete. It starts at 0 until set.
     */
    private int mSwipeAction;
    /**
     * Same selection set the activity owns; setActivity also hands it to the list view.
     */
    private ConversationSelectionSet mSelectionSet;
    /**
     * True between showSyncStatusBar and hideSyncStatusBar; it blocks pull-to-refresh and keeps
     * the bar from being shown twice.
     */
    private boolean mIsSyncing = false;
    private boolean mEnablePullToRefresh = true;
    private ConversationListContext mConvListContext;
    /**
     * Upper bound on the stored dismiss counter for which a sync-off toast is still shown.
     */
    private static final int MAX_NUM_OF_SYNC_TOASTS = 5;

    private AccountPreferences mAccountPreferences;
    private boolean mTabletDevice = false;
    private SwipeableListView.ListItemSwipedListener mSwipedListener;

    /**
     * Callbacks to the owner: a sync request from triggerSync and swiped conversations from
     * handleSwipeditem.
     */
    public interface ConversationListViewListener {
        public void onTriggerFolderSync();
        public void onConversationListItemSwiped(Collection<Conversation> rejectedSet);
    }

    private ConversationListViewListener mListViewListener;

    /**
     * Installed by setScrollListenerOnListView; only the start of a finger drag matters, and it
     * closes the search keyboard.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    hideSoftInputInSearch();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };

    @ForAutoTest
    public ConversationListViewController() {}

    /**
     * Create a controller for {@link com.velberia.mail.maillist.view.ConversationListView}
     * @param listView
     */
    public ConversationListViewController(ConversationListView listView) {
        // The view's context is reused for resources, toasts and preferences, and it decides
        // tablet versus handset choice behaviour.
        mConversationListView = listView;
        mContext = mConversationListView.getContext();
        mTabletDevice = Utils.useTabletUI(mContext.getResources());
    }

    /**
     * @param activity {@link ControllableActivity}
     */
    public void setActivity(ControllableActivity activity) {
        mActivity = activity;
        // The list view must share this exact set so that checks made here, such as
        // isSelectSetEmpty, see the view's selections.
        mSelectionSet = mActivity.getSelectedSet();
        mConversationListView.getListView().setSelectionSet(mSelectionSet);
        // Swiping is turned on only if the current account has the undo capability, because swipes
        // are undone through the toast bar operation.
        mConversationListView.setListViewEnableSwipe(isCurrentAccountSupportUndo());
    }

    public void setConversationContext(ConversationListContext convListContext) {
        mConvListContext = convListContext;
        // Per-account preferences are keyed by the account's email address; showToastIfSyncIsOff
        // needs them, so this must run before any sync status is shown.
        mAccountPreferences = AccountPreferences.get(mContext, mConvListContext.account.getEmailAddress());
    }

    /**
     * @param listener {@link com.velberia.mail.maillist.controller.ConversationListViewController.ConversationListViewListener}
     */
    public void registerListViewListener(ConversationListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * Trigger the folder sync.
     */
    public void triggerSync() {
        // Without network, only a toast is shown and the listener is not called; otherwise the
        // listener set by registerListViewListener must already be present.
        if (!Utilities.isNetworkAvailable(mContext)) {
            Utility.showToast(mContext, R.string.mail_header_network_not_available );
        } else {
            mListViewListener.onTriggerFolderSync();
        }
    }

    /**
     * @return the time when the folder was last updated
     */
    public long getLastestRefreshTime() {
        Folder folder = mActivity.getFolderController().getFolder();
        // With no current folder this reports 0 instead of querying the mailbox sync time.
        return folder == null ? 0 : Mailbox.getSyncTime(mContext, Long.valueOf(folder.id));
    }

    public boolean isEnablePullToRefresh() {
        // Pull-to-refresh needs all five conditions: not already syncing, not showing search
        // results, not turned off through enablePullToRefresh, nothing selected and a folder that
        // allows it.
        return !mIsSyncing
                && !ConversationListContext.isSearchResult(mConvListContext)
                && mEnablePullToRefresh
                && isSelectSetEmpty()
                && isCurrentFolderSupportPullRefresh();
    }

    public boolean isSelectSetEmpty() {
        // A null set, before setActivity, counts as empty.
        return mSelectionSet == null || mSelectionSet.size() == 0;
    }

    public boolean isCurrentFolderSupportPullRefresh() {
        return Folder.canPullToRefresh(mActivity.getFolderController().getFolder());
    }

    public Activity getActivity() {
        return ((Activity) mActivity);
    }

    public boolean isInListMode() {
        return mActivity.getViewMode().isListMode();
    }

    public boolean isCurrentAccountSupportUndo() {
        return mActivity.getAccountController().getAccount()
                .supportsCapability(AccountCapabilities.UNDO);
    }

    public void showSyncStatusBar() {
        // Repeated calls while syncing are ignored, so the bar and the sync-off toast appear once
        // per sync until hideSyncStatusBar resets the flag.
        if (!mIsSyncing) {
            mIsSyncing = true;
            mConversationListView.showSyncStatusBar();
            showToastIfSyncIsOff();
        }
    }

    public void hideSyncStatusBar() {
        // Resets the flag without checking it, so this is safe to call when no sync is showing, as
        // onPause does.
        mIsSyncing = false;
        mConversationListView.hideSyncStatusBar();
    }

    public void showConversationListFooterView(boolean value) {
        mAdapter.setFooterVisibility(value);
    }

    public void enablePullToRefresh(boolean enable) {
        mEnablePullToRefresh = enable;
    }

    public void showToastIfSyncIsOff() {
        MailPrefs mailPrefs = MailPrefs.get(mContext);
        // Picks the reason sync is off; each reason has its own stored counter, and any other
        // reason shows nothing.
        switch (ConversationSyncDisabledTipView
                .calculateReasonSyncOff(mailPrefs, mConvListContext.account, mAccountPreferences)) {
            case ConversationSyncDisabledTipView.AUTO_SYNC_OFF:
                int numOfTriesToAppSync =
                        mailPrefs.getNumOfDismissesForAutoSyncOff();
                // The toast shows only while the counter is between 1 and 5 and then increments
                // it; a counter at 1 gives toasts at 1, 2, 3, 4 and 5, then stops at 6, and a
                // counter at 0 never shows one from here.
                if (numOfTriesToAppSync > 0 && numOfTriesToAppSync <= MAX_NUM_OF_SYNC_TOASTS) {
                    Utility.showToast(mContext, R.string.auto_sync_off,
                            2000);
                    mailPrefs.incNumOfDismissesForAutoSyncOff();
                }
                break;
            case ConversationSyncDisabledTipView.ACCOUNT_SYNC_OFF:
                int numOfTriesToAccountSync =
                        mAccountPreferences.getNumOfDismissesForAccountSyncOff();
                // Same limit as the auto-sync case, but counted per account through the account
                // preferences.
                if (numOfTriesToAccountSync > 0 && numOfTriesToAccountSync <= MAX_NUM_OF_SYNC_TOASTS) {
                    Utility.showToast(mContext, R.string.account_sync_off,
                            2000);
                    mAccountPreferences.incNumOfDismissesForAccountSyncOff();
                }
                break;
        }

    }

    public void handleItemLongClicked( View view ) {
        final ConversationSelectionSet set = mActivity.getSelectedSet();
        // Only the first long click enters CAB mode, logs a statistics event and selects the
        // pressed item; long clicks once in CAB mode do nothing here.
        if (!set.getInCabMode()) {
            set.initCabMode();
            KingsoftAgent.onEventHappened("WPSMAIL_IL04");
            ((ConversationItemView) view).toggleSelectedState();
        }
    }

    public boolean isInCabMode(){
        final ConversationSelectionSet set = mActivity.getSelectedSet();
        return set.getInCabMode();
    }

    public void handleSwipeditem(Collection<Conversation> rejectedSet) {
        // Swipes are dropped if no listener is registered or after onDestory has cleared it.
        if (mListViewListener != null)
            mListViewListener.onConversationListItemSwiped(rejectedSet);
    }

    public void commitDestructiveActions(boolean animate) {
        mConversationListView.commitDestructiveActions(animate);
    }

    public void setListViewAdapter(AnimatedAdapter adapter){
        // Kept here as well because swipe, cursor and footer handling call the adapter directly.
        mAdapter = adapter;
        mConversationListView.setListViewAdapter(adapter);
    }

    public AnimatedAdapter getListViewAdapter() {
        return mAdapter;
    }

    public SwipeableListView getListView() {
        return mConversationListView.getListView();
    }

    public void RefreshListView() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void onCursorUpdated( ConversationCursor cursor,  Conversation currentConversation) {
        // The new cursor goes to the adapter first so the empty view and restored selection
        // reflect the new rows.
        mAdapter.swapCursor(cursor);
        // A null cursor leaves the empty view as it was; the empty list view is shown only when
        // the account controller is an AbstractActivityController.
        if (cursor != null ) {
            if (cursor.getCount() == 0) {
                if (mActivity.getAccountController() instanceof AbstractActivityController) {
                    mConversationListView.showEmptyListView(true);
                }
            } else {
                mConversationListView.showEmptyListView(false);
            }
        }
        setSelectedItemWhenListViewUpdated(currentConversation);
        // The merge-list flag is reset to unloaded on each update and set to loaded only when the
        // filter address list was entered from the conversation list or the account is virtual.
        mConversationListView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_UNLOAD);
        Account account = this.mActivity.getAccountController().getAccount();
        if ((this.mActivity.getViewMode().getMode() == ViewMode.FILTER_ADDRESS_LIST
                && this.mActivity.getViewMode().getPreMode() == ViewMode.CONVERSATION_LIST)
                || account.isVirtualAccount()) {
            mConversationListView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_LOADED);
        }
    }

    public void clearListViewAnimating() {
        mConversationListView.clearListViewAnimating();
    }

    public void onCabModeEntered() {
        if (mAdapter != null) {
            mAdapter.onCabModeEntered();
            // Without an adapter neither the adapter nor the list view is told about CAB mode.
            mConversationListView.clearListViewWhenCabMode(true);
        }
    }

    public void onCabModeExited() {
        if (mAdapter != null) {
            // When the cursor has no rows, the empty view is brought back before the adapter
            // leaves CAB mode.
            if (mAdapter.getCursor() != null && mAdapter.getCursor().getCount() <= 0)
                mConversationListView.showEmptyListView(true);
            mAdapter.onCabModeExited();
            mConversationListView.clearListViewWhenCabMode(false);
        }
    }

    public void clearListViewChoices() {
        mConversationListView.clearListViewChoices();
    }

    public void onDestory() {
        // The merge flag is reset only if it was loaded.
        if (mConversationListView.getListView().isMergelistLoaded() == SwipeableListView.MERGE_LIST_LOADED) {
            mConversationListView.getListView().setMergelistLoaded(SwipeableListView.MERGE_LIST_UNLOAD);
        }
        if (mListViewListener != null) {
            mListViewListener = null;
        }
        // The view drops the adapter before the adapter is cleaned up and destroyed; this expects
        // setListViewAdapter to have run.
        mConversationListView.clearListViewAdapter();
        mAdapter.cleanup();
        mAdapter.destroy();
    }

    public void onPause() {
        // Stopping animations and resetting the sync flag here means a sync that is still running
        // on resume shows its bar again.
        clearListViewAnimating();
        hideSyncStatusBar();
    }

    public void onSaveInstanceState( Bundle outState, String listPosKey, String choiceModeKey ) {
        // Remember which row was selected/activated.
        final SwipeableListView listView = this.mConversationListView.getListView();
        if (listView != null) {
            // The list's parcelled state and its choice mode are saved under the caller's keys so
            // initListViewChoiceMode and onRestoreInstanceState can read them back.
            outState.putParcelable(listPosKey, listView.onSaveInstanceState());
            outState.putInt(choiceModeKey, listView.getChoiceMode());
        }
        this.mConversationListView.getListView().onSaveInstanceState();

        if (this.mAdapter != null) {
            // The adapter saves its special-item state and its own state in the same bundle.
            this.mAdapter.saveSpecialItemInstanceState(outState);
            this.mAdapter.onSaveInstanceState(outState);
        }
    }

    // returns State information for the list view, or null if the list view isn't available for whatever reason
    public Parcelable getLastScrolledPosition() {
        // Expects the adapter to be set; an absent or closed cursor yields null instead of saving
        // the list state.
        final Cursor cursor = this.mAdapter.getCursor();
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        return this.mConversationListView.getListView().onSaveInstanceState();
    }

    public void onRestoreInstanceState( Bundle savedState, String listPosKey ) {
        // A missing key passes null to the list view's restore; adapter state is restored only
        // when an adapter is set.
        onRestoreInstanceState(savedState.getParcelable(listPosKey));
        if (this.mAdapter != null) {
            this.mAdapter.onRestoreInstanceState(savedState);
        }
    }

    public void onRestoreInstanceState( Parcelable listState ) {
        this.mConversationListView.getListView().onRestoreInstanceState(listState);
    }

    public boolean onListItemClicked() {
        // Open the mail only if the drawer is closed.
        if( this.mConversationListView.getListView().isDraftOpen() ) {
            return false;
        }
        // The click still opens the mail (true) in both cases; only list animations are cleared
        // unless isDraftOpenClickAgain is true.
        if( !this.mConversationListView.getListView().isDraftOpenClickAgain() ) {
            clearListViewAnimating();
        }
        return true;
    }

    public void onViewModeChanged( int newMode ) {
        // Only tablets react: entering list mode drops the activated row so no conversation stays
        // highlighted.
        if (this.mTabletDevice && ViewMode.isListMode(newMode)) {
            setChoiceNone();
        }
    }

    public void setChoiceMode( int mode ) {
        this.mConversationListView.getListView().setChoiceMode(mode);
    }

    public void setChoiceNone() {
        if (this.mTabletDevice) {
            this.mConversationListView.clearChoicesAndActivated();
            // Switch to CHOICE_MODE_NONE so that we don't actually activate list items.
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
    }

    public void revertChoiceMode() {
        // On handsets the mode is left as it is, since setChoiceNone never changed it there.
        if (this.mTabletDevice) {
            setChoiceMode(getDefaultChoiceMode(this.mTabletDevice));
        }
    }

    /**
     * Get the "natural" choice mode, tablet or handsets
     * @return {@link AbsListView#CHOICE_MODE_SINGLE} on tablets and
     * {@link AbsListView#CHOICE_MODE_NONE} on handsets
     */
    private static final int getDefaultChoiceMode( boolean isTablet ) {
        return isTablet ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_NONE;
    }

    public void initListViewChoiceMode( Bundle savedState, String listPosKey,
            String choiceModeKey ) {
        // Starts from the device default; a saved choice mode overrides it, and a saved list
        // position also clears stale choices first.
        int choiceMode = getDefaultChoiceMode(this.mTabletDevice);
        if (savedState != null) {
            choiceMode = savedState.getInt(choiceModeKey, choiceMode);
            if (savedState.containsKey(listPosKey)) {
                clearListViewChoices();
            }
        }

        setChoiceMode(choiceMode);
    }

    public void setSelectedItemWhenListViewUpdated(Conversation conversation) {
        final SwipeableListView listView = mConversationListView.getListView();
        // Reselects the current conversation only when the list can hold a checked row and has
        // none, so an existing checked row is not moved.
        if ((conversation != null) && (listView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE)
              && listView.getCheckedItemPosition() == AbsListView.INVALID_POSITION) {
            setSelectedItem(conversation.position, true);
        }
    }

    /**
     * Sets the selected conversation to the position given here.
     * @param cursorPosition
     */
    public void setSelectedItem(int cursorPosition, boolean different) {
        final SwipeableListView listView = mConversationListView.getListView();
        if (listView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE) {
            // Translates a cursor position to the raw list position: one more than the cursor
            // position plus the adapter's offset for that row; cursor row 3 with offset 2 gives 6.
            int position = cursorPosition + 1;
            position += this.mAdapter.getPositionOffset(cursorPosition);

            setRawSelected(position, different);
        }
    }


    public void setRawSelected( int position, boolean different ) {
        mConversationListView.setRawSelected(position, different);
    }


    public void setListViewSwipeAction( int actionID ) {
        // -1 turns swiping off and leaves the stored action unchanged; any other value turns
        // swiping on and becomes the action dismissChild carries out.
        if (actionID == -1) {
            mConversationListView.getListView().enableSwipe(false);
        } else {
            mConversationListView.getListView().enableSwipe(true);
            mSwipeAction = actionID;
        }
    }


    public void setListViewSwipeAction( Account account, Folder folder, boolean isSearch ) {
        final int swipeSetting = Settings.getSwipeSetting(account.settings);
        // Stays -1, turning swipe off, when the swipe setting is disabled or the account lacks
        // undo.
        int action = -1;

        if (swipeSetting != Swipe.DISABLED && account.supportsCapability(AccountCapabilities.UNDO)) {
            // Search results and outbox fall back to action 0.
            if (isSearch || (folder != null && folder.isType(64))) {
                action = 0;
            } else if (folder == null) {
                action = 10;
            } else {
                switch (swipeSetting) {
                    case 0:
                        if (account.supportsCapability(8) && account.supportsCapability(16)) {
                            action = 1;
                        } else if (account.supportsCapability(8) && folder.supportsCapability(8)) {
                            action = 10;
                        } else {
                            action = 0;
                        }
                        break;
                    default:
                        action = 0;
                        break;
                }
            }
        }

        setListViewSwipeAction(action);

        // The adapter always gets the folder, even when swiping ends up disabled.
        if (mAdapter != null) {
            mAdapter.setFolder(folder);
        }
    }

    public boolean isListViewAnimating() {
        // Counts as animating if the adapter animates or the list scrolls; a missing list view
        // counts as not scrolling.
        return (mAdapter != null && mAdapter.isAnimating())
                || ((mConversationListView.getListView() != null) ? mConversationListView
                        .getListView().isScrolling() : false);
    }

    /**
     * Delete the items of {@link Collection<Conversation>} included in list view.
     * @param conversations
     *            {@link Collection<Conversation>} which will be removed
     * @param mItemRemovedListener
     *            {@link com.velberia.mail.maillist.view.SwipeableListView.ListItemsRemovedListener}
     */
    public boolean deleteItems( final Collection<Conversation> conversations,
            SwipeableListView.ListItemsRemovedListener mItemRemovedListener, int refileAction ) {
        boolean isDestroy = false;
        // When the current swipe action equals refileAction, removal uses the adapter's swipe
        // delete, whose result can be false; otherwise the plain delete runs and true is returned.
        if (mSwipeAction == refileAction) {
            isDestroy = destroyItems(conversations, mItemRemovedListener);
        } else {
            mAdapter.delete(conversations, mItemRemovedListener);
            isDestroy = true;
        }
        return isDestroy;
    }

    /**
     * Delete the items of {@link Collection<Conversation>} included in list view
     * through the adapter's swipe delete.
     *
     * @param conversations
     *            {@link Collection<Conversation>} which will be removed
     */
    private boolean destroyItems( Collection<Conversation> conversations,
            SwipeableListView.ListItemsRemovedListener mItemRemovedListener ) {
        boolean result = false;
        // Returns false, after logging, for null conversations or a missing adapter; true only
        // once the swipe delete was started.
        if (conversations == null) {
            LogUtils.e(LOG_TAG, "SwipeableListView.destroyItems: null conversations.");
        } else if (mAdapter == null) {
            LogUtils.e(LOG_TAG, "SwipeableListView.destroyItems: Cannot destroy: adapter is null.");
        } else {
            mAdapter.swipeDelete(conversations, mItemRemovedListener);
            result = true;
        }
        return result;
    }

    public boolean isCanRightSwipt() {
        boolean showSenders = true;
        boolean isCanRightSwipt = false;
        // Right swipe is possible only when the resource flag is on and the current folder is not
        // drafts, sent or outbox.
        if(mContext.getResources().getBoolean(R.bool.use_slide_to_mark_read)) {
            Folder folder = mActivity.getFolderController().getFolder();
            showSenders = folder.isType(FolderType.DRAFT)||folder.isType(FolderType.SENT)||folder.isType(FolderType.OUTBOX);
            isCanRightSwipt = showSenders ? false : true;
        }
        return isCanRightSwipt;
    }

    public boolean isFolderSyncing() {
        Folder folder = mActivity.getFolderController().getFolder();
        return folder.isSyncInProgress();
    }

    public void setSwipeListener(SwipeableListView.ListItemSwipedListener swipeListener) {
        mSwipedListener = swipeListener;
    }

    /**
     * The item has been swiped. Handle the action
     * of removing or animating the space.
     * @param target is the view that received the swipe message
     */
    public void dismissChild( ConversationItemView target ) {
        // Without an adapter the swipe is ignored entirely: no cursor change and no listener call.
        if (mAdapter == null) {
            return;
        }
        Folder folder = mActivity.getFolderController().getFolder();
        // A one-conversation undo operation tagged with the current swipe action and folder backs
        // the leave-behind the adapter shows.
        ToastBarOperation undoOp = new ToastBarOperation(1, mSwipeAction,
                0, false, folder );
        Conversation conv = target.getConversation();
        // The position is worked out from the view itself so the leave-behind replaces the row
        // that was actually swiped.
        conv.position = findConversation( target, conv );

        mAdapter.setupLeaveBehind(conv, undoOp, conv.position, target.getHeight());

        // Perform the local data destruction:
        ConversationCursor cc = (ConversationCursor) mAdapter.getCursor();
        Collection<Conversation> convList = Conversation.listOf(conv);

        // Action 10 removes only the current folder: the conversation keeps its other folders, the
        // update marks the current folder as removed (add false), and the remaining folders are
        // written as targets.
        if (mSwipeAction == 10) {
            FolderOperation folderOp = new FolderOperation(folder, false);
            HashMap<Uri, Folder> targetFolders = Folder.hashMapForFolders(conv.getRawFolders());
            targetFolders.remove(folderOp.mFolder.folderUri.fullUri);
            FolderList folders = FolderList.copyOf(targetFolders.values());
            conv.setRawFolders(folders);

            // Set up the new destination folders
            ContentValues values = new ContentValues();
            ArrayList<Uri> folderUris = new ArrayList<Uri>();

            folderUris.add(folder.folderUri.fullUri);
            ArrayList<Boolean> adds = new ArrayList<Boolean>();
            adds.add(Boolean.FALSE);

            ConversationCursor.addFolderUpdates(folderUris, adds, values);
            ConversationCursor.addTargetFolders(targetFolders.values(), values);
            cc.mostlyDestructiveUpdate(Conversation.listOf(conv), values);
        } else if (mSwipeAction == 1) {
            cc.mostlyArchive(convList);
        } else if (mSwipeAction == 0) {
            cc.mostlyDelete(convList);
        }

        // The listener sees the same one-item list that was sent to the cursor.
        if (mSwipedListener != null){
            mSwipedListener.onListItemSwiped(convList);
        }

        mAdapter.notifyDataSetChanged();
        // If the swiped conversation was selected it is deselected; when that empties the
        // selection and the conversation is not mostly dead, destructive actions are committed
        // with animation.
        if (mSelectionSet != null && !mSelectionSet.isEmpty() && mSelectionSet.containsKey(conv.id)) {
            mSelectionSet.toggle(conv);
            if (!conv.isMostlyDead() && mSelectionSet.isEmpty()) {
                commitDestructiveActions(true);
            }
        }
    }

    public int findConversation(ConversationItemView target, Conversation conv) {
        final SwipeableListView listView = getListView();

        long targetConvId = conv.id;
        int position;

        try {
            // getPositionForView may throw, for example for a view no longer attached; that is
            // treated like an unknown position.
            position = listView.getPositionForView( target );
        } catch ( Exception e ) {
            position = AbsListView.INVALID_POSITION;
            LogUtils.w( LOG_TAG, e, "Exception finding position; using alternate strategy" );
        }

        if ( position == AbsListView.INVALID_POSITION ) {
            // Look the conversation up among the visible children instead
            for ( int pos = 0; pos < listView.getChildCount(); pos++ ) {
                View v = listView.getChildAt( pos );
                if ( v instanceof SwipeableConversationItemView ) {
                    Conversation c = ( (SwipeableConversationItemView) v ).getSwipeableItemView()
                            .getConversation();
                    long rowConvId = c.id;
                    if ( rowConvId == targetConvId ) {
                        position = listView.getFirstVisiblePosition() + pos;
                        break;
                    }
                }
            }
        }
        return position;
    }

    public boolean handleBottomMutiMenuSelected() {
        boolean isSplit = false;
        if(mAdapter != null) {
            SwipeableListView listView = getListView();
            // Any open item is snapped back first; the result is true whenever an adapter exists,
            // whether or not something was open.
            if (listView.isDraftOpen()) {
                listView.snapCurrentView();
            }
            isSplit = true;
        }
        return isSplit;
    }

    public void onAccessibilityStateChanged() {
        // Force the list to redraw itself.
        if (mAdapter != null) {
            // Invalidation, not just a change notice, makes the list rebuild its rows so
            // accessibility changes take effect.
            mAdapter.notifyDataSetInvalidated();
        }
    }

    public void hideSoftInputInSearch() {
        if (mActivity != null) {
            // Before setActivity there is no activity controller, so nothing happens.
            mActivity.getActivityController().hideSoftInputInSearch();
        }
    }

    public void setScrollListenerOnListView() {
        // Hides the search soft input once the list starts scrolling
        mConversationListView.getListView().setOnScrollListener(mOnScrollListener);
    }

    public void removeScrollListenerOnListView() {
        // Clearing the listener stops the scroll-based keyboard hiding until
        // setScrollListenerOnListView runs again.
        mConversationListView.getListView().setOnScrollListener(null);
    }
}
