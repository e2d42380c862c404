/*
 * Runs the mail search bar, which is placed inside the platform action mode, and turns typed text
 * and tab choices into search requests on the controller. onCreate builds a MailSearchBar and
 * registers for view-mode changes. Entering a conversation or subject list starts an action mode
 * whose callback locks the drawer and pull-to-refresh and wires up the search tabs. Both text
 * changes and tab selections call onSearchRequired, sharing the query through the static
 * AbstractActivityController.searchParam. collapseSearchBar finishes the mode and drops the bar,
 * and onDestory tears down the tabs, the bar, the view-mode listener and the cursor's search
 * state.
 */
package com.velberia.mail.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

public class SearchBarControllerIm implements SearchBarController {

    private String TAG = "SearchBarControllerIm";

    /**
     * Codes for the field a search matches; searchParamToFilterType turns them into the filter
     * string passed to the controller.
     */
    public static final int SEARCH_PARAM_FROM = 0;
    public static final int SEARCH_PARAM_TO = 1;
    public static final int SEARCH_PARAM_SUBJECT = 2;
    public static final int SEARCH_PARAM_ALL = 3;

    /**
     * Tab positions reported by MailSearchTab. They share values with the SEARCH_PARAM codes, but
     * the tab listener maps them through its own switch.
     */
    private final int INDEX_SEARCH_FROM = 0;
    private final int INDEX_SEARCH_TO = 1;
    private final int INDEX_SEARCH_SUBJECT = 2;
    private final int INDEX_SEARCH_ALL = 3;

    /**
     * Starts as ALL, and onDestory puts it back to ALL, so each new search session matches all
     * fields.
     */
    private int mSearchParam = SEARCH_PARAM_ALL;

    public int getCurrentSeachParam() {
        return mSearchParam;
    }

    /**
     * SEARCH_PARAM_ALL and any unknown code give null. For example, 1 gives "to", and 3 gives
     * null, which onSearchRequired receives as the filter.
     */
    public static String searchParamToFilterType(int searchParam) {
        String filter = null;
        switch (searchParam) {
            case SEARCH_PARAM_FROM:
                filter = "from";
                break;
            case SEARCH_PARAM_TO:
                filter = "to";
                break;
            case SEARCH_PARAM_SUBJECT:
                filter = "subject";
                break;
        }
        return filter;
    }

    /**
     * Created on the thread that builds this object; it is used to post the header change and the
     * delayed tab setup.
     */
    private Handler mHandler = new Handler();
    private AbstractActivityController mController;
    private ControllableActivity mActivity;
    private MailSearchBar mMailSearchBar;
    private MailSearchTab mMailSearchTab;
    private ActionMode.Callback mCallback;
    private ActionMode mActionMode;
    /**
     * Tab index restored with setSelect whenever the tabs are wired. onCreate sets it to ALL, and
     * onDestory leaves it unchanged.
     */
    private int mCurrentSearchIndex;
    /**
     * Background of the close button's parent, saved by customizeActionModeCloseButton. The flag
     * makes resetActionModeCloseButton restore it only once, and only after a save.
     */
    private Drawable mBackGround;
    private boolean mBackGroundSaved;

    /**
     * Listener attached to every MailSearchBar that initMailSearchBar creates.
     */
    private MailSearchBar.CallBack callBack = new MailSearchBar.CallBack() {

        @Override
        public void afterTextChanged(String query) {
            // Each change is stored in the static field so that a later tab switch can rerun the
            // search with the latest text.
            AbstractActivityController.searchParam = query;
            // The tabs show while the box holds text, whenever it was typed
            View header = mActivity.findViewById(R.id.search_header);
            if (header != null) {
                header.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
            }
            // An empty box stops any running search, brings the folder's list back and hides the
            // result header. Text made only of spaces matches neither branch and leaves the
            // current results.
            if (TextUtils.isEmpty(query)) {
                if (mController.getConversationListCursor() != null) {
                    mController.getConversationListCursor().stopSearchTask();
                    mController.getConversationListCursor().refresh();
                }
                ConversationListFragment mConversationListFragment = mController
                        .getConversationListFragment();
                if (mConversationListFragment != null) {
                    mConversationListFragment.invisiableSearchResultHeader();
                }
            } else if (query.trim().length() > 0) {
                Account acc = mController.getAccount();
                // Without an account, an empty address is sent.
                String accountname = (acc == null) ? "" : acc.getEmailAddress();
                mController.onSearchRequired(query, searchParamToFilterType(getCurrentSeachParam()),
                        accountname);
            }
        }

        @Override
        public void onCoverClick() {
            // Tear-down order matters. resetActionModeCloseButton still needs mMailSearchBar to
            // remove it from the button, and collapseSearchBar then nulls that field.
            onDestory();
            resetActionModeCloseButton();
            collapseSearchBar();
        }

        @Override
        public void onBackClick() {
            // Same tear-down as a click on the cover.
            onDestory();
            resetActionModeCloseButton();
            collapseSearchBar();
        }
    };

    @Override
    public void onCreate(ControllableActivity activity, AbstractActivityController controller) {
        // mActivity must be set before initMailSearchBar, which takes the context from it.
        mCurrentSearchIndex = INDEX_SEARCH_ALL;
        mController = controller;
        mActivity = activity;
        // With cover set to true, the cover view is visible, and a click on it runs onCoverClick.
        initMailSearchBar(true);
        // onDestory removes this listener again.
        mActivity.getViewMode().addListener(this);
    }

    @Override
    public void onViewModeChanged(int newMode) {
        LogUtils.d(TAG, "onViewModeChanged newMode = " + newMode);
        switch (newMode) {
            // view modes that show the search list
            case ViewMode.CONVERSATION_LIST:
            case ViewMode.SUBJECT_LIST:
                // List modes get a fresh bar without a cover. customizeActionModeCloseButton runs
                // after startActionMode and puts that new bar into the close button.
                initMailSearchBar(false);
                mActivity.startActionMode(mCallback);
                customizeActionModeCloseButton();
                break;
            default:
                // Every other mode hides the keyboard, restores the close button and finishes the
                // action mode.
                if (mMailSearchBar != null)
                    mMailSearchBar.hideSoftInput();
                resetActionModeCloseButton();
                collapseSearchBar();
                break;
        }
    };

    /**
     * Each call replaces both the bar and the action-mode callback; the previous bar is not
     * detached here.
     */
    public void initMailSearchBar(boolean cover) {
        mMailSearchBar = new MailSearchBar(mActivity.getActivityContext());
        mMailSearchBar.setActivity(mActivity);
        if (cover) {
            mMailSearchBar.getCoverView().setVisibility(View.VISIBLE);
        } else {
            mMailSearchBar.setSearchParam();
            mMailSearchBar.getCoverView().setVisibility(View.GONE);
        }
        mMailSearchBar.setCallBack(callBack);

        // The callback reaches this instance's fields, so it follows whatever bar is current when
        // it runs.
        mCallback = new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                LogUtils.d(TAG, "onPrepareActionMode");
                // Returning false reports that the menu was not changed.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Puts back ADJUST_RESIZE, which onCreateActionMode replaced with ADJUST_PAN while
                // the bar was open.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                LogUtils.d(TAG, "onDestroyActionMode");
                enableMenuDrawer(true);
                enableListPull(true);
                if (mMailSearchBar != null)
                    mMailSearchBar.hideSoftInput();
                // Once this is false, isExpend and isModeActive report the bar as closed, and
                // hideSoftInput does nothing.
                isModeActive = false;
                // The header is hidden on a later pass of the message loop, not right away.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        View mHeader = mActivity.findViewById(R.id.search_header);
                        if (mHeader != null)
                            mHeader.setVisibility(View.GONE);
                    }
                });
                // The close button is found by looking up the platform's resource id by name at
                // run time.
                int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id",
                        "android");
                View closeButton = mActivity.findViewById(id);
                if (closeButton != null && mMailSearchBar != null) {
                    LinearLayout action_mode_close_button = (LinearLayout) closeButton;
                    action_mode_close_button.removeView(mMailSearchBar);
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // ADJUST_PAN applies for as long as the bar is open.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                LogUtils.d(TAG, "onCreateActionMode");
                mActionMode = mode;
                enableMenuDrawer(false);
                enableListPull(false);
                // Paired with the reset in onDestroyActionMode.
                isModeActive = true;
                // After 750 ms, and only if the controller is not in CAB mode, this wires the tabs
                // and shows the keyboard. If the box already holds text, it also shows the result
                // header.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!mController.getIsInCabMode()) {
                            onCallBack4MialSearchTab();
                            if (mMailSearchBar != null) {
                                mMailSearchBar.showSoftInput();
                                if (!TextUtils.isEmpty(mMailSearchBar.getEditText().getText())) {
                                    View mHeader = mActivity.findViewById(R.id.search_header);
                                    if (mHeader != null)
                                        mHeader.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, 750);

                // Returning true lets the action mode start.
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                LogUtils.d(TAG, "onActionItemClicked");
                // No action items are handled.
                return false;
            }
        };
    }

    /**
     * Does nothing when the tab view is not in the activity.
     */
    private void onCallBack4MialSearchTab() {
        mMailSearchTab = (MailSearchTab) mActivity.findViewById(R.id.mail_search_tab);
        if (mMailSearchTab != null) {
            mMailSearchTab.setTabSelectionListener(new MailSearchTab.OnTabSelectionChanged() {
                @Override
                public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                    mCurrentSearchIndex = tabIndex;
                    String query = AbstractActivityController.searchParam;
                    // With an empty query, a tab change only records the index.
                    if (!TextUtils.isEmpty(query)) {
                        Account acc = mController.getAccount();
                        String accountname = (acc == null) ? "" : acc.getEmailAddress();

                        // Each case records an event, stores the matching code and reruns the
                        // search. For example, tab 0 (FROM) sends the filter "from", and tab 3
                        // (ALL) sends null.
                        switch (tabIndex) {
                            case INDEX_SEARCH_TO:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL11");
                                {
                                    mSearchParam = SEARCH_PARAM_TO;
                                    mController.onSearchRequired(query, searchParamToFilterType(mSearchParam),
                                            accountname);
                                    break;
                                }
                            case INDEX_SEARCH_FROM:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL12");
                                {
                                    mSearchParam = SEARCH_PARAM_FROM;
                                    mController.onSearchRequired(query, searchParamToFilterType(mSearchParam),
                                            accountname);
                                    break;
                                }
                            case INDEX_SEARCH_SUBJECT:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL13");
                                {
                                    mSearchParam = SEARCH_PARAM_SUBJECT;
                                    mController.onSearchRequired(query, searchParamToFilterType(mSearchParam),
                                            accountname);
                                    break;
                                }

                            case INDEX_SEARCH_ALL:
                                KingsoftAgent.onEventHappened("WPSMAIL_IL14");
                                {
                                    mSearchParam = SEARCH_PARAM_ALL;
                                    mController.onSearchRequired(query, searchParamToFilterType(mSearchParam),
                                            accountname);
                                    break;
                                }

                        }
                    }
                }
            });
            mMailSearchTab.setSelect(mCurrentSearchIndex);
        }
    }

    @Override
    public void expendSearchBar() {
        // The guard covers calls made before onCreate.
        if (mActivity != null) {
            mActivity.startActionMode(mCallback);
            customizeActionModeCloseButton();
        }
    }

    @Override
    public void collapseSearchBar() {
        if (mActionMode != null) {
            // finish leads to the callback's onDestroyActionMode, which removes the bar from the
            // close button before the field is cleared.
            mActionMode.finish();
        }
        mMailSearchBar = null;
    }

    @Override
    public void onDestory() {
        // Each part is null-checked because tear-down can run before the tabs or the bar exist.
        if (mMailSearchTab != null)
            mMailSearchTab.onDestory();
        if (mMailSearchBar != null)
            mMailSearchBar.onDestory();
        if (mActivity != null) {
            mActivity.getViewMode().removeListener(this);
        }
        if (mController != null) {
            // Clears the shared query and the cursor's search state so the folder list shows
            // again.
            clearSearchState();
        }
        mSearchParam = SEARCH_PARAM_ALL;
    }

    private boolean isModeActive = false;

    @Override
    public boolean isExpend() {
        return isModeActive;
    }

    private void enableMenuDrawer(boolean enable) {
        // getMenuDrawer must return a drawer; no null check is made.
        mController.getMenuDrawer().setDrawerAble(enable);
    }

    private void clearSearchState() {
        AbstractActivityController.searchParam = null;
        if (mController.getConversationListCursor() != null) {
            // The state is set to NO before the running task is stopped and the cursor refreshed.
            mController.getConversationListCursor().mSearchState = ConversationCursor.SearchState.NO;
            mController.getConversationListCursor().stopSearchTask();
            mController.getConversationListCursor().refresh();
        }
    }

    private void customizeActionModeCloseButton() {
        int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        View closeButton = mActivity.findViewById(id);
        if (closeButton != null) {
            // The close button is assumed to be a LinearLayout.
            LinearLayout action_mode_close_button = (LinearLayout) closeButton;
            if (action_mode_close_button != null) {
                if (action_mode_close_button.getParent() != null) {
                    // The parent's background is saved before it is replaced with
                    // custom_actionbar_bg.
                    mBackGround = ((View) action_mode_close_button.getParent()).getBackground();
                    mBackGroundSaved = true;
                    ((View) action_mode_close_button.getParent())
                            .setBackgroundResource(R.drawable.custom_actionbar_bg);
                }
                // The button is turned into a plain holder: no background, first child hidden, not
                // clickable, horizontal, the search bar appended, and padding cleared.
                action_mode_close_button.setBackground(null);
                if (action_mode_close_button.getChildAt(0) != null) {
                    action_mode_close_button.getChildAt(0).setVisibility(View.GONE);
                }
                action_mode_close_button.setClickable(false);
                action_mode_close_button.setOrientation(LinearLayout.HORIZONTAL);
                if (mMailSearchBar != null)
                    action_mode_close_button.addView(mMailSearchBar);
                action_mode_close_button.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void resetActionModeCloseButton() {
        int id = Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android");
        // Undoes customizeActionModeCloseButton. It does nothing when the button is not in the
        // current views.
        View closeButton = mActivity.findViewById(id);
        if (closeButton != null) {
            LinearLayout action_mode_close_button = (LinearLayout) closeButton;
            action_mode_close_button.setClickable(true);
            action_mode_close_button.removeView(mMailSearchBar);
            if (mBackGroundSaved && action_mode_close_button.getParent() != null) {
                ((View) action_mode_close_button.getParent()).setBackground(mBackGround);
                mBackGroundSaved = false;
            }
            if (action_mode_close_button.getChildAt(0) != null) {
                action_mode_close_button.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }

    private void enableListPull(boolean enable) {
        // If getConversationListFragment returns null, the NullPointerException lands in this
        // catch, and the stack trace is printed.
        try {
            mController.getConversationListFragment().enableConversationListViewPullToRefresh(
                    enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSoftInput() {
        // Needs a live bar; after collapseSearchBar, mMailSearchBar is null.
        mMailSearchBar.showSoftInput();
    }

    @Override
    public void hideSoftInput() {
        // Acts only while the action mode is open.
        if (isModeActive)
            mMailSearchBar.hideSoftInput();
    }

    @Override
    public boolean isModeActive() {
        return isModeActive;
    }

}
