package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent.AccountColumns;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.BasePreferenceActivity;
import com.velberia.email.callback.ActionBarCallback;
import com.velberia.email.controller.ActionBarFactory;
import com.velberia.email.statistics.KingsoftAgentDebugActivity;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.AccountSilencePeriodSetting;
import com.velberia.mail.ui.settings.ClearPictureApprovalsDialogFragment;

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
     * responses, folders to sync and password.
     */
    public static class AccountPreferences extends PreferenceFragment implements
            Preference.OnPreferenceClickListener {
        private static final String KEY_DESCRIPTION = "account_description";
        private static final String KEY_NAME = "account_name";
        private static final String KEY_SIGNATURE = "account_signature";
        private static final String KEY_QUICK_RESPONSES = "account_quick_responses";
        private static final String KEY_FOLDERS = "account_folders";
        private static final String KEY_PASSWORD = "account_password";
        private static final String[] KEYS = {
                KEY_DESCRIPTION, KEY_NAME, KEY_SIGNATURE, KEY_QUICK_RESPONSES, KEY_FOLDERS,
                KEY_PASSWORD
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
            }
            return true;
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
        }
    }
}
