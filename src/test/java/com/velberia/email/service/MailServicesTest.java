package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Dialog;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSettingsUtils;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.AccountSetupServer;
import com.velberia.email.mail.store.ImapPushFolder;
import com.velberia.email.provider.DataBaseHelper;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.MessageBodySync;
import com.velberia.mail.ui.UserPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The mail services as the set-up account meets them: push, the system account, POP3 deletes. */
@RunWith(RobolectricTestRunner.class)
public class MailServicesTest {
    private UserPath mPath;
    private ServiceController<ImapPushService> mPush;
    private ImapPushFolder mPusher;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        if (mPush != null) {
            mPusher.stop();
            mPush.get().onStartCommand(
                    new Intent("com.velberia.email.ACTION_IMAPPUSH_SHUTDOWN"), 0, 9);
        }
        mPath.stop();
        resetSingletons();
    }

    /**
     * The chat's cache, the body downloader, the preferences and the domain settings' database
     * are singletons that keep the first Application's files: no other test may see them (an
     * earlier test's settings for example.test name its own servers).
     */
    private static void resetSingletons() throws Exception {
        ChatCache.getInstance().clear();
        for (Field f : new Field[] { MessageBodySync.class.getDeclaredField("mInstance"),
                DataBaseHelper.class.getDeclaredField("sInstance"),
                Preferences.class.getDeclaredField("sPreferences"),
                MailPrefs.class.getDeclaredField("sInstance") }) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** What Android sends when the network is back. */
    private static Intent networkConnected() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void whenTheNetworkReturnsPushSyncsNewMail() throws Exception {
        mPath = new UserPath("imap");
        mPath.setUpAccount();
        while (shadowOf(mPath.app).getNextStartedService() != null) {
        }
        mPath.app.sendBroadcast(networkConnected());
        UserPath.idle();
        Intent start = shadowOf(mPath.app).getNextStartedService();
        assertEquals(ImapPushService.class.getName(), start.getComponent().getClassName());
        mPush = Robolectric.buildService(ImapPushService.class, start).create().startCommand(0, 1);
        // new mail once the account's push is in IDLE
        Field pushers = ImapPushService.class.getDeclaredField("folderPushers");
        pushers.setAccessible(true);
        final HashMap<?, ?> byAddress = (HashMap<?, ?>) pushers.get(mPush.get());
        UserPath.await(() -> byAddress.containsKey(UserPath.EMAIL));
        mPusher = (ImapPushFolder) byAddress.get(UserPath.EMAIL);
        Field idling = ImapPushFolder.class.getDeclaredField("idling");
        idling.setAccessible(true);
        UserPath.await(((AtomicBoolean) idling.get(mPusher))::get);
        mPath.deliver("bob@example.test", "Pushed", "hello");

        // push asks for a sync, which the system hands to the sync adapter
        final android.accounts.Account system = new android.accounts.Account(UserPath.EMAIL,
                EmailContent.EMAIL_PACKAGE_NAME);
        UserPath.await(() -> ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY, true)
                .syncRequests > 0);
        EmailSyncAdapterService.performSync(mPath.app, UserPath.EMAIL,
                ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras,
                new SyncResult());
        Cursor c = mPath.app.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "subject" }, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("Pushed", c.getString(0));
        } finally {
            c.close();
        }
    }

    @Test
    public void theSystemAccountOfTheSetupHasTheAppsAuthenticator() throws Exception {
        mPath = new UserPath("imap");
        mPath.setUpAccount();
        AccountManager am = AccountManager.get(mPath.app);
        assertEquals(UserPath.EMAIL,
                am.getAccountsByType(AccountSettingsUtils.ACCOUNT_MANAGER_TYPE)[0].name);
        // as the system finds the authenticator of the type: the manifest's service and its xml
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                .setPackage(mPath.app.getPackageName());
        List<ResolveInfo> services = mPath.app.getPackageManager().queryIntentServices(bind,
                PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        XmlResourceParser xml = services.get(0).serviceInfo.loadXmlMetaData(
                mPath.app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(AccountSettingsUtils.ACCOUNT_MANAGER_TYPE,
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        // "Add account" in the system's settings opens the setup (the system holds the permission)
        shadowOf(mPath.app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        IBinder binder = Robolectric.buildService(AuthenticatorService.class, bind).create().get()
                .onBind(bind);
        final Bundle[] result = new Bundle[1];
        IAccountAuthenticator.Stub.asInterface(binder).addAccount(
                new IAccountAuthenticatorResponse.Stub() {
                    public void onResult(Bundle value) {
                        result[0] = value;
                    }

                    public void onRequestContinued() {
                    }

                    public void onError(int code, String message) {
                    }
                }, AccountSettingsUtils.ACCOUNT_MANAGER_TYPE, null, null, new Bundle());
        Intent setup = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountSetupBasics.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.hasExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE));
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class, setup)
                .setup().get();
        assertTrue(basics.findViewById(R.id.account_email).isShown());
    }

    /** A pull on the inbox's list asks for a sync, which the system hands to the sync adapter. */
    private ListView pullToSync() throws Exception {
        android.accounts.Account system = new android.accounts.Account(UserPath.EMAIL,
                EmailContent.EMAIL_PACKAGE_NAME);
        ListView list = UserPath.find((ViewGroup) mPath.main.findViewById(R.id.content_pane),
                ListView.class);
        UserPath.rows(list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 700, 0));
        // (one asked for already keeps the pull off until its new rows come)
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(system,
                EmailContent.AUTHORITY, true);
        assertTrue(status.syncRequests > 0);
        EmailSyncAdapterService.performSync(mPath.app, UserPath.EMAIL, status.syncExtras,
                new SyncResult());
        UserPath.idle();
        return list;
    }

    /** Two mails synced into the inbox; the newer one picked and deleted, then a sync. */
    private ArrayList<String> deleteTheNewerAndSync() throws Exception {
        ListView list = pullToSync();
        assertEquals(2, UserPath.rows(list).size());
        UserPath.press(mPath.main.findViewById(R.id.bottom_btn_selection));
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        UserPath.press(mPath.main.findViewById(R.id.bottom_btn_delete));
        return UserPath.rows(pullToSync());
    }

    @Test
    public void aPop3MailDeletedInTheAppStaysOnTheServerAndDoesNotComeBack() throws Exception {
        mPath = new UserPath("pop3");
        mPath.deliver("bob@example.test", "First", "one");
        mPath.deliver("carol@example.test", "Second", "two");
        // the setup's delete policy for POP3: never delete from the server
        mPath.setUpAccount();
        ArrayList<String> rows = deleteTheNewerAndSync();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("First"));
        // nor with the next periodic sync
        EmailSyncAdapterService.performSync(mPath.app, UserPath.EMAIL, new Bundle(),
                new SyncResult());
        UserPath.idle();
        assertEquals(rows, UserPath.rows(UserPath.find((ViewGroup) mPath.main.findViewById(
                R.id.content_pane), ListView.class)));
        assertEquals(2, mPath.server.getReceivedMessages().length);
    }

    @Test
    public void aPop3MailDeletedInTheAppLeavesTheServerWhenTheSetupSaysSo() throws Exception {
        mPath = new UserPath("pop3");
        // no settings for the domain: the user types the servers and picks the delete policy
        mPath.api.configs.clear();
        mPath.deliver("bob@example.test", "First", "one");
        mPath.deliver("carol@example.test", "Second", "two");
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                new Intent(mPath.app, AccountSetupBasics.class)).setup().get();
        UserPath.idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.dismiss();
        }
        View pop3 = ((ViewGroup) basics.findViewById(R.id.accountTypes)).getChildAt(0);
        assertTrue(pop3.isShown());
        pop3.performClick();
        UserPath.type(basics.findViewById(R.id.account_email), UserPath.EMAIL);
        UserPath.type(basics.findViewById(R.id.account_password), UserPath.PASSWORD);
        UserPath.press(basics.findViewById(R.id.next));
        AccountSetupServer server = Robolectric.buildActivity(AccountSetupServer.class,
                UserPath.awaitStarted(basics)).setup().get();
        UserPath.type(server.findViewById(R.id.account_server), "127.0.0.1");
        UserPath.type(server.findViewById(R.id.account_port),
                String.valueOf(mPath.server.getPop3().getPort()));
        UserPath.type(server.findViewById(R.id.account_server_smtp), "127.0.0.1");
        UserPath.type(server.findViewById(R.id.account_port_smtp),
                String.valueOf(mPath.server.getSmtp().getPort()));
        // "when I delete from Inbox"
        UserPath.press(server.findViewById(R.id.account_delete_policy));
        UserPath.press(ShadowDialog.getLatestDialog().findViewById(1));
        UserPath.press(server.findViewById(R.id.next));
        AccountSetupOptions options = Robolectric.buildActivity(AccountSetupOptions.class,
                UserPath.awaitStarted(server)).setup().get();
        UserPath.press(options.findViewById(R.id.next));
        mPath.main = Robolectric.buildActivity(MailActivityEmail.class,
                UserPath.awaitStarted(options)).setup().get();
        UserPath.await(() -> mPath.main.getFolderController().getFolder() != null);

        ArrayList<String> rows = deleteTheNewerAndSync();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("First"));
        assertEquals(1, mPath.server.getReceivedMessages().length);
        assertEquals("First", mPath.server.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void aLongMailGoneFromTheServerStaysPartlyLoadedWhenOpened() throws Exception {
        mPath = new UserPath("imap");
        StringBuilder body = new StringBuilder();
        while (body.length() < 8000) {
            body.append("a long report line\r\n");
        }
        mPath.deliver("bob@example.test", "Report", body.toString());
        mPath.setUpAccount();
        ListView list = pullToSync();
        assertEquals(1, UserPath.rows(list).size());
        // the sync stored the first 5,000 characters
        assertEquals(2, flagLoaded());
        // the mail is deleted on the server (from another client) before the user opens it
        mPath.server.getManagers().getImapHostManager().getInbox(mPath.server.getManagers()
                .getUserManager().getUser(UserPath.EMAIL)).deleteAllMessages();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // the chat that opens asks for the whole body
        final MessageBodySync sync = MessageBodySync.getInstance(mPath.app);
        final Field served = MessageBodySync.class.getDeclaredField("sBodyRequest");
        final Field open = MessageBodySync.class.getDeclaredField("mBodyOpenThread");
        served.setAccessible(true);
        open.setAccessible(true);
        UserPath.await(() -> served.get(sync) != null && open.get(sync) == null);
        assertEquals(2, flagLoaded());
    }

    private int flagLoaded() {
        Cursor c = mPath.app.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "flagLoaded" }, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
