/*
 * Runs a phone-style layout where the content pane holds one fragment at a time: the conversation
 * list, a chat view, a wait fragment or whatever launchFragment is given, with the drawer in its
 * own container and the conversation pager shown over an emptied pane. Each swap goes through
 * replaceFragment, which chooses slide animations or a plain transition, commits allowing state
 * loss and runs the transaction at once. The list's visibility, whether it has been shown yet, the
 * last list transaction id and the remembered default inbox are kept across calls. The first three
 * of these, plus the conversation transaction id, go through the saved-state bundle.
 */
package com.velberia.mail.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.ConversationListContext;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.drawer.OnePaneDrawer;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.utils.FolderUri;
import com.velberia.email.R;

/**
 * A controller where a single pane is shown at any given time and it is
 * hidden or removed when a higher mode is shown.
 */
public final class OnePaneController extends AbstractActivityController {

    /** Keys to store instance state. */
    private static final String CONVERSATION_LIST_TRANSACTION_KEY = "conversation-list-transaction";
    private static final String CONVERSATION_TRANSACTION_KEY = "conversation-transaction";
    /**
     * The two flags are saved with the ids, so a restored activity does not replay the first-show
     * fade that showConversationList chooses from mConversationListNeverShown.
     */
    private static final String CONVERSATION_LIST_VISIBLE_KEY = "conversation-list-visible";
    private static final String CONVERSATION_LIST_NEVER_SHOWN_KEY = "conversation-list-never-shown";
    /** Tag of the fragment most recently placed by this controller. */
    private String tag;
    /**
     * Is the conversation list visible in the current mode?
     */
    private boolean mConversationListVisible = false;
    /**
     * Sentinel for "no remembered transaction"; it is also the default when a key is missing from
     * a restored bundle.
     */
    private static final int INVALID_ID = -1;
    /** The transaction that is in response to a modification to the conversation list */
    private int mLastConversationListTransactionId = INVALID_ID;
    /** The transaction that is in response to a modification to the conversation view */
    private int mLastConversationTransactionId = INVALID_ID;
    private int mLastChatTransactionId = INVALID_ID;
    /**
     * Whether the conversation list has not been shown yet.
     */
    private boolean mConversationListNeverShown = true;
    private final int TIMING_DRAFT;
    private final int duration;

    public OnePaneController(MailActivity activity, ViewMode viewMode) {
        super(activity, viewMode);
        TIMING_DRAFT = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
        duration = 5000;
    }

    /**
     * A null bundle keeps the field defaults: ids at INVALID_ID, list not visible, never-shown
     * true. A bundle without the boolean keys yields false for both flags.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        if (savedState != null) {
            mLastConversationListTransactionId = savedState.getInt(
                    CONVERSATION_LIST_TRANSACTION_KEY, INVALID_ID);
            mLastConversationTransactionId = savedState.getInt(CONVERSATION_TRANSACTION_KEY,
                    INVALID_ID);
            mConversationListVisible = savedState.getBoolean(CONVERSATION_LIST_VISIBLE_KEY);
            mConversationListNeverShown = savedState.getBoolean(CONVERSATION_LIST_NEVER_SHOWN_KEY);
        }
    }

    /**
     * Writes exactly the four keys that onRestoreInstanceState reads, after the base state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONVERSATION_LIST_TRANSACTION_KEY, mLastConversationListTransactionId);
        outState.putInt(CONVERSATION_TRANSACTION_KEY, mLastConversationTransactionId);
        outState.putBoolean(CONVERSATION_LIST_VISIBLE_KEY, mConversationListVisible);
        outState.putBoolean(CONVERSATION_LIST_NEVER_SHOWN_KEY, mConversationListNeverShown);
    }

    /**
     * Requires both arguments non-null. It does not check account.settings itself; inInbox checks
     * it before calling.
     */
    private static boolean isDefaultInbox(final FolderUri folderUri, final Account account) {
        return folderUri != null && account != null && folderUri.equals(account.settings.defaultInbox);
    }

    /**
     * Search results never count as the inbox, even when their folder is the default inbox.
     */
    private static boolean inInbox(final Account account, final ConversationListContext listContext) {
        return account != null && listContext != null && listContext.folder != null && account.settings != null
                && !ConversationListContext.isSearchResult(listContext)
                && isDefaultInbox(listContext.folder.folderUri, account);
    }

    /**
     * Resetting the flag makes the next list shown for the new account fade in rather than open.
     */
    @Override
    public void changeAccount(Account account) {
        super.changeAccount(account);
        mConversationListNeverShown = true;
        mDrawer.closeDrawer();
    }

    /**
     * Create the views for the application and perform pending initialization items.
     *
     * @param savedState
     */
    @Override
    public boolean onCreate(Bundle savedState) {

        // The drawer is assigned before the base onCreate runs, so mDrawer is already set during
        // the base setup.
        mDrawer = new OnePaneDrawer(this);
        super.onCreate(savedState);

        // Fresh starts fade, because mConversationListNeverShown is still true; this value is used
        // only for the drawer fragment below.
        int transition = mConversationListNeverShown ? FragmentTransaction.TRANSIT_FRAGMENT_FADE
                : FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

        // Only on a fresh start is the drawer fragment placed. It uses the tag field, which is
        // null until showConversationList has set it, and always slides left.
        if (savedState == null) {
            replaceFragment(new DrawerFragment(), transition, tag, R.id.drawer_pullout, true);

        }

        return true;
    }

    /**
     * Set true by showConversationList and false by showConversation.
     */
    @Override
    protected boolean isConversationListVisible() {
        return mConversationListVisible;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        super.onViewModeChanged(newMode);

        // List and chat modes both draw into the content pane, so the pager is hidden for them.
        if (ViewMode.isListMode(newMode) || ViewMode.isChatMode(newMode)) {
            mPagerController.hide(true);
        }
    }

    @Override
    public String toString() {
        // Adds only the list transaction id to the base description.
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" lastConvListTransId=");
        sb.append(mLastConversationListTransactionId);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Use this to indicate whether or not an action will pull the ConversationListFragment on
     * top of existing UI elements.
     *
     * @param action Identifier of the action in question.
     */
    @Override
    public boolean doesActionChangeConversationListVisibility(int action) {
        // The listed destructive or folder-changing actions report false. Any other id reports
        // true; for example DESTRUCTION_DELETE_ID gives false, and an id not in the list gives
        // true.
        switch (action) {
            case ContentDestruction.DESTRUCTION_DELETE_ID:
            case ContentDestruction.DESTRUCTION_ARCHIVE_ID:
            case ContentDestruction.DESTRUCTION_MUTE_ID:
            case ContentDestruction.DESTRUCTION_REPORT_SPAM_ID:
            case ContentDestruction.DESTRUCTION_MARK_NOT_SPAM_ID:
            case ContentDestruction.DESTRUCTION_REPORT_PHISHING_ID:
            case ContentDestruction.DESTRUCTION_MARK_NOT_IMPORTANT_ID:
            case ContentDestruction.DESTRUCTION_DISCARD_DRAFTS_ID:
            case ContentDestruction.DESTRUCTION_MARK_IMPORTANT_ID:
            case ContentDestruction.DESTRUCTION_REMOVE_FOLDER_ID:
            case ContentDestruction.DESTRUCTION_REFRESH_ID:
            case ContentDestruction.DESTRUCTION_CHANGE_FOLDERS_ID:
                return false;
        }
        return true;
    }

    @Override
    public void showConversationList(ConversationListContext listContext) {

        // The tag is the mode string after the base call. The transition is read before the flag
        // is cleared, so only the first list shown after creation or an account change fades, and
        // later ones open.
        super.showConversationList(listContext);
        mConversationListVisible = true;

        tag = mViewMode.getModeString();
        int transition = mConversationListNeverShown ? FragmentTransaction.TRANSIT_FRAGMENT_FADE
                : FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

        mConversationListNeverShown = false;

        final Fragment fragment = ConversationListFragment.newInstance(listContext, mViewMode.getMode());

        // A list outside the default inbox keeps its commit result. For the default inbox, the
        // folder is remembered in mInbox for transitionToInbox, and the id is reset to INVALID_ID.
        if (!inInbox(mAccount, listContext)) {

            mLastConversationListTransactionId = replaceFragment(fragment, transition, tag,
                    R.id.content_pane, shouldSlideLeft());

        } else {

            mInbox = listContext.folder;
            replaceFragment(fragment, transition, tag, R.id.content_pane, shouldSlideLeft());
            mLastConversationListTransactionId = INVALID_ID;
        }

        // Flushes anything still queued, so the list fragment is attached when this returns.
        mActivity.getFragmentManager().executePendingTransactions();
    }

    /**
     * Presents the given conversation in conversation mode. A null conversation selects the
     * first conversation of the list, if any, and returns to the previous view mode.
     */
    @Override
    protected void showConversation(Conversation conversation) {
        // With a null conversation, the first row becomes the current conversation, and the cursor
        // is put back where it was. For example, at position 3 it reads row 0 and returns to 3. An
        // empty cursor sets nothing, but the previous mode is restored either way.
        super.showConversation(conversation);
        conversationsaved = conversation;
        mConversationListVisible = false;
        if (conversation == null) {
            if (mConversationListCursor.getCount() > 0) {
                final int currentPosition = mConversationListCursor.getPosition();
                mConversationListCursor.moveToFirst();
                conversationsaved = new Conversation(mConversationListCursor);
                mConversationListCursor.moveToPosition(currentPosition);
                setCurrentConversation(conversationsaved);
            }
            backToPreViewMode();
        } else {
            // Disable CAB mode.
            disableCabMode();

            // Enter conversation mode, then remove the fragment in the content pane.
            if (ConversationListContext.isSearchResult(mViewModeManager.getConversationListContext())) {
                mViewMode.enterSearchResultsConversationMode();
            } else {
                enterConversationMode();
            }
            FragmentManager fragmentManager = mActivity.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Whatever occupies the content pane is removed, but only if it is added. This runs
            // synchronously, so the pane is empty before the pager is shown.
            Fragment fragment = fragmentManager.findFragmentById(R.id.content_pane);

            if (fragment != null && fragment.isAdded()) {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            // Show the conversation pager.
            mPagerController.show(mAccount, mFolder, conversation, true);

            // Listeners learn the conversation is now visible and the list hidden, in that order.
            onConversationVisibilityChanged(true);
            onConversationListVisibilityChanged(false);
        }
    }

    @Override
    protected boolean showChatView(Bundle bundle) {

        // Chat mode is entered before the tag is read, so the fragment is tagged with the chat
        // mode string. The replace uses no transition and is executed immediately.
        Fragment fragment = ChatViewFragment.newInstance(bundle, this);
        mViewMode.enterChatMode();
        final String tag = mViewMode.getModeString();

        FragmentManager fragmentManager = mActivity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.replace(R.id.content_pane, fragment, tag);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        ChatViewFragment chatViewFragment = (ChatViewFragment) fragment;
        // The action bar is updated with mCurrentConversation only when the bundle carries a
        // "conversationUri" parcelable; the parcelable itself is not passed on. The method always
        // returns true.
        Parcelable conversation = bundle.getParcelable("conversationUri");
        if (conversation != null && this.mActionBarViewController != null) {
            mActionBarViewController.setCurrentConversation(this.mCurrentConversation);
        }
        return true;
    }

    @Override
    public void showWaitForInitialization() {
        super.showWaitForInitialization();
        // The wait fragment always uses the fixed tag "wait-fragment" in the content pane.
        replaceFragment(getWaitFragment(), FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
                "wait-fragment", R.id.content_pane, shouldSlideLeft());
    }

    @Override
    protected void hideWaitForInitialization() {
        // The inbox is loaded before the base hide runs.
        transitionToInbox();
        super.hideWaitForInitialization();
    }

    /**
     * Replace the fragment in the container with the specified resource id with the new fragment.
     *
     * @param fragment
     * @param transition
     * @param TAG
     * @param resId
     * @param slideLeft
     * @return the id of the committed transaction
     */
    private int replaceFragment(Fragment fragment, int transition, String TAG, int resId,
            boolean slideLeft) {

        // Slides are used only when the use_animate resource is true and either the mode is not
        // CONVERSATION_LIST or the current list context is the default inbox. For example, a
        // non-inbox folder list in CONVERSATION_LIST mode gets the plain transition passed in.
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mContext.getResources().getBoolean(R.bool.use_animate)
                && (mViewMode.getMode() != ViewMode.CONVERSATION_LIST || inInbox(mAccount,
                        mViewModeManager.getConversationListContext()))) {
            if (slideLeft) {
                fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit);
            }
        } else {
            fragmentTransaction.setTransition(transition);
        }
        fragmentTransaction.replace(resId, fragment, TAG);
        // No back-stack entry is added. The commit result is returned, and showConversationList
        // stores it as the last list transaction.
        int id = fragmentTransaction.commitAllowingStateLoss();
        // Running the transaction now lets callers find the new fragment right after this returns.
        fragmentManager.executePendingTransactions();
        return id;
    }

    /**
     * Transitions to the default inbox for the account if possible.
     */
    private void transitionToInbox() {
        // Reuse the known inbox when it is the account's default inbox.
        if (mInbox != null && isDefaultInbox(mInbox.folderUri, mAccount)) {
            // The remembered inbox is reused only while it still matches the account's default
            // inbox; otherwise the inbox is loaded again for the account.
            onFolderChanged(mInbox, false);
        } else {
            loadAccountInbox();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFolderSelected(Folder folder) {
        // The hierarchy folder is set before the base class handles the selection.
        setHierarchyFolder(folder);
        super.onFolderSelected(folder);
    }

    /**
     * Returns true if the first conversation needs to be shown.
     *
     * @return
     */
    @Override
    public boolean shouldShowFirstConversation() {
        // In one pane a list is never followed by an automatic open of its first conversation.
        return false;
    }

    @Override
    public void onUndoAvailable(ToastBarOperation op) {
        // Only a non-null op on an account with UNDO support is handled. In list-like modes, a
        // move action gets a toast with duration argument 2000 when the list fragment exists. If
        // there is no list fragment, the op is handed to the activity to show later. In
        // conversation modes, only move actions toast. Other modes do nothing.
        if (op != null && mAccount.supportsCapability(UIProvider.AccountCapabilities.UNDO)) {
            int mode = mViewMode.getMode();
            ConversationListFragment convlist = getConversationListFragment();
            switch (mode) {
                case ViewMode.CONVERSATION_LIST:
                case ViewMode.SEARCH_RESULTS_LIST:
                case ViewMode.SEARCH_RESULTS_CHAT:
                case ViewMode.SUBJECT_LIST:
                case ViewMode.FILTER_ADDRESS_LIST:
                    if (convlist != null) {
                        if (op.isMoveToAction()) {
                            Utility.showToast(mActivity.getActivityContext(),
                                    op.getDescription(mActivity.getActivityContext()),
                                    2000);
                        }
                    } else {
                        mActivity.setPendingToastOperation(op);
                    }
                    break;
                case ViewMode.CONVERSATION:
                case ViewMode.SEARCH_RESULTS_CONVERSATION:
                    if (op.isMoveToAction()) {
                        Utility.showToast(mActivity.getActivityContext(),
                                op.getDescription(mActivity.getActivityContext()),
                                2000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Errors are ignored in this controller.
     */
    @Override
    public void onError(Folder f, boolean swipeIsActive) {
    }

    @Override
    public void launchFragment(Fragment fragment, int selectPosition) {

        // Launched fragments are tagged with the current mode string and replace the content pane.
        replaceFragment(fragment, FragmentTransaction.TRANSIT_FRAGMENT_OPEN,
                mViewMode.getModeString(), R.id.content_pane, shouldSlideLeft());

    }

    public boolean shouldSlideLeft() {
        // Slides left when the mode value is at least the previous mode value and the previous
        // mode is known. For example, pre-mode 2 and mode 3 gives true, and a pre-mode of UNKNOWN
        // always gives false, which means a right slide.
        return mViewMode.getMode() >= mViewMode.getPreMode()
                && (mViewMode.getPreMode() != ViewMode.UNKNOWN);
    }

    @Override
    public boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public int getFolderListViewChoiceMode() {
        // The folder list keeps no selected row.
        return ListView.CHOICE_MODE_NONE;
    }
}
