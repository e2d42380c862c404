package com.velberia.email.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.service.SearchParams;
import com.icegreen.greenmail.util.GreenMail;
import com.velberia.email.service.EmailServiceStub;
import com.velberia.email.service.Pop3Service;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.Part;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The mail layer against GreenMail on loopback: IMAP, POP3 and SMTP. */
@RunWith(RobolectricTestRunner.class)
public class MailTransportTest {
    private GreenMail mServer;
    private Context mContext;

    @Before
    public void setUp() {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private Account account(String protocol, int port, String password) {
        Account a = new Account();
        a.mEmailAddress = "ann@example.com";
        a.mHostAuthRecv = hostAuth(protocol, port, password);
        a.mHostAuthSend = hostAuth("smtp", mServer.getSmtp().getPort(), password);
        return a;
    }

    private static HostAuth hostAuth(String protocol, int port, String password) {
        HostAuth h = new HostAuth();
        h.setConnection(protocol, "127.0.0.1", port, 0);
        h.setLogin("ann", password);
        return h;
    }

    private void deliver(String subject, String body) {
        GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", subject, body,
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
    }

    @Test
    public void imapListsFetchesFlagsCopiesAppendsAndSearches() throws Exception {
        deliver("first", "hello one");
        deliver("second", "hello two");
        GreenMailUtil.sendAttachmentEmail("ann@example.com", "carl@example.com", "third", "see attached",
                "PDFDATA".getBytes(), "application/pdf", "report.pdf", "the report",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        Store store = Store.getInstance(account("imap", mServer.getImap().getPort(), "secret"), mContext);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.OpenMode.READ_WRITE);
        assertEquals(3, inbox.getMessageCount());
        Message[] messages = inbox.getMessages(1, 3, null);
        assertEquals(3, messages.length);
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.ENVELOPE);
        fp.add(FetchProfile.Item.STRUCTURE);
        fp.add(FetchProfile.Item.FLAGS);
        inbox.fetch(messages, fp, null);
        assertEquals("third", messages[2].getSubject());
        assertEquals("carl@example.com", messages[2].getFrom()[0].getAddress());
        assertNotNull(messages[2].getInternalDate());
        ArrayList<Part> viewables = new ArrayList<Part>();
        ArrayList<Part> attachments = new ArrayList<Part>();
        MimeUtility.collectParts(messages[2], viewables, attachments);
        assertEquals(1, viewables.size());
        assertEquals(1, attachments.size());
        assertEquals("report.pdf", attachments.get(0).getFileName());
        fp.clear();
        fp.add(viewables.get(0));
        fp.add(attachments.get(0));
        inbox.fetch(new Message[] { messages[2] }, fp, null);
        assertEquals("see attached", viewables.get(0).getText().trim());
        assertArrayEquals("PDFDATA".getBytes(), attachments.get(0).getData());

        inbox.setFlags(new Message[] { messages[0] }, new Flag[] { Flag.SEEN, Flag.FLAGGED }, true);
        assertTrue(mServer.getReceivedMessages()[0].getFlags().contains(Flags.Flag.FLAGGED));

        Folder trash = store.getFolder("Trash");
        assertFalse(trash.exists());
        assertTrue(trash.create(Folder.FolderType.HOLDS_MESSAGES));
        final String[] newUid = new String[1];
        inbox.copyMessages(new Message[] { messages[1] }, trash, new Folder.MessageUpdateCallbacks() {
            @Override
            public void onMessageUidChange(Message message, String uid) {
                newUid[0] = uid;
            }

            @Override
            public void onMessageNotFound(Message message) {
                fail();
            }
        });
        assertNotNull(newUid[0]);
        messages[1].setFlag(Flag.DELETED, true);
        inbox.expunge();
        assertEquals(2, inbox.getMessages((String[]) null, null).length);

        Message draft = new Message();
        draft.setSubject("kept copy");
        draft.setFrom(Address.parse("Ann <ann@example.com>"));
        draft.setTo(Address.parse("bob@example.com"));
        draft.setText("body of the copy", true);
        inbox.appendMessages(new Message[] { draft });
        assertNotNull(draft.getUid());

        SearchParams params = new SearchParams(1, "hello one");
        Message[] hits = inbox.getMessages(params, null);
        assertEquals(1, hits.length);
        assertEquals(messages[0].getUid(), hits[0].getUid());
        inbox.close(false);
    }

    /** An account stored in the provider, with its inbox. */
    private Account savedAccount(String protocol, int port) {
        Account a = account(protocol, port, "secret");
        a.save(mContext);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = a.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mServerId = "INBOX";
        inbox.mDisplayName = "Inbox";
        inbox.save(mContext);
        return a;
    }

    @Test
    public void pop3SyncStoresTheInboxWithBodies() throws Exception {
        deliver("pop one", "body one");
        deliver("pop two", "body two");
        Account a = savedAccount("pop3", mServer.getPop3().getPort());
        Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, a.mId, Mailbox.TYPE_INBOX);
        Pop3Service.synchronizeMailboxSynchronous(mContext, a, inbox);
        Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                EmailContent.ID_PROJECTION, "mailboxKey=? AND flagLoaded=1",
                new String[] { Long.toString(inbox.mId) }, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        EmailContent.Message m = EmailContent.Message.restoreMessageWithId(mContext, c.getLong(0));
        c.close();
        assertTrue(m.mText.trim().startsWith("body"));
        assertEquals("bob@example.com", Address.unpack(m.mFrom)[0].getAddress());

        // a message deleted on the server leaves the inbox at the next sync
        mServer.purgeEmailFromAllMailboxes();
        deliver("pop three", "body three");
        Pop3Service.synchronizeMailboxSynchronous(mContext, a, inbox);
        assertEquals(1, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "mailboxKey=?", new String[] { Long.toString(inbox.mId) }));
    }

    @Test
    public void folderListIsReadIntoMailboxes() throws Exception {
        Account a = savedAccount("imap", mServer.getImap().getPort());
        Store.getInstance(a, mContext).getFolder("Sent").create(Folder.FolderType.HOLDS_MESSAGES);
        EmailServiceStub stub = new EmailServiceStub();
        stub.init(mContext);
        stub.updateFolderList(a.mId);
        stub.updateFolderList(a.mId);
        assertEquals(3, EmailContent.count(mContext, Mailbox.CONTENT_URI, "accountKey=?",
                new String[] { Long.toString(a.mId) }));
        assertTrue(Mailbox.findMailboxOfType(mContext, a.mId, Mailbox.TYPE_SENT) != Mailbox.NO_MAILBOX);
        assertTrue(Mailbox.findMailboxOfType(mContext, a.mId, Mailbox.TYPE_OUTBOX) != Mailbox.NO_MAILBOX);
    }

    @Test
    public void smtpSendsAndLoginChecksRefuseWrongPassword() throws Exception {
        Account account = account("imap", mServer.getImap().getPort(), "secret");
        Sender sender = Sender.getInstance(mContext, account);
        Message m = new Message();
        m.setSubject("sent over smtp");
        m.setTo(Address.parse("dan@example.com"));
        m.setText("hi dan", true);
        sender.sendMessage(m);
        sender.close();
        assertTrue(mServer.waitForIncomingEmail(5000, 1));
        assertEquals("sent over smtp", mServer.getReceivedMessages()[0].getSubject());

        assertEquals(-1, Store.getInstance(account, mContext).checkSettings().getInt("validate_result_code"));
        try {
            Store.getInstance(account("imap", mServer.getImap().getPort(), "wrong"), mContext).checkSettings();
            fail();
        } catch (AuthenticationFailedException expected) {
        }
        try {
            Sender.getInstance(mContext, account("imap", 0, "wrong")).open();
            fail();
        } catch (AuthenticationFailedException expected) {
        }
    }
}
