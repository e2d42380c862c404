/*
 * Adapts a left-side overlay MenuDrawer to the base drawer contract for single-pane layouts. The
 * constructor attaches the drawer to the activity, inflates the content and menu layouts, sizes
 * the menu and registers this object for state changes. Each state change reaches the base open,
 * closed and state callbacks, which run the deferred conversation-list refresh once a pending
 * folder or account switch has settled. Pulling is allowed or blocked through the touch mode,
 * either bezel or none.
 */
package com.velberia.mail.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.email.R;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class OnePaneDrawer extends Drawer implements MenuDrawer.OnDrawerStateChangeListener {

    protected MenuDrawer mMenuDrawer;

    public OnePaneDrawer(AbstractActivityController controller) {
        super(controller);
        mMenuDrawer = MenuDrawer.attach(mActivity, MenuDrawer.Type.OVERLAY,
                Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);

        mMenuDrawer.setContentView(R.layout.main_content);
        mMenuDrawer.setMenuView(R.layout.main_menu);
        mMenuDrawer.setDropShadowEnabled(false);
        // The menu fills the screen minus a right margin; for instance, a 1080 px wide screen with
        // a 120 px margin gives a 960 px menu.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels
                - mActivity.getResources().getDimensionPixelSize(R.dimen.folder_list_drawer_margin_right);
        mMenuDrawer.setMenuSize(width);
        mMenuDrawer.setOnDrawerStateChangeListener(this);
    }

    @Override
    public void openDrawer() {
        mMenuDrawer.openMenu();
    }

    @Override
    public void closeDrawer() {
        mMenuDrawer.closeMenu();
    }

    @Override
    public void setDrawerAble(boolean able) {
        // MenuDrawer has no setMenuVisible: turning touch off keeps the menu from being pulled out.
        mMenuDrawer.setTouchMode(able ? MenuDrawer.TOUCH_MODE_BEZEL : MenuDrawer.TOUCH_MODE_NONE);
    }

    @Override
    protected boolean isClosing() {
        // The base onDrawerSlide uses this to choose between the direction-based and the
        // position-based rules for turning CAB mode on or off.
        return mDrawerState == MenuDrawer.STATE_CLOSING;
    }

    @Override
    public void closeDrawer(boolean hasNewFolderOrAccount, Account switchToAccount, Folder switchToFolder) {
        // Three cases: a disabled drawer only notifies; the same selection closes and notifies at
        // once; a new selection closes and may defer the notification until the drawer reaches its
        // closed state.
        if (!isDrawerEnabled()) {
            // observers still want to know that the user has made a
            // selection
            mDrawerObservers.notifyChanged();
        } else if (!hasNewFolderOrAccount) {
            mMenuDrawer.closeMenu();
            // nothing new to load, but observers still want to know that the
            // user has made the same selection
            mDrawerObservers.notifyChanged();
        } else {
            mMenuDrawer.closeMenu();
            final ConversationListFragment convList = mController.getConversationListFragment();
            // The list view is kept so that the base onDrawerSlide can set its alpha from the
            // slide while the switch is pending.
            if (convList != null && convList.getListView() != null) {
                convList.getListView().setEmptyView(null);
            }
            if (convList != null) {
                mListViewForAnimating = convList.getListView();
            } else
                mListViewForAnimating = null;
            // Read right after closeMenu(). If it is not yet closed, the refresh is deferred to
            // the closed or idle callbacks.
            if (mMenuDrawer.getDrawerState() != MenuDrawer.STATE_CLOSED) {
                // When the drawer is not yet closed, refresh only once it has
                // settled
                mHasNewAccountOrFolder = true;
            } else {
                // When the drawer is closed, notify right away
                mDrawerObservers.notifyChanged();
            }
        }
    }

    @Override
    public boolean isDrawerOpen() {
        return mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN;
    }

    @Override
    public void onViewModeChanged(int newMode) {
        // The base isDrawerEnabled returns true and this class does not override it, so here the
        // guard only matters to subclasses.
        if (isDrawerEnabled()) {
            // Bezel touch only in the modes that getShouldAllowDrawerPull accepts; then the base
            // closes the drawer if it is open.
            mMenuDrawer.setTouchMode(getShouldAllowDrawerPull(newMode) ? MenuDrawer.TOUCH_MODE_BEZEL
                    : MenuDrawer.TOUCH_MODE_NONE);
            super.onViewModeChanged(newMode);
        }
    }

    @Override
    public void onPostCreate(Bundle savedState) {
        // Menu items start hidden when the drawer is already open at creation.
        mHideMenuItems = isDrawerEnabled()
                && mMenuDrawer.getDrawerState() == MenuDrawer.STATE_OPEN;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Uses the fixed drawer_width dimension here, not the screen-width-minus-margin size set
        // in the constructor.
        final int width = mActivity.getResources().getDimensionPixelSize(R.dimen.drawer_width);
        mMenuDrawer.setMenuSize(width);
    }

    @Override
    public void onDrawerStateChange(int oldState, int newState) {
        switch (newState) {
            case MenuDrawer.STATE_OPEN:
                // Two events are reported for each open and for each close before the base
                // callbacks run.
                KingsoftAgent.onEventHappened("WPSMAIL_IL16");
                KingsoftAgent.onEventHappened("WPSMAIL_H17");
                onDrawerOpened(mMenuDrawer.getMenuView());
                break;
            case MenuDrawer.STATE_CLOSED:
                KingsoftAgent.onEventHappened("WPSMAIL_IL15");
                KingsoftAgent.onEventHappened("WPSMAIL_H18");
                onDrawerClosed(mMenuDrawer.getMenuView());
                break;
            default:
                break;
        }
        // Runs last for every state, including intermediate ones, so mDrawerState is updated after
        // the open or closed handling.
        onDrawerStateChanged(newState);
    }

    @Override
    public void onDrawerSlide(float openRatio, int offsetPixels) {
        // The menu view is made visible before the base slide handling runs.
        mMenuDrawer.getMenuView().setVisibility(View.VISIBLE);

        onDrawerSlide(mMenuDrawer.getMenuView(), offsetPixels);
    }

}
