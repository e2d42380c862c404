/*
 * Action-bar view that owns the attachment manager's search menu item, its SearchView and a
 * dimming cover layout found in the hosting activity. initialize must run before
 * onCreateOptionsMenu and before any expand or collapse, because those paths dereference mActivity
 * and coverLayout. Expanding the search shows the cover with an animation; collapsing, losing
 * query focus or tapping the cover hides it. A submitted query collapses and clears the widget.
 * Then, if AttachmentOffOn.isLocalSearchEabled is set, it starts a new AttachmentManagerActivity
 * with the trimmed query and the address stored by expandSearch.
 */
package com.velberia.email.mail.attachment;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.velberia.email.R;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.utils.Utils;

public class AttachmentManagerActionBarView extends LinearLayout implements
        MenuItem.OnActionExpandListener, SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    private SearchView mSearchWidget;
    /**
     * Null until onCreateOptionsMenu finds the search item; every method that uses it checks for
     * null first.
     */
    private MenuItem mSearch;
    private FrameLayout coverLayout;
    protected final boolean mIsOnTablet;
    protected ActionBar mActionBar;
    protected AttachmentManagerActivity mActivity;
    /**
     * Set only by expandSearch and sent as the search criteria; it stays null if a search is
     * submitted before expandSearch has been called.
     */
    private String mEmailAddress;

    public AttachmentManagerActionBarView(Context context) {
        this(context, null);
    }

    public AttachmentManagerActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentManagerActionBarView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        final Resources r = getResources();
        mIsOnTablet = Utils.useTabletUI(r);
    }

    public void initialize(AttachmentManagerActivity activity, ActionBar actionBar) {
        mActionBar = actionBar;
        mActivity = activity;

        coverLayout = (FrameLayout) mActivity
                .findViewById(R.id.dim_bg_layout);

        // Tapping the cover hides it with an animation, then collapses the search. The collapse
        // callback then sees the cover already GONE and skips a second animation.
        coverLayout.setOnClickListener(new OnClickListener() {
        @Override
            public void onClick(View v) {
                
                setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
                coverLayout.setVisibility(View.GONE);
                collapseSearch();
            }
        });
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // Returning false lets SearchView carry out its default suggestion handling.
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * The widget is collapsed and its text cleared before the search starts; false in setQuery
     * clears the text without submitting it again. A query of "  report " is searched as "report".
     * Returning true marks the submit as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (mSearch != null) {
            mSearch.collapseActionView();
            mSearchWidget.setQuery("", false);
        }
        executeSearch(query.trim());
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Returning true below allows the collapse; the cover is hidden only when it is VISIBLE,
        // so the disappear animation is not replayed.
        this.setVisibility(VISIBLE);

        if (coverLayout.getVisibility() == View.VISIBLE) {
            setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
            coverLayout.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The cover is shown only when it is GONE. Returning true lets the item expand.
        mActionBar.setIcon(R.drawable.empty);
        if (coverLayout.getVisibility() == View.GONE) {
            coverLayout.setVisibility(View.VISIBLE);
            setCoverAnmi(coverLayout, R.anim.cover_layout_appear);
        }
        return true;
    }

    private void setCoverAnmi(FrameLayout coverLayout, int anim) {
        AttachmentUtils.setCoverAnmi(coverLayout, anim);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        mSearch = menu.findItem(R.id.menu_att_mgr_order_search);

        if (mSearch != null) {
            mSearchWidget = (SearchView) mSearch.getActionView();
            // The platform's search_plate view is looked up by name; if it is not found, the
            // background is left unchanged.
            final int searchPlateId = mSearchWidget.getContext().
                    getResources().getIdentifier("android:id/search_plate", null, null);
            final View searchPlate = mSearchWidget.findViewById(searchPlateId);
            if (searchPlate != null) {

                searchPlate
                        .setBackgroundResource(R.drawable.quick_reply_edittext_bg);
            }
            mSearch.setOnActionExpandListener(this);
            final SearchManager searchManager = (SearchManager) mActivity
                    .getBaseContext().getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null && mSearchWidget != null) {
                mSearchWidget.setSearchableInfo(null);
            mSearchWidget.setOnQueryTextListener(this);
            mSearchWidget.setOnSuggestionListener(this);
                mSearchWidget.setIconifiedByDefault(true );
            }
            // Losing focus hides the cover but leaves the search expanded.
            mSearchWidget.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (coverLayout.getVisibility() == View.VISIBLE) {
                            setCoverAnmi(coverLayout, R.anim.cover_layout_disappear);
                            coverLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        return true;
    }

    public void executeSearch(String query) {
        // Does nothing unless the flag is set. FLAG_ACTIVITY_NO_HISTORY keeps the started activity
        // out of the back stack once the user leaves it.
        if (AttachmentOffOn.isLocalSearchEabled) {
             Intent intent = new Intent(getContext(),
                     AttachmentManagerActivity.class);
             intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
             intent.putExtra(AttachmentContants.EXTRA_SEARCH_FILTER, query);
             intent.putExtra(AttachmentContants.EXTRA_SEARCH_CRITERIA, mEmailAddress);
             getContext().startActivity(intent);
        }
    }

    public void expandSearch(String address) {
        // The address is stored before expanding, so a later submit carries it. Any exception
        // thrown while restyling the up button is swallowed, and the search stays expanded.
        mEmailAddress = address;
        if (mSearch != null) {
            mSearch.expandActionView();
		   try {
				redrawSearchBar();
			} catch (Exception e) {}
        }
    }

    private void redrawSearchBar() {
        // Platform ids are resolved by name. If the action bar view is not found, hideChild fails
        // on null and the exception is caught in expandSearch.
        int buttonId = Resources.getSystem().getIdentifier("action_bar", "id", "android");
        View v = mActivity.findViewById(buttonId);
        ViewGroup actionBar = (ViewGroup) v;
        int upId = Resources.getSystem().getIdentifier("up", "id", "android");
        hideChild(actionBar, upId);
    }

    // Restyles the system "up" button found anywhere below the given group.
    private void hideChild(ViewGroup vg, int id) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                hideChild((ViewGroup) view, id);
                // findViewById also searches descendants, so the same up button can be reached
                // from several nested groups; setting the same padding and image again gives the
                // same result.
                ImageView up = (ImageView) view.findViewById(id);
                if (null != up) {
                    up.setPadding(getResources().getDimensionPixelSize(R.dimen.click_area_padding_left), 0,
                            getResources().getDimensionPixelSize(R.dimen.click_area_padding_right), 0);
                    up.setImageResource(R.drawable.ic_back);
                }
            }
        }
    }
    
    public void collapseSearch() {
        // Before the menu exists this does nothing; otherwise collapsing triggers
        // onMenuItemActionCollapse, which hides the cover.
        if (mSearch != null) {
	      mSearch.collapseActionView();
        }
    }

    
}
