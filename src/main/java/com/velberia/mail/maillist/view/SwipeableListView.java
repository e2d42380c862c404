package com.velberia.mail.maillist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationSelectionSet;

import java.util.Collection;

/**
 * The list of conversation rows, with the selection set of multi-select.
 */
public class SwipeableListView extends ListView implements AbsListView.OnScrollListener {
    public static final int MERGE_LIST_UNLOAD = 0;
    public static final int MERGE_LIST_LOADED = 1;

    /** Told when rows animated away are gone. */
    public interface ListItemsRemovedListener {
        void onListItemsRemoved();
    }

    /** Told of rows swiped away. */
    public interface ListItemSwipedListener {
        void onListItemSwiped(Collection<Conversation> conversations);
    }

    private ConversationSelectionSet mSelectionSet;
    private boolean mEnableSwipe;
    private int mMergelistLoaded = MERGE_LIST_UNLOAD;
    private boolean mScrolling;
    private OnScrollListener mOuterScrollListener;

    public SwipeableListView(Context context) {
        this(context, null);
    }

    public SwipeableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setSelectionSet(ConversationSelectionSet set) {
        mSelectionSet = set;
    }

    public ConversationSelectionSet getSelectionSet() {
        return mSelectionSet;
    }

    public void enableSwipe(boolean enable) {
        mEnableSwipe = enable;
    }

    public boolean isSwipeEnabled() {
        return mEnableSwipe;
    }

    public void setMergelistLoaded(int loaded) {
        mMergelistLoaded = loaded;
    }

    public int isMergelistLoaded() {
        return mMergelistLoaded;
    }

    public boolean isScrolling() {
        return mScrolling;
    }

    /** Whether a row is swiped open (showing its actions); rows here open no actions. */
    public boolean isDraftOpen() {
        return false;
    }

    public boolean isDraftOpenClickAgain() {
        return false;
    }

    /** Puts a swiped-open row back. */
    public void snapCurrentView() {
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrolling = scrollState != SCROLL_STATE_IDLE;
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
