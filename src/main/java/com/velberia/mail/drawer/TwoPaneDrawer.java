/*
 * Binds the drawer contract to a support DrawerLayout, whose content_pane child is the pull-out,
 * plus an ActionBarDrawerToggle for the action-bar indicator. Because this object is the layout's
 * DrawerListener, the base class slide, open, close and state methods receive those callbacks
 * directly. Whether the drawer is enabled comes from the controller. Lock mode gates pulling, and
 * a pending folder or account switch keeps the drawer locked closed until refreshDrawer unlocks
 * it.
 */
package com.velberia.mail.drawer;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.email.R;

public class TwoPaneDrawer extends Drawer implements DrawerLayout.DrawerListener {

    protected View mDrawerPullout;

    protected DrawerLayout mDrawerContainer;

    protected ActionBarDrawerToggle mDrawerToggle;

    public TwoPaneDrawer(AbstractActivityController controller) {
        super(controller);
        mDrawerContainer = (DrawerLayout) mActivity.findViewById(R.id.drawer_container);
        mDrawerPullout = mDrawerContainer.findViewById(R.id.content_pane);

        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerContainer,
                R.drawable.empty, R.string.drawer_open, R.string.drawer_close);
        // This works inside the constructor because super() has already set mController, which
        // isDrawerEnabled reads.
        mDrawerToggle.setDrawerIndicatorEnabled(isDrawerEnabled());

        // The base onDrawerSlide, onDrawerOpened, onDrawerClosed and onDrawerStateChanged match
        // the DrawerListener signatures, so they serve as the handlers.
        mDrawerContainer.setDrawerListener(this);
        mDrawerContainer.setDrawerShadow(mActivity.getResources().getDrawable(R.drawable.drawer_shadow),
                Gravity.START);
    }

    @Override
    public void onViewModeChanged(int newMode) {
        if (isDrawerEnabled()) {
            // The indicator shows only in non-search conversation-list mode at a top-level folder.
            // Pulling stays unlocked only in conversation-list or waiting-for-account modes.
            mDrawerToggle.setDrawerIndicatorEnabled(getShouldShowDrawerIndicator(newMode, isTopLevel()));
            mDrawerContainer.setDrawerLockMode(getShouldAllowDrawerPull(newMode)
                    ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            super.onViewModeChanged(newMode);
        }
    }

    @Override
    public void onPostCreate(Bundle savedState) {
        // Syncs the toggle indicator with the drawer's open or closed state after the activity is
        // created.
        mDrawerToggle.syncState();
    }

    @Override
    public void openDrawer() {
        mDrawerContainer.openDrawer(mDrawerPullout);
    }

    @Override
    public void closeDrawer() {
        mDrawerContainer.closeDrawers();
    }

    @Override
    public void setDrawerAble(boolean able) {
        if (able) {
            mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public void closeDrawer(boolean hasNewFolderOrAccount, Account switchToAccount, Folder switchToFolder) {
        if (!isDrawerEnabled()) {
            // observers still want to know that the user has made a
            // selection
            mDrawerObservers.notifyChanged();
        } else if (!hasNewFolderOrAccount) {
            mDrawerContainer.closeDrawers();
            // nothing new to load, but observers still want to know that the
            // user has made the same selection
            mDrawerObservers.notifyChanged();
        } else {
            // The list view is kept so that the base onDrawerSlide can set its alpha from the
            // slide until the refresh runs.
            final ConversationListFragment convList = mController.getConversationListFragment();
            if (convList != null) {
                mListViewForAnimating = convList.getListView();
            } else
                mListViewForAnimating = null;
            if (mDrawerContainer.isDrawerOpen(mDrawerPullout)) {
                // When the drawer is open, refresh only once it has
                // settled, and keep it from being pulled meanwhile
                mHasNewAccountOrFolder = true;
                // Locking closed also makes DrawerLayout close the drawer. The refresh then comes
                // from onDrawerClosed or the idle state.
                mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                // When the drawer is closed, notify right away
                mDrawerObservers.notifyChanged();
            }
        }
    }

    @Override
    protected boolean isClosing() {
        // SETTLING covers both opening and closing animations, so the base slide logic also
        // compares the current offset with the previous one.
        return mDrawerState == DrawerLayout.STATE_SETTLING;
    }

    @Override
    public void refreshDrawer() {
        // Undoes the LOCKED_CLOSED lock set while a switch was pending, before the base clears the
        // list and notifies observers.
        mDrawerContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.refreshDrawer();
    }

    @Override
    public boolean isDrawerEnabled() {
        // Every enablement guard here and in the base class follows the controller's current
        // answer.
        return mController.isDrawerEnabled();
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerContainer.isDrawerOpen(mDrawerPullout);
    }

}
