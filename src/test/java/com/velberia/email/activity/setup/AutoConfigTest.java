package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.mail.Sender;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.DataBaseHelper;
import com.velberia.emailcommon.VendorPolicyLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server settings of a domain found for an address, filled in, checked and stored. */
@RunWith(RobolectricTestRunner.class)
public class AutoConfigTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Adds the settings of example.test (IMAP and SMTP on the given loopback ports). */
    static void addDomainConfig(Context context, int imapPort, int smtpPort) {
        ContentValues cv = new ContentValues();
        cv.put("id", "7");
        cv.put("domain", "example.test");
        cv.put("recv_protocol", "imap");
        cv.put("recv_address", "127.0.0.1");
        cv.put("recv_port", imapPort);
        cv.put("recv_flags", 0);
        cv.put("recv_template", "email");
        cv.put("send_protocol", "smtp");
        cv.put("send_address", "127.0.0.1");
        cv.put("send_port", smtpPort);
        cv.put("send_flags", 0);
        cv.put("send_template", "email");
        SQLiteDatabase db = DataBaseHelper.getInstance(context).getWritableDatabase();
        db.delete("domain_config", "domain=?", new String[] { "example.test" });
        db.insert("domain_config", null, cv);
    }

    @Test
    public void domainConfigSettingsLogInAndAreStored() throws Exception {
        GreenMail server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        server.start();
        try {
            server.setUser("ann@example.test", "ann@example.test", "secret");
            addDomainConfig(mContext, server.getImap().getPort(), server.getSmtp().getPort());
            final VendorPolicyLoader.Provider[] found = new VendorPolicyLoader.Provider[1];
            final boolean[] done = new boolean[1];
            new AutoGetDomainSetupData(mContext, new AutoGetDomainSetupData.GetdomainSetupDataCallBack() {
                @Override
                public void onCallBack(String domain, VendorPolicyLoader.Provider provider) {
                    found[0] = provider;
                    done[0] = true;
                }
            }).excute("example.test");
            for (int i = 0; i < 500 && !done[0]; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, found[0].accountType);

            SetupData data = new SetupData(0);
            data.setUsername("ann@example.test");
            data.setPassword("secret");
            Account account = AccountSettingsUtils.initAccountFromProvider(mContext, data, found[0]);
            assertEquals(-1, Store.getInstance(account, mContext).checkSettings()
                    .getInt("validate_result_code"));
            Sender.getInstance(mContext, account).open();
            account.mEmailAddress = "ann@example.test";
            AccountSettingsUtils.commitSettings(mContext, account);

            HostAuth recv = Account.restoreAccountWithId(mContext, account.mId).mHostAuthRecv;
            assertEquals("ann@example.test", recv.mLogin);
            assertEquals(server.getImap().getPort(), recv.mPort);
            assertEquals(7, recv.mConfigId);
        } finally {
            server.stop();
        }
    }

    @Test
    public void shippedProvidersAreExpandedForTheAddress() {
        VendorPolicyLoader.Provider p = VendorPolicyLoader.findProviderForDomain(mContext, "QQ.com");
        p.expandTemplates("bob@qq.com");
        assertEquals("imap+ssl+://imap.qq.com", p.incomingUri);
        assertEquals("bob@qq.com", p.outgoingUsername);
        assertEquals(993, p.recvPort);
        assertEquals(0, p.next.accountType);
        assertNull(p.next.next);
        assertNull(VendorPolicyLoader.findProviderForDomain(mContext, "example.test"));
    }
}
