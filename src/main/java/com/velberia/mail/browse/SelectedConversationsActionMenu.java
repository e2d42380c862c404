/*
 * Runs the contextual action bar shown while conversations are multi-selected in a list, and
 * applies its commands to the shared ConversationSelectionSet. activate() flags the set as in CAB
 * mode and starts the action mode; onCreateActionMode then registers this object as a set observer
 * and inflates the menu. customizeActionModeCloseButton() swaps the framework close button's
 * contents for a layout holding a select-all checkbox, title and back button. Menu clicks pass the
 * selected conversations to the ConversationUpdater, and set-change callbacks refresh the title
 * and checkbox. Ending the mode runs onDestroyActionMode, which, only if activate() ran,
 * deactivates, clears the selection and unregisters both observers.
 */
package com.velberia.mail.browse;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.velberia.email.Preferences;
import com.velberia.mail.analytics.Analytics;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationListCallbacks;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSetObserver;
import com.velberia.mail.ui.ConversationUpdater;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.FolderSelectionDialog;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A menu handler for the Action Bar, for use when a user is performing multiple selections of
 * objects in a list.
 *
 */
public class SelectedConversationsActionMenu implements ActionMode.Callback,
        ConversationSetObserver {

    private final ControllableActivity mActivity;
    /**
     * Set by activate() and cleared by deactivate(); onDestroyActionMode tears down the selection
     * only while this is true.
     */
    private boolean mActivated = false;
    private final ConversationListCallbacks mListController;
    /** The selected conversations; cached here for efficiency. */
    protected final ConversationSelectionSet mSelectionSet;
    /**
     * Keeps mAccount current while the menu lives; destroy() unregisters it and sets it to null so
     * that happens once.
     */
    private AccountObserver mAccountObserver;
    private Account mAccount;
    private final Folder mFolder;
    private final Context mContext;
    /** ActionBar menu */
    private TextView mSelecttv;
    private CheckBox mSelectButton;
    private TextView mTitle;
    private Button mCancelButton;
    @VisibleForTesting
    private ActionMode mActionMode;
    private final ConversationUpdater mUpdater;
    private static final String LOG_TAG = LogTag.getLogTag();
    /**
     * Holder for the close button's original child while it is moved out by
     * backupOrRestoreCabCloseButton; it is created lazily there.
     */
    private LinearLayout mOldActionModeClose;
    /**
     * Original background of the action bar's container, captured once so a restore can put it
     * back.
     */
    private Drawable mRecordBackGround;
    /**
     * Set when the custom back button is tapped and reset by activate(); while true, taps on the
     * select-all controls are ignored during the mode's teardown.
     */
    private boolean mIsBackPressed;

    public SelectedConversationsActionMenu(ControllableActivity activity,
            ConversationSelectionSet set, Folder folder) {
        mActivity = activity;
        mListController = mActivity.getListHandler();
        mSelectionSet = set;
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                mAccount = newAccount;
            }
        };
        // initialize() both registers the observer and returns the current account, so mAccount is
        // valid before any account change arrives.
        mAccount = mAccountObserver.initialize(activity.getAccountController());
        mFolder = folder;
        mContext = mActivity.getActivityContext();
        mUpdater = activity.getConversationUpdater();
        FolderSelectionDialog.setDialogDismissed();
    }

    /**
     * Right-aligns the select-all checkbox by computing a right margin: half the space left when
     * the unselected icon sits in a contact-image-wide slot, plus half the star margin. For
     * example, with a 48px slot, a 24px icon and a 16px margin, x = 12 and offset = 12 + 8 = 20.
     * Both halvings use integer division, so odd values round down.
     */
    private void initSelectButton() {
        if(mSelectButton == null){
            return ;
        }
        try {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSelectButton.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            
            Resources resources = mContext.getResources();
            // If the resource cannot be decoded, decodeResource returns null and the getWidth call
            // throws; the catch below then leaves the layout unchanged.
            Bitmap largeIcon = BitmapFactory.decodeResource(resources, R.drawable.header_icon_unselected);
            final int x = (int) (resources.getDimensionPixelSize(R.dimen.contact_image_width)
                    - largeIcon.getWidth())/2;

            //move the view to center  
            final int offset = x
                    + (int) resources
                            .getDimensionPixelSize(R.dimen.conversation_item_star_margin_right)
                    / 2;
            layoutParams.rightMargin = offset;

            mSelectButton.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }       
    }   
    /**
     * Toggles between selecting every row in the list cursor and selecting none. The target state
     * is "select" unless the selection already matches the cursor count. For example, with 10 rows
     * and 3 selected, the 7 unselected rows are toggled on; with all 10 selected, all 10 are
     * toggled off. With no cursor, count is 0, so an empty selection leads to "select none" being
     * applied.
     */
    private void onSelectButtonClick(){     
        final long uniqueID = System.currentTimeMillis();
        PerformanceLogUtils.pStart("multiple_choice"+uniqueID, "multiple_choice");
        ConversationCursor cursor = mListController.getConversationListCursor();
        int count = cursor != null ? cursor.getCount(): 0  ;        
        boolean shouldSelect = mSelectionSet.size() != count;   
        if(cursor!=null){
            // Rewinds before the loop so moveToNext visits the first row.
            cursor.moveToPosition(-1);
            boolean updated = false;
            // Records whether the set had entries before the loop; this value is passed to the
            // single notifyChange below.
            final boolean notifyWasEmpty = mSelectionSet.size() > 0;
            while (cursor.moveToNext()) {
                final Conversation conv = cursor.getConversation();

                // The XOR is true only when a row's membership differs from the target, so rows
                // already in the desired state are not toggled.
                if (mSelectionSet.containsKey(conv.id) ^ shouldSelect) {
                    // Toggles without notifying, so observers get one change event after the loop
                    // rather than one per row.
                    mSelectionSet.toggleNotDispatchChange(conv);
                    updated = true;
                }           
            }
            if(updated){
                mSelectionSet.notifyChange(notifyWasEmpty);
            }
            
        }       
        mUpdater.refreshConversationList();
        mSelectButton.setChecked(shouldSelect);     
        if(shouldSelect){
            mSelecttv.setText(R.string.str_select_none);
        }else{
            mSelecttv.setText(R.string.str_select_all);
        }

        PerformanceLogUtils.pEnd("multiple_choice"+uniqueID, "multiple_choice");    
    }
    /**
     * Applies a command chosen by menu item ID to the current selection and always returns true.
     * Read, unread, star and unstar finish the action mode afterwards. Move leaves it open, and
     * discard-drafts acts only inside a draft folder.
     */
    public boolean onMultiSelectItemClicked(int menuItemID) {
        long start = System.currentTimeMillis();
        switch(menuItemID){
        case R.id.read:
            final String info1 = String.valueOf(start);
            PerformanceLogUtils.pStart(info1, "mark_mail_read");
            markConversationsRead(true);
            finishActionMode();
            PerformanceLogUtils.pEnd(info1);
            break;
            
        case R.id.unread:
            final String info2 = String.valueOf(start);
            PerformanceLogUtils.pStart(info2, "mark_mail_unread");
            markConversationsRead(false);
            finishActionMode();
            PerformanceLogUtils.pEnd(info2);
            break;
            
        case R.id.star:                       
            starConversations(true);            
            finishActionMode();
            break;
        case R.id.remove_star:
            // In a starred folder, unstarring goes through StarConversations on the updater;
            // elsewhere it only updates the starred field through starConversations.
            if (mFolder.isType(UIProvider.FolderType.STARRED)) {
                LogUtils.d(LOG_TAG, "We are in a starred folder, removing the star");
                unStarConversation();
            } else {
                LogUtils.d(LOG_TAG, "Not in a starred folder.");
                starConversations(false);               
            }

            finishActionMode();

            break;
        case R.id.move_to:
            moveToConversation();
            break;
        case R.id.discard_drafts:
            if (mFolder.isType(UIProvider.FolderType.DRAFT)) {
                LogUtils.d(LOG_TAG, "We are in a starred folder, removing the star");
                performDestructiveAction(ContentDestruction.DESTRUCTION_DISCARD_DRAFTS_ID);
            }

            break;
        case R.id.delete:                    
            LogUtils.i(LOG_TAG, "Delete selected from CAB menu");                     
            performDestructiveAction(ContentDestruction.DESTRUCTION_DELETE_ID);                      
            // Leave the action mode open while a delete confirmation is pending.
            if (!Preferences.getPreferences(mContext).getConfirmDelete() || mSelectionSet.size() == 0) {
                if(mActionMode != null){
                    finishActionMode();
                }
            }
            break;
        default:
            finishActionMode();
            break;
        }
        return true;
    }
    private void finishActionMode(){
        if(mActionMode != null){
            mActionMode.finish();
        }
    }
    /**
     * ActionMode callback for menu taps. Pending destructive actions are committed first so a new
     * command does not overlap an earlier deferred one. Handled IDs return true; any other ID
     * returns false so the framework can process it.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        mListController.commitDestructiveActions(true);
        final int itemId = item.getItemId();
        Analytics.getInstance().sendMenuItemEvent("menu_item", itemId,
                "cab_mode", 0);

        // The framework's button1 ID just closes the mode without changing anything.
        if (itemId == android.R.id.button1) {
            finishActionMode();
            return true;
        } else if (itemId == R.id.delete) {
            LogUtils.i(LOG_TAG, "Delete selected from CAB menu");
            performDestructiveAction(ContentDestruction.DESTRUCTION_DELETE_ID);
            return true;
        } else if (itemId == R.id.discard_drafts) {
            performDestructiveAction(ContentDestruction.DESTRUCTION_DISCARD_DRAFTS_ID);
            return true;
        } else if (itemId == 1) {
            LogUtils.i(LOG_TAG, "Archive selected from CAB menu");
            performDestructiveAction(ContentDestruction.DESTRUCTION_ARCHIVE_ID);
            return true;
        } else if (itemId == R.id.remove_folder) {
            // Builds a deferred, undoable, batched folder removal for the selection and runs it
            // through destroy(int, ...).
            destroy(ContentDestruction.DESTRUCTION_REMOVE_FOLDER_ID, mSelectionSet.values(),
                    mUpdater.getDeferredRemoveFolder(mSelectionSet.values(), mFolder,
                            true /* showUndo */,
                            true /* isDestructive */,
                            true /* batch */));
            return true;
        } else if (itemId == R.id.mute) {
            destroy(ContentDestruction.DESTRUCTION_MUTE_ID, mSelectionSet.values(),
                    mUpdater.getBatchAction(ContentDestruction.DESTRUCTION_MUTE_ID));
            return true;
        } else if (itemId == R.id.report_spam) {
            destroy(ContentDestruction.DESTRUCTION_REPORT_SPAM_ID, mSelectionSet.values(),
                    mUpdater.getBatchAction(ContentDestruction.DESTRUCTION_REPORT_SPAM_ID));
            return true;
        } else if (itemId == R.id.mark_not_spam) {
            destroy(ContentDestruction.DESTRUCTION_MARK_NOT_SPAM_ID, mSelectionSet.values(),
                    mUpdater.getBatchAction(ContentDestruction.DESTRUCTION_MARK_NOT_SPAM_ID));
            return true;
        } else if (itemId == R.id.report_phishing) {
            destroy(ContentDestruction.DESTRUCTION_REPORT_PHISHING_ID, mSelectionSet.values(),
                    mUpdater.getBatchAction(ContentDestruction.DESTRUCTION_REPORT_PHISHING_ID));
            return true;
        } else if (itemId == R.id.read) {
            markConversationsRead(true);
            finishActionMode();
            return true;
        } else if (itemId == R.id.unread) {
            markConversationsRead(false);
            finishActionMode();
            return true;
        } else if (itemId == R.id.star) {
            starConversations(true);
            finishActionMode();
            return true;
        } else if (itemId == R.id.remove_star) {
            // Inside a starred folder, unstarring goes through the destructive path; elsewhere
            // only the starred flag changes.
            if (mFolder.isType(UIProvider.FolderType.STARRED)) {
                LogUtils.d(LOG_TAG, "We are in a starred folder, removing the star");
                performDestructiveAction(ContentDestruction.DESTRUCTION_REMOVE_STAR_ID);
            } else {
                LogUtils.d(LOG_TAG, "Not in a starred folder.");
                starConversations(false);
            }

            finishActionMode();

            return true;
        } else if (itemId == R.id.move_to
                || itemId == R.id.change_folders) {
            boolean error = false;
            Account account = mAccount;
            // Folders that can show several accounts need a check that all selected conversations
            // share one account URI. The first mismatch shows a toast and stops the loop, and no
            // dialog is opened.
            if (mFolder.supportsCapability(UIProvider.FolderCapabilities.MULTIPLE_ACCOUNTS)) {
                /*
                 * We might be looking at conversations from several accounts, so
                 * search through the current selected and make sure they are
                 * from the same account. If not, show error UI and return.
                 */
                Uri accountUri = null;
                for (Conversation conversation : mSelectionSet.values()) {
                    if (accountUri == null) {
                        accountUri = conversation.accountUri;
                    } else {
                        if (!accountUri.equals(conversation.accountUri)) {
                            Toast.makeText(mContext, R.string.cant_move_or_change_labels,
                                    Toast.LENGTH_LONG).show();
                            error = true;
                            break;
                        }
                    }
                }
                if (!error) {
                    // Once one shared URI is found, the dialog uses that account instead of
                    // mAccount.
                    account = MailAppProvider.getAccountFromAccountUri(accountUri);
                }
            }
            if (!error) {
                FolderSelectionDialog dialog = FolderSelectionDialog.getInstance(mContext,
                        account, mUpdater, mSelectionSet.values(), true, mFolder,
                        item.getItemId() == R.id.move_to);
                // getInstance may return null, in which case nothing is shown.
                if (dialog != null) {
                    dialog.show();
                }
            }
            return true;
        } else if (itemId == R.id.move_to_inbox) {
            // The inbox folder is looked up off the main thread; onPostExecute then runs on the UI
            // thread and assigns the selection to that folder with one add operation.
            new AsyncTask<Void, Void, Folder>() {
                @Override
                protected Folder doInBackground(Void... params) {
                    return Utils.getFolder(mContext, mAccount.settings.moveToInbox, true);
                }

                @Override
                protected void onPostExecute(Folder moveToInbox) {
                    List<FolderOperation> ops = Lists.newArrayListWithCapacity(1);
                    ops.add(new FolderOperation(moveToInbox, true));
                    mUpdater.assignFolder(ops, mSelectionSet.values(), true, true,
                            false);
                }
            }.execute();
            return true;
        } else if (itemId == R.id.mark_important) {
            markConversationsImportant(true);
            return true;
        } else if (itemId == R.id.mark_not_important) {
            // In folders with the ONLY_IMPORTANT capability, this uses the destructive path;
            // otherwise only the priority is changed.
            if (mFolder.supportsCapability(UIProvider.FolderCapabilities.ONLY_IMPORTANT)) {
                performDestructiveAction(ContentDestruction.DESTRUCTION_MARK_NOT_IMPORTANT_ID);
            } else {
                markConversationsImportant(false /* markImportant */);
            }
            return true;
        }
        return false;
    }

    private void clearSelection() {
        mSelectionSet.clear();
    }

    /**
     * Reloads the list and reruns onPrepareActionMode on the live menu so the bar reflects the new
     * state; it is skipped once the mode has ended.
     */
    private void updateSelection() {
        mUpdater.refreshConversationList();

        // Need to update the contextual action bar
        if (mActionMode != null) {
            onPrepareActionMode(mActionMode, mActionMode.getMenu());
        }
    }

    private void performDestructiveAction(int action) {
        final Collection<Conversation> conversations = mSelectionSet.values();
        mUpdater.deleteConversations(action, conversations, true);
    }

    private void unStarConversation() {
        final Collection<Conversation> conversations = mSelectionSet.values();
        mUpdater.StarConversations(conversations, false);
    }

    /**
     * Logs the target count, then hands the action ID, the conversations and the prepared
     * DestructiveAction to the updater in one call.
     */
    private void destroy(int action, Collection<Conversation> target, DestructiveAction updater) {
        LogUtils.i(LOG_TAG, "About to remove %d converations", target.size());
        mUpdater.delete(action, target, updater, true);
    }

    private void markConversationsRead(boolean read) {
        final Collection<Conversation> targets = mSelectionSet.values();
        mUpdater.markConversationsRead(targets, read, false);
        updateSelection();
    }

    private void moveToConversation(){
        final Collection<Conversation> targets = mSelectionSet.values();
        mUpdater.moveTo(targets);
    }

    /**
     * Marks the given conversations read or unread, then groups those whose read flag differs from
     * the requested value by account key. The key is the second path segment of their account URI;
     * for a path /a/7 it is "7". Each group is then sent to the updater separately. A URI with
     * fewer than two path segments makes get(1) throw IndexOutOfBoundsException.
     */
    public void markConversationsRead(boolean read, Collection<Conversation> targets) {
        mUpdater.markConversationsRead(targets, read, false);
        HashMap<String, HashMap<Long, Conversation>> cons = new HashMap<String, HashMap<Long, Conversation>>();
        for (Conversation con : targets) {
            if (con.read != read) {
                Uri accounturi = con.accountUri;
                String acountid = accounturi.getPathSegments().get(1);
                HashMap<Long, Conversation> group = cons.get(acountid);
                if (group == null) {
                    group = new HashMap<Long, Conversation>();
                    cons.put(acountid, group);
                }
                group.put(con.id, con);
            }
        }
        for (HashMap<Long, Conversation> map : cons.values()) {
            mUpdater.markConversationsRead(map.values(), read, false);
        }
        updateSelection();
    }

    /**
     * Writes priority 1 or 0 through the updater and mirrors it onto the in-memory Conversation
     * objects, so the refreshed list shows the new value at once.
     */
    private void markConversationsImportant(final boolean important) {
        final Collection<Conversation> target = mSelectionSet.values();
        final int newValue = important ? 1 : 0;
        mUpdater.updateConversation(target, "priority", newValue);
        for (Conversation c : target) {
            c.priority = newValue;
        }
        updateSelection();
    }

    private void starConversations(boolean star) {
        final Collection<Conversation> target = mSelectionSet.values();
        // The performance tag is built from the collection's string form, so the same text marks
        // both the start and the end entry.
        final String startEmailInfo = "star_email" + target;
        PerformanceLogUtils.pStart(startEmailInfo, "star_email", "Total count " + target.size());
        // As with priority, the starred flag is written through the updater and then copied onto
        // each in-memory conversation before the list is refreshed.
        mUpdater.updateConversation(target, "starred", star);
        for (Conversation c : target) {
            c.starred = star;
        }
        updateSelection();
        PerformanceLogUtils.pEnd(startEmailInfo, "star_email", "Total count " + target.size());
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Registering here ties set-change notifications to the mode's lifetime; destroy() removes
        // the observer.
        mSelectionSet.addObserver(this);
        mActionMode = mode;
        // Returning true lets the framework create and show the mode.
        mode.getMenuInflater().inflate(R.menu.conversation_list_selection_actions_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // no-op: it's just a selection menu, so the correct menu never changes
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Empties the custom close-button layout before the state is reset.
        cleanCloseButton();
        // Cleared before destroy() runs, so its call to deactivate() does not finish this mode a
        // second time.
        mActionMode = null;
        if (mActivated) {
            destroy();
            mListController.onCabModeExited();
            // Commits any deferred destructive action started from the bar now that the mode is
            // gone.
            mActivity.getListHandler().commitDestructiveActions(true);
        }
        // When a search query is active, expanding the search bar is posted to a later turn of the
        // message loop, after the mode's teardown.
        if(mActivity.getSearchController() != null &&  !TextUtils.isEmpty(AbstractActivityController.searchParam)){
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    mActivity.getSearchController().expendSearchBar();
                }});
        }
    }

    @Override
    public void onSetPopulated(ConversationSelectionSet set) {

    }

    /**
     * An emptied selection keeps the mode open; only the title and select-all state are refreshed.
     */
    @Override
    public void onSetEmpty() {
        LogUtils.d(LOG_TAG, "onSetEmpty called.");
        updateTopTitles();
    }

    @Override
    public void onSetChanged(ConversationSelectionSet set) {
        updateTopTitles();
    }

    /**
     * Sets the "N selected" title and keeps the select-all checkbox and its label in step with the
     * selection. "All selected" requires a non-empty cursor, so 0 of 0 rows shows unchecked with
     * the select-all text. It does nothing once the mode has ended.
     */
    private void updateTopTitles() {
        if (mActionMode != null) {
            if(mTitle != null){
                mTitle.setText(Utils.formatPlural(
                        mContext, R.plurals.num_selected, mSelectionSet.size()));
            }          
            ConversationCursor cursor = mListController.getConversationListCursor();
            int count = cursor != null ? cursor.getCount(): 0  ;
            if(mSelectButton != null){
                mSelectButton.setChecked(mSelectionSet.size() == count && count != 0);
            }                       
            if(mSelectionSet.size() == count &&  count != 0){
                mSelecttv.setText(R.string.str_select_none);
            }else{
                mSelecttv.setText(R.string.str_select_all);
            }       
        }
    }

    /**
     * Activates this menu and puts it into a state so that once a menu
     * operation completes, the menu is deactivated.
     *
     */
    public void activate() {
        // The in-CAB-mode flag on the shared set guards against a second activation; a repeat call
        // does nothing.
        if (!mSelectionSet.getInCabMode()) {
            mSelectionSet.setInCabMode(true);
            mListController.onCabModeEntered();
            mActivated = true;
            if (mActionMode == null) {
                // The custom header is built after the mode starts so the framework's close-button
                // view can be found.
                mActivity.startActionMode(this);               
                customizeActionModeCloseButton();               
                updateTopTitles();
            }           
            mIsBackPressed = false;
        }
    }

    /**
     * Deactivate the Action Mode
     */
    public void deactivate() {
        // Clears the set's CAB flag before finishing, so a later activate() can start a new mode.
        mSelectionSet.setInCabMode(false);
        finishActionMode();
        mActivated = false;
    }

    @VisibleForTesting
    public boolean isActivated() {
        return mActivated;
    }

    /**
     * Full teardown: leave CAB mode, empty the selection, stop observing it, and reload the list
     * so rows lose their checked look.
     */
    private void destroy() {
        deactivate();
        clearSelection();
        mSelectionSet.removeObserver(this);

        mUpdater.refreshConversationList();
        if (mAccountObserver != null) {
            mAccountObserver.unregisterAndDestroy();
            mAccountObserver = null;
        }
    }

    /**
     * Looks up the framework's action-mode close button by its platform ID name and replaces its
     * children with the inflated actionmode_view layout. It also sets the parent's background and
     * wires the checkbox and its label to the same select-all handler. Nothing happens if the view
     * is not found, and the cast assumes the framework view is a LinearLayout.
     */
    private void customizeActionModeCloseButton(){              
        int homeId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = mActivity.findViewById(homeId);
        if (v != null) {
            View v1 = (View) v.getParent();
            v1.setBackgroundResource(R.drawable.custom_actionbar_bg);
            LinearLayout action_mode_close_button = (LinearLayout) v;
            if(action_mode_close_button != null){               
                View ll = LayoutInflater.from(mContext).inflate(R.layout.actionmode_view, null);                 
                action_mode_close_button.removeAllViews();
                // Making the container non-clickable leaves clicks to the custom child views.
                action_mode_close_button.setClickable(false);
                action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);   
                action_mode_close_button.setBackground(null);
                action_mode_close_button.addView(ll);

                action_mode_close_button.setPadding(0, 0, 0, 0); 

                mSelectButton = (CheckBox) ll.findViewById(R.id.select_btn);
                mTitle = (TextView) ll.findViewById(R.id.title);
                mSelecttv = (TextView) ll.findViewById(R.id.select_tv);

                if(mSelectButton != null){    
                    initSelectButton();
                    mSelectButton.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {                        
                            if(!mIsBackPressed){
                                onSelectButtonClick();
                            }   
                        }
                    });
                }
                
                if(mSelecttv != null){
                    mSelecttv.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View view) {                        
                            if(!mIsBackPressed){
                                onSelectButtonClick();
                            }
                        }
                    });
                }

                View back = ll.findViewById(R.id.back);

                if(back  != null){
                    // Marks back as pressed before finishing, so select-all taps that arrive
                    // during teardown are ignored.
                    back.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {    
                            mIsBackPressed = true;
                            finishActionMode();
                        }
                    });

                }

                // Shows the current count right away, before any set change triggers
                // updateTopTitles.
                mTitle.setText(Utils.formatPlural(
                        mContext, R.plurals.num_selected, mSelectionSet.size()));                      

            }  
        }               
    }
    /**
     * Removes the custom layout that customizeActionModeCloseButton put into the framework close
     * button, dropping its views and listeners when the mode ends.
     */
    private void cleanCloseButton(){         
        int homeId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = mActivity.findViewById(homeId);      
        if (v != null) {         
            LinearLayout action_mode_close_button = (LinearLayout) v;
            if(action_mode_close_button != null){                      
                action_mode_close_button.removeAllViews();               
            }  
        }  
    }
    /**
     * Moves the close button's first child between the framework container and the
     * mOldActionModeClose holder. Backup moves it into the holder and tints the bar container with
     * the theme color. Restore moves it back and restores both original backgrounds. A restore
     * with an empty holder returns at once.
     */
    private void backupOrRestoreCabCloseButton(boolean backup){  
        if(!backup &&  mOldActionModeClose.getChildCount() == 0){
            return;
        }
        int homeId = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View v = mActivity.findViewById(homeId);      
        if (v != null) {                
            LinearLayout action_mode_close_button = (LinearLayout) v;
            View actionMode = (View)mActionMode.getCustomView().getParent();
            // Both original backgrounds are captured only on first use, so later calls do not
            // overwrite them with the theme color.
            if(mOldActionModeClose == null){
                mOldActionModeClose = new LinearLayout(mContext); 
                mOldActionModeClose.setBackground(action_mode_close_button.getBackground());
                if(mRecordBackGround == null){
                    mRecordBackGround = actionMode.getBackground();
                }                
            }

            if(backup){
                mOldActionModeClose.removeAllViews();
                View vi = action_mode_close_button.getChildAt(0);
                action_mode_close_button.removeViewAt(0);
                mOldActionModeClose.addView(vi);
                actionMode.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            }else{
                action_mode_close_button.removeAllViews();
                View vi = mOldActionModeClose.getChildAt(0);
                mOldActionModeClose.removeViewAt(0);
                action_mode_close_button.addView(vi);
                action_mode_close_button.setBackground(mOldActionModeClose.getBackground());

                if(mRecordBackGround != null){
                    actionMode.setBackground(mRecordBackGround);
                }

            }            
        }  
    }
    /**
     * Returns null when no action mode is active.
     */
    public ActionMode getActionMode(){
        return mActionMode;
    }
}
