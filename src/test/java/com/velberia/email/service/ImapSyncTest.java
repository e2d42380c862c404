package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.mail.providers.UIProvider;

import com.velberia.mail.ui.MailScreenTest;
import com.velberia.mail.utils.TwoStringKeysTimeoutSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ImapService against GreenMail: a sync fills the provider, local changes reach the server at
 * the next sync, and a server search finds what was not synced.
 */
@RunWith(RobolectricTestRunner.class)
public class ImapSyncTest {
    private GreenMail mServer;
    private Context mContext;

    @Before
    public void setUp() {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
        // The body downloader and the sync marks keep the first Application they saw: an earlier
        // test's in this JVM
        try {
            for (java.lang.reflect.Field f : new java.lang.reflect.Field[] {
                    com.velberia.mail.ui.MessageBodySync.class.getDeclaredField("mInstance"),
                    com.velberia.mail.preferences.MailPrefs.class.getDeclaredField("sInstance") }) {
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // uids that an earlier test changed on its own server are skipped for 30 s
        ImapService._flagChangedSet = new TwoStringKeysTimeoutSet(30 * 1000);
        ImapService._flagDeletedSet = new TwoStringKeysTimeoutSet(30 * 1000);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    private void sync(Account account, Mailbox mailbox) throws Exception {
        ImapService.synchronizeMailboxSynchronous(mContext, account, mailbox, false, false);
    }

    private EmailContent.Message local(Mailbox box, String subject) {
        android.database.Cursor c = mContext.getContentResolver().query(
                EmailContent.Message.CONTENT_URI, EmailContent.Message.CONTENT_PROJECTION,
                "mailboxKey=? AND subject=?", new String[] { Long.toString(box.mId), subject }, null);
        try {
            assertTrue(c.moveToFirst());
            return EmailContent.getContent(c, EmailContent.Message.class);
        } finally {
            c.close();
        }
    }

    /** Ann's IMAP account on the GreenMail server, saved. */
    private Account savedAccount() {
        Account a = new Account();
        a.mEmailAddress = "ann@example.com";
        a.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1", mServer.getImap().getPort(), 0);
        a.getOrCreateHostAuthRecv(mContext).setLogin("ann", "secret");
        a.save(mContext);
        return a;
    }

    private void deliver(String subject, String body) {
        GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", subject, body,
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
    }

    @Test
    public void syncLoadsServerStateAndSendsLocalChanges() throws Exception {
        deliver("plain", "hello plain");
        deliver("starred", "hello starred");
        GreenMailUtil.sendAttachmentEmail("ann@example.com", "carl@example.com", "report", "see it",
                "PDFDATA".getBytes(), "application/pdf", "report.pdf", "the report",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        Account a = savedAccount();
        Folder server = Store.getInstance(a, mContext).getFolder("INBOX");
        server.open(Folder.OpenMode.READ_WRITE);
        Message[] onServer = server.getMessages((String[]) null, null);
        server.setFlags(new Message[] { onServer[1] }, new Flag[] { Flag.FLAGGED }, true);
        Mailbox inbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_TRASH, "Trash");

        sync(a, inbox);
        EmailContent.Message plain = local(inbox, "plain");
        EmailContent.Message starred = local(inbox, "starred");
        EmailContent.Message report = local(inbox, "report");
        assertTrue(!plain.mFlagRead && starred.mFlagFavorite && !report.mFlagFavorite);
        assertEquals("hello plain", EmailContent.Message.restoreMessageWithId(mContext, plain.mId).mText.trim());
        assertEquals("report.pdf", EmailContent.Attachment.restoreAttachmentsWithMessageId(mContext,
                report.mId)[0].mFileName);

        ContentValues read = new ContentValues();
        read.put(UIProvider.MessageColumns.READ, 1);
        mContext.getContentResolver().update(EmailProvider.uiUri("uimessage", plain.mId), read, null, null);
        ContentValues star = new ContentValues();
        star.put(UIProvider.MessageColumns.STARRED, 1);
        mContext.getContentResolver().update(EmailProvider.uiUri("uimessage", report.mId), star, null, null);
        mContext.getContentResolver().delete(EmailProvider.uiUri("uimessage", starred.mId), null, null);
        sync(a, inbox);

        onServer = server.getMessages((String[]) null, null);
        server.fetch(onServer, new com.velberia.emailcommon.mail.FetchProfile() {{
                add(Item.FLAGS);
                add(Item.ENVELOPE);
            }}, null);
        assertEquals(2, onServer.length);
        assertTrue(onServer[0].isSet(Flag.SEEN) && onServer[1].isSet(Flag.FLAGGED));
        Folder trash = Store.getInstance(a, mContext).getFolder("Trash");
        trash.open(Folder.OpenMode.READ_ONLY);
        assertEquals(1, trash.getMessageCount());
        trash.close(false);
        server.close(false);
    }

    @Test
    public void loadTypeFourLeavesBodiesToTheBackgroundDownload() throws Exception {
        deliver("later", "body comes later");
        Account a = savedAccount();
        Mailbox inbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        // the account's load type setting (AccountPreferences): 4 = bodies in the background
        mContext.getSharedPreferences("Account-ann@example.com", Context.MODE_PRIVATE).edit()
                .putInt("MessageLoad_ann@example.com", 4).commit();
        sync(a, inbox);
        long id = local(inbox, "later").mId;
        EmailContent.Message m = null;
        for (int i = 0; i < 600; i++) {
            m = EmailContent.Message.restoreMessageWithId(mContext, id);
            if (m.mFlagLoaded == EmailContent.Message.FLAG_LOADED_COMPLETE) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(EmailContent.Message.FLAG_LOADED_COMPLETE, m.mFlagLoaded);
        assertEquals("body comes later", m.mText.trim());
    }

    @Test
    public void outboxIsSentOverSmtpAndLandsInSent() throws Exception {
        Account a = new Account();
        a.mEmailAddress = "ann@example.com";
        a.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1", mServer.getImap().getPort(), 0);
        a.getOrCreateHostAuthRecv(mContext).setLogin("ann", "secret");
        a.getOrCreateHostAuthSend(mContext).setConnection("smtp", "127.0.0.1", mServer.getSmtp().getPort(), 0);
        a.getOrCreateHostAuthSend(mContext).setLogin("ann", "secret");
        a.save(mContext);
        Store.getInstance(a, mContext).getFolder("Sent").create(Folder.FolderType.HOLDS_MESSAGES);
        MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        Mailbox outbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_OUTBOX, null);
        Mailbox sent = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_SENT, "Sent");
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = a.mId;
        m.mMailboxKey = outbox.mId;
        m.mSubject = "outgoing";
        m.mFrom = "Ann <ann@example.com>";
        m.mTo = "dan@example.com";
        m.mText = "hello dan";
        Utilities.saveOrUpdate(m, mContext);

        Class<?> adapter = Class.forName("com.velberia.email.service.EmailSyncAdapterService");
        SyncResult result = new SyncResult();
        adapter.getMethod("performSync", Context.class, String.class, Bundle.class, SyncResult.class)
                .invoke(null, mContext, "ann@example.com", Mailbox.createSyncBundle(outbox.mId), result);
        assertTrue(mServer.waitForIncomingEmail(5000, 1));
        assertEquals("outgoing", mServer.getReceivedMessagesForDomain("dan@example.com")[0].getSubject());
        EmailContent.Message stored = local(sent, "outgoing");
        assertTrue(stored.mServerId != null && !stored.mServerId.isEmpty());
        Folder serverSent = Store.getInstance(a, mContext).getFolder("Sent");
        serverSent.open(Folder.OpenMode.READ_ONLY);
        assertEquals(1, serverSent.getMessageCount());
        serverSent.close(false);

        // a refused password ends the next sync as an authentication failure
        a.getOrCreateHostAuthRecv(mContext).setLogin("ann", "wrong");
        a.mHostAuthRecv.update(mContext, a.mHostAuthRecv.toContentValues());
        adapter.getMethod("performSync", Context.class, String.class, Bundle.class, SyncResult.class)
                .invoke(null, mContext, "ann@example.com", new Bundle(), result);
        assertEquals(1, result.stats.numAuthExceptions);
    }

    @Test
    public void serverSearchFindsUnsyncedMessages() throws Exception {
        deliver("needle", "the needle is here");
        deliver("hay", "nothing");
        Account a = savedAccount();
        Mailbox inbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        Mailbox results = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_SEARCH, "__search__");
        IBinder binder = Robolectric.buildService(ImapService.class).create().get()
                .onBind(null);
        assertEquals(1, ((EmailServiceStub) binder).searchMessages(a.mId,
                new SearchParams(inbox.mId, "needle"), results.mId));
        assertEquals("the needle is here",
                EmailContent.Message.restoreMessageWithId(mContext, local(results, "needle").mId).mText.trim());
    }

    @Test
    public void aServerSearchThatFindsNothingEndsTheFolderSync() throws Exception {
        deliver("hay", "nothing");
        Account a = savedAccount();
        Mailbox inbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        IBinder binder = Robolectric.buildService(ImapService.class).create().get()
                .onBind(null);
        assertEquals(0, ((EmailServiceStub) binder).searchMessages(a.mId,
                new SearchParams(inbox.mId, "needle"), inbox.mId));
        assertEquals(0, Mailbox.restoreMailboxWithId(mContext, inbox.mId).mUiSyncStatus);
    }
}
