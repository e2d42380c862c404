/*
 * Drives a multi-choice contact list screen. The full contact list comes from a LoaderManager
 * loader built by a shared ContactModel, and filtered results come from search tasks queued on
 * that same model. Typed text and content-provider changes both go through one Handler message
 * that waits 300 ms; empty text restarts the full-list loader and other text starts a search. Both
 * onLoadFinished callbacks swap cursors into a single ContactListAdapter and report to the host
 * screen through MultiChoiceContactListCallback. The loader arguments and search tasks carry
 * mCurrentAccount, which checkAccount sets, and finish undoes the model registration, the observer
 * and the adapter cursor.
 */
package com.velberia.mail.contact.controller;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.CursorAdapter;

import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.email.R;

import java.util.ArrayList;

public class MultiChoiceContactListController implements ContactModel.ControllerCallback {

    /**
     * Derived from the class name's hash, so every instance uses the same id and each
     * restartLoader call replaces that one loader instead of adding another.
     */
    private static final int CONTACT_LOADER_ID = MultiChoiceContactListController.class
            .getName().hashCode();

    /**
     * The only message type TextChangeHandler handles; delayFilter and ContactObserver both post
     * it, so a newer request removes a still-pending one.
     */
    private static final int MSG_SEARCH = 0;

    private Activity mActivity = null;
    private MultiChoiceContactListCallback mCallback = null;
    private Handler mHandler = null;
    private ContactModel mModel = null;
    /**
     * True while the last handled filter text was non-empty; ContactObserver skips reloads while
     * it is set, and the alphabet bar is hidden while it is set.
     */
    private boolean isSearchMode = false;

    private LoaderManager.LoaderCallbacks<Cursor> mContactLoader = null;
    private ContactObserver mContactObserver = null;

    /**
     * Built on the first non-null full-list load; later full-list and search results swap their
     * cursors into this same adapter.
     */
    private ContactListAdapter mAdapter = null;
    /**
     * The filter last passed to doFilter; a second search pass compares its result's filter
     * against it to drop replies to an outdated query.
     */
    private String mCurrentFilter = null;
    private Account mCurrentAccount = null;

    public MultiChoiceContactListController(Activity activity,
            MultiChoiceContactListCallback callback) {
        mActivity = activity;
        mCallback = callback;
        // Registered with the model obtained through the application context; finish is the place
        // that unregisters it.
        mModel = ContactModel.getInstance(activity.getApplicationContext());
        mModel.registerController(this);
        // Created on the constructing thread, so debounced requests run on that thread's looper.
        mHandler = new TextChangeHandler();
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    public Account getCurrentAccount() {
        return mCurrentAccount;
    }

    /**
     * Starts the full-list load with the controller id and current account as arguments, then
     * watches ContactProvider.CONTENT_URI itself (not its descendants) for changes.
     */
    public void initLoader() {
        mContactLoader = mModel.getContactLoader(mActivity);
        Bundle bd = new Bundle();
        bd.putString("extras_controller_id", getIdentification());
        bd.putParcelable("extras_current_account", mCurrentAccount);
        // restart: a loader kept over a configuration change would keep its first callbacks' id
        mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, bd, mContactLoader);
        // With a null Handler, onChange runs on a binder thread; the observer only posts to
        // mHandler, so the reload still happens on mHandler's thread.
        mContactObserver = new ContactObserver(null);
        mActivity.getContentResolver().registerContentObserver(ContactProvider.CONTENT_URI, false,
                mContactObserver);
    }

    public Object getAdapterItem(int pos) {
        return mAdapter != null ? mAdapter.getItem(pos) : null;
    }

    public void setAdapterCheckedList(ArrayList<EmailSmallBean> checked) {
        if (mAdapter != null) {
            mAdapter.setAllCheckedList(checked);
        }
    }

    public ContactListAdapter getAdapter() {
        return mAdapter;
    }

    // Section order: '\u2606' (9734), 'A'..'Z', '#' (35), '\u2205' (8709)
    public int getNextSectionPos(int cur) {
        // Returns -1 when there is no adapter or the next section has no rows; for example cur 'C'
        // (67) looks up 'D' (68), and if no contact starts with D the result is -1 rather than the
        // following letter.
        int pos = -1;
        if (mAdapter != null) {
            if (cur == 9734) {
                pos = mAdapter.getPositionForSection(65);
            } else if (cur == 90) {
                pos = mAdapter.getPositionForSection(35);
            } else if (cur == 35) {
                pos = mAdapter.getPositionForSection(8709);
            } else {
                pos = mAdapter.getPositionForSection(cur + 1);
            }
        }
        return pos;
    }

    public int getSectionForPosition(int firstVisibleItem) {
        return mAdapter != null ? mAdapter.getSectionForPosition(firstVisibleItem) : -1;
    }

    public int getPositionForSection(int section) {
        return mAdapter != null ? mAdapter.getPositionForSection(section) : -1;
    }

    /**
     * Unlike setAdapterCheckedList this also notifies, so rows already on screen rebind and redraw
     * their checkboxes at once; the list is kept by reference.
     */
    public void refreshAdapterCheckedList(ArrayList<EmailSmallBean> checked) {
        if (mAdapter != null) {
            mAdapter.setAllCheckedList(checked);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the configured account whose email equals that of the "extras_account" extra; if
     * several match, the last one wins. When mCurrentAccount is still null afterwards, the screen
     * is closed through finish.
     */
    public void checkAccount(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Account account = (Account) bundle.getParcelable("extras_account");
            Account[] accounts = AccountUtils.getAccounts(mActivity);
            if (accounts == null || accounts.length == 0 || account == null) {
                mCurrentAccount = null;
            } else {
                for (Account tempAccount : accounts) {
                    if (!TextUtils.isEmpty(tempAccount.getEmailAddress())
                            && tempAccount.getEmailAddress().equals(account.getEmailAddress())) {
                        mCurrentAccount = tempAccount;
                    }
                }
            }
        }
        if (mCurrentAccount == null) {
            finish();
        }
    }

    /**
     * Tears down the model registration, then the provider observer, then the activity, then the
     * adapter's cursor; changeCursor(null) closes the old cursor. It works even before initLoader
     * has run, because the observer and adapter are null-checked.
     */
    public void finish() {
        mModel.unRegisterController(this);
        if (mContactObserver != null) {
            mActivity.getContentResolver().unregisterContentObserver(mContactObserver);
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }

    public void restartLoader() {
        // Same arguments as initLoader, so clearing a filter reloads the full list for the current
        // account.
        Bundle bd = new Bundle();
        bd.putString("extras_controller_id", getIdentification());
        bd.putParcelable("extras_current_account", mCurrentAccount);
        mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, bd, mContactLoader);
    }

    @Override
    public void onLoadFinished(Cursor c) {
        // Full-list result: alphabet headers are turned back on because search results turn them
        // off. A cursor whose first row has sort key 'A' reports hasData true with tips "A"; an
        // empty cursor reports false with the adapter; a null cursor reports false with no
        // adapter.
        if (c != null) {
            if (mAdapter == null) {
                mAdapter = new ContactListAdapter(mActivity, c,
                        CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER,
                        ContactListAdapter.MODE_MULTI_CHOICE);
            }
            mAdapter.setShowAlphabetHeader(true);
            mAdapter.changeCursor(c);
            if (c.moveToFirst()) {
                String section = String.valueOf(ContactListAdapter.getSortKey(c));
                mCallback.refreshWholeContactList(true, mAdapter, section);
            } else {
                mCallback.refreshWholeContactList(false, mAdapter, null);
            }
        } else {
            mCallback.refreshWholeContactList(false, null, null);
        }
    }

    public void delayFilter(String fiterStr) {
        // Each call removes any pending MSG_SEARCH first, so typing "a", "ab", "abc" within 300 ms
        // leads to one search for "abc".
        Message msg = new Message();
        msg.what = MSG_SEARCH;
        msg.obj = fiterStr;
        mHandler.removeMessages(MSG_SEARCH);
        mHandler.sendMessageDelayed(msg, 300);
    }

    private void doFilter(String fiterStr, int mode) {
        // The filter is stored before queueing the task so the later result can be compared with
        // it.
        mCurrentFilter = fiterStr;
        Runnable task = mModel.getSearchContactTask(mActivity, mCurrentFilter, mCurrentAccount, mode, getIdentification(), mHandler);
        mModel.addTask(task);
    }

    @Override
    public void onLoadFinished(Cursor cursor, int mode, String fiterStr) {
        // Search results: mode says whether this is the first pass (QUERY_ALL_CONTACT) or the
        // second (QUERY_GAL_CONTACT).
        switch (mode) {
            case ContactModel.QUERY_ALL_CONTACT:
                // No adapter owns a cursor yet, so the result is closed here rather than leaked.
                if (mAdapter == null) {
                    closeCursor(cursor);
                    break;
                }
                // A null cursor leaves the previous rows in place.
                if (cursor != null) {
                    mAdapter.setShowAlphabetHeader(false);
                    mAdapter.changeCursor(cursor);
                }
                boolean isExchangeAccount = mActivity.getString(R.string.account_manager_type_exchange).equals(mCurrentAccount.getType());
                // The second pass runs only for filters of at least two characters; in that case
                // the empty view is updated when that pass returns instead of now.
                if (isExchangeAccount && (mCurrentFilter != null && mCurrentFilter.length() > 1)) {
                    // Exchange accounts run a second search pass
                    doFilter(mCurrentFilter, ContactModel.QUERY_GAL_CONTACT);
                } else {
                    mCallback.refreshEmptyView(cursor != null && cursor.getCount() > 0);
                }
                break;
            case ContactModel.QUERY_GAL_CONTACT:
                // The second-pass cursor replaces the first-pass rows only when it has rows and
                // the filter has not changed since; otherwise it is closed and the empty view
                // reflects the rows already shown.
                boolean hasItem = cursor != null && cursor.getCount() > 0;
                if (hasItem && mCurrentFilter != null && mCurrentFilter.equals(fiterStr)) {
                    mAdapter.setShowAlphabetHeader(false);
                    mAdapter.changeCursor(cursor);
                } else {
                    closeCursor(cursor);
                }
                mCallback.refreshEmptyView(mAdapter.getCount() > 0);
                break;
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public String getIdentification() {
        // The same string goes into the loader arguments and every search task.
        return MultiChoiceContactListController.class.getName();
    }

    /**
     * Runs the debounced request: null or empty text leaves search mode and reloads the full list;
     * any other text enters search mode and starts the first search pass.
     */
    private class TextChangeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String fiterStr = (String) msg.obj;
            if (TextUtils.isEmpty(fiterStr)) {
                isSearchMode = false;
                restartLoader();
            } else {
                ContactProvider.showLog(fiterStr);
                isSearchMode = true;
                doFilter(fiterStr, ContactModel.QUERY_ALL_CONTACT);
            }
            mCallback.setAlphabetBarVisible(!isSearchMode);
        }
    }

    /**
     * Reloads the full list after provider changes with the same 300 ms debounce, by posting null
     * text. It does nothing before the first load or during a search, so search results are not
     * replaced.
     */
    private class ContactObserver extends ContentObserver {
        public ContactObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mAdapter != null && !isSearchMode) {
                Message msg = new Message();
                msg.what = MSG_SEARCH;
                msg.obj = null;
                mHandler.removeMessages(MSG_SEARCH);
                mHandler.sendMessageDelayed(msg, 300);
            }
        }
    }

    /**
     * Implemented by the host screen; refreshWholeContactList receives the first row's sort key as
     * tips when the list has data.
     */
    public interface MultiChoiceContactListCallback {
        public void refreshEmptyView(boolean visible);

        public void refreshWholeContactList(boolean hasData, CursorAdapter adapter, String tips);

        public void setAlphabetBarVisible(boolean visible);
    }
}
