package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.IBinder;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.activity.setup.AccountSettingsUtils;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.mail.store.ImapPushFolder;
import com.velberia.mail.ui.UserPath;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;

/** The mail services as the set-up account meets them: push, the system account, POP3 deletes. */
@RunWith(RobolectricTestRunner.class)
public class MailServicesTest {
    private UserPath mPath;
    private ServiceController<ImapPushService> mPush;

    @After
    public void tearDown() throws Exception {
        if (mPush != null) {
            mPush.get().onStartCommand(new Intent("com.velberia.email.ACTION_IMAPPUSH_SHUTDOWN"), 0, 9);
        }
        mPath.stop();
    }

    private static Intent network(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
    }

    @Test
    public void whenTheNetworkReturnsPushSyncsNewMail() throws Exception {
        mPath = new UserPath("imap");
        mPath.setUpAccount();
        android.accounts.Account system = new android.accounts.Account(UserPath.EMAIL,
                EmailContent.EMAIL_PACKAGE_NAME);
        while (shadowOf(mPath.app).getNextStartedService() != null) {
        }
        mPath.app.sendBroadcast(network(NetworkInfo.State.CONNECTED));
        UserPath.idle();
        Intent start = shadowOf(mPath.app).getNextStartedService();
        assertEquals(ImapPushService.class.getName(), start.getComponent().getClassName());
        mPush = Robolectric.buildService(ImapPushService.class, start).create().startCommand(0, 1);
        java.lang.reflect.Field f = ImapPushService.class.getDeclaredField("folderPushers");
        f.setAccessible(true);
        final HashMap<?, ?> pushers = (HashMap<?, ?>) f.get(mPush.get());
        UserPath.await(() -> !pushers.isEmpty());
        final ImapPushFolder pusher = (ImapPushFolder) pushers.get(UserPath.EMAIL);
        java.lang.reflect.Field idling = ImapPushFolder.class.getDeclaredField("idling");
        idling.setAccessible(true);
        final java.util.concurrent.atomic.AtomicBoolean idle =
                (java.util.concurrent.atomic.AtomicBoolean) idling.get(pusher);
        UserPath.await(idle::get);
        mPath.deliver("bob@example.test", "Pushed", "hello");
        UserPath.await(() -> ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY) != null
                && ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncRequests > 0);
        EmailSyncAdapterService.performSync(mPath.app, UserPath.EMAIL,
                ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras,
                new SyncResult());
        android.database.Cursor c = mPath.app.getContentResolver().query(
                EmailContent.Message.CONTENT_URI, new String[] { "subject" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Pushed", c.getString(0));
        c.close();
    }
    @Test
    public void theSystemAccountOfTheSetupHasTheAppsAuthenticator() throws Exception {
        mPath = new UserPath("imap");
        mPath.setUpAccount();
        AccountManager am = AccountManager.get(mPath.app);
        assertEquals(UserPath.EMAIL, am.getAccountsByType(AccountSettingsUtils.ACCOUNT_MANAGER_TYPE)[0].name);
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
        assertTrue(basics.findViewById(com.velberia.email.R.id.account_email).isShown());
    }
}
