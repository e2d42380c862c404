package com.velberia.mail.maillist.view;

import android.app.Fragment;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velberia.mail.ConversationListContext;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.controller.ConversationListFooterViewController;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.AnimatedAdapter;
import com.velberia.mail.ui.ControllableActivity;
import com.velberia.mail.ui.ConversationListCallbacks;
import com.velberia.mail.ui.ConversationListHelper;
import com.velberia.mail.ui.ConversationSpecialItemView;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.ui.model.FilterModeInfor;
import com.velberia.email.R;

import java.util.Collection;

/**
 * The conversation list of a folder (or of a search): it shows the controller's conversation
 * cursor, and hands taps, long presses, pull to refresh and swipes to the controller.
 */
public class ConversationListFragment extends Fragment implements
        ConversationListViewController.ConversationListViewListener,
        ConversationListFooterViewController.FooterViewClickListener {
    private static final String ARG_ACCOUNT = "account";
    private static final String ARG_FOLDER = "folder";
    private static final String ARG_QUERY = "query";
    private static final String ARG_MODE = "mode";
    private static final String LIST_STATE_KEY = "list-state";
    private static final String CHOICE_MODE_KEY = "choice-mode-key";

    private ControllableActivity mActivity;
    private ConversationListCallbacks mCallbacks;
    private ConversationListContext mListContext;
    private ConversationListView mConversationListView;
    private ConversationListViewController mListViewController;
    private ConversationListFooterView mFooterView;
    private ConversationListSearchStatusView mSearchStatus;
    private AnimatedAdapter mAdapter;
    private final DataSetObserver mCursorObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onCursorUpdated();
        }
    };

    public static Fragment newInstance(ConversationListContext listContext, int mode) {
        ConversationListFragment f = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCOUNT, listContext.account);
        args.putParcelable(ARG_FOLDER, listContext.folder);
        args.putString(ARG_QUERY, listContext.searchQuery);
        args.putInt(ARG_MODE, mode);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Bundle args = getArguments();
        Account account = args.getParcelable(ARG_ACCOUNT);
        Folder folder = args.getParcelable(ARG_FOLDER);
        String query = args.getString(ARG_QUERY);
        mListContext = query == null ? ConversationListContext.forFolder(account, folder)
                : ConversationListContext.forSearchQuery(account, folder, query);
        mConversationListView = (ConversationListView) inflater.inflate(
                R.layout.conversation_list, container, false);
        mSearchStatus = (ConversationListSearchStatusView) mConversationListView.findViewById(
                R.id.search_result_count_view).getParent();
        mListViewController = new ConversationListViewController(mConversationListView);
        mFooterView = (ConversationListFooterView) inflater.inflate(
                R.layout.conversation_list_footer_view, mConversationListView.getListView(), false);
        mFooterView.getFooterViewController().setClickListener(this);
        mFooterView.getFooterViewController().setConversationListController(this);
        return mConversationListView;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        mActivity = (ControllableActivity) getActivity();
        mCallbacks = mActivity.getListHandler();
        mListViewController.setActivity(mActivity);
        mListViewController.setConversationContext(mListContext);
        mListViewController.registerListViewListener(this);
        mAdapter = new AnimatedAdapter(getActivity(), mCallbacks.getConversationListCursor(),
                mActivity.getSelectedSet(), mActivity, mListContext.account);
        addSpecialViews(getArguments().getInt(ARG_MODE));
        mAdapter.setFooter(mFooterView);
        mListViewController.setListViewAdapter(mAdapter);
        mListViewController.setListViewSwipeAction(mListContext.account, mListContext.folder,
                ConversationListContext.isSearchResult(mListContext));
        mListViewController.initListViewChoiceMode(savedState, LIST_STATE_KEY, CHOICE_MODE_KEY);
        mListViewController.setScrollListenerOnListView();
        final SwipeableListView list = mListViewController.getListView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(view);
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
                mListViewController.handleItemLongClicked(itemView(view));
                return true;
            }
        });
        list.setOnTouchListener(new View.OnTouchListener() {
            private float mDownY = -1;

            /** A pull down from the top of the list syncs the folder. */
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final boolean atTop = list.getFirstVisiblePosition() == 0
                        && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownY = atTop ? ev.getY() : -1;
                } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY >= 0
                        && ev.getY() - mDownY > list.getHeight() / 4f) {
                    mDownY = -1;
                    if (mListViewController.isEnablePullToRefresh()) {
                        mListViewController.triggerSync();
                    }
                }
                return false;
            }
        });
        mActivity.getActivityController().registerConversationListObserver(mCursorObserver);
        onCursorUpdated();
        if (savedState != null && savedState.containsKey(LIST_STATE_KEY)) {
            mListViewController.onRestoreInstanceState(savedState, LIST_STATE_KEY);
        }
    }

    /** The rows above the conversations: in one sender's list, the sender. */
    private void addSpecialViews(int mode) {
        if (!(mActivity.getActivityController() instanceof AbstractActivityController)) {
            return;
        }
        final FilterModeInfor filter = ((AbstractActivityController) mActivity
                .getActivityController()).getFilterModeInfor();
        for (ConversationSpecialItemView v : new ConversationListHelper()
                .makeConversationListSpecialViews(getActivity(), mActivity, mListContext.account,
                        mode, filter.mFilterSenderAddress, filter.mFilterSenderName,
                        mListContext.account.getEmailAddress())) {
            mListViewController.getListView().addHeaderView((View) v, null, false);
        }
    }

    private static ConversationItemView itemView(View view) {
        return view instanceof SwipeableConversationItemView
                ? ((SwipeableConversationItemView) view).getSwipeableItemView()
                : (ConversationItemView) view;
    }

    /** A tap opens the conversation; in multi-select it picks or drops it. */
    private void onListItemClick(View view) {
        final ConversationItemView item = itemView(view);
        mSearchStatus.getController().onListItemClick(item);
        if (mListViewController.isInCabMode()) {
            item.toggleSelectedState();
            return;
        }
        if (mListViewController.onListItemClicked()) {
            mCallbacks.onConversationSelected(item.getConversation(), false);
        }
    }

    /** Shows the controller's current cursor, and under it load more when the server has more. */
    public void onCursorUpdated() {
        if (mListViewController == null || mActivity == null) {
            return;
        }
        final ConversationCursor cursor = mCallbacks.getConversationListCursor();
        final Folder folder = currentFolder();
        mListViewController.onCursorUpdated(cursor, null);
        // A search's list tells how many it found
        mSearchStatus.getController().setSearchViewVisable(isSearchResult() && cursor != null
                && cursor.mSearchState != ConversationCursor.SearchState.NO);
        mSearchStatus.getController().onCursorUpdated(cursor);
        // The bar of a pull stays while the folder syncs; its sync's end changes the folder row
        if (folder == null || !folder.isSyncInProgress()) {
            mListViewController.hideSyncStatusBar();
        }
        mListViewController.showConversationListFooterView(mFooterView.getFooterViewController()
                .displayFooterView(cursor, isSearchResult(), getString(R.string.protocol_eas)
                        .equals(mListContext.account.getProtocol()),
                        mActivity.getViewMode().getMode(), folder));
    }

    /** The shown folder as the provider now has it (its counts change with the list). */
    private Folder currentFolder() {
        final Folder folder = mActivity.getFolderController().getFolder();
        if (folder == null || folder.folderUri == null || folder.folderUri.fullUri == null) {
            return folder;
        }
        final android.database.Cursor c = getActivity().getContentResolver().query(
                folder.folderUri.fullUri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        try {
            return c != null && c.moveToFirst() ? new Folder(c) : folder;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public void onCabModeEntered() {
        if (mListViewController != null) {
            mListViewController.onCabModeEntered();
        }
    }

    public void onCabModeExited() {
        if (mListViewController != null) {
            mListViewController.onCabModeExited();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mListViewController != null && mAdapter != null) {
            mListViewController.onSaveInstanceState(outState, LIST_STATE_KEY, CHOICE_MODE_KEY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListViewController != null && mAdapter != null) {
            mListViewController.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mActivity != null) {
            mActivity.getActivityController().unregisterConversationListObserver(
                    mCursorObserver);
        }
        if (mAdapter != null) {
            mListViewController.removeScrollListenerOnListView();
            mListViewController.onDestory();
        }
        super.onDestroyView();
    }

    /** Pull to refresh: the folder is synced again through its refresh URI; its end ends the bar. */
    @Override
    public void onTriggerFolderSync() {
        mListViewController.showSyncStatusBar();
        final Folder folder = mListContext.folder;
        if (folder != null && folder.folderUri != null && folder.folderUri.fullUri != null) {
            android.net.Uri refresh = folder.folderUri.fullUri.buildUpon().path("uirefresh")
                    .appendPath(String.valueOf(folder.id)).build();
            android.database.Cursor c = getActivity().getContentResolver().query(refresh, null,
                    null, null, null);
            if (c != null) {
                c.close();
            }
        }
    }

    /** Load more: the folder's older mail is fetched from the server. */
    @Override
    public void onFooterViewLoadMoreClick(Folder folder) {
        if (folder != null && folder.loadMoreUri != null) {
            android.database.Cursor c = getActivity().getContentResolver().query(
                    folder.loadMoreUri, null, null, null, null);
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onFooterViewErrorActionClick(Folder folder, int errorStatus) {
        mListViewController.triggerSync();
    }

    @Override
    public void onConversationListItemSwiped(Collection<Conversation> rejectedSet) {
        mActivity.getActivityController().refreshConversationList();
    }

    /** Drops the rows while another folder or account loads. */
    public void clear() {
        if (mAdapter != null) {
            mAdapter.swapCursor(null);
        }
    }

    public ListView getListView() {
        return mListViewController == null ? null : mListViewController.getListView();
    }

    public ConversationCursor getConversationListCursor() {
        return mCallbacks == null ? null : mCallbacks.getConversationListCursor();
    }

    public Account getAccount() {
        return mListContext == null ? null : mListContext.account;
    }

    public ConversationListContext getListContext() {
        return mListContext;
    }

    public boolean isSearchResult() {
        return ConversationListContext.isSearchResult(mListContext)
                || (mActivity != null && ViewMode.isSearchMode(mActivity.getViewMode().getMode()));
    }

    /** Hides the header that counts the search results. */
    public void invisiableSearchResultHeader() {
        if (mSearchStatus != null) {
            mSearchStatus.getController().setSearchViewVisable(false);
        }
    }

    public void enableConversationListViewPullToRefresh(boolean enable) {
        if (mListViewController != null) {
            mListViewController.enablePullToRefresh(enable);
        }
    }
}
