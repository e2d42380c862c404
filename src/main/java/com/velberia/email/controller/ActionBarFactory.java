/*
 * Builds a custom action bar view for an activity, either inflated from a layout resource or
 * supplied by the caller, and routes clicks on its back, done and title-container views to an
 * ActionBarCallback. The view from the latest initActionBarDf call is kept in a static field, so
 * each call replaces the view that getActionBarView returns. The view is installed with
 * setCustomView, and the callback receives hock, the title TextView and the done button, only when
 * the activity actually has an action bar. Back and done are shown or hidden by the two flags.
 */
package com.velberia.email.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.callback.ActionBarCallback;

public class ActionBarFactory {

    private static ViewGroup mActionBarView;

    /**
     * Passes a null view, so the layout given by layoutResid is always inflated.
     */
    public static void initActionBarDf(Activity mActivity,
                                       ActionBarCallback callback, boolean showBackBtn, boolean showDoneBtn,
                                       int layoutResid) {
        initActionBarDf(mActivity, callback, showBackBtn, showDoneBtn, layoutResid, null);
    }

    /**
     * Returns the view from the most recent initActionBarDf call, or null if it has never been
     * called.
     */
    public static ViewGroup getActionBarView() {
        return mActionBarView;
    }

    public static void initActionBarDf(Activity mActivity,
                                       ActionBarCallback callback, boolean showBackBtn, boolean showDoneBtn,
                                       int layoutResid, ViewGroup mView) {
        ActionBar actionBar = mActivity.getActionBar();
        TextView title;
        View backBtn;
        View doneBtn;
        if (mView == null) {
            // Inflating with the action bar's themed context gives the view the action bar's
            // styling; without an action bar the activity is used. No parent is passed, so the
            // view stays detached until setCustomView adds it.
            mActionBarView = (ViewGroup) LayoutInflater.from(actionBar != null
                    ? actionBar.getThemedContext() : mActivity).inflate(layoutResid, null);
        } else {
            mActionBarView = mView;
        }
        // findViewById returns null for any id the layout lacks, so title and doneBtn can reach
        // the callback as null.
        title = (TextView) mActionBarView.findViewById(R.id.legacy_title);
        backBtn = mActionBarView.findViewById(R.id.back);
        doneBtn = mActionBarView.findViewById(R.id.done);

        if (actionBar != null && mActionBarView != null) {
            final android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(
                    android.app.ActionBar.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(mActionBarView, lp);
            // The mask limits the change to DISPLAY_SHOW_CUSTOM, so the other display options keep
            // their current values.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            callback.hock();
            callback.setTitle(title);
            callback.setDoneBtn(doneBtn);
        }
        // A single listener dispatches on view id. A button hidden by its flag never gets it, so a
        // hidden back or done view cannot fire its callback.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back:
                        callback.onBackBtnClick();
                        break;
                    case R.id.done:
                        callback.onDoneClick();
                        break;
                    case R.id.title_container:
                        callback.onTitleClick();
                        break;
                    default:
                        break;
                }
            }
        };
        if (backBtn != null) {
            if (showBackBtn) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(clickListener);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
        if (doneBtn != null) {
            if (showDoneBtn) {
                doneBtn.setVisibility(View.VISIBLE);
                doneBtn.setOnClickListener(clickListener);
            } else {
                doneBtn.setVisibility(View.GONE);
            }
        }
        // The container is searched in the activity's window, not in mActionBarView. It is found
        // only after the custom view has been attached to the action bar, or when the activity
        // layout has its own title_container.
        View titleContainer = mActivity.findViewById(R.id.title_container);
        if (titleContainer != null) {
            titleContainer.setOnClickListener(clickListener);
        }
    }

    private class ActionBarClickListener implements View.OnClickListener {
        final ActionBarCallback callback;

        ActionBarClickListener(ActionBarCallback c) {
            this.callback = c;
        }

        @Override
        public void onClick(View arg0) {

        }
    }
}
