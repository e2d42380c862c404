package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider.ConversationColumns;

import java.util.Collection;
import java.util.HashSet;

/**
 * The rows of the conversation list. Rows removed by the user (delete, swipe) are hidden at once
 * and their action runs once the list has let them go.
 */
public class AnimatedAdapter extends SimpleCursorAdapter {
    private static final String LEAVE_BEHIND_KEY = "leave-behind-conversation";

    private final ControllableActivity mActivity;
    private final Account mAccount;
    private final ConversationSelectionSet mSelectedSet;
    private Folder mFolder;
    private boolean mShowFooter;
    private View mFooter;
    private boolean mInCabMode;
    private final HashSet<Long> mDeleting = new HashSet<Long>();
    private SwipeableListView.ListItemsRemovedListener mPendingRemoved;
    private Conversation mLeaveBehind;
    private ToastBarOperation mLeaveBehindOp;

    public AnimatedAdapter(Context context, ConversationCursor cursor,
            ConversationSelectionSet batch, ControllableActivity activity, Account account) {
        super(context, -1, cursor, new String[0], new int[0], 0);
        mActivity = activity;
        mAccount = account;
        mSelectedSet = batch;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new SwipeableConversationItemView(context, mAccount);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ConversationItemView item = ((SwipeableConversationItemView) view)
                .getSwipeableItemView();
        final Conversation conv = new Conversation(cursor);
        item.bind(conv, mActivity, null, mSelectedSet, mFolder, 0, false, false, false, false,
                false, this, null, false);
        item.setHeader(cursor.getString(cursor.getColumnIndex(ConversationColumns.SENDERS)),
                cursor.getString(cursor.getColumnIndex(ConversationColumns.SNIPPET)),
                cursor.getLong(cursor.getColumnIndex(ConversationColumns.DATE_RECEIVED_MS)));
        view.setVisibility(mDeleting.contains(conv.id) ? View.GONE : View.VISIBLE);
    }

    public void setFolder(Folder folder) {
        mFolder = folder;
    }

    /** The row after the conversations (load more), shown through setFooterVisibility. */
    public void setFooter(View footer) {
        mFooter = footer;
    }

    private boolean isFooter(int position) {
        return mShowFooter && mFooter != null && position == super.getCount();
    }

    @Override
    public int getCount() {
        return super.getCount() + (mShowFooter && mFooter != null ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return isFooter(position) ? mFooter : super.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? IGNORE_ITEM_VIEW_TYPE : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /** The footer is no conversation: its own buttons take the taps. */
    @Override
    public boolean isEnabled(int position) {
        return !isFooter(position);
    }

    public void setFooterVisibility(boolean show) {
        if (mShowFooter != show) {
            mShowFooter = show;
            notifyDataSetChanged();
        }
    }

    public boolean isFooterVisible() {
        return mShowFooter;
    }

    public void onCabModeEntered() {
        mInCabMode = true;
        notifyDataSetChanged();
    }

    public void onCabModeExited() {
        mInCabMode = false;
        notifyDataSetChanged();
    }

    public boolean isInCabMode() {
        return mInCabMode;
    }

    public boolean isAnimating() {
        return !mDeleting.isEmpty();
    }

    /** Hides the rows and tells the listener, which runs the action on them. */
    public void delete(Collection<Conversation> conversations,
            SwipeableListView.ListItemsRemovedListener listener) {
        for (Conversation c : conversations) {
            mDeleting.add(c.id);
        }
        notifyDataSetChanged();
        mDeleting.clear();
        if (listener != null) {
            listener.onListItemsRemoved();
        }
    }

    public void swipeDelete(Collection<Conversation> conversations,
            SwipeableListView.ListItemsRemovedListener listener) {
        delete(conversations, listener);
    }

    /** Keeps the swiped conversation and its undo operation until the next commit. */
    public void setupLeaveBehind(Conversation target, ToastBarOperation undoOp, int deletedRow,
            int viewHeight) {
        mLeaveBehind = target;
        mLeaveBehindOp = undoOp;
    }

    public void commitLeaveBehindItems(boolean animate) {
        if (mLeaveBehind != null && mActivity != null && mLeaveBehindOp != null
                && mActivity.getActivityController() != null) {
            mActivity.getActivityController().onUndoAvailable(mLeaveBehindOp);
        }
        mLeaveBehind = null;
        mLeaveBehindOp = null;
    }

    /** Rows put before the cursor's rows (headers); none here. */
    public int getPositionOffset(int position) {
        return 0;
    }

    public void saveSpecialItemInstanceState(Bundle outState) {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mLeaveBehind != null) {
            outState.putParcelable(LEAVE_BEHIND_KEY, mLeaveBehind);
        }
    }

    public void onRestoreInstanceState(Bundle outState) {
        mLeaveBehind = outState.getParcelable(LEAVE_BEHIND_KEY);
    }

    public void cleanup() {
        mDeleting.clear();
        mLeaveBehind = null;
    }

    /** Lets the cursor go; the controller closes it. */
    public void destroy() {
        swapCursor(null);
    }
}
