package com.velberia.email.activity.setup;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.EmailContent.AccountColumns;
import com.android.emailcommon.provider.EmailContent.AttachmentColumns;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.QuickResponse;
import com.android.emailcommon.provider.UidTimestamp;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.BasePreferenceActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.permissons.RequestPermissionActivity;
import com.velberia.email.provider.AccountBackupRestore;
import com.velberia.email.statistics.KingsoftAgentDebugActivity;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.AccountSilencePeriodSetting;
import com.velberia.mail.ui.settings.ClearPictureApprovalsDialogFragment;
import com.velberia.mail.utils.ContactHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen: the general settings, one page for each account, and about. A page opens
 * as this activity again, showing only that page's fragment.
 */
public class AccountSettings extends BasePreferenceActivity implements ActionBarCallback,
        FragmentManager.OnBackStackChangedListener {
    private static final String EXTRA_ENABLE_DEBUG = "AccountSettings.enable_debug";
    private static final String EXTRA_ACCOUNT_ID = "AccountSettings.account_id";

    private TextView mTitleView;
    private View mDoneView;
    private Header[] mAccountListHeaders;

    /** Opens the settings with the debug page among them. */
    public static void actionSettingsWithDebug(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AccountSettings.class)
                .putExtra(EXTRA_ENABLE_DEBUG, true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarFactory.initActionBarDf(this, this, true, false,
                R.layout.actionbar_view_4_set_up_basics);
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        getFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        final Header general = new Header();
        general.title = getString(R.string.settings_activity_title);
        general.fragment = GeneralPreferences.class.getName();
        target.add(general);
        final List<Account> accounts = Account.getAllEmailAccounts(this);
        mAccountListHeaders = new Header[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            final Account account = accounts.get(i);
            final Header header = new Header();
            header.title = account.getDisplayName();
            header.summary = account.getEmailAddress();
            header.fragment = AccountPreferences.class.getName();
            header.fragmentArguments = new Bundle();
            header.fragmentArguments.putLong(EXTRA_ACCOUNT_ID, account.mId);
            mAccountListHeaders[i] = header;
            target.add(header);
        }
        final Header about = new Header();
        about.title = getString(R.string.about);
        about.intent = new Intent(this, AccountSettingsAbout.class);
        target.add(about);
        if (getIntent().getBooleanExtra(EXTRA_ENABLE_DEBUG, false)) {
            final Header debug = new Header();
            debug.title = getString(R.string.debug_title);
            debug.intent = new Intent(this, KingsoftAgentDebugActivity.class);
            target.add(debug);
        }
    }

    /** The accounts' headers; a page shown on its own builds them when first asked. */
    public Header[] getAccountListHeaders() {
        if (mAccountListHeaders == null) {
            onBuildHeaders(new ArrayList<Header>());
        }
        return mAccountListHeaders;
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return GeneralPreferences.class.getName().equals(fragmentName)
                || AccountPreferences.class.getName().equals(fragmentName);
    }

    /** Shows a title in the action bar without changing the page's own title. */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /** Back from a text edit: the page's title again, and no done button. */
    @Override
    public void onBackStackChanged() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            mTitleView.setText(getTitle());
            mDoneView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTitleClick() {
    }

    @Override
    public void onBackBtnClick() {
        onBackPressed();
    }

    @Override
    public void onDoneClick() {
    }

    @Override
    public void onSubTitleClick() {
    }

    @Override
    public void hock() {
    }

    @Override
    public void setTitle(TextView title) {
        mTitleView = title;
        title.setText(getTitle());
    }

    @Override
    public void setDoneBtn(View doneBtn) {
        mDoneView = doneBtn;
    }

    /**
     * App-wide settings: confirm delete (kept where Preferences reads it), the gesture lock, the
     * silence period and the senders whose pictures show.
     */
    public static class GeneralPreferences extends PreferenceFragment implements
            Preference.OnPreferenceClickListener {
        private static final String KEY_GESTURE_LOCK = "gesture_lock";
        private static final String KEY_SILENCE_PERIOD = "silence_period";
        private static final String KEY_CLEAR_PICTURE_APPROVALS = "clear_picture_approvals";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getPreferenceManager().setSharedPreferencesName(Preferences.PREFERENCES_FILE);
            addPreferencesFromResource(R.xml.general_preferences);
            findPreference(KEY_GESTURE_LOCK).setOnPreferenceClickListener(this);
            findPreference(KEY_SILENCE_PERIOD).setOnPreferenceClickListener(this);
            findPreference(KEY_CLEAR_PICTURE_APPROVALS).setOnPreferenceClickListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getActivity().setTitle(R.string.settings_activity_title);
            ((CheckBoxPreference) findPreference(KEY_GESTURE_LOCK)).setChecked(
                    MailPrefs.get(getActivity()).getGestureLockEnabled());
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();
            if (KEY_GESTURE_LOCK.equals(key)) {
                // Setting draws the pattern twice; clearing checks the pattern first.
                GestureActivity.startGestureActivity(getActivity(),
                        MailPrefs.get(getActivity()).getGestureLockEnabled()
                                ? GestureActivity.ACTION_CLOSE : GestureActivity.ACTION_ADD,
                        GestureActivity.ACTION_ADD);
            } else if (KEY_SILENCE_PERIOD.equals(key)) {
                startActivity(new Intent(getActivity(), AccountSilencePeriodSetting.class));
            } else if (KEY_CLEAR_PICTURE_APPROVALS.equals(key)) {
                ClearPictureApprovalsDialogFragment.newInstance().show(getFragmentManager(),
                        ClearPictureApprovalsDialogFragment.FRAGMENT_TAG);
            }
            return true;
        }
    }

    /**
     * One account's page: its description and sender name (edited in place), signature, quick
     * responses, folders to sync, password and its removal.
     */
    public static class AccountPreferences extends PreferenceFragment implements
            Preference.OnPreferenceClickListener {
        private static final String KEY_DESCRIPTION = "account_description";
        private static final String KEY_NAME = "account_name";
        private static final String KEY_SIGNATURE = "account_signature";
        private static final String KEY_QUICK_RESPONSES = "account_quick_responses";
        private static final String KEY_FOLDERS = "account_folders";
        private static final String KEY_PASSWORD = "account_password";
        private static final String KEY_REMOVE = "account_remove";
        private static final String[] KEYS = {
                KEY_DESCRIPTION, KEY_NAME, KEY_SIGNATURE, KEY_QUICK_RESPONSES, KEY_FOLDERS,
                KEY_PASSWORD, KEY_REMOVE
        };

        private Account mAccount;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.account_preferences);
            for (String key : KEYS) {
                findPreference(key).setOnPreferenceClickListener(this);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            refresh();
        }

        private void refresh() {
            mAccount = Account.restoreAccountWithId(getActivity(),
                    getArguments().getLong(EXTRA_ACCOUNT_ID));
            if (mAccount == null) {
                getActivity().finish();
                return;
            }
            getActivity().setTitle(mAccount.getDisplayName());
            findPreference(KEY_DESCRIPTION).setSummary(mAccount.getDisplayName());
            findPreference(KEY_NAME).setSummary(mAccount.getSenderName());
            findPreference(KEY_SIGNATURE).setSummary(mAccount.mSignature);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            final String key = preference.getKey();
            if (KEY_DESCRIPTION.equals(key)) {
                edit(AccountSettingsEditFragment.EDIT_TYPE_ACCOUNT_DESCRIPTION,
                        preference.getTitle(), mAccount.getDisplayName(),
                        AccountColumns.DISPLAY_NAME);
            } else if (KEY_NAME.equals(key)) {
                edit(AccountSettingsEditFragment.EDIT_TYPE_ACCOUNT_NAME, preference.getTitle(),
                        mAccount.getSenderName(), AccountColumns.SENDER_NAME);
            } else if (KEY_SIGNATURE.equals(key)) {
                startActivityForResult(new Intent(getActivity(), AccountSettingsSignature.class)
                        .putExtra(AccountSettingsSignature.EXTRA_SIGNATURE_NAME,
                                mAccount.mSignature),
                        AccountSettingsSignature.SIGNATURE_REQUEST_CODE);
            } else if (KEY_QUICK_RESPONSES.equals(key)) {
                startActivity(new Intent(getActivity(),
                        AccountSettingsEditQuickResponsesActivity.class).putExtra("account",
                        LoginPublicUtils.getUIAccount(getActivity(), mAccount.mId)));
            } else if (KEY_FOLDERS.equals(key)) {
                startActivity(new Intent(getActivity(), AccountSettingsFolder.class)
                        .putExtra(AccountSettingsFolder.EXTA_ACCOUNT_ID, mAccount.mId)
                        .putExtra(AccountSettingsFolder.EXTA_ACCOUNT_NAME,
                                mAccount.getDisplayName()));
            } else if (KEY_PASSWORD.equals(key)) {
                startActivity(ChangePWActivity.actionCPWA(getActivity(), mAccount, null));
            } else if (KEY_REMOVE.equals(key)) {
                final BaseDialog confirm = new BaseDialog(getActivity());
                confirm.setTitleText(R.string.remove_account).setMessage(getString(
                        R.string.remove_account_confirm, mAccount.getDisplayName()));
                confirm.setPositiveButton(R.string.okay_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                        remove();
                    }
                });
                confirm.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm.dismiss();
                    }
                });
                confirm.show();
            }
            return true;
        }

        /**
         * Deletes the account behind the "Deleting account" progress, then leaves its page: to the
         * settings without it, or with no account left to the launcher, which opens the setup.
         */
        private void remove() {
            final AccountSettings activity = (AccountSettings) getActivity();
            final Context context = activity.getApplicationContext();
            final Account account = mAccount;
            final boolean exchange = "eas".equals(account.getProtocol(context));
            final DialogFragment progress = DialogFragmentFactory.getInstance().create(
                    DialogFragmentFactory.TYPE_SETTINGS_PROGRESS);
            progress.show(getFragmentManager(), "SettingsProgressFragment");
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    delete(context, account);
                    return EmailContent.count(context, Account.CONTENT_URI) == 0;
                }

                @Override
                protected void onPostExecute(Boolean noAccountLeft) {
                    progress.dismissAllowingStateLoss();
                    if (exchange) {
                        // The Exchange account's contacts and calendars in the system providers
                        context.startActivity(new Intent(context, RequestPermissionActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(RequestPermissionActivity.MODE,
                                        RequestPermissionActivity.MODE_WIPE_ACCOUNT)
                                .putExtra(RequestPermissionActivity.WIPE_ACCOUNT_EMAIL,
                                        account.mEmailAddress)
                                .putExtra(RequestPermissionActivity.KEY_PERMISSIONS, new String[] {
                                        Manifest.permission.WRITE_CONTACTS,
                                        Manifest.permission.WRITE_CALENDAR }));
                    }
                    if (noAccountLeft) {
                        activity.startActivity(new Intent(activity, MailActivityEmail.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    activity.getFragmentManager().beginTransaction()
                            .remove(AccountPreferences.this).commitAllowingStateLoss();
                    activity.invalidateHeaders();
                    activity.onBackPressed();
                }
            }.execute();
        }

        /**
         * The account with its server settings, folders, messages and attachments (and the copies
         * of these kept in the app's storage), its system account and its contacts.
         */
        private static void delete(Context context, Account account) {
            final ContentResolver resolver = context.getContentResolver();
            final String[] key = { String.valueOf(account.mId) };
            final Cursor c = resolver.query(EmailContent.Attachment.CONTENT_URI,
                    new String[] { AttachmentColumns.CONTENT_URI },
                    "accountKey=? AND uiDestination=? AND contentUri LIKE ?",
                    new String[] { key[0], "0", "file:%" }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        new File(Uri.parse(c.getString(0)).getPath()).delete();
                    }
                } finally {
                    c.close();
                }
            }
            resolver.delete(EmailContent.Attachment.CONTENT_URI, "accountKey=?", key);
            resolver.delete(EmailContent.Body.CONTENT_URI,
                    "messageKey IN (SELECT _id FROM Message WHERE accountKey=?)", key);
            resolver.delete(EmailContent.Message.CONTENT_URI, "accountKey=?", key);
            resolver.delete(EmailContent.Message.UPDATED_CONTENT_URI, "accountKey=?", key);
            resolver.delete(EmailContent.Message.DELETED_CONTENT_URI, "accountKey=?", key);
            resolver.delete(UidTimestamp.CONTENT_URI,
                    "mailboxId IN (SELECT _id FROM Mailbox WHERE accountKey=?)", key);
            resolver.delete(Mailbox.CONTENT_URI, "accountKey=?", key);
            resolver.delete(QuickResponse.CONTENT_URI, "accountKey=?", key);
            resolver.delete(HostAuth.CONTENT_URI, "_id=? OR _id=?", new String[] {
                    String.valueOf(account.mHostAuthKeyRecv),
                    String.valueOf(account.mHostAuthKeySend) });
            resolver.delete(ContentUris.withAppendedId(Account.CONTENT_URI, account.mId), null,
                    null);
            AccountManager.get(context).removeAccount(new android.accounts.Account(
                    account.mEmailAddress, AccountSettingsUtils.ACCOUNT_MANAGER_TYPE), null, null);
            ContactHelper.deleteAccountAndContacts(context, account.mEmailAddress);
            AccountBackupRestore.backup(context);
            MailActivityEmail.setServicesEnabledSync(context);
        }

        private void edit(int type, CharSequence title, String text, final String column) {
            final AccountSettingsEditFragment fragment = new AccountSettingsEditFragment();
            final Bundle args = new Bundle();
            args.putString("AccountSettings.title", String.valueOf(title));
            args.putString(AccountSettingsEditFragment.EXTRA_TXT, text);
            args.putInt(AccountSettingsEditFragment.EXTRA_EDIT_TYPE, type);
            fragment.setArguments(args);
            fragment.setCallback(new AccountSettingsEditFragment.CallBack() {
                @Override
                public void onDone(String txt) {
                    save(column, txt);
                }
            });
            ((AccountSettings) getActivity()).startPreferenceFragment(fragment, true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == AccountSettingsSignature.SIGNATURE_REQUEST_CODE
                    && resultCode == Activity.RESULT_OK && mAccount != null) {
                final String signature = data.getStringExtra(
                        AccountSettingsSignature.EXTRA_SIGNATURE_NAME);
                save(AccountColumns.SIGNATURE, signature);
                if (getResources().getBoolean(R.bool.use_sync_account_signature)) {
                    SignatureSyncService.getInstanc().executePush(
                            getActivity().getApplicationContext(), mAccount.getEmailAddress(),
                            signature);
                }
            }
        }

        /** Runs after the edit page has closed, so the summaries are read again here. */
        private void save(String column, String value) {
            if (mAccount == null) {
                return;
            }
            final ContentValues cv = new ContentValues();
            cv.put(column, value);
            mAccount.update(getActivity(), cv);
            refresh();
            // The settings list shows the account's name too
            ((AccountSettings) getActivity()).invalidateHeaders();
        }
    }
}
