/*
 * A process-wide singleton that sends contact query results to registered controllers by their
 * identification string. ContactLoader builds a CursorLoader over the combined contact URI, sorted
 * by pinyin and filtered by account email unless the account is virtual. It delivers results to
 * the controller whose id came in the loader args. SearchContactTask runs on a shared thread pool,
 * does a fuzzy local search and, in GAL mode, an Exchange directory search, and posts results
 * through the given Handler. Results for an id with no registered controller are dropped.
 */
package com.velberia.mail.contact.controller;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.exchange.EasSyncService;
import com.velberia.exchange.provider.GalResult;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactModel {
	private static ContactModel mInstance;
	private Context mContext;
	public static final String EXTRAS_CONTROLLER_ID = "extras_controller_id";
	public static final String EXTRAS_CURRENT_ACCOUNT = "extras_current_account";
	private Map<String,ControllerCallback> mControllerMap;
	/**
	 * Static cached pool: it creates threads as needed and reuses idle ones.
	 */
	private static ExecutorService mThreadPool = Executors.newCachedThreadPool();
	public static final int QUERY_ALL_CONTACT = 0;
	public static final int QUERY_GAL_CONTACT = 1;

	private ContactModel(Context context) {
		mContext =context;
		mControllerMap = Collections.synchronizedMap(new HashMap<String, ControllerCallback>());
	}

	public static ContactModel getInstance(Context context) {
		// The context from the first call is kept, and later contexts are ignored.
		if (mInstance == null) {
			synchronized (ContactModel.class) {
				mInstance = new ContactModel(context);
			}
		}
		return mInstance;
	}
	
	public void registerController(ControllerCallback ccb) {
		String id = ccb.getIdentification();
		// Ids that are null or empty are ignored; the same id replaces the earlier controller.
		if (!TextUtils.isEmpty(id)) {
			mControllerMap.put(id, ccb);
		}
	}

	public void unRegisterController() {
		mControllerMap.clear();
	}

	public void unRegisterController(ControllerCallback ccb) {
		String id = ccb.getIdentification();
		if (!TextUtils.isEmpty(id)) {
			mControllerMap.remove(id);
		}
	}

	public ContactLoader getContactLoader(Context context) {
		// A new callbacks object each call; its account and controller id are filled in by
		// onCreateLoader.
		return new ContactLoader(context);
	}
	
	public void addTask(Runnable task){
		mThreadPool.execute(task);
	}
	
	public Runnable getSearchContactTask(Context context, String key, Account account,
			int mode, String controllerId,Handler handler) {
		return new SearchContactTask(context, key, account, mode, controllerId,handler);
	}

	public interface ControllerCallback {
		String getIdentification();

		void onLoadFinished(Cursor cursor);
		void onLoadFinished(Cursor cursor,int mode, String key);
	}

	public class ContactLoader implements LoaderManager.LoaderCallbacks<Cursor> {
		private Context mCtx;
		private Account mCurrentAccount;
		private String mControllerId;

		public ContactLoader(Context context) {
			mCtx = context;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle extras) {
			Loader<Cursor> loader = null;
			mCurrentAccount = (Account) extras.getParcelable(EXTRAS_CURRENT_ACCOUNT);
			mControllerId = extras.getString(EXTRAS_CONTROLLER_ID);
			// Without an account no loader is made and null is returned.
			if (mCurrentAccount != null) {
				String selection = null;
				String[] selectionArgs = null;
				if (!mCurrentAccount.isVirtualAccount()) {
					// Limits rows to those owned by the account's email address, ignoring case;
					// virtual accounts get no filter and load all contacts.
					selection = "myemail=? COLLATE NOCASE";
					selectionArgs = new String[] { mCurrentAccount
							.getEmailAddress() };
				}
				loader = new CursorLoader(
						mCtx,
						ContactProvider.COMBINATION_CONTACT_URI,
						ContactContent.ContactColumns.CONTACT_PROJECTION,
						selection,
						selectionArgs,
						"pinyin");
			}
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			// Uses the id stored by the last onCreateLoader; if that controller has unregistered,
			// the cursor is not delivered.
			ControllerCallback ccb = mControllerMap.get(mControllerId);
			if (ccb != null) {
				ccb.onLoadFinished(cursor);
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
		}
		
		
	}

	private class SearchContactTask implements Runnable {
		private Context mCtx;
		private String mControllerId;
		private String mFilterStr;
		private Account mAccount;
		private int mMode;
		private Handler mHandler;

		public SearchContactTask(Context context, String key, Account account,
				int mode, String controllerId,Handler handler) {
			mCtx = context;
			mFilterStr = key;
			mAccount = account;
			mMode = mode;
			mControllerId = controllerId;
			mHandler = handler;
			
		}

		@Override
		public void run() {
		
			// The controller is looked up once at start; if it is missing, the task does nothing.
			final ControllerCallback ccb = mControllerMap.get(mControllerId);
			if (ccb != null) {
				switch (mMode) {
				case QUERY_ALL_CONTACT: {
					// Queries run on the pool thread, and the callback is posted so it runs on the
					// handler's thread.
					final Cursor cursor = ContactHelper.getAllAddressFuzzybykey(mCtx,
							mFilterStr, mAccount.name);
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							ccb.onLoadFinished(cursor,QUERY_ALL_CONTACT,mFilterStr);
						}
					});
					break;
				}
				case QUERY_GAL_CONTACT: {
					final Cursor localCursor = ContactHelper.getAllAddressFuzzybykey(mCtx,
							mFilterStr, mAccount.name);
					MatrixCursor galCursor = new MatrixCursor(
							ContactContent.ContactColumns.CONTACT_PROJECTION);
					String accountName = mAccount.name;
					int limit = 1000;
					// The account id is looked up by matching emailAddress to the account name,
					// with -1 if no row matches; at most 1000 directory entries are requested.
					long accountId = Utility.getFirstRowLong(mCtx,
							com.android.emailcommon.provider.Account.CONTENT_URI,
							EmailContent.ID_PROJECTION, "emailAddress=?",
							new String[] { accountName }, null, 0, Long.valueOf(-1L));
					GalResult data;
					try {
						data = EasSyncService.searchGal(mCtx, accountId,  mFilterStr, limit);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ccb.onLoadFinished(localCursor,QUERY_GAL_CONTACT,mFilterStr);
							}
						});
						break;
					}
					// Without directory data the local results alone are delivered.
					if (data == null || data.galData == null) {	
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								ccb.onLoadFinished(localCursor,QUERY_GAL_CONTACT,mFilterStr);
							}
						});
						return;
					}
					ArrayList<GalResult.GalData> galData = data.galData;
					// Directory duplicates are removed first; then entries whose email already
					// appears locally, ignoring case, are skipped.
					removeDuplicate(galData);
					for (GalResult.GalData d : galData) {
						String mail = d.emailAddress;
						String name = d.displayName;
						ContactProvider.showLog(d.emailAddress + "  " + d.displayName);
						if (isExist(localCursor, mail)) {
							continue;
						}
						// The 18 values must match CONTACT_PROJECTION's column count, or
						// MatrixCursor.addRow throws; the name is at index 1, the email at 2 and
						// the account name at 11.
						galCursor.addRow(new Object[] { null, name, mail,
								null, null, null, null, null, null, null,
								null, accountName, null, null, null, null,
								null, null });
					}
					final Cursor[] cursors = new Cursor[] {localCursor,galCursor};
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// MergeCursor lists local rows first, then directory rows.
							ccb.onLoadFinished(new MergeCursor(cursors),QUERY_GAL_CONTACT,mFilterStr);
						}
					});
					break;
				}
				default:
					break;
				}
			}
		
		}

		private boolean isExist(Cursor cursor, String mail) {
			// A linear scan that moves the cursor's position; each directory entry rescans the
			// whole local cursor.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					if (mail.equalsIgnoreCase(cursor.getString(ContactContent.ContactColumns.INDEX_EMAIL_ADDRESS))) {
						return true;
					}
				} while (cursor.moveToNext());
			}
			return false;
		}

		private void removeDuplicate(ArrayList<GalResult.GalData> data) {
			// Keeps the first occurrence of each email, using case-sensitive equality; j--
			// rechecks the element shifted into slot j. Example: [a, b, a, a] drops slot 2,
			// rechecks the new slot 2 and drops it, leaving [a, b].
			for (int i = 0; i < data.size(); i++) {
				for (int j = i + 1; j < data.size(); j++) {
					if (data.get(i).emailAddress
							.equals(data.get(j).emailAddress)) {
						data.remove(j);
						j--;
					}
				}
			}

		}
	}
	
}
