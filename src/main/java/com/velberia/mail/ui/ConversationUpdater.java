package com.velberia.mail.ui;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

import java.util.Collection;

/**
 * Changes conversations: read, star, folders and deletion, with the deferred actions the lists
 * run once their rows are gone.
 */
public interface ConversationUpdater {
    void updateConversation(Collection<Conversation> target, String columnName, String value);

    void updateConversation(Collection<Conversation> target, String columnName, int value);

    void updateConversation(Collection<Conversation> target, String columnName, boolean value);

    void updateConversation(Collection<Conversation> target, ContentValues values);

    /** Runs the action on the target, after the list has animated them away. */
    void delete(int actionId, Collection<Conversation> target, DestructiveAction action,
            boolean isBatch);

    void deleteConversations(int actionId, Collection<Conversation> target, boolean isBatch);

    void markConversationsRead(Collection<Conversation> targets, boolean read, boolean viewed);

    void StarConversations(Collection<Conversation> target, boolean starred);

    void assignFolder(Collection<FolderOperation> folders, Collection<Conversation> target,
            boolean batch, boolean showUndo, boolean isMoveTo);

    DestructiveAction getBatchAction(int action);

    DestructiveAction getDeferredBatchAction(int action);

    DestructiveAction getDeferredRemoveFolder(Collection<Conversation> target, Folder folder,
            boolean isDestructive, boolean isBatch, boolean showUndo);

    void refreshConversationList();

    void showNextConversation(Collection<Conversation> target);

    void moveTo(Collection<Conversation> target);

    void makeDialogListener(int actionId, Collection<Conversation> target, boolean isBatch);

    DialogInterface.OnClickListener getListener();

    boolean quickReply();
}
