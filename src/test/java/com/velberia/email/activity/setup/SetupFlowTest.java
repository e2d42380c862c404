package com.velberia.email.activity.setup;

import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.controller.LoginController;
import com.velberia.email.provider.DataBaseHelper;
import com.velberia.email.statistics.KingsoftAgentDebugActivity;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.compose.view.AnswerDialog;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.ui.UserPath;
import com.velberia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Adding an account through the setup screens, against GreenMail on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private GreenMail mServer;

    @Before
    public void setUp() {
        // Android creates the app's providers when its process starts
        Robolectric.setupContentProvider(MailAppProvider.class, "com.velberia.email.mailappprovider");
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.test", "ann@example.test", "secret");
        AutoConfigTest.addDomainConfig(mApp, mServer.getImap().getPort(), mServer.getSmtp().getPort());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private AccountSetupBasics login(String email, String password) {
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                new Intent(mApp, AccountSetupBasics.class).putExtra(LoginController.EXTRA_FLOW_MODE, 0))
                .setup().get();
        ((EditText) basics.findViewById(R.id.account_email)).setText(email);
        ((EditText) basics.findViewById(R.id.account_password)).setText(password);
        basics.findViewById(R.id.next).performClick();
        return basics;
    }

    private void finishOptions(Intent options) throws Exception {
        assertEquals(AccountSetupOptions.class.getName(), options.getComponent().getClassName());
        AccountSetupOptions activity = Robolectric.buildActivity(AccountSetupOptions.class, options)
                .setup().get();
        activity.findViewById(R.id.next).performClick();
        Intent main = awaitStarted(activity);
        assertEquals(MailActivityEmail.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void providerListOpensTheLoginScreenForItsDomain() {
        AccountSetupList list = Robolectric.buildActivity(AccountSetupList.class).setup().get();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.root);
        assertEquals(8, rows.getChildCount());
        rows.getChildAt(2).performClick();
        assertEquals("qq.com", shadowOf(list).getNextStartedActivity().getStringExtra("ksdomain"));
    }

    @Test
    public void loginWithTheDomainSettingsCreatesTheAccount() throws Exception {
        AccountSetupBasics basics = login("ann@example.test", "secret");
        finishOptions(awaitStarted(basics));

        Account account = Account.getAllEmailAccounts(mApp).get(0);
        assertEquals("ann@example.test", account.mEmailAddress);
        assertEquals(mServer.getImap().getPort(), account.mHostAuthRecv.mPort);
        assertEquals("smtp", account.mHostAuthSend.mProtocol);
        // Its folders come from the server
        final String[] key = { String.valueOf(account.mId) };
        await(() -> EmailContent.count(mApp, Mailbox.CONTENT_URI, "accountKey=? AND type=0", key) == 1);

        // The same address again is refused before any check
        AccountSetupBasics again = login("ANN@example.test", "secret");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(1, EmailContent.count(mApp, Account.CONTENT_URI));
    }

    @Test
    public void aPop3ServerWhoseHostNameHoldsEasIsOfferedAsPop3() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("id", "8");
        cv.put("domain", "eastlink.test");
        cv.put("recv_protocol", "pop3");
        cv.put("recv_address", "pop.eastlink.test");
        cv.put("recv_port", 110);
        cv.put("recv_flags", 0);
        cv.put("recv_template", "email");
        cv.put("send_protocol", "smtp");
        cv.put("send_address", "smtp.eastlink.test");
        cv.put("send_port", 25);
        cv.put("send_flags", 0);
        cv.put("send_template", "email");
        DataBaseHelper.getInstance(mApp).getWritableDatabase().insert("domain_config", null, cv);
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                new Intent(mApp, AccountSetupBasics.class).putExtra(LoginController.EXTRA_FLOW_MODE, 0))
                .setup().get();
        ((EditText) basics.findViewById(R.id.account_email)).setText("ann@eastlink.test");
        final RadioGroup types = (RadioGroup) basics.findViewById(R.id.accountTypes);
        await(() -> types.getCheckedRadioButtonId() == types.getChildAt(0).getId());
    }

    @Test
    public void setupWaitsForTheSecurityPoliciesThenFinishes() throws Exception {
        Intent options = awaitStarted(login("ann@example.test", "secret"));
        // The server's check asks for policies, as AccountSettingCheckTask passes them on
        SetupData data = options.getParcelableExtra(AccountSetupActivity.EXTRA_SETUP_DATA);
        data.setPolicy(new Policy());
        options.putExtra(AccountSetupActivity.EXTRA_SETUP_DATA, data);
        AccountSetupOptions screen = Robolectric.buildActivity(AccountSetupOptions.class, options)
                .setup().get();
        screen.findViewById(R.id.next).performClick();
        Intent security = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountSecurity.class.getName(), security.getComponent().getClassName());

        // The user makes the app a device administrator
        shadowOf((DevicePolicyManager) mApp.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(mApp, AccountSecurity.PolicyAdmin.class));
        AccountSecurity accept = Robolectric.buildActivity(AccountSecurity.class, security)
                .setup().get();
        shadowOf(screen).receiveResult(security, shadowOf(accept).getResultCode(), null);
        assertEquals(MailActivityEmail.class.getName(),
                awaitStarted(screen).getComponent().getClassName());
        Account account = Account.getAllEmailAccounts(mApp).get(0);
        assertEquals(0, account.mFlags & Account.FLAGS_SECURITY_HOLD);
        final String[] key = { String.valueOf(account.mId) };
        await(() -> EmailContent.count(mApp, Mailbox.CONTENT_URI, "accountKey=? AND type=0", key) == 1);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndLeadsToManualSetup() throws Exception {
        final AccountSetupBasics basics = login("ann@example.test", "wrong");
        await(() -> basics.getFragmentManager().findFragmentByTag(
                LoginDialogFactory.MultiThreadErrorDialog.TAG) != null);
        AnswerDialog error = (AnswerDialog) ((LoginDialogFactory.MultiThreadErrorDialog) basics
                .getFragmentManager().findFragmentByTag(LoginDialogFactory.MultiThreadErrorDialog.TAG))
                .getDialog();
        assertEquals(mApp.getString(R.string.ser_resp_err_map_pserr),
                error.getMessageTextView().getText().toString());
        error.getNegativeButton().performClick();
        assertEquals(AccountSetupServer.class.getName(),
                awaitStarted(basics).getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyConnection() throws Exception {
        AccountSetupBasics basics = login("ann@example.test", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(basics.findViewById(R.id.next).isEnabled());
        assertEquals(mApp.getString(R.string.account_setup_username_password_toast),
                ShadowToast.getTextOfLatestToast());
        assertNull(basics.getFragmentManager().findFragmentByTag("AccountCheckSetupDataDialog"));
    }

    /** Picks a row's choice through the radio dialog that the row opens. */
    static void pick(Activity activity, int row, int choice) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** The form as LoginController.onManualSetup leaves it for a POP3 account. */
    private AccountServerBaseFragment manualForm(String smtpPort) {
        SetupData data = new SetupData(0);
        Account account = data.getAccount();
        account.setEmailAddress("ann@example.test");
        account.getOrCreateHostAuthRecv(mApp).setConnection("pop3", "example.test", -1, 0);
        account.mHostAuthRecv.setLogin("ann@example.test", "secret");
        account.getOrCreateHostAuthSend(mApp).setLogin("ann@example.test", "secret");
        AccountSetupServer server = Robolectric.buildActivity(AccountSetupServer.class,
                new Intent(mApp, AccountSetupServer.class).putExtra(
                        AccountSetupActivity.EXTRA_SETUP_DATA, data)).setup().get();
        ((EditText) server.findViewById(R.id.account_server)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.account_port)).setText(
                String.valueOf(mServer.getPop3().getPort()));
        ((EditText) server.findViewById(R.id.account_server_smtp)).setText("127.0.0.1");
        ((EditText) server.findViewById(R.id.account_port_smtp)).setText(smtpPort);
        assertEquals("0", ((ListPreferenceLayout) server.findViewById(R.id.account_security_type))
                .getValue());
        // Deletes on the server what is deleted from the inbox
        pick(server, R.id.account_delete_policy, 1);
        server.findViewById(R.id.next).performClick();
        return (AccountServerBaseFragment) server.getFragmentManager()
                .findFragmentById(R.id.setup_fragment);
    }

    @Test
    public void manualPop3SetupLogsIn() throws Exception {
        AccountServerBaseFragment form = manualForm(String.valueOf(mServer.getSmtp().getPort()));
        finishOptions(awaitStarted(form.getActivity()));
        Account account = Account.getAllEmailAccounts(mApp).get(0);
        assertEquals("pop3", account.mHostAuthRecv.mProtocol);
        assertEquals(mServer.getPop3().getPort(), account.mHostAuthRecv.mPort);
        assertEquals(2, (account.mFlags & Account.FLAGS_DELETE_POLICY_MASK)
                >> Account.FLAGS_DELETE_POLICY_SHIFT);
    }

    @Test
    public void manualSetupSendsTheServersThatAnsweredToTheConfigService() throws Exception {
        ApiServer api = ApiServer.start();
        // The sender keeps the first Application it met, and its push switches with it
        Field sender = AutoSendAccountConfig.class.getDeclaredField("mSender");
        sender.setAccessible(true);
        sender.set(null, null);
        try {
            api.setSwitch("ConfigPush", true);
            finishOptions(awaitStarted(login("ann@example.test", "secret")));
            // No settings known for the domain: the login goes on to the manual setup
            mServer.setUser("carl@manual.test", "carl@manual.test", "secret");
            Intent manual = awaitStarted(login("carl@manual.test", "secret"));
            AccountSetupServer server = Robolectric.buildActivity(AccountSetupServer.class, manual)
                    .setup().get();
            ((EditText) server.findViewById(R.id.account_server)).setText("127.0.0.1");
            ((EditText) server.findViewById(R.id.account_port)).setText(
                    String.valueOf(mServer.getImap().getPort()));
            ((EditText) server.findViewById(R.id.account_server_smtp)).setText("127.0.0.1");
            ((EditText) server.findViewById(R.id.account_port_smtp)).setText(
                    String.valueOf(mServer.getSmtp().getPort()));
            server.findViewById(R.id.next).performClick();
            assertEquals(AccountSetupOptions.class.getName(),
                    awaitStarted(server).getComponent().getClassName());

            // The manual servers are pushed for their domain, the stored account's collected
            await(() -> api.configs.containsKey("manual.test") && api.configs.containsKey("example.test"));
            JSONObject pushed = api.configs.get("manual.test").get(0);
            assertEquals(String.valueOf(mServer.getImap().getPort()), pushed.getString("recvPort"));
            assertEquals("email", pushed.getString("recvTemplate"));
            assertEquals(String.valueOf(mServer.getImap().getPort()),
                    api.configs.get("example.test").get(0).getString("recvPort"));
            await(() -> mApp.getSharedPreferences("xieyi", 0).getInt("carl@manual.test", 0) != 0);
        } finally {
            api.stop();
            sender.set(null, null);
        }
    }

    @Test
    public void debugEntryOpensTheDebugPageWhoseEventReportGoesUp() throws Exception {
        ApiServer api = ApiServer.start();
        try {
            AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                    new Intent(mApp, AccountSetupBasics.class).putExtra(LoginController.EXTRA_FLOW_MODE, 0))
                    .setup().get();
            UserPath.type(basics.findViewById(R.id.account_email), "d@d.d");
            UserPath.type(basics.findViewById(R.id.account_password), "debug");
            UserPath.press(basics.findViewById(R.id.next));
            Intent settings = awaitStarted(basics);
            assertEquals(AccountSettings.class.getName(), settings.getComponent().getClassName());

            AccountSettings page = Robolectric.buildActivity(AccountSettings.class, settings)
                    .setup().get();
            AccountPageTest.tap(page.getListView(), mApp.getString(R.string.debug_title));
            KingsoftAgentDebugActivity debug = Robolectric.buildActivity(
                    KingsoftAgentDebugActivity.class, shadowOf(page).getNextStartedActivity())
                    .setup().get();
            AccountPageTest.tap((ListView) debug.findViewById(R.id.debugItems), "普通事件上報");
            UserPath.press(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel));
            await(() -> "test report successed".equals(ShadowToast.getTextOfLatestToast()));
            // The login screen's manual-setup event went up with it
            boolean sent = false;
            for (JSONObject event : new ArrayList<JSONObject>(api.events)) {
                sent |= "WPSMAIL_H16".equals(event.getString("name"));
            }
            assertTrue(sent);
        } finally {
            api.stop();
        }
    }

    @Test
    public void manualSetupRefusesAnAddressAlreadyAddedInAnotherCase() throws Exception {
        // An address of its own, so the account it leaves behind meets no other test's login
        mServer.setUser("bob@example.test", "bob@example.test", "secret");
        finishOptions(awaitStarted(login("bob@example.test", "secret")));
        SetupData data = new SetupData(0);
        data.getAccount().getOrCreateHostAuthRecv(mApp).setConnection("imap", "127.0.0.1",
                mServer.getImap().getPort(), 0);
        AccountSetupServer server = Robolectric.buildActivity(AccountSetupServer.class,
                new Intent(mApp, AccountSetupServer.class).putExtra(
                        AccountSetupActivity.EXTRA_SETUP_DATA, data)).setup().get();
        UserPath.type(server.findViewById(R.id.account_email), "Bob@example.test");
        UserPath.type(server.findViewById(R.id.account_password), "secret");
        UserPath.type(server.findViewById(R.id.account_server_smtp), "127.0.0.1");
        UserPath.type(server.findViewById(R.id.account_port_smtp),
                String.valueOf(mServer.getSmtp().getPort()));
        UserPath.press(server.findViewById(R.id.next));
        assertTrue(ShadowToast.showedToast(
                mApp.getString(R.string.account_duplicate_dlg_message_fmt, "Bob@example.test")));
        assertNull(server.getFragmentManager().findFragmentByTag(AccountCheckSettingsFragment.TAG));
    }

    @Test
    public void rejectedSmtpPortStopsTheManualSetup() throws Exception {
        AccountServerBaseFragment form = manualForm("70000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.getFragmentManager().findFragmentByTag(AccountCheckSettingsFragment.TAG));
        assertEquals(mApp.getString(R.string.account_setup_port_num_overmax),
                ShadowToast.getTextOfLatestToast());
    }
}
