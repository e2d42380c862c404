/*
 * Keeps a single pending destructive action on conversations and builds new conversation or
 * folder-change actions from the current folder, account and conversation-list cursor. Observers
 * are created and registered in the constructor, and they keep those three fields updated from the
 * activity controller. Registering an action through getBatchAction or getFolderChange first
 * performs whatever action was pending and then stores the new one in its place. The deferred
 * builders return actions without registering them, so their callers decide when performAction
 * runs. onDestory detaches all three observers.
 */
package com.velberia.mail.ui.controller;

import android.content.Context;
import android.database.DataSetObserver;

import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.model.ContentDestruction;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 批量删除标记管理
 * 
 * 创建会话操作和文件夹变更操作，已注册的操作会在下一个操作注册时执行。
 * 
 */
public class DestructiveActionManager {

    private final ActivityController mActivityController;
    private final Context mContext;
    private Folder mFolder;
    private Account mAccount;
    private ConversationCursor mConversationListCursor;
    /**
     * Holds at most one action; it is replaced, after being performed, each time another action is
     * registered through destroyPending.
     */
    private DestructiveAction mPendingDestruction;
    private FolderObserver mFolderObserver;
    private AccountObserver mAccountObserver;
    private DataSetObserver mConversationCursorObserver;

    public DestructiveActionManager(Context context, ActivityController callback) {
        mActivityController = callback;
        mContext = context;
        initFolderAndAccountObserver();
    }

    private void initFolderAndAccountObserver() {
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                mFolder = newFolder;
            }
        };
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                mAccount = newAccount;
            }
        };
        // Observers must be created before initialize and register are called, so that their
        // onChanged callbacks never reach a null observer field.
        mConversationCursorObserver = new ConversationCursorObserver();
        // 获取当前文件夹和账户并开始监听
        mFolder = mFolderObserver.initialize(mActivityController);
        mAccount = mAccountObserver.initialize(mActivityController);
        // The cursor field is assigned only in ConversationCursorObserver.onChanged, so it stays
        // null until the controller first reports a change to the list; actions built before then
        // receive a null cursor.
        mActivityController.registerConversationListObserver(mConversationCursorObserver);
    }

    private class ConversationCursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            mConversationListCursor = mActivityController.getConversationListCursor();
        }
    }

    private void registerDestructiveAction(DestructiveAction action) {
        destroyPending(action);
    }

    /**
     * Flushes the old action before storing the new one: registering A and then B performs A and
     * leaves B pending. Passing null performs the pending action and empties the slot.
     */
    public void destroyPending(DestructiveAction nextAction) {
        if (mPendingDestruction != null) {
            performAction(mPendingDestruction);
        }
        mPendingDestruction = nextAction;
    }

    /**
     * 创建并注册批量操作
     * 
     * @param action 操作类型
     * @param target 批量操作目标
     */
    public final DestructiveAction getBatchAction(int action, Collection<Conversation> target) {
        // The current field values are passed in here, so later observer reassignments of
        // mAccount, mFolder or the cursor do not reach this action object.
        DestructiveAction da = new ContentDestruction.ConversationAction(action, target, true,
                mConversationListCursor, mAccount, mFolder, mActivityController);
        registerDestructiveAction(da);
        return da;
    }

    /**
     * 滑动删除标记
     * 
     * @param target 删除目标
     * @param toRemoveFolder 改变的目标folder
     * @param isDestructive 是否破坏性删除
     * @param isBatch 是否批量
     * @param showUndo 是否显示撤销动作
     */
    public final DestructiveAction getDeferredRemoveFolder(Collection<Conversation> target,
            Folder toRemoveFolder, boolean isDestructive, boolean isBatch, boolean showUndo) {
        // Wraps the single folder in a one-element operation list. The result is not registered,
        // so nothing performs it until the caller passes it on.
        Collection<FolderOperation> folderOps = new ArrayList<FolderOperation>();
        folderOps.add(new FolderOperation(toRemoveFolder, false));
        return new ContentDestruction.FolderDestruction(target,
                folderOps, isDestructive, isBatch, showUndo,
                ContentDestruction.DESTRUCTION_REMOVE_FOLDER_ID, mFolder,
                mConversationListCursor, mActivityController);
    }

    /**
     * 创建会话操作（不注册）
     * 
     * @param action 操作类型
     * @param target 批量操作目标
     * @param batch 是否是批量操作
     */
    public DestructiveAction getDeferredAction(int action, Collection<Conversation> target, boolean batch) {
        return new ContentDestruction.ConversationAction(action, target, batch,
                mConversationListCursor, mAccount, mFolder, mActivityController);
    }

   /**
     * 移动会话动作到另一文件夹
     * 
     * @param target            更改的目标会话
     * @param destFolder        更改的目标文件夹
     * @param isDestructive     是否删除
     * @param isBatch           是否是批量操作
     * @param showUndo          是否显示动作栏
     * @param isMoveTo          是否是移动操作
     * @param actionFolder      操作的文件夹
     */
    public final DestructiveAction getFolderChange(Collection<Conversation> target,
            final Collection<FolderOperation> destFolder,
            final boolean isDestructive,   final boolean isBatch,
            final boolean showUndo, final boolean isMoveTo, Folder actionFolder) {
        // Same construction as getDeferredFolderChange, with the extra step of registering the
        // action, which performs any earlier pending action.
        DestructiveAction da = getDeferredFolderChange(target,destFolder,isDestructive,isBatch,
                showUndo, isMoveTo, actionFolder);
        registerDestructiveAction(da);
        return da;
    }

    public final DestructiveAction getDeferredFolderChange(Collection<Conversation> target,
            final Collection<FolderOperation> destFolder,
            final boolean isDestructive,   final boolean isBatch,
            final boolean showUndo, final boolean isMoveTo, Folder actionFolder) {
        return new ContentDestruction.FolderDestruction(target,
                destFolder, isDestructive, isBatch, showUndo,
                isMoveTo ? ContentDestruction.DESTRUCTION_MOVE_FOLDER_ID
                        : ContentDestruction.DESTRUCTION_CHANGE_FOLDERS_ID,
                actionFolder, mConversationListCursor, mActivityController);
    }

    /**
     * 触发操作
     */
    public void performAction(DestructiveAction action) {
        // Null is accepted so that destroyPending and other callers can pass an empty slot without
        // checking.
        if (action == null) {
            return;
        } else {
            action.performAction();
            // Only conversation actions are checked for the hint; folder destructions are
            // performed silently.
            if(action instanceof ContentDestruction.ConversationAction) {
                ContentDestruction.ConversationAction cAction = (ContentDestruction.ConversationAction)action; 
                // The hint appears only for delete actions with at least one target. Deleting 3
                // conversations formats the message with the count 3 and a label made of two
                // resource strings joined by "/".
                if (cAction.mAction == ContentDestruction.DESTRUCTION_DELETE_ID
                        && cAction.mTarget.size() > 0) {
                    String hintString = mContext.getResources().getString(R.string.delete_conversation_hint_message, 
                            cAction.mTarget.size(),
                            mContext.getResources().getString(R.string.chat_type_name) + "/" 
                                    + mContext.getResources().getString(R.string.mail));
                    Utility.showToast(mContext, hintString, 2000);
                }
            }
        }
    }

    // destroy
    public void onDestory() {
        // After these calls, the folder, account and cursor fields stop following the controller.
        mActivityController.unregisterConversationListObserver(mConversationCursorObserver);
        mActivityController.unregisterAccountObserver(mAccountObserver);
        mActivityController.unregisterFolderObserver(mFolderObserver);
    }

}
