/*
 * Defines integer action codes and three DestructiveAction implementations that apply a user
 * action to a set of conversations through a ConversationCursor and can offer undo through an
 * UndoListener. ConversationAction maps an action code to a single cursor call.
 * DroppedInStarredAction and FolderDestruction build one folder operation per conversation and
 * submit them all in one updateBulkValues call. In both of these, the ToastBarOperation for undo
 * is handed to the listener before the cursor update is sent. ConversationAction and
 * FolderDestruction use a synchronized completion flag so that each instance does its work at most
 * once.
 */
package com.velberia.mail.ui.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.common.collect.ImmutableList;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.ui.UndoListener;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The DESTRUCTION_ codes are passed in as the action and forwarded into ToastBarOperation, so the
 * undo toast carries the same code that chose the cursor call.
 */
public class ContentDestruction {
    public static final int DESTRUCTION_DELETE_ID = 0;

    public static final int DESTRUCTION_ARCHIVE_ID = 1;

    public static final int DESTRUCTION_MUTE_ID = 2;

    public static final int DESTRUCTION_REPORT_SPAM_ID = 3;

    public static final int DESTRUCTION_MARK_NOT_SPAM_ID = 4;

    public static final int DESTRUCTION_REPORT_PHISHING_ID = 5;

    public static final int DESTRUCTION_REMOVE_STAR_ID = 6;

    public static final int DESTRUCTION_MARK_NOT_IMPORTANT_ID = 7;

    public static final int DESTRUCTION_DISCARD_DRAFTS_ID = 8;

    public static final int DESTRUCTION_MARK_IMPORTANT_ID = 9;

    public static final int DESTRUCTION_REMOVE_FOLDER_ID = 10;

    public static final int DESTRUCTION_REFRESH_ID = 11;

    public static final int DESTRUCTION_CHANGE_FOLDERS_ID = 12;
    
    public static final int DESTRUCTION_MOVE_FOLDER_ID = 13;

    /**
     * A destructive action for putting up the toast and moving conversations.
     */
    public static class ConversationAction implements DestructiveAction {
        /**
         * This holds one of the DESTRUCTION_ codes. A code that no branch in performAction matches
         * makes no cursor call.
         */
        public final int mAction;
        public final Collection<Conversation> mTarget;
        private final boolean mIsSelectedSet;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;
        private final Account mAccount;
        private final Folder mFolder;
        /**
         * This flag starts false and is flipped only inside isPerformed, under the instance lock.
         */
        private boolean mCompleted;

        public ConversationAction(int action, Collection<Conversation> target, boolean isBatch,
                ConversationCursor conversationCursor, Account account, Folder folder,
                UndoListener undoListener) {
            mAction = action;
            // The list is copied so that later changes to the caller's collection cannot alter
            // which conversations are acted on or the count shown in the toast. Guava's copyOf
            // also rejects null elements.
            mTarget = ImmutableList.copyOf(target);
            mIsSelectedSet = isBatch;
            mConversationCursor = conversationCursor;
            mUndoListener = undoListener;
            mAccount = account;
            mFolder = folder;
        }

        @Override
        public void performAction() {
            // The flag is set before any work starts. A second call returns here, even if the
            // first call threw partway through.
            if (isPerformed()) {
                return;
            }

            // 16384: account capability for undo
            boolean undoEnabled = mAccount.supportsCapability(UIProvider.AccountCapabilities.UNDO);
            // With no cursor, no cursor call is made and no undo is offered, but the action still
            // counts as performed.
            if (mConversationCursor != null) {
                if (mAction == DESTRUCTION_ARCHIVE_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Archiving");
                    mConversationCursor.archive(mTarget);
                } else if (mAction == DESTRUCTION_DELETE_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Deleting");
                    mConversationCursor.delete(mTarget);
                    // Delete turns undo off whatever the account's capability.
                    undoEnabled = false;
                } else if (mAction == DESTRUCTION_MUTE_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Muting");

                    // Mark conversations muted; 256: folder capability for destructive mute
                    if (mFolder.supportsCapability(UIProvider.FolderCapabilities.DESTRUCTIVE_MUTE)) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    mConversationCursor.mute(mTarget);
                } else if (mAction == DESTRUCTION_REPORT_SPAM_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Reporting spam");
                    mConversationCursor.reportSpam(mTarget);
                } else if (mAction == DESTRUCTION_MARK_NOT_SPAM_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Marking not spam");
                    mConversationCursor.reportNotSpam(mTarget);
                } else if (mAction == DESTRUCTION_REPORT_PHISHING_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Reporting phishing");
                    mConversationCursor.reportPhishing(mTarget);
                } else if (mAction == DESTRUCTION_REMOVE_STAR_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Removing star");
                    mConversationCursor.updateBoolean(mTarget, "starred", false);
                } else if (mAction == DESTRUCTION_MARK_NOT_IMPORTANT_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Marking not-important");
                    // Targets are flagged only when the current folder reports isImportantOnly.
                    // Any other folder just gets the priority update.
                    if (mFolder != null
                            && mFolder.isImportantOnly()) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    // Marking a conversation not-important is done by writing 0 to its priority
                    // column.
                    mConversationCursor.updateInt(mTarget, "priority", 0);
                } else if (mAction == DESTRUCTION_DISCARD_DRAFTS_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Discarding draft messages");
                    if (mFolder != null
                            && mFolder.isDraft()) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    mConversationCursor.discardDrafts(mTarget);
                    // Discarding drafts also turns undo off unconditionally.
                    undoEnabled = false;
                }
                if (undoEnabled) {
                    // The toast gets the target count, the action code, 0, the batch flag and the
                    // current folder. For example, archiving 3 selected conversations yields a
                    // count of 3 with DESTRUCTION_ARCHIVE_ID.
                    final ToastBarOperation undoOp = new ToastBarOperation(mTarget.size(), mAction,
                            0, mIsSelectedSet, mFolder);
                    mUndoListener.onUndoAvailable(undoOp);
                }
            }
        }
        
        /**
         * This is a test-and-set under the object lock. The first caller sees false and flips the
         * flag to true; every later caller sees true.
         */
        private synchronized boolean isPerformed() {
            boolean wasCompleted = mCompleted;
            if (!mCompleted) {
                mCompleted = true;
            }
            return wasCompleted;
        }

    }

    /**
     * An action dropping a conversation in the starred folder.
     */
    public static class DroppedInStarredAction implements DestructiveAction {
        /**
         * Unlike the other actions, the caller's collection is stored as given, not copied.
         */
        private final Collection<Conversation> mConversations;
        private final Folder mInitialFolder;
        private final Folder mStarred;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;

        public DroppedInStarredAction(Collection<Conversation> conversations, Folder initialFolder,
                Folder starredFolder, ConversationCursor cursor, UndoListener undoListener) {
            mConversations = conversations;
            mInitialFolder = initialFolder;
            mStarred = starredFolder;
            mConversationCursor = cursor;
            mUndoListener = undoListener;
        }

        @Override
        public void performAction() {
            // Undo is always offered as a batch folder change back toward the initial folder,
            // whatever the number of conversations.
            final ToastBarOperation undoOp = new ToastBarOperation(mConversations.size(),
                    DESTRUCTION_CHANGE_FOLDERS_ID, 0,
                    true, mInitialFolder);

            if (mUndoListener != null) {
                mUndoListener.onUndoAvailable(undoOp);
            }

            final ArrayList<ConversationCursor.ConversationOperation> ops =
                    new ArrayList<ConversationCursor.ConversationOperation>();
            final ContentValues values = new ContentValues();
            // Each conversation gets two changes: add the starred folder, then remove the initial
            // folder. For example, a conversation in {Inbox, Work} dropped from Inbox gives the
            // URIs [Starred, Inbox], the flags [true, false] and the resulting folders {Work,
            // Starred}.
            for (Conversation target : mConversations) {
                final ArrayList<Uri> folderUris = new ArrayList<Uri>();
                final ArrayList<Boolean> adds = new ArrayList<Boolean>();
                folderUris.add(mStarred.folderUri.fullUri);
                adds.add(true);
                folderUris.add(mInitialFolder.folderUri.fullUri);
                adds.add(false);
                final HashMap<Uri, Folder> targetFolders = Folder.hashMapForFolders(target
                        .getRawFolders());
                targetFolders.put(mStarred.folderUri.fullUri, mStarred);
                // The put comes before the remove, so if the starred and initial folders share a
                // URI, the result ends without that folder.
                targetFolders.remove(mInitialFolder.folderUri.fullUri);
                // The same ContentValues instance, holding starred=true, is passed with every
                // conversation's operation alongside its folder change.
                values.put("starred", true);

                // Create a conversation operation for each target and add it to the ops array.
                final ConversationCursor.ConversationOperation operation =
                        mConversationCursor.getConversationFolderOperation(target,
                                folderUris, adds, targetFolders.values(), values);
                ops.add(operation);
            }
            if (mConversationCursor != null) {
                mConversationCursor.updateBulkValues(ops);
            }

        }

    }

    /**
     * Applies a list of folder add and remove operations to each target conversation. It can
     * optionally flag each one for local deletion and offer undo.
     */
    public static class FolderDestruction implements DestructiveAction {
        protected static final String LOG_TAG = LogTag.getLogTag();
        /**
         * The caller's operations are copied into this list in their given order, and each
         * conversation gets them in that order.
         */
        private final ArrayList<FolderOperation> mFolderOps =
                new ArrayList<FolderOperation>();
        private final Collection<Conversation> mTarget;
        /** If the destruction should be destructive after completion */
        private final boolean mIsDestructive;
        private final boolean mIsSelectedSet;
        private final boolean mShowUndo;
        private final int mAction;
        private final Folder mActionFolder;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;

        public FolderDestruction(Collection<Conversation> target,
                Collection<FolderOperation> folderOps, boolean isDestructive,
                boolean isSelectedSet, boolean showUndo, int action, Folder actionFolder,
                ConversationCursor conversationCursor, UndoListener undoListener) {
            mTarget = ImmutableList.copyOf(target);
            mFolderOps.addAll(folderOps);
            mIsDestructive = isDestructive;
            mIsSelectedSet = isSelectedSet;
            mShowUndo = showUndo;
            mAction = action;
            mActionFolder = actionFolder;
            mConversationCursor = conversationCursor;
            mUndoListener = undoListener;
        }

        /**
         * The flag is false until the first performAction call flips it through isPerformed.
         */
        private boolean mCompleted;
        @Override
        public void performAction() {
            if (isPerformed()) {
                return;
            }

            // Undo is shown only when the action is destructive, showUndo is set and a listener
            // exists. A non-destructive folder change offers no undo.
            if (mIsDestructive && mShowUndo && mUndoListener != null) {
                final ToastBarOperation undoOp = new ToastBarOperation(mTarget.size(), mAction,
                        0, mIsSelectedSet, mActionFolder);
                mUndoListener.onUndoAvailable(undoOp);
            }
            
            final ArrayList<ConversationCursor.ConversationOperation> ops =
                    new ArrayList<ConversationCursor.ConversationOperation>();
            for (Conversation target : mTarget) {
                final HashMap<Uri, Folder> targetFolders = Folder.hashMapForFolders(target
                        .getRawFolders());
                
                final ArrayList<Uri> folderUris = new ArrayList<Uri>();
                final ArrayList<Boolean> adds = new ArrayList<Boolean>();
                if (mIsDestructive) {
                    // The flag is set on each conversation before its operation is built.
                    target.localDeleteOnUpdate = true;
                }
                // The URI and flag lists record every operation, while targetFolders keeps only
                // the net result. For example, [add Work, remove Work] gives the URIs [Work, Work]
                // and the flags [true, false], but a folder set without Work.
                for (FolderOperation op : mFolderOps) {
                    folderUris.add(op.mFolder.folderUri.fullUri);
                    adds.add(op.mAdd ? true : false);
                    if (op.mAdd) {
                        targetFolders.put(op.mFolder.folderUri.fullUri, op.mFolder);
                    } else {
                        targetFolders.remove(op.mFolder.folderUri.fullUri);
                    }
                }
                // Create a conversation operation for each target and add it to the ops array.
                ops.add(mConversationCursor.getConversationFolderOperation(target, folderUris,
                        adds, targetFolders.values()));
            }
            if (mConversationCursor != null) {
                mConversationCursor.updateBulkValues(ops);
            }

        }
        
        /**
         * This is the same test-and-set guard as in ConversationAction, under this instance's own
         * lock.
         */
        private synchronized boolean isPerformed() {
            boolean wasCompleted = mCompleted;
            if (!mCompleted) {
                mCompleted = true;
            }
            return wasCompleted;
        }
    }
}
