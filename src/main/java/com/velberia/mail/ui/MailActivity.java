package com.velberia.mail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.mail.providers.Folder;

/**
 * The main mail screen. Its controller (the one-pane controller) places the drawer and the
 * conversation list; the drawer sets the content view, so this activity never does.
 */
public class MailActivity extends Activity implements ControllableActivity {
    private final ViewMode mViewMode = new ViewMode();
    private ActivityController mController;
    private ToastBarOperation mPendingToastOp;
    private SearchBarController mSearchController;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mController = createController(mViewMode);
        if (mController != null) {
            mController.onCreate(savedState);
        }
    }

    /** The controller of this screen: the single-pane one. */
    protected ActivityController createController(ViewMode viewMode) {
        return new OnePaneController(this, viewMode);
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        if (mController != null) {
            mController.onPostCreate(savedState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        if (mController != null) {
            mController.onRestoreInstanceState(savedState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mController != null) {
            mController.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mController != null) {
            mController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mController != null) {
            mController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mController != null) {
            mController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public ViewMode getViewMode() {
        return mViewMode;
    }

    @Override
    public ActivityController getActivityController() {
        return mController;
    }

    @Override
    public AccountController getAccountController() {
        return mController;
    }

    @Override
    public FolderController getFolderController() {
        return mController;
    }

    @Override
    public FolderSelector getFolderSelector() {
        return mController;
    }

    @Override
    public Folder getHierarchyFolder() {
        return mController == null ? null : mController.getHierarchyFolder();
    }

    @Override
    public ConversationListCallbacks getListHandler() {
        return mController;
    }

    @Override
    public ConversationSelectionSet getSelectedSet() {
        return mController == null ? null : mController.getSelectedSet();
    }

    @Override
    public ConversationUpdater getConversationUpdater() {
        return mController;
    }

    @Override
    public void setPendingToastOperation(ToastBarOperation op) {
        mPendingToastOp = op;
    }

    public ToastBarOperation getPendingToastOperation() {
        return mPendingToastOp;
    }

    @Override
    public SearchBarController getSearchController() {
        return mSearchController;
    }
}
