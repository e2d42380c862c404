package com.velberia.mail.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

import java.util.Collection;

/**
 * The controller of the main screen as the views and fragments see it.
 */
public interface ActivityController extends UndoListener, AccountController, FolderController,
        ConversationListCallbacks, ConversationUpdater, FolderSelector {
    /** Sets the screen up; the activity calls it from its own onCreate. */
    boolean onCreate(Bundle savedState);

    void onPostCreate(Bundle savedState);

    void onRestoreInstanceState(Bundle savedState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    ConversationSelectionSet getSelectedSet();

    Folder getHierarchyFolder();

    Account getCurrentAccount();

    ConversationCursor getConversationListCursor();

    void registerConversationListObserver(DataSetObserver observer);

    void unregisterConversationListObserver(DataSetObserver observer);

    void updateConversation(Collection<Conversation> target, String columnName, boolean value);

    void deleteConversations(int actionId, Collection<Conversation> target, boolean isBatch);

    /** The message the subject list is merged on, or null. */
    EmailContent.Message getMergedMessage();

    void MarkAllCurrentListConversationToRead();

    void showOnlyUnreadMessage();

    void showEmptyDialog();

    void resendAllOutboxMessages();

    void hideSoftInputInSearch();

    void onBackPressed();

    void onUpPressed();
}
