/*
 * Switches the conversation list's bottom menu between a normal layout and a selection (CAB)
 * layout, and relays its button clicks. setBottomButtonForCabMode picks which selection actions to
 * show from three inputs: the folder's capabilities, the account's discard-drafts capability, and
 * the star and read flags of the selected conversations. The normal path shows the normal buttons
 * and decides on the search button from the view mode and folder. Each on...MenuClicked method
 * forwards to one callback of the registered listener and does nothing when none is registered.
 */
package com.velberia.mail.maillist.controller;

import android.view.View;

import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider.AccountCapabilities;
import com.velberia.mail.providers.UIProvider.FolderCapabilities;
import com.velberia.mail.providers.UIProvider.FolderType;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.Utils;

import java.util.Collection;

public class ConversationListBottomMenuViewController {
    private ConversationListBottomMenuView mMenuView;
    /**
     * Null until registBottomMenuClickListener is called; every click handler below checks it
     * before calling.
     */
    ConversationListBottomMenuClickListener mClickListener;

    public ConversationListBottomMenuViewController(ConversationListBottomMenuView menuView) {
        mMenuView = menuView;
    }

    public void hideBottomMenuView() {
        // Writes the visibility only when it differs, so repeated calls leave the view untouched.
        if (mMenuView.getVisibility() != View.GONE) {
            mMenuView.setVisibility(View.GONE);
        }
    }

    public void showBottomMenuView() {
        if (mMenuView.getVisibility() != View.VISIBLE){
            mMenuView.setVisibility(View.VISIBLE);
        }
    }

    public void registBottomMenuClickListener(ConversationListBottomMenuClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * With visable true the menu enters the selection layout; otherwise it falls back to the
     * normal layout for mViewMode and folder. Discard is offered only for draft folders that do
     * not support delete, so the discard and delete flags are never both true.
     */
    public void setBottomButtonForCabMode(boolean visable,Account account,Folder folder,int mViewMode, ConversationSelectionSet conversationSelectionSet) {
        if (visable) {
            mMenuView.setNormalButtonVisible(false);
            // The selection layout hides the normal buttons and the search button.
            mMenuView.showSearchButton(false, false);

            // Move to supported.
            boolean supportsMoveTo = (folder != null)
                    && folder.supportsCapability(FolderCapabilities.MOVE_TO);
            // Delete supported.
            boolean supportsDelete = (folder != null)
                    && folder.supportsCapability(FolderCapabilities.DELETE);
            // Discard supported.
            boolean supportsDiscard = !supportsDelete && (folder != null) && folder.isDraft()
                    && account.supportsCapability(AccountCapabilities.DISCARD_DRAFTS);
            // Read/Unread supported.
            boolean supportsReadUnread = folder.isType(FolderType.DRAFT)
                    || folder.isType(FolderType.SENT)
                    || folder.isType(FolderType.OUTBOX);

            Collection<Conversation> conversations = conversationSelectionSet.values();
            // Star when any selected conversation is unstarred; mark unread only when all are read.
            boolean supportsStar = false;
            // With an empty selection the loop body never runs, so supportsStar stays false and
            // supportsUnStar stays true.
            boolean supportsUnStar = true;
            for (Conversation conversation : conversations) {
                if ((conversation.starred) == false) {
                    supportsStar = true;
                }
                if ((conversation.read) == false) {
                    supportsUnStar = false;
                }
                // Once supportsStar is true and supportsUnStar is false, neither can change again,
                // so the scan stops early. For example, with selections (starred, read) then
                // (unstarred, unread), both flags settle on the second item and the loop breaks
                // there.
                if (supportsStar == true && supportsUnStar == false) {
                    break;
                }
            }

            mMenuView.setCabModeButtonVisible(true, supportsMoveTo, supportsDelete, supportsDiscard,
                    supportsUnStar, supportsReadUnread, supportsStar);
            // Buttons are disabled only while in CAB mode with an empty selection; a null set, a
            // non-empty set or a set not in CAB mode all enable them. For example, an empty set
            // with getInCabMode() true gives false, and the same empty set outside CAB mode gives
            // true.
            enableBottomBtns(conversationSelectionSet == null
                    || (conversationSelectionSet != null
                            && (!conversationSelectionSet.isEmpty() || !conversationSelectionSet
                                    .getInCabMode())));
        } else {
            // Same enable rule as the selection branch, applied before switching to the normal
            // layout.
            enableBottomBtns(conversationSelectionSet == null
                    || (conversationSelectionSet != null
                            && (!conversationSelectionSet.isEmpty() || !conversationSelectionSet
                                    .getInCabMode())));
            setBottomButtonForNormal(mViewMode,folder);
        }
    }

    public void setBottomButtonForNormal(int mViewMode, Folder folder) {
        mMenuView.setNormalButtonVisible(true);
        // Passing false first with every flag false hides all selection buttons, undoing the
        // selection layout.
        mMenuView.setCabModeButtonVisible(false, false, false, false, false, false, false);
        showSearchButton(mViewMode,folder);
    }

    /**
     * Search is hidden for the address-filter, subject, unread-filter and ad list modes, for
     * virtual or draft folders, and for the conversation mode on tablet UI. Every other case shows
     * it with both flags true. The checks run in that order, so a null folder only skips the
     * folder test.
     */
    private void showSearchButton(int mViewMode,Folder folder) {
        if (mViewMode == ViewMode.FILTER_ADDRESS_LIST || mViewMode == ViewMode.SUBJECT_LIST) {
            mMenuView.showSearchButton(false, false);
        } else if (mViewMode == ViewMode.FILTER_UNREAD_LIST
                || mViewMode == ViewMode.AD_LIST) {
            mMenuView.showSearchButton(false, false);
        } else if (folder != null && (folder.isVirtualFolder() || folder.isDraft())) {
            mMenuView.showSearchButton(false, false);
        } else if (mViewMode == ViewMode.CONVERSATION
                && Utils.useTabletUI(mMenuView.getResources())) {
            mMenuView.showSearchButton(false, false);
        } else {
            mMenuView.showSearchButton(true, true);
        }
    }

    private void enableBottomBtns(boolean value) {
        mMenuView.enableBottomBtns(value);
    }

    /**
     * Each click handler here forwards to exactly one listener callback and is ignored when no
     * listener is registered.
     */
    public void onComposeMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomComposeMenuSelected();
        }
    }

    public void onSearchMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomSearchMenuSelected();
        }
    }

    public void onMultiMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomMutiMenuSelected();
        }
    }

    public void onMovetoMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomMovetoMenuSelected();
        }
    }

    public void onDeleteMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomDeleteMenuSelected();
        }
    }

    public void onReadMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomReadMenuSelected();
        }
    }

    public void onUnreadMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomUnreadMenuSelected();
        }
    }

    public void onStarMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomStarMenuSelected();
        }
    }

    public void onUnstarMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomUnstarMenuSelected();
        }
    }

    public void onDiscardDraftMenuClicked(){
        if(mClickListener != null){
            mClickListener.onBottomDiscardDraftMenuSelected();
        }
    }

    /**
     * Implemented by whoever registers through registBottomMenuClickListener; there is one
     * callback for each bottom-menu click handler above.
     */
    public interface ConversationListBottomMenuClickListener{
        public void onBottomComposeMenuSelected();
        public void onBottomSearchMenuSelected();
        public void onBottomMutiMenuSelected();
        public void onBottomMovetoMenuSelected();
        public void onBottomDeleteMenuSelected();
        public void onBottomReadMenuSelected();
        public void onBottomUnreadMenuSelected();
        public void onBottomStarMenuSelected();
        public void onBottomUnstarMenuSelected();
        public void onBottomDiscardDraftMenuSelected();
    }
}
