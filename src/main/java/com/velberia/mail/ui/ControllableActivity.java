package com.velberia.mail.ui;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.view.Window;

import com.velberia.mail.providers.Folder;

/**
 * The activity of the main screen, as its controllers and fragments see it.
 */
public interface ControllableActivity {
    <T extends View> T findViewById(int id);

    Window getWindow();

    ActionBar getActionBar();

    FragmentManager getFragmentManager();

    ActionMode startActionMode(ActionMode.Callback callback);

    void startActivityForResult(Intent intent, int requestCode);

    Context getActivityContext();

    ViewMode getViewMode();

    ActivityController getActivityController();

    AccountController getAccountController();

    FolderController getFolderController();

    FolderSelector getFolderSelector();

    Folder getHierarchyFolder();

    ConversationListCallbacks getListHandler();

    ConversationSelectionSet getSelectedSet();

    ConversationUpdater getConversationUpdater();

    void setPendingToastOperation(ToastBarOperation op);

    /** The search bar's controller, or null while the screen has no search bar. */
    SearchBarController getSearchController();
}
