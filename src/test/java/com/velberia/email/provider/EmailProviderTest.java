package com.velberia.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.AccountUtils;

import com.velberia.mail.ui.MailScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EmailProviderTest {
    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mResolver = mContext.getContentResolver();
    }

    private Account account(String email) throws Exception {
        Account a = new Account();
        a.setEmailAddress(email);
        a.setSenderName("Owner of " + email);
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap+ssl+://" + email + ":pw@127.0.0.1:3993");
        a.getOrCreateHostAuthSend(mContext).setConnection("smtp", "127.0.0.1", 3465, 1);
        a.save(mContext);
        return a;
    }

    private EmailContent.Message message(Mailbox box, String subject, String serverId) {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = box.mAccountKey;
        m.mMailboxKey = box.mId;
        m.mSubject = subject;
        m.mServerId = serverId;
        m.mFrom = "Sender <sender@example.com>";
        m.mTimeStamp = 1000 + box.mId;
        m.mHtml = "<p>" + subject + "</p>";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, mContext);
        return m;
    }

    private Cursor ui(String type, long id, String[] projection) {
        return mResolver.query(EmailProvider.uiUri(type, id), projection, null, null, null);
    }

    @Test
    public void accountsFoldersConversationsAndMessagesThroughUiUris() throws Exception {
        Account first = account("one@example.com");
        Account second = account("two@example.com");
        Mailbox inbox1 = MailScreenTest.mailbox(mContext, first, Mailbox.TYPE_INBOX, "INBOX");
        MailScreenTest.mailbox(mContext, second, Mailbox.TYPE_INBOX, "INBOX");
        EmailContent.Message withAtt = message(inbox1, "Report", "7");
        EmailContent.Attachment att = new EmailContent.Attachment();
        att.mFileName = "report.pdf";
        att.mMimeType = "application/pdf";
        att.mSize = 1234;
        withAtt.mAttachments = new ArrayList<EmailContent.Attachment>();
        withAtt.mAttachments.add(att);
        withAtt.mFlagAttachment = true;
        Utilities.saveOrUpdate(withAtt, mContext);
        message(inbox1, "Hello", "8");

        com.velberia.mail.providers.Account[] accounts = AccountUtils.getAccounts(mContext);
        assertEquals(2, accounts.length);
        com.velberia.mail.providers.Account account =
                LoginPublicUtils.getUIAccount(mContext, first.mId);
        assertEquals("one@example.com", account.getEmailAddress());
        assertEquals("imap", account.getProtocol());

        Cursor c = mResolver.query(account.folderListUri, UIProvider.FOLDERS_PROJECTION, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Folder inbox = new Folder(c);
        assertTrue(inbox.isInbox());
        assertEquals(2, inbox.unreadCount);

        c = mResolver.query(inbox.conversationListUri, UIProvider.CONVERSATION_PROJECTION, null,
                null, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        Conversation conv = new Conversation(c);
        assertEquals("Report", conv.subject);
        assertEquals(inbox.name, conv.getRawFolders().folders.get(0).name);

        c = mResolver.query(conv.messageListUri, UIProvider.MESSAGE_PROJECTION, null, null, null);
        c.moveToFirst();
        Message msg = new Message(c);
        assertEquals("<p>Report</p>", msg.bodyHtml);
        assertTrue(msg.hasAttachments);
        assertEquals("report.pdf", msg.getAttachments().get(0).getName());
        c = mResolver.query(msg.attachmentListUri, UIProvider.ATTACHMENT_PROJECTION, null, null,
                null);
        c.moveToFirst();
        assertEquals(1234, new Attachment(c).size);

        EmailContent.Message restored = EmailContent.Message.restoreMessageWithId(mContext,
                withAtt.mId);
        assertEquals("<p>Report</p>", restored.mHtml);
        HostAuth recv = Account.restoreAccountWithId(mContext, first.mId).mHostAuthRecv;
        assertEquals("127.0.0.1:3993 one@example.com", recv.mAddress + ":" + recv.mPort + " "
                + recv.mLogin);
        assertEquals(HostAuth.FLAG_SSL | HostAuth.FLAG_AUTHENTICATE, recv.mFlags);

        AccountBackupRestore.backup(mContext);
        android.database.sqlite.SQLiteDatabase backup = mContext.openOrCreateDatabase(
                AccountBackupRestore.BACKUP_DATABASE_NAME, 0, null);
        assertEquals(3, android.database.DatabaseUtils.queryNumEntries(backup, "HostAuth",
                "address='127.0.0.1' and login='one@example.com' or port=3465"));
    }

    @Test
    public void uiChangesLandInMessageAndInTheSyncTables() throws Exception {
        Account a = account("me@example.com");
        Mailbox inbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        Mailbox other = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_MAIL, "Work");
        Mailbox trash = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_TRASH, "Trash");
        EmailContent.Message m = message(inbox, "Hi", "11");
        Uri conv = EmailProvider.uiUri("uiconversation", m.mId);

        ContentValues cv = new ContentValues();
        cv.put(UIProvider.ConversationColumns.READ, 1);
        cv.put(UIProvider.ConversationColumns.STARRED, 1);
        mResolver.update(conv, cv, null, null);
        cv.clear();
        cv.put(UIProvider.ConversationColumns.MAILBOX_KEY, other.mId);
        mResolver.update(conv, cv, null, null);

        EmailContent.Message now = EmailContent.Message.restoreMessageWithId(mContext, m.mId);
        assertTrue(now.mFlagRead && now.mFlagFavorite);
        assertEquals(other.mId, now.mMailboxKey);
        // Message_Updates keeps the state of the last sync: unread, unstarred, in the inbox
        Cursor c = mResolver.query(EmailContent.Message.UPDATED_CONTENT_URI,
                EmailContent.Message.CONTENT_PROJECTION, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        EmailContent.Message old = EmailContent.getContent(c, EmailContent.Message.class);
        assertEquals(inbox.mId, old.mMailboxKey);
        assertTrue(!old.mFlagRead && !old.mFlagFavorite);

        // Delete: first into the trash, then out of it for good
        mResolver.delete(conv, null, null);
        assertEquals(trash.mId, EmailContent.Message.restoreMessageWithId(mContext, m.mId)
                .mMailboxKey);
        mResolver.delete(conv, null, null);
        assertNull(EmailContent.Message.restoreMessageWithId(mContext, m.mId));
        // The server is told to delete the message where it was synced last: the inbox
        c = mResolver.query(EmailContent.Message.DELETED_CONTENT_URI,
                EmailContent.Message.CONTENT_PROJECTION, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(inbox.mId, EmailContent.getContent(c, EmailContent.Message.class).mMailboxKey);
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.UPDATED_CONTENT_URI));
        assertEquals(0, EmailContent.count(mContext, EmailContent.Body.CONTENT_URI,
                "messageKey=" + m.mId, null));
    }

    @Test
    public void localMessagesAreNotQueuedForTheServer() throws Exception {
        Account a = account("me@example.com");
        Mailbox drafts = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_DRAFTS, "Drafts");
        EmailContent.Message m = message(drafts, "Draft", null);
        ContentValues cv = new ContentValues();
        cv.put(UIProvider.MessageColumns.READ, 1);
        mResolver.update(EmailProvider.uiUri("uimessage", m.mId), cv, null, null);
        // No trash: the delete is final at once
        mResolver.delete(EmailProvider.uiUri("uimessage", m.mId), null, null);
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.UPDATED_CONTENT_URI));
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.DELETED_CONTENT_URI));
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI));
    }

    @Test
    public void sendersMessagesOfOneAccountAreFlaggedTop() throws Exception {
        Mailbox inbox = MailScreenTest.mailbox(mContext, account("me@example.com"), Mailbox.TYPE_INBOX, "INBOX");
        Mailbox otherInbox = MailScreenTest.mailbox(mContext, account("you@example.com"), Mailbox.TYPE_INBOX, "INBOX");
        EmailContent.Message fromSender = message(inbox, "a", "1");
        message(otherInbox, "b", "2");
        EmailContent.Message fromOther = message(inbox, "c", "3");
        fromOther.mFrom = "other@example.com";
        Utilities.saveOrUpdate(fromOther, mContext);
        ContentValues cv = new ContentValues();
        cv.put("flagTop", 1);
        mResolver.update(EmailContent.uiUri("uimessagess", inbox.mAccountKey).buildUpon()
                .appendQueryParameter("fromList", "[\"Sender@example.com\"]").build(), cv,
                null, null);
        assertEquals(1, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "flagTop=1", null));
        assertTrue(EmailContent.Message.restoreMessageWithId(mContext, fromSender.mId).mFlagTop);
    }

    @Test
    public void sendMessageCallPutsTheMessageInTheOutbox() throws Exception {
        Account a = account("me@example.com");
        android.accounts.Account system = new android.accounts.Account("me@example.com", "imap");
        android.accounts.AccountManager.get(mContext).addAccountExplicitly(system, null, null);
        Bundle extras = new Bundle();
        extras.putString(UIProvider.MessageColumns.TO, "you@example.com");
        extras.putString(UIProvider.MessageColumns.SUBJECT, "Lunch");
        extras.putString(UIProvider.MessageColumns.BODY_HTML, "<b>at noon</b>");
        extras.putString(UIProvider.MessageColumns.ATTACHMENTS,
                "[{\"_display_name\":\"menu.txt\",\"_size\":5,\"contentUri\":\"file:///m\"}]");
        Uri accountUri = EmailProvider.uiUri("uiaccount", a.mId);
        Bundle result = mResolver.call(accountUri, UIProvider.MessageOperations.SEND_MESSAGE,
                accountUri.toString(), extras);

        long outbox = Mailbox.findMailboxOfType(mContext, a.mId, Mailbox.TYPE_OUTBOX);
        EmailContent.Message sent = EmailContent.Message.restoreMessageWithId(mContext,
                result.getLong(UIProvider.MessageColumns.ID));
        assertEquals(outbox, sent.mMailboxKey);
        // The outbox is handed to the account's sync adapter
        assertEquals(outbox, ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY)
                .syncExtras.getLong(Mailbox.SYNC_EXTRA_MAILBOX_ID));
        assertEquals("me@example.com", sent.mFrom);
        assertEquals("you@example.com", sent.mTo);
        assertEquals("<b>at noon</b>", sent.mHtml);
        assertEquals("at noon", sent.mSnippet);
        assertTrue(sent.mFlagAttachment);
        EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentsWithMessageId(
                mContext, sent.mId)[0];
        assertEquals("menu.txt file:///m", att.mFileName + " " + att.getContentUri());
    }
}
