/*
 * Decides what the conversation list footer shows: a remote-search prompt while searching, a
 * loading indicator, a load-more button, or nothing. It returns whether the footer is in use. The
 * view-mode overload stores the folder that the mail branch needs, so it has to run before the
 * boolean overload can show anything for mail. A load-more click sets mSearchMoreFlag, redraws the
 * footer as loading and arms a 20-second timeout on the main looper. The flag is cleared either by
 * that timeout or by a later redraw that finds the folder syncing. Remote search reads the static
 * search parameters on AbstractActivityController and runs through the fragment's cursor.
 */
package com.velberia.mail.maillist.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.ViewMode;
import com.velberia.mail.utils.Utils;
import com.velberia.email.R;

public class ConversationListFooterViewController {
    private Context mContext;
    private FooterViewClickListener mClickListener;
    private ConversationListFragment mConversationListController;
    private ConversationCursor mCursor;
    private Folder mFolder;
    private int mErrorStatus;
    /**
     * True between a load-more click and either the next redraw that sees the folder syncing or
     * the 20-second timeout; while set, a non-syncing folder still shows loading.
     */
    private boolean mSearchMoreFlag = false;
    /**
     * Bound to the main looper, so the timeout runnable runs on the UI thread; it is used only for
     * the load-more timeout, which lets that code clear all of its callbacks.
     */
    private final Handler mLoadMoreTimeoutHandler = new Handler(Looper.getMainLooper());
    ConversationListFooterView mFooterView;

    public ConversationListFooterViewController(ConversationListFooterView footerView, Context context) {
        mContext = context;
        mFooterView = footerView;
    }

    public void setClickListener(FooterViewClickListener viewClickListener) {
        this.mClickListener = viewClickListener;
    }

    public void setConversationListController(ConversationListFragment controller){
        this.mConversationListController = controller;
    }

    public void hiddenFooterView() {
        mFooterView.hidderAllView();
    }

    /**
     * The footer is suppressed for the address-filter, unread-filter, subject and ad list modes;
     * mFolder is updated before delegating, even when viewMode suppresses the footer.
     */
    public boolean displayFooterView(ConversationCursor cursor, boolean doSearch, boolean isExchange, int viewMode, Folder folder) {
        // these view modes don't need the list footer view
        boolean needDisplayFooterView = viewMode != ViewMode.FILTER_ADDRESS_LIST
                && viewMode != ViewMode.FILTER_UNREAD_LIST
                && viewMode != ViewMode.SUBJECT_LIST
                && viewMode != ViewMode.AD_LIST;
        this.mFolder = folder;
        return displayFooterView(cursor, doSearch, isExchange, needDisplayFooterView);
    }

    /**
     * Search: only an Exchange search with a cursor gets the remote prompt, and it returns true
     * when the cursor's local search type is null or empty. Mail: needs a cursor, a stored folder
     * and a non-Exchange account. Everything else hides the footer and returns false.
     */
    public boolean displayFooterView(ConversationCursor cursor, boolean doSearch, boolean isExchange, boolean needDisplayFooterView) {
        boolean status = false;
        if(doSearch){//Search
            if(isExchange && cursor != null){
                // show Search From Remote footer view
                boolean isLocalSearch = TextUtils.isEmpty(cursor.getLocalSearchType());
                status = isLocalSearch;
                mFooterView.showLoadFromRemote(isLocalSearch);
            }else{
                hiddenFooterView();
            }
        }else if(cursor != null && mFolder != null && !isExchange){//Mail
            if(!needDisplayFooterView){
                hiddenFooterView();
            }else{
                mCursor = cursor;
                status = true;
                Uri loadMoreUri;
                int count = 0;;
                try {
                    Bundle bundle = cursor.getExtras();
                    // A missing error key means 0, and a missing count key reads as 0; if reading
                    // the extras throws, count stays 0 and mErrorStatus keeps its previous value.
                    mErrorStatus = bundle.containsKey("cursor_error") ? bundle.getInt("cursor_error") : 0;
                    count = bundle.getInt("cursor_message_count");
                } catch (Exception e) {
                }
                loadMoreUri = mFolder.loadMoreUri;
                // A running sync shows loading ahead of every other state and leaves status true.
                if (mFolder.isSyncInProgress()) {
                    mFooterView.showLoading();
                    if (mSearchMoreFlag) {
                        // sync is running, so the pending load-more request is done
                        mSearchMoreFlag = false;
                    }
                } else {
                    if(mSearchMoreFlag){
                        //searching more is in progress
                        mFooterView.showLoading();
                    }else{
                        // A nonzero cursor error hides the footer rather than offering load more.
                        if(mErrorStatus != 0){
                            hiddenFooterView();
                            status = false;
                        }else{
                            // Load more appears only when the folder has a load-more URI and fewer
                            // messages are loaded than it holds. With totalCount 120 and count 50
                            // the button shows; with count 120, status becomes false and the
                            // footer is left as it was.
                            if (loadMoreUri != null && count < mFolder.totalCount) {
                                mFooterView.showLoadMore();
                            } else {
                                status = false;
                            }
                        }
                    }
                }
            }
        }else{
            hiddenFooterView();
        }
        return status;
    }

    public void onErrorActionClick(View v) {
        if (mFolder != null) {
            // Passes the error code read during the last mail-branch redraw.
            mClickListener.onFooterViewErrorActionClick(mFolder, mErrorStatus);
        }
    }

    public void onLoadMoreClick(View v) {
        if (mFolder != null) {
            // Offline clicks only show a toast; the flag, the timeout and the listener are
            // untouched.
            if (!Utilities.isNetworkAvailable(mContext)) {
                Utility.showToast(mContext, R.string.mail_header_network_not_available);
            } else {
                mSearchMoreFlag = true;
                if (mCursor != null) {
                    // Redrawing with the flag set turns the footer into a loading indicator at
                    // once.
                    displayFooterView(mCursor, false, false, true);
                }
                // Dropping any earlier timeout means repeated clicks restart the 20-second window
                // instead of stacking.
                mLoadMoreTimeoutHandler.removeCallbacksAndMessages(null);
                mLoadMoreTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout acts only if no syncing redraw has cleared the flag;
                        // redrawing with the flag cleared then shows load more again or hides the
                        // footer.
                        if (mSearchMoreFlag) {
                            mSearchMoreFlag = false;
                            Utility.showToast(mContext, R.string.time_out_error);
                            if (mCursor != null) {
                                displayFooterView(mCursor, false, false, true);
                            }
                        }
                    }
                }, 20 * 1000);
                mClickListener.onFooterViewLoadMoreClick(mFolder);
            }
        }
    }

    public void onSearchFromRemoteClick(View v) {
        if (mFolder != null) {
            // Goes to this class's own remote-search method, not to the listener.
            onFooterViewLoadMoreClick(mFolder);
        }
    }

    public void onViewModeChanged(int mode) {

        // The wide background is used only under tablet UI in the conversation-list, subject and
        // address-filter modes.
        boolean isWideMode = Utils.useTabletUI(mContext.getResources())
                && (mode == ViewMode.CONVERSATION_LIST
                || mode == ViewMode.SUBJECT_LIST ||
                mode == ViewMode.FILTER_ADDRESS_LIST);
        mFooterView.setFooterViewBackground(isWideMode);
    }

    public void setTxtRemoteSearching(){
        mFooterView.setTxtRemoteSearching();
    }

    public void setTxtRemoteSearch(){
        mFooterView.setTxtRemoteSearch();
    }

    public void onFooterViewLoadMoreClick(Folder requestingFolder){
        // Search text shorter than 3 bytes in the platform default charset is rejected with a
        // toast; for example, "ab" is 2 bytes. A null searchParam passes this check.
        if (AbstractActivityController.searchParam != null && AbstractActivityController.searchParam.getBytes().length < 3) {
            Utility.showToast(mContext, R.string.search_txt_size_limit_prompt);
        } else {
            long mailboxId = -1;
            try {
                // The mailbox id is the second path segment of the folder URI, so a path
                // /folder/42 gives 42; any failure, including a non-numeric segment, leaves it at
                // -1.
                mailboxId = Long.parseLong(requestingFolder.folderUri.fullUri
                        .getPathSegments().get(1));
            } catch (Exception e) {
            }
            if (requestingFolder != null && requestingFolder.loadMoreUri != null) {
                // Remote search is requested only for folders with a load-more URI, keyed by the
                // account URI's last path segment. Its callbacks switch the footer text to
                // searching on start and back on finish or cancel.
                mConversationListController.getConversationListCursor()
                        .requireRemoteSearch(
                                mConversationListController.getAccount().uri.getLastPathSegment(),
                                AbstractActivityController.searchParam,
                                AbstractActivityController.isInit,
                                mailboxId, new ConversationCursor.RemoteSearchCallBack() {
                                    public void onPreRemoteSearch() {
                                        setTxtRemoteSearching();
                                    }

                                    public void onPostRemoteSearch() {
                                        setTxtRemoteSearch();
                                    }

                                    public void onCancelRemoteSearch() {
                                        setTxtRemoteSearch();
                                    }
                                });
            }
        }
    }

    public interface FooterViewClickListener{
        public void onFooterViewLoadMoreClick(Folder requestingFolder);
        public void onFooterViewErrorActionClick(Folder mFolder, int errorStatus);
    }

}
