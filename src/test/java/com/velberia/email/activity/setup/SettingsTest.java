package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.AccountSilencePeriodSetting;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.widget.TimePicker;
import com.velberia.mail.widget.UISwitch;
import com.velberia.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The settings pages, each reached as the settings screen reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        MailPrefs.get(mContext).setGestureLockEnabled(false);
    }

    private Account account(String email) throws Exception {
        Account a = new Account();
        a.setEmailAddress(email);
        a.setDisplayName(email);
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap://" + email + ":pw@127.0.0.1:3143");
        a.save(mContext);
        return a;
    }

    /** Work of loaders and tasks ends on other threads, then on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signatureIsEditedKeptAndPushed() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            Account account = account("sign@example.com");
            AccountSettings page = Robolectric.buildActivity(AccountSettings.class).setup().get();
            page.onHeaderClick(page.getAccountListHeaders()[0], 1);
            page.getFragmentManager().executePendingTransactions();
            AccountSettings.AccountPreferences prefs = (AccountSettings.AccountPreferences)
                    page.getFragmentManager().getFragments().get(0);
            prefs.onPreferenceClick(prefs.findPreference("account_signature"));
            Intent edit = shadowOf(page).getNextStartedActivity();

            AccountSettingsSignature editor = Robolectric.buildActivity(
                    AccountSettingsSignature.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.edit)).setText("Regards, Sign");
            editor.onDoneClick();
            shadowOf(page).receiveResult(edit, Activity.RESULT_OK,
                    shadowOf(editor).getResultIntent());

            assertEquals("Regards, Sign",
                    Account.restoreAccountWithId(mContext, account.mId).mSignature);
            assertEquals("Regards, Sign", prefs.findPreference("account_signature").getSummary());
            waitFor(() -> "Regards, Sign".equals(server.signatures.get("sign@example.com")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void quickResponsesAreAddedEditedAndDeleted() throws Exception {
        Account account = account("quick@example.com");
        AccountSettingsEditQuickResponsesActivity screen = Robolectric.buildActivity(
                AccountSettingsEditQuickResponsesActivity.class, new Intent().putExtra("account",
                        LoginPublicUtils.getUIAccount(mContext, account.mId))).setup().get();
        ViewGroup rows = screen.findViewById(R.id.account_settings_quick_responses_root);

        screen.onDoneClick();
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("On my way");
        dialog.getPositiveButton().performClick();
        waitFor(() -> rows.getChildCount() == 1);

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals("On my way", dialog.getEditText().getText().toString());
        dialog.getEditText().setText("Late, sorry");
        dialog.getPositiveButton().performClick();
        waitFor(() -> "Late, sorry".equals(((TextView) rows.getChildAt(0)
                .findViewById(R.id.account_name)).getText().toString()));

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void silencePeriodIsSetAndReadBack() {
        MailPrefs prefs = MailPrefs.get(mContext);
        prefs.setIsSilencePeriodEnabled(false);
        AccountSilencePeriodSetting screen = Robolectric.buildActivity(
                AccountSilencePeriodSetting.class).setup().get();
        screen.findViewById(R.id.preference_silence_period).performClick();
        screen.onTimeChanged((TimePicker) screen.findViewById(R.id.startTimePicker), 23, 15);
        screen.onTimeChanged((TimePicker) screen.findViewById(R.id.endTimePicker), 6, 45);
        UserPath.press(screen.getActionBar().getCustomView().findViewById(R.id.back));

        assertTrue(prefs.getIsSilencePeriodEnabled());
        assertEquals((23 << 24) | (15 << 16) | (6 << 8) | 45, prefs.getSilenceTime());
        assertEquals("com.velberia.email.action.SILENCE_SETTING_CHANGED",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0)
                        .getAction());
        AccountSilencePeriodSetting again = Robolectric.buildActivity(
                AccountSilencePeriodSetting.class).setup().get();
        assertTrue(((UISwitch) again.findViewById(R.id.preference_silence_period_checkbox))
                .isChecked());
        assertTrue(again.findViewById(R.id.startTimePicker).isEnabled());
    }

    @Test
    public void foldersChosenForSyncReachTheMailboxes() throws Exception {
        Account account = account("folders@example.com");
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = account.mId;
        inbox.mDisplayName = inbox.mServerId = "INBOX";
        inbox.mSyncInterval = 1;
        inbox.save(mContext);
        Mailbox archive = new Mailbox();
        archive.mAccountKey = account.mId;
        archive.mDisplayName = archive.mServerId = "Archive";
        archive.mType = 1;
        archive.save(mContext);

        AccountSettingsFolder screen = Robolectric.buildActivity(AccountSettingsFolder.class,
                new Intent().putExtra(AccountSettingsFolder.EXTA_ACCOUNT_ID, account.mId)
                        .putExtra(AccountSettingsFolder.EXTA_ACCOUNT_NAME, "Folders"))
                .setup().get();
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            SettingsFolderItem row = (SettingsFolderItem) list.getAdapter().getView(i, null, list);
            if ("Archive".equals(((TextView) row.findViewById(R.id.folder_name)).getText())) {
                row.performClick();
            }
        }
        screen.onBackBtnClick();
        waitFor(() -> Mailbox.restoreMailboxWithId(mContext, archive.mId).mSyncInterval == 1);
        assertEquals(1, Mailbox.restoreMailboxWithId(mContext, inbox.mId).mSyncInterval);
    }

    @Test
    public void accountNameIsEditedInPlaceAndAnotherAccountsNameRefused() throws Exception {
        Account work = account("work@example.com");
        account("home@example.com");
        AccountSettings page = Robolectric.buildActivity(AccountSettings.class).setup().get();
        AccountPageTest.tap(page.getListView(), "work@example.com");
        View bar = page.getActionBar().getCustomView();
        String label = mContext.getString(R.string.account_setup_names_account_name_label);

        // The other account's name is refused with a word; back leaves the edit
        AccountPageTest.tap(AccountPageTest.page(page), label);
        UserPath.type(page.findViewById(R.id.edit), "home@example.com");
        UserPath.press(bar.findViewById(R.id.done));
        assertEquals(mContext.getString(R.string.account_duplicate_dlg_message_fmt,
                "home@example.com"), ShadowToast.getTextOfLatestToast());
        UserPath.press(bar.findViewById(R.id.back));
        // (Robolectric's Activity.onBackPressed only finishes; the framework pops the edit)
        page.getFragmentManager().popBackStackImmediate();
        AccountPageTest.tap(AccountPageTest.page(page), label);
        UserPath.type(page.findViewById(R.id.edit), "Work");
        UserPath.press(bar.findViewById(R.id.done));
        page.getFragmentManager().popBackStackImmediate();
        assertEquals("Work", Account.restoreAccountWithId(mContext, work.mId).getDisplayName());
        assertTrue(UserPath.rows(AccountPageTest.page(page)).contains(label + "|Work|"));
        assertEquals(View.GONE, bar.findViewById(R.id.done).getVisibility());
        // The list shows the new name
        UserPath.press(bar.findViewById(R.id.back));
        assertTrue(UserPath.rows(page.getListView()).contains("Work|work@example.com|"));
    }

    /** The about screen, opened from its row in the settings list. */
    private ActivityController<AccountSettingsAbout> openAbout() {
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class).setup().get();
        AccountPageTest.tap(settings.getListView(), mContext.getString(R.string.about));
        return Robolectric.buildActivity(AccountSettingsAbout.class,
                shadowOf(settings).getNextStartedActivity()).setup();
    }

    @Test
    public void theTermsPageStaysWithItsTitleWhenTheScreenTurns() throws Exception {
        ActivityController<AccountSettingsAbout> screen = openAbout();
        UserPath.press(screen.get().findViewById(R.id.terms_service));

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof AccountSettingsAbout.AboutInfoFragment);
        assertEquals(mContext.getString(R.string.the_terms_of_service), ((TextView) screen.get()
                .getActionBar().getCustomView().findViewById(R.id.legacy_title)).getText()
                .toString());
    }

    @Test
    public void aboutShowsTheVersionAndMarksTheServersNewerRelease() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            // The release installed (the manifest's version 1) is not offered again
            server.publishRelease(1, "1.0", "installed", new byte[] {1});
            ActivityController<AccountSettingsAbout> screen = openAbout();
            AccountSettingsAbout about = screen.get();
            assertEquals("Version 1.0", ((TextView) about.findViewById(
                    R.id.account_settings_version_txt)).getText().toString());
            UserPath.press(about.findViewById(R.id.account_settings_about_check_update));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(mContext.getString(R.string.current_version_name, "1.0"),
                    ShadowToast.getTextOfLatestToast());

            server.publishRelease(1000, "9.9", "fixes", new byte[] {1});
            UserPath.press(about.findViewById(R.id.account_settings_about_check_update));
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            assertEquals(mContext.getString(R.string.upgrade_title, "9.9"), shadowOf(
                    ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            screen.pause().resume();
            assertTrue(about.findViewById(R.id.hasnewversion).isShown());
        } finally {
            AccountSettingsAbout.HAS_NEW_VERSION = false;
            server.stop();
        }
    }

    @Test
    public void passwordIsChangedOnceTheServerTakesItAndAWrongOneRefused() throws Exception {
        GreenMail server = new GreenMail(new ServerSetup[] {ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort()});
        server.start();
        try {
            server.setUser("pw@example.com", "pw@example.com", "fresh");
            Account account = new Account();
            account.setEmailAddress("pw@example.com");
            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mContext),
                    "imap://pw@example.com:old@127.0.0.1:" + server.getImap().getPort());
            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(mContext),
                    "smtp://pw@example.com:old@127.0.0.1:" + server.getSmtp().getPort());
            account.save(mContext);
            AccountSettings page = Robolectric.buildActivity(AccountSettings.class).setup().get();
            page.onHeaderClick(page.getAccountListHeaders()[0], 1);
            page.getFragmentManager().executePendingTransactions();
            AccountSettings.AccountPreferences prefs = (AccountSettings.AccountPreferences)
                    page.getFragmentManager().getFragments().get(0);
            prefs.onPreferenceClick(prefs.findPreference("account_password"));
            ChangePWActivity screen = Robolectric.buildActivity(ChangePWActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            EditText password = screen.findViewById(R.id.account_password);

            password.setText("wrong");
            screen.findViewById(R.id.next).performClick();
            waitFor(() -> screen.getFragmentManager().findFragmentByTag(
                    LoginDialogFactory.ErrorDialog.TAG) != null);
            assertFalse(screen.isFinishing());
            assertEquals("old", HostAuth.restoreHostAuthWithId(mContext,
                    account.mHostAuthKeyRecv).mPassword);
            ((AnswerDialog) ((LoginDialogFactory.ErrorDialog) screen.getFragmentManager()
                    .findFragmentByTag(LoginDialogFactory.ErrorDialog.TAG)).getDialog())
                    .getPositiveButton().performClick();

            password.setText("fresh");
            screen.findViewById(R.id.next).performClick();
            waitFor(screen::isFinishing);
            waitFor(() -> "fresh".equals(HostAuth.restoreHostAuthWithId(mContext,
                    account.mHostAuthKeySend).mPassword));
            assertEquals("fresh", HostAuth.restoreHostAuthWithId(mContext,
                    account.mHostAuthKeyRecv).mPassword);
        } finally {
            server.stop();
        }
    }
}
