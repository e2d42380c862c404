package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.NotificationController;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.mail.providers.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A sync that brings new mail raises the notification that opens the new-mail popup. */
@RunWith(RobolectricTestRunner.class)
public class NewMailNotificationTest {
    private GreenMail mServer;
    private Context mContext;
    private Account mAccount;

    @Before
    public void setUp() {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.POP3.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Mailbox inbox() {
        Account a = new Account();
        a.mEmailAddress = "ann@example.com";
        for (HostAuth h : new HostAuth[] { a.mHostAuthRecv = new HostAuth(), a.mHostAuthSend = new HostAuth() }) {
            h.setLogin("ann", "secret");
        }
        a.mHostAuthRecv.setConnection("pop3", "127.0.0.1", mServer.getPop3().getPort(), 0);
        a.mHostAuthSend.setConnection("smtp", "127.0.0.1", mServer.getSmtp().getPort(), 0);
        a.save(mContext);
        mAccount = a;
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = a.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mServerId = "INBOX";
        inbox.mDisplayName = "Inbox";
        inbox.save(mContext);
        return inbox;
    }

    private Notification notification(int id) {
        NotificationManager nm = mContext.getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void newMailOpensThePopupOnTheNewestMessageAndAFailedLoginThePasswordScreen() throws Exception {
        GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", "lunch", "at noon?",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        Thread.sleep(1100); // distinct dates
        GreenMailUtil.sendTextEmail("ann@example.com", "carl@example.com", "report", "attached",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        Mailbox inbox = inbox();
        // What the sync adapter does after a sync of the inbox.
        Pop3Service.synchronizeMailboxSynchronous(mContext, mAccount, inbox);
        NotificationController.getInstance(mContext).showNewMessageNotification(inbox.mAccountKey, inbox.mId);

        int id = 0x10000000 + (int) inbox.mId;
        Notification n = notification(id);
        assertNotNull(n);
        assertEquals(2, n.number);
        assertEquals("report", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent popup = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.velberia.email.activity.NewEmailPopupActivity",
                popup.getComponent().getClassName());
        Conversation conversation = popup.getParcelableExtra("conversationUri");
        assertEquals("report", conversation.subject);

        // What the popup does: mark the message seen and read; the resent notification then
        // tells of the other one, and goes when that is read too.
        ContentValues cv = new ContentValues();
        cv.put("seen", 1);
        cv.put("read", 1);
        mContext.getContentResolver().update(conversation.uri, cv, null, null);
        NotificationController.getInstance(mContext)
                .showNewMessageNotification(inbox.mAccountKey, inbox.mId);
        n = notification(id);
        assertEquals("lunch", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Conversation other = shadowOf(n.contentIntent).getSavedIntent().getParcelableExtra("conversationUri");
        mContext.getContentResolver().update(other.uri, cv, null, null);
        NotificationController.getInstance(mContext)
                .showNewMessageNotification(inbox.mAccountKey, inbox.mId);
        assertNull(notification(id));

        // A refused password: its notification opens the password screen on the account.
        // (One test: the controller keeps the first application it is given.)
        NotificationController.getInstance(mContext).showLoginFailedNotification(inbox.mAccountKey);
        n = notification(0x20000000 + (int) inbox.mAccountKey);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.velberia.email.activity.setup.ChangePWActivity",
                open.getComponent().getClassName());
        Bundle b = open.getBundleExtra("AccountSettings.for_account");
        b.setClassLoader(Account.class.getClassLoader());
        assertEquals(inbox.mAccountKey, ((Account) b.getParcelable("AccountSettings.for_account")).mId);
    }
}
