package com.velberia.email.mail.store;

import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** IMAP IDLE push against GreenMail: new mail on the server requests a sync of the inbox. */
@RunWith(RobolectricTestRunner.class)
public class ImapPushFolderTest {
    private GreenMail mServer;

    @Before
    public void setUp() {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void newMailDuringIdleRequestsSync() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.mEmailAddress = "ann@example.com";
        account.getOrCreateHostAuthRecv(context).setConnection("imap", "127.0.0.1",
                mServer.getImap().getPort(), 0);
        account.getOrCreateHostAuthRecv(context).setLogin("ann", "secret");
        account.save(context);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = account.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mServerId = "INBOX";
        inbox.save(context);
        android.accounts.Account androidAccount =
                new android.accounts.Account("ann@example.com", EmailContent.EMAIL_PACKAGE_NAME);
        ContentResolver.setSyncAutomatically(androidAccount, EmailContent.AUTHORITY, true);

        ImapPushFolder pusher = new ImapPushFolder(ImapStore.getInstance(account, context), "INBOX");
        pusher.start();
        try {
            for (int i = 0; i < 100 && !pusher.idling.get(); i++) {
                Thread.sleep(50);
            }
            assertTrue(pusher.idling.get());
            GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", "pushed", "new",
                    ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
            ShadowContentResolver.Status status = null;
            for (int i = 0; i < 200; i++) {
                status = ShadowContentResolver.getStatus(androidAccount, EmailContent.AUTHORITY);
                if (status != null && status.syncRequests > 0) {
                    break;
                }
                Thread.sleep(50);
            }
            assertTrue(status != null && status.syncRequests > 0);
        } finally {
            pusher.stop();
        }
    }
}
