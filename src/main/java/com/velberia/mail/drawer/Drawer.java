package com.velberia.mail.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.FolderListFragment;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.DrawIdler;
import com.velberia.mail.utils.Observable;
import com.velberia.email.R;

/**
 * Base for the drawer variants. Subclasses supply open, close and closing detection, and the
 * slide, open, close and state callbacks here decide when the conversation list refreshes.
 */
public abstract class Drawer implements ViewMode.ModeChangeListener {

    // A set of observers that want to know when the drawer is no longer visibly open
    protected final DataSetObservable mDrawerObservers = new Observable("Drawer");

    private final FragmentManager mFragmentManager;

    protected Activity mActivity;

    /**
     * Whether menu items should be hidden because the drawer is open.
     */
    protected boolean mHideMenuItems;

    /**
     * Last state passed to onDrawerStateChanged. Its values are DrawerLayout or MenuDrawer
     * constants, depending on the subclass.
     */
    protected int mDrawerState;

    /**
     * Previous slide offset, kept so onDrawerSlide can tell which way the drawer is moving.
     */
    protected float mOldSlideOffset;

    /**
     * A flag to indicate whether the user attempted to change folders or
     * accounts. If true, the drawer is refreshed once its state has settled.
     */
    protected boolean mHasNewAccountOrFolder;

    /**
     * The conversation list view whose alpha follows the drawer slide while a
     * new folder or account is pending.
     */
    protected ListView mListViewForAnimating;

    DrawIdler mDrawIdler;

    AbstractActivityController mController;

    /**
     * The controller must already have an activity, since the fragment manager is taken from it
     * here.
     */
    public Drawer(AbstractActivityController controller) {
        mController = controller;
        mActivity = mController.getActivity();
        mFragmentManager = mActivity.getFragmentManager();
        mDrawIdler = new DrawIdler();
    }

    public abstract void openDrawer();

    public abstract void closeDrawer();

    public abstract void closeDrawer(boolean hasNewFolderOrAccount, Account switchToAccount,
            Folder switchToFolder);

    public abstract boolean isDrawerOpen();

    public abstract void setDrawerAble(boolean able);

    public boolean isDrawerEnabled() {
        return true;
    }

    public int getDrawerState() {
        return mDrawerState;
    }

    /**
     * Does nothing while the drawer is disabled.
     */
    public void toggleDrawerState() {
        if (isDrawerEnabled()) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    };

    /**
     * The idler watches the window's decor view until destroy() clears it.
     */
    public void onCreate() {
        View decorView = mActivity.getWindow().getDecorView();
        mDrawIdler.setRootView(decorView);
    };

    public void onPostCreate(Bundle savedState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * While a folder or account switch is pending, the list's alpha tracks the slide, so it fades
     * in with the closing drawer.
     */
    public void onDrawerSlide(View drawerView, float slideOffset) {
        final FolderListFragment flf = getFolderListFragment();
        if (flf != null) {
            flf.refreshBackground();
        }
        if (mHasNewAccountOrFolder && mListViewForAnimating != null) {
            mListViewForAnimating.setAlpha(slideOffset);
        }
        // While closing, CAB mode is re-enabled only once the offset falls below 0.01 and is still
        // falling. A rising offset disables it again. Otherwise an offset of exactly 0 enables it
        // and any positive offset disables it.
        if (isClosing()) {
            if (slideOffset < 0.01f && mOldSlideOffset > slideOffset) {
                mController.maybeEnableCabMode();
            } else if (slideOffset > 0 && (mOldSlideOffset < slideOffset)) {
                mController.disableCabMode();
            }
        } else if (Float.compare(slideOffset, 0) == 0) {
            mController.maybeEnableCabMode();
        } else if (slideOffset > 0) {
            mController.disableCabMode();
        }
        // Stored last, so the next call compares against this step.
        mOldSlideOffset = slideOffset;
    }

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
        // if we have a new folder or account, refresh the existing list
        // view instead of creating another one.
        if (mHasNewAccountOrFolder) {
            refreshDrawer();
        }

    }

    /**
     * The state is recorded before the idle check, so isClosing() sees it during later slides.
     */
    public void onDrawerStateChanged(int newState) {
        mDrawerState = newState;
        if (mDrawerState == DrawerLayout.STATE_IDLE) {
            // if at the end state of the drawer we have a pending list load,
            // then we will want the conversation list to takeover and load it.
            if (mHasNewAccountOrFolder) {
                refreshDrawer();
            }
            // Runs on every transition to idle, whether or not a refresh was pending.
            mController.callConversationListLoadComplete();
        }
    }

    public void registerDrawerClosedObserver(DataSetObserver observer) {
        mDrawerObservers.registerObserver(observer);
    }

    public void unregisterDrawerClosedObserver(DataSetObserver observer) {
        mDrawerObservers.unregisterObserver(observer);
    }

    /**
     * @return True if the back event was handled by the drawer, false
     *         otherwise.
     */
    public final boolean onBackPressed() {
        // Consumes back only when the drawer is enabled and open.
        if (isDrawerEnabled() && isDrawerOpen()) {
            closeDrawer();
            return true;
        }

        return false;
    }

    /**
     * Update the drawer state to reflect the mode of the ConversationListFragment.
     */
    @Override
    public void onViewModeChanged(int newMode) {
        // On a mode change the drawer should close if it is open
        if (isDrawerOpen()) {
            closeDrawer();
        }
    }

    /**
     * The pending flag is cleared first, so whichever of onDrawerClosed and the idle state change
     * runs second does not refresh again.
     */
    public void refreshDrawer() {
        mHasNewAccountOrFolder = false;
        final ConversationListFragment clf = mController.getConversationListFragment();
        if (clf != null) {
            clf.clear();
        }
        mDrawerObservers.notifyChanged();
    }

    /**
     * @return True if menu items should be hidden, false otherwise.
     */
    public boolean shouldHideMenuItems() {
        return mHideMenuItems;
    }

    /**
     * Returns whether this is the top-level folder or a child.
     */
    public boolean isTopLevel() {
        final Folder folder = mController.getFolder();
        // A missing folder also counts as top level.
        return (folder == null || folder.parent == Uri.EMPTY);
    }

    /**
     * The indicator shows only when enabled, outside search, in mode 1 and at the top level.
     */
    protected boolean getShouldShowDrawerIndicator(int mode, boolean isTopLevel) {
        return isDrawerEnabled()
                && !ViewMode.isSearchMode(mode)
                && (mode == ViewMode.CONVERSATION_LIST)
                && isTopLevel;
    }

    /**
     * Whether the given mode allows pulling out the drawer or not.
     */
    protected static boolean getShouldAllowDrawerPull(int mode) {
        // Only modes 1 and 8 can allow pulling. Every other mode returns false without further
        // checks.
        return (mode == ViewMode.CONVERSATION_LIST || mode == ViewMode.WAITING_FOR_ACCOUNT_INITIALIZATION) ?
                !ViewMode.isSearchMode(mode) && !ViewMode.isConversationMode(mode) : false;
    }

    protected abstract boolean isClosing();

    protected FolderListFragment getFolderListFragment() {
        // Null when nothing sits at drawer_pullout, when it is detached or has no view, or when it
        // is another fragment type.
        final Fragment f = mFragmentManager.findFragmentById(R.id.drawer_pullout);
        return isValidFragment(f) && f instanceof FolderListFragment ?
                (FolderListFragment) f : null;

    }

    /**
     * Tests whether a {@link Fragment} is valid. This includes checking whether
     * it is attached to an {@link Activity} and if its view is non-null.
     *
     * @return <code>true</code> if the fragment is valid, <code>false</code>
     *         otherwise.
     */
    private static boolean isValidFragment(Fragment f) {
        return (f != null && f.getActivity() != null && f.getView() != null);
    }

    /**
     * Drops the listener and the root view held by the idler.
     */
    public void destroy() {
        mDrawIdler.setListener(null);
        mDrawIdler.setRootView(null);
    }

    public void setDrawerIdelListener(DrawIdler.IdleListener listener) {
        mDrawIdler.setListener(listener);
    }
}
