package com.velberia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.maillist.controller.ConversationListBottomMenuViewController;
import com.velberia.mail.maillist.view.ConversationListBottomMenuView;
import com.velberia.mail.providers.Folder;

/**
 * The main mail screen. Its controller (the one-pane controller) places the drawer and the
 * conversation list; the drawer sets the content view, so this activity never does.
 */
public class MailActivity extends BaseActivity implements ControllableActivity {
    private final ViewMode mViewMode = new ViewMode();
    private ActivityController mController;
    private ToastBarOperation mPendingToastOp;
    private final SearchBarController mSearchController = new SearchBarControllerIm();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        mController = createController(mViewMode);
        if (mController != null) {
            mController.onCreate(savedState);
        }
        // The bottom bar of the list, placed by the drawer's content view.
        final android.view.View panel = findViewById(R.id.cl_btn_panel);
        if (panel != null) {
            final ConversationListBottomMenuView menu =
                    (ConversationListBottomMenuView) panel.getParent();
            menu.setRootView(menu);
            menu.getController().registBottomMenuClickListener(mBottomMenuListener);
            // The bar belongs to the lists; it leaves with them.
            final ViewMode.ModeChangeListener bottomBar = new ViewMode.ModeChangeListener() {
                @Override
                public void onViewModeChanged(int newMode) {
                    if (ViewMode.isListMode(newMode)) {
                        menu.getController().showBottomMenuView();
                        menu.getController().setBottomButtonForNormal(newMode,
                                mController.getFolder());
                    } else {
                        menu.getController().hideBottomMenuView();
                    }
                }
            };
            mViewMode.addListener(bottomBar);
            // The controller may have left the list already (a conversation a VIEW intent opens)
            bottomBar.onViewModeChanged(mViewMode.getMode());
        }
    }

    /** The bottom bar: compose, search and multi-select, then the selection menu's actions. */
    private final ConversationListBottomMenuViewController.ConversationListBottomMenuClickListener
            mBottomMenuListener = new ConversationListBottomMenuViewController
                    .ConversationListBottomMenuClickListener() {
        @Override
        public void onBottomComposeMenuSelected() {
            ComposeOpenUtils.compose(MailActivity.this, mController.getAccount());
        }

        @Override
        public void onBottomSearchMenuSelected() {
            mSearchController.onCreate(MailActivity.this, (AbstractActivityController) mController);
            mSearchController.expendSearchBar();
        }

        @Override
        public void onBottomMutiMenuSelected() {
            getSelectedSet().initCabMode();
        }

        @Override
        public void onBottomMovetoMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.move_to);
        }

        @Override
        public void onBottomDeleteMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.delete);
        }

        @Override
        public void onBottomReadMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.read);
        }

        @Override
        public void onBottomUnreadMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.unread);
        }

        @Override
        public void onBottomStarMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.star);
        }

        @Override
        public void onBottomUnstarMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.remove_star);
        }

        @Override
        public void onBottomDiscardDraftMenuSelected() {
            ((AbstractActivityController) mController).onMultiSelectItemClicked(R.id.discard_drafts);
        }
    };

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

    /**
     * Back would only close the search bar's action mode and keep its results: while the bar is
     * open it leaves the search at once, as the bar's own back button does.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mSearchController.isExpend()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                mSearchController.onDestory();
                mSearchController.resetActionModeCloseButton();
                mSearchController.collapseSearchBar();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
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
