/*
 * Shows the contact list of one mail account with a sticky alphabet header, an alphabet side bar
 * for jumping, and an action-bar spinner for switching accounts. onCreate builds a
 * ContactListController, which picks the account from the launching intent; views are set up only
 * when an account was found. The controller loads contacts and hands back an adapter through
 * refreshContactList, which attaches it once. Scrolling and letter touches then go through the
 * controller's section lookups, and tapping a row opens ContactEditActivity with that row's id,
 * name, email and the current account.
 */
package com.velberia.mail.contact;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.ContactContent.ContactColumns;
import com.velberia.mail.adapter.AccountSpinnerAdapter;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.contact.controller.ContactListController;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.widget.ActionBarSpinner;
import com.velberia.email.R;

public class ContactListDisplayActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		AlphabetBar.OnTouchingLetterChangedListener, ActionBarSpinner.OnSpinnerSelectedListener,
		ActionBarSpinner.OnGrayLayerVisibleListener, View.OnClickListener,
		ContactListController.ContactListCallback {
	/**
	 * Extra keys for the intent sent to ContactEditActivity; the row id travels under the literal
	 * key "_id" instead.
	 */
	public final static String NAME = "name";
	public final static String EMAIL = "email";
	public final static String ACCOUNT = "account";
	private static final String TAG = "ContactListDisplayActivity";
	private ContactListController mController;
	private ListView mListView;
	private AlphabetBar mAlphabetBar;
	private LinearLayout mCurrentAlphabetHeaderLayout;
	private TextView mCurrentAlphabetHeader;
	private ActionBar mActionBar;
	private View mGrayLayer;

	public ContactListDisplayActivity() {
		super();
	}

	/**
	 * Passes the account to ComposeOpenUtils.compose; the action bar's compose button calls this.
	 */
	public static void showContactList(Context launcher, Account account) {
		ComposeOpenUtils.compose(launcher, account);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller registers itself with the shared ContactModel. If checkAccount finds no
		// account at all, it has already called finish() on this activity, and the layout is
		// skipped because setupViews reads the current account's email address.
		mController = new ContactListController(this, this);
		mController.checkAccount(getIntent());
		if (mController.getCurrentAccount() != null) {
			setContentView(R.layout.contact_list_display);
			setupViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Starts at -1 so the first onScroll call always resets and relabels the sticky header.
	 */
	private int mOldFirstVisibleItem = -1;

	private void setupViews() {
		initActionBar();
		mGrayLayer = findViewById(R.id.gray_layer);
		mListView = (ListView) findViewById(R.id.contact_list_display_view);
		mCurrentAlphabetHeaderLayout = (LinearLayout) findViewById(R.id.current_alphabet_header_layout);
		mCurrentAlphabetHeader = (TextView) findViewById(R.id.current_alphabet_header);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		initAlphabetBar();

		// Loading starts last because refreshContactList uses mListView and
		// mCurrentAlphabetHeader, which must already be found.
		mController.initLoader();
	}

	private void initActionBar() {
		mActionBar = getActionBar();
		RelativeLayout mDisplayActionbar = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.contact_list_display_action_bar,
						null);
		mDisplayActionbar.findViewById(R.id.contact_list_display_home)
				.setOnClickListener(this);
		mDisplayActionbar.findViewById(R.id.contact_list_display_compose)
				.setOnClickListener(this);
		ActionBarSpinner spinner = (ActionBarSpinner) mDisplayActionbar
				.findViewById(R.id.action_bar_spinner);
		String composeName = (String) getResources().getText(
				R.string.all_contacts);
		// The spinner gets every account plus the "all contacts" label, and the current account's
		// email address picks the entry shown.
		spinner.setAdapter(new AccountSpinnerAdapter(this, mController
				.getAccounts(), composeName), mController.getCurrentAccount()
				.getEmailAddress());
		spinner.setOnSpinnerSelectListener(this);
		spinner.setOnGrayLayerVisibleListener(this);
		mActionBar.setCustomView(mDisplayActionbar, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		// With only DISPLAY_SHOW_CUSTOM set, the custom layout replaces the default title and home
		// views.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	private void initAlphabetBar() {
		mAlphabetBar = (AlphabetBar) findViewById(R.id.alphabet_bar);
		mAlphabetBar.setVisibility(View.VISIBLE);
		TextView alphabetToast = (TextView) findViewById(R.id.alphabet_toast);
		mAlphabetBar.setAlphabetToast(alphabetToast);
		mAlphabetBar.setOnTouchingLetterChangedListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// CursorAdapter.getItem returns the adapter's cursor moved to that position, so the column
		// reads below come from the tapped row.
		Cursor cursor = (Cursor) mController.getAdapterItem(position);
		String name = cursor.getString(ContactColumns.INDEX_NAME);
		String email = cursor.getString(ContactColumns.INDEX_EMAIL_ADDRESS);

		LogUtils.d(TAG, "position = " + position + " id = " + id + " name = "
				+ name + " email = " + email);
		Intent intent = new Intent(this, ContactEditActivity.class);
		intent.putExtra("_id", cursor.getInt(ContactColumns.INDEX_ID));
		intent.putExtra(ACCOUNT, mController.getCurrentAccount());
		intent.putExtra(NAME, name);
		intent.putExtra(EMAIL, email);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mController.getAdapter() == null) {
			return;
		}
		// Sections are character codes, for example 'B' is 66; nextSecPosition is the adapter
		// position where the following section starts, or -1.
		int section = mController.getSectionForPosition(firstVisibleItem);
		int nextSecPosition = mController.getNextSectionPos(section);
		// The header is reset and relabelled only when the top row changes. A section of 0 or -1
		// keeps the old label, so the text from refreshContactList stays until a real section is
		// found.
		if (firstVisibleItem != mOldFirstVisibleItem) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
					.getLayoutParams();
			params.topMargin = 0;
			mCurrentAlphabetHeaderLayout.setLayoutParams(params);
			if (section > 0) {
				// Example: section 66 gives the label "B".
				char c = (char) section;
				mCurrentAlphabetHeader.setText(String.valueOf(c));
			}
		}

		// Push the sticky header up while the next section reaches the top
		if (nextSecPosition == firstVisibleItem + 1) {
			View childView = view.getChildAt(0);
			if (childView != null) {
				int titleHeight = mCurrentAlphabetHeaderLayout.getHeight();
				int bottom = childView.getBottom();
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mCurrentAlphabetHeaderLayout
						.getLayoutParams();
				// Example: header height 40 and first child bottom 25 give topMargin -15, sliding
				// the header up by 15 pixels as the next section arrives. Once the bottom is back
				// at or below the header height, the margin returns to 0.
				if (bottom < titleHeight) {
					float pushedDistance = bottom - titleHeight;
					params.topMargin = (int) pushedDistance;
					mCurrentAlphabetHeaderLayout.setLayoutParams(params);
				} else {
					if (params.topMargin != 0) {
						params.topMargin = 0;
						mCurrentAlphabetHeaderLayout.setLayoutParams(params);
					}
				}
			}
		}
		mOldFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (mController.getAdapter() == null || TextUtils.isEmpty(s)) {
			return;
		}
		// The touched letter's character code is the section key; -1 means no contact in that
		// section and the list stays put.
		int position = mController.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mListView.setSelection(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.contact_list_display_home) {
			finish();
		} else if (v.getId() == R.id.contact_list_display_compose) {
			showContactList(this, mController.getCurrentAccount());
		}
	}

	@Override
	public void onSpinnerSelected(Object object) {
		// The selected entry is treated as an Account; the loader is restarted so the query is
		// filtered by the new account.
		Account account = (Account) object;
		mController.setCurrentAccount(account);
		mController.restartLoader();
	}

	@Override
	public void onGrayLayerVisible(boolean visible) {
		mGrayLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
		// Visibility is set first so the appear animation plays on a visible view.
		AttachmentUtils.setCoverAnmi(mGrayLayer, visible ? R.anim.cover_layout_appear
				: R.anim.cover_layout_disappear);
	}

	@Override
	public void refreshContactList(CursorAdapter adapter, String firstSection) {
		// The adapter is attached only once because the controller keeps the same
		// ContactListAdapter and only swaps its cursor.
		if (mListView.getAdapter() == null) {
			mListView.setAdapter(adapter);
		}
		CharSequence title = mCurrentAlphabetHeader.getText();
		// The first section fills only an empty header, for example on the first load; after that
		// onScroll owns the label.
		if (TextUtils.isEmpty(title)) {
			mCurrentAlphabetHeader.setText(firstSection);
		}
		mListView.invalidate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		if (mController != null) {
			// Unregisters from the model and the content observer, and calls finish() on this
			// activity unless it is already finishing.
			mController.finish();
		}
		super.onDestroy();
	}

}
