/*
 * Lets the user re-enter the password of an account whose login failed, after a warning dialog
 * that shows the failure reason. It is opened with the intent from actionCPWA, which wraps the
 * Account in a nested Bundle that onCreate unpacks before the action bar, views and dialog are
 * built. Pressing next puts the typed password on the receive HostAuth and adds an
 * AccountCheckSettingsFragment with no container. That fragment can read the SetupData this
 * activity exposes through getSetupData. When onCheckSettingsComplete receives result 0, it copies
 * the password to both HostAuths, saves them and refreshes folders on a worker thread, clears the
 * login-failed notification and closes.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.EmailServiceProxy;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.activity.UiUtilities;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.service.EmailServiceUtils;
import com.velberia.emailcommon.Logging;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.Utils;

public class ChangePWActivity extends Activity implements View.OnClickListener, SetupData.SetupDataContainer,
		AccountCheckSettingsFragment.Callbacks, ActionBarCallback {

	/**
	 * The same key names both the intent extra that holds a Bundle and the Account parcelable
	 * inside that Bundle.
	 */
	private static final String EXTRA_LOGIN_WARNING_FOR_ACCOUNT = "AccountSettings.for_account";
	private static final String EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT = "AccountSettings.for_account_reason";
	private static final String EXTRA_LOGIN_ACCOUNT_ID = "AccountSettings.accountid";

	/**
	 * Built anew in checkLogin each time next passes the empty check, and handed out by
	 * getSetupData; null until then.
	 */
	SetupData mSetupData;
	TextView mEmailAddressView;
	private EditText mPasswordView;
	ImageView mShowPasswordImageButton;
	Button nextBtn;
	private Account mAccount;

	@Override
	public void onCheckSettingsComplete(int result, SetupData setupData) {
		// Only result 0 applies the password; for any other result nothing happens here and the
		// screen stays open for another try.
		if (result == 0) {
			String pw = mPasswordView.getText().toString();
			// Uses the account carried by the passed SetupData rather than mAccount.
			final Account account = (setupData).getAccount();
			final HostAuth recvHostAuth = account.getOrCreateHostAuthRecv(this);
			final HostAuth sendHostAuth = account.getOrCreateHostAuthSend(this);
			if (recvHostAuth != null) {
				// Each setLogin keeps the existing login name and replaces only the password; the
				// send side is set here because checkLogin changed only the receive side.
				recvHostAuth.setLogin(recvHostAuth.mLogin, pw);
			}
			if (sendHostAuth != null) {
				sendHostAuth.setLogin(sendHostAuth.mLogin, pw);
			}

			// The database writes run on a background thread, so the toast and finish() do not
			// wait for them. The folder refresh runs on that thread after the writes.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (recvHostAuth != null) {
						recvHostAuth.update(ChangePWActivity.this, recvHostAuth.toContentValues());
					}

					if (sendHostAuth != null) {
						sendHostAuth.update(ChangePWActivity.this, sendHostAuth.toContentValues());
					}

					EmailServiceProxy proxy = EmailServiceUtils.getServiceForAccount(
							ChangePWActivity.this, account.mId);
					// A RemoteException from the folder refresh is ignored.
					try {

						proxy.updateFolderList(account.mId);

					} catch (RemoteException e) {
					}
				}
			}).start();

			Utility.showToast(ChangePWActivity.this,
					getResources().getString(R.string.perference_change_pw_ok_tips));

			cancelNotif();

			finish();
		}
	}

	@Override
	public void onAutoDiscoverComplete(int result, SetupData setupData) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.setDarkStatusIcon(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setup_changepw);

		// Expects the nested Bundle built by actionCPWA; without that extra b is null and
		// getParcelable throws.
		Bundle b = getIntent().getBundleExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT);
		mAccount = b.getParcelable(EXTRA_LOGIN_WARNING_FOR_ACCOUNT);

		// initView must run after mAccount is read so the address field can be filled, and
		// initDialog reads mAccount without a null check.
		initActionBar();
		initView();
		initDialog();
	}

	private void cancelNotif() {
		if (mAccount != null) {
			long accountid = mAccount.getId();

			NotificationController nc = NotificationController.getInstance(ChangePWActivity.this);
			nc.cancelLoginFailedNotification(accountid);
		}
	}

	private void initDialog() {
		// The dialog is shown only when the account has an email address.
		String loginWarningAccount = mAccount.getEmailAddress();
		String loginWarningReason = getIntent().getStringExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT);

		cancelNotif();

		// 获取accountid
		long accountid = mAccount.getId();

		if (loginWarningAccount != null) {
			showLoginWarningDialog(ChangePWActivity.this, loginWarningAccount, loginWarningReason,
					accountid);
		}
	}

	/**
	 * 登录失败提醒对话框
	 * 
	 * @param ac
	 * @param accountName
	 * @param mReason
	 * @param accountId
	 */
	public void showLoginWarningDialog(final Activity ac, final String accountName,
			String mReason, final long accountId) {
		Resources res = ac.getResources();
		final AnswerDialog loginWarningDialog = new AnswerDialog(ac);
		loginWarningDialog.show();
		loginWarningDialog.setTitleText(R.string.account_settings_login_dialog_title);

		// With a reason, the message uses the reason format and Linkify turns web addresses, email
		// addresses and phone numbers in it into links; without one, only the account name is
		// filled in.
		if (mReason != null) {
			String alert = res.getString(R.string.account_settings_login_dialog_reason_fmt,
					accountName, mReason);
			SpannableString spannableAlertString = new SpannableString(alert);
			Linkify.addLinks(spannableAlertString, Linkify.ALL);
			loginWarningDialog.setMessageText(spannableAlertString);

		} else {
			loginWarningDialog.setMessageText(
					res.getString(R.string.account_settings_login_dialog_content_fmt, accountName));

		}
		// The change-password button only dismisses the dialog, leaving the user on this screen to
		// type the new password, while the negative button also finishes the activity.
		loginWarningDialog.setPositiveButton(R.string.perference_change_pw, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginWarningDialog.dismiss();

			}
		});
		loginWarningDialog.setNegativeButton(R.string.prefetched_got_it, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginWarningDialog.dismiss();
				ChangePWActivity.this.finish();

			}
		});

	}

	private void initView() {
		mEmailAddressView = (TextView) UiUtilities.getView(this, R.id.account_setup_changepw_tv);
		nextBtn = (Button) UiUtilities.getView(this, R.id.next);
		nextBtn.setOnClickListener(this);
		// 影藏密码
		mShowPasswordImageButton = (ImageView) UiUtilities.getView(this, R.id.account_password_show);
		mPasswordView = (EditText) UiUtilities.getView(this, R.id.account_password);
		mShowPasswordImageButton.setOnClickListener(new View.OnClickListener() {
			// Belongs to this one listener and starts false, matching the masked field; each tap
			// flips it and swaps the icon to match.
			boolean isShowing = false;

			@Override
			public void onClick(View v) {
				if (isShowing) {
					mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
					// Moves the cursor to the end of the text after the transformation changes.
					mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());
					((ImageView) v).setImageResource(R.drawable.password_show_normal);
				} else {
					mPasswordView
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mPasswordView.setSelection(mPasswordView.getEditableText().toString().length());
					((ImageView) v).setImageResource(R.drawable.password_show_press);
				}
				isShowing = !isShowing;
			}
		});

		if (mAccount != null) {
			mEmailAddressView.setText(mAccount.getEmailAddress());
		}

	}

	private void initActionBar() {
		ActionBarFactory.initActionBarDf(this, this, true, false,
				R.layout.actionbar_view_4_set_up_basics);
	}

	/**
	 * Builds the intent that opens this screen for the given account and failure reason
	 */
	public static Intent actionCPWA(Context context, Account acc, String reason) {
		Intent intent = new Intent(context, ChangePWActivity.class);
		Bundle b = new Bundle();
		b.putParcelable(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, acc);
		intent.putExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, b);
		intent.putExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT, reason);

		return intent;
	}

	/**
	 * 更换密码并登录
	 */
	public void checkLogin(Account account) {
		String name = null;
		String pw = null;

		try {
			// The login address is read back from the address view, which initView filled from
			// mAccount.
			name = mEmailAddressView.getText().toString();
			pw = mPasswordView.getText().toString();

			// An empty password only shows a toast; no check is started and mSetupData keeps its
			// previous value.
			if (pw.length() < 1) {
				Utility.showToast(ChangePWActivity.this,
						getResources().getString(R.string.perference_change_pw_notnull_tips));
			} else {
				// 设置用户名
				account.setEmailAddress(name);

				// 设置密码
				HostAuth mHostAuth = account.getOrCreateHostAuthRecv(this);
				// Only the receive HostAuth gets the new password before the check;
				// onCheckSettingsComplete sets the send side afterwards.
				mHostAuth.setLogin(mHostAuth.mLogin, pw);

				// Launch the fragment to perform settings checks
				mSetupData = new SetupData(3, account);
				// The incoming server checks the new password: the send auth still holds the old one.
				mSetupData.setCheckSettingsMode(SetupData.CHECK_INCOMING);

				Fragment f = new AccountCheckSettingsFragment();
				f.setArguments(AccountServerBaseFragment.getArgs(true));

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.add(f, "TAG");
				transaction.commit();
			}
		} catch (Exception e) {
			LogUtils.d(Logging.LOG_TAG, "Error while trying to invoke store settings.", e);
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.next:
			checkLogin(mAccount);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public SetupData getSetupData() {
		// Returns the SetupData from the latest checkLogin, or null before any check.
		return mSetupData;
	}

	@Override
	public void setSetupData(SetupData setupData) {

	}

	@Override
	public void onTitleClick() {
		// do nothing

	}

	@Override
	public void onBackBtnClick() {
		this.finish();
	}

	@Override
	public void onDoneClick() {
		// do nothing

	}

	@Override
	public void onSubTitleClick() {
		// do nothing

	}

	@Override
	public void setTitle(TextView titleView) {
		titleView.setText(getResources().getString(R.string.perference_change_pw));
	}

	@Override
	public void hock() {
		// do nothing
	}

	@Override
	public void setDoneBtn(View btn) {
		// do nothing
	}

}
