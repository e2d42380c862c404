/*
 * Sits between the contact list screen and the shared ContactModel: it chooses the account, starts
 * the contact cursor loader and turns results into a ContactListAdapter handed back through
 * ContactListCallback. It registers with the model under its class name, and both initLoader and
 * restartLoader put that same id into the loader args so the model's callbacks can find it. A
 * content observer on the contact provider URI debounces changes through a handler and restarts
 * the loader. Section lookups forward to the adapter and return -1 until a non-empty load has
 * created it.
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
import android.widget.CursorAdapter;

import com.velberia.email.provider.ContactProvider;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

public class ContactListController implements ContactModel.ControllerCallback {
	/**
	 * Derived from the class name, so it is the same on every call; reusing it makes each restart
	 * replace the previous load.
	 */
	private static final int CONTACT_LOADER_ID = ContactListController.class
			.getName().hashCode();
	private Activity mActivity;
	private ContactListAdapter mAdapter;
	private ContactObserver mContactObserver;
	private LoaderManager.LoaderCallbacks<Cursor> mContactLoader;
	private Account mCurrentAccount;
	private Account[] mAccounts;
	private ContactModel mModel;
	private ContactListCallback mCallback;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the controller, here the
	 * activity's onCreate thread.
	 */
	private UpdateUiHandler mHandler = new UpdateUiHandler();

	public ContactListController(Activity activity, ContactListCallback callback) {
		mActivity = activity;
		mCallback = callback;
		mModel = ContactModel.getInstance(activity.getApplicationContext());
		// The key is getIdentification, the class name, so a newer controller replaces an older
		// one in the model's map.
		mModel.registerController(this);

	}

	public void checkAccount(Intent intent) {
		Account currentAccount = null;
		if (intent != null && intent.getExtras() != null) {
			currentAccount = (Account) intent.getExtras().get("account");
		}
		mAccounts = AccountUtils.getAccounts(mActivity);
		// Falls back when the extra is missing, has no uri, or is virtual. With no accounts it
		// finishes the activity and leaves null; if no account passes the loop, the intent's
		// account is kept as it was.
		if (currentAccount == null || currentAccount.uri == null
				|| currentAccount.isVirtualAccount()) {
			if (mAccounts == null || mAccounts.length == 0) {
				finish();
				currentAccount = null;
			} else {
				for (Account account : mAccounts) {
					if (account != null && account.uri != null
							&& !account.isVirtualAccount()) {
						currentAccount = account;
						break;
					}
				}
			}
		}
		mCurrentAccount = currentAccount;
	}

	public Account getCurrentAccount() {
		return mCurrentAccount;
	}

	public void setCurrentAccount(Account account) {
		mCurrentAccount = account;
	}

	public Account[] getAccounts() {
		return mAccounts;
	}

	public Object getAdapterItem(int position) {
		// Null until the first non-empty load creates the adapter.
		return mAdapter ==null?null:mAdapter.getItem(position);
	}

	public ContactListAdapter getAdapter() {
		return mAdapter;
	}

	// Section order: ☆, A-Z, #, ∅
	public int getNextSectionPos(int section) {
		// Steps ☆ to A, Z to #, # to ∅; any other section moves one character code on, for example
		// 'C' + 1 = 'D'. Returns -1 without an adapter.
		int nextSecPosition = -1;
		if (mAdapter != null) {
			if (section == '☆') {
				nextSecPosition = mAdapter.getPositionForSection('A');
			} else if (section == 'Z') {
				nextSecPosition = mAdapter.getPositionForSection('#');
			} else if (section == '#') {
				nextSecPosition = mAdapter.getPositionForSection('∅');
			} else {
				nextSecPosition = mAdapter.getPositionForSection(section + 1);
			}
		}
		return nextSecPosition;
	}

	public int getSectionForPosition(int position) {
		return mAdapter != null ? mAdapter.getSectionForPosition(position) : -1;
	}

	public int getPositionForSection(int section) {
		return mAdapter != null ? mAdapter.getPositionForSection(section) : -1;
	}

	public void finish() {
		mModel.unRegisterController(this);
		if (mContactObserver != null) {
			mActivity.getContentResolver().unregisterContentObserver(
					mContactObserver);
		}
		// Calls finish() on the activity only when it is not already finishing, so calling this
		// from onDestroy does not finish it twice.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
		}
	}
	public void initLoader(){
		// The callbacks object is kept so restartLoader can reuse it; restartLoader needs
		// initLoader to have run first.
		mContactLoader = mModel
				.getContactLoader(mActivity);
		Bundle args = new Bundle();
		args.putString(ContactModel.EXTRAS_CONTROLLER_ID, getIdentification());
		args.putParcelable(ContactModel.EXTRAS_CURRENT_ACCOUNT,
				mCurrentAccount);
		// restart: a loader kept over a configuration change would keep its first callbacks' id
		mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, args,
				mContactLoader);
		// With a null handler, onChange is not posted to the main thread, so the restart goes
		// through mHandler. With notifyForDescendants false, only changes to CONTENT_URI itself
		// are observed.
		mContactObserver = new ContactObserver(null);
		mActivity.getContentResolver().registerContentObserver(
				ContactProvider.CONTENT_URI, false, mContactObserver);
	}
	
	public void restartLoader(){
		Bundle args = new Bundle();
		args.putString(ContactModel.EXTRAS_CONTROLLER_ID, getIdentification());
		args.putParcelable(ContactModel.EXTRAS_CURRENT_ACCOUNT,
				mCurrentAccount);
		mActivity.getLoaderManager().restartLoader(CONTACT_LOADER_ID, args,
				mContactLoader);
	}

	private class ContactObserver extends ContentObserver {

		public ContactObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Debounce: a burst of changes yields one restart, 300 ms after the last change.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

	private class UpdateUiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			restartLoader();
		}
	};

	@Override
	public String getIdentification() {
		return ContactListController.class.getName();
	}

	@Override
	public void onLoadFinished(Cursor cursor) {
		// A null or empty result (an account without contacts) empties the list shown.
		if (cursor == null || cursor.getCount() == 0) {
			// An empty first load creates no adapter and skips refreshContactList, so the list
			// stays without an adapter.
			if (mAdapter != null) {
				mAdapter.changeCursor(cursor);
			}
		} else {
			if (mAdapter == null) {
				// Created once from the first non-empty cursor; later loads only swap the cursor.
				mAdapter = new ContactListAdapter(mActivity, cursor,
						CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER, 0);
			}
			// Reads the first row's sort key so the sticky header has a label before any scroll.
			cursor.moveToFirst();
			String firstSection = String.valueOf(ContactListAdapter
					.getSortKey(cursor));
			mAdapter.changeCursor(cursor);
			mAdapter.notifyDataSetChanged();
			mCallback.refreshContactList(mAdapter, firstSection);
		}
	}

	@Override
	public void onLoadFinished(Cursor cursor, int mode, String key) {
	}

	public interface ContactListCallback {
		void refreshContactList(CursorAdapter adapter, String firstSection);
	}
	
}
