/*
 * Builds the dialog fragments used during account setup from an integer type code, through a
 * shared factory created on first use. create returns a login-warning fragment whose arguments
 * carry the account name and failure reason, a fixed progress fragment, or null for any other
 * code. Each fragment builds its dialog in onCreateDialog, and the login warning reads back the
 * Bundle that create filled.
 */
package com.velberia.email.activity.setup;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;

import com.velberia.email.R;
import com.velberia.mail.compose.view.AnswerDialog;

public class DialogFragmentFactory {

	private static DialogFragmentFactory instance = null;
	public static final int TYPE_LOGIN_WARING = 0;
	public static final int TYPE_SETTINGS_PROGRESS = 1;

	public static final String BUNDLE_KEY_ACCOUNT_NAME = "account_name";
	public static final String BUNDLE_KEY_REASON = "reason";

	private DialogFragmentFactory() {

	}

	public static DialogFragmentFactory getInstance() {
		if (instance == null)
			instance = new DialogFragmentFactory();
		return instance;
	}

	/**
	 * For TYPE_LOGIN_WARING, objs must hold the account name at index 0 and the reason at index 1,
	 * each a String or null; fewer entries throw ArrayIndexOutOfBoundsException and other types
	 * throw ClassCastException.
	 */
	public DialogFragment create(int type, Object... objs) {
		DialogFragment d = null;
		switch (type) {

		case TYPE_LOGIN_WARING:
			d = new LoginWarningFragment();
			Bundle b = new Bundle();
			b.putString(BUNDLE_KEY_ACCOUNT_NAME, (String) objs[0]);
			b.putString(BUNDLE_KEY_REASON, (String) objs[1]);
			d.setArguments(b);
			break;

		case TYPE_SETTINGS_PROGRESS:
			d = new SettingsProgressFragment();
			break;
		}
		return d;
	}

	/**
	 * 进度对话框
	 */
	public static class SettingsProgressFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Shows the deleting-account message with no button, and touching outside does not
			// close it.
			CustomProgressDialog deleteAccountDialog = new CustomProgressDialog(getActivity());
			deleteAccountDialog.setCanceledOnTouchOutside(false);
			deleteAccountDialog.setMessage(getString(R.string.account_setup_deleting_account_msg));
			deleteAccountDialog.setNoButton();

			return deleteAccountDialog;
		}
	}

	/**
	 * 登录失败对话框
	 */
	public static class LoginWarningFragment extends DialogFragment {
		private String accountName;
		private String mReason;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle b = getArguments();
			accountName = b.getString(BUNDLE_KEY_ACCOUNT_NAME);
			mReason = b.getString(BUNDLE_KEY_REASON);
			Resources res = getActivity().getResources();
			final AnswerDialog loginWarningDialog = new AnswerDialog(getActivity());
			loginWarningDialog.show();
			loginWarningDialog.setTitleText(R.string.account_settings_login_dialog_title);

			// A null reason, which create stores when objs[1] is null, selects the name-only
			// message; otherwise the reason is linkified so addresses in it can be tapped.
			if (mReason != null) {
				String alert = res.getString(R.string.account_settings_login_dialog_reason_fmt,
						accountName, mReason);
				SpannableString spannableAlertString = new SpannableString(alert);
				Linkify.addLinks(spannableAlertString, Linkify.ALL);
				loginWarningDialog.setMessageText(spannableAlertString);

			} else {
				loginWarningDialog.setMessageText(res.getString(
						R.string.account_settings_login_dialog_content_fmt, accountName));

			}
			loginWarningDialog.setPositiveButton(R.string.okay_action, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginWarningDialog.dismiss();

				}
			});
			// Cancel dismisses the dialog and also finishes the host activity, while okay only
			// dismisses.
			loginWarningDialog.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loginWarningDialog.dismiss();
					getActivity().finish();

				}
			});

			return loginWarningDialog;
		}

	}
}
