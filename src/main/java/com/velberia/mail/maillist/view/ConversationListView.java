package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.velberia.mail.ui.AnimatedAdapter;
import com.velberia.email.R;

/**
 * The conversation list with its empty view and the bar shown while the folder syncs.
 */
public class ConversationListView extends FrameLayout {
    private SwipeableListView mListView;
    private View mEmptyView;
    private ProgressBar mSyncBar;
    private Boolean mSwipeBeforeCab;

    public ConversationListView(Context context) {
        this(context, null);
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mListView = (SwipeableListView) findViewById(R.id.list);
        mEmptyView = findViewById(R.id.empty_view);
        mSyncBar = (ProgressBar) findViewById(R.id.progress);
    }

    public SwipeableListView getListView() {
        return mListView;
    }

    public void setListViewEnableSwipe(boolean enable) {
        mListView.enableSwipe(enable);
    }

    public void showSyncStatusBar() {
        mSyncBar.setVisibility(View.VISIBLE);
    }

    public void hideSyncStatusBar() {
        mSyncBar.setVisibility(View.GONE);
    }

    public void setListViewAdapter(AnimatedAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void clearListViewAdapter() {
        mListView.setAdapter(null);
    }

    public void showEmptyListView(boolean show) {
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /** Runs the actions left pending by rows animated away. */
    public void commitDestructiveActions(boolean animate) {
        if (mListView.getAdapter() instanceof AnimatedAdapter) {
            ((AnimatedAdapter) mListView.getAdapter()).commitLeaveBehindItems(animate);
        }
    }

    public void clearListViewAnimating() {
        if (mListView.isDraftOpen()) {
            mListView.snapCurrentView();
        }
    }

    /** In multi-select the rows are not swiped. */
    public void clearListViewWhenCabMode(boolean inCabMode) {
        clearListViewAnimating();
        mListView.setLongClickable(!inCabMode);
        if (inCabMode && mSwipeBeforeCab == null) {
            mSwipeBeforeCab = mListView.isSwipeEnabled();
            mListView.enableSwipe(false);
        } else if (!inCabMode && mSwipeBeforeCab != null) {
            mListView.enableSwipe(mSwipeBeforeCab);
            mSwipeBeforeCab = null;
        }
    }

    public void clearListViewChoices() {
        mListView.clearChoices();
    }

    public void clearChoicesAndActivated() {
        final int checked = mListView.getCheckedItemPosition();
        if (checked != SwipeableListView.INVALID_POSITION) {
            mListView.setItemChecked(checked, false);
        }
        mListView.clearChoices();
    }

    public void setRawSelected(int position, boolean different) {
        mListView.setItemChecked(position, true);
        if (different) {
            mListView.smoothScrollToPosition(position);
        }
    }
}
