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
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private Mailbox mailbox(Account a, int type, String name) {
        Mailbox m = new Mailbox();
        m.mAccountKey = a.mId;
        m.mType = type;
        m.mDisplayName = name;
        m.mServerId = name;
        m.save(mContext);
        return m;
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
        Mailbox inbox1 = mailbox(first, Mailbox.TYPE_INBOX, "INBOX");
        mailbox(second, Mailbox.TYPE_INBOX, "INBOX");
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

        Cursor c = mResolver.query(Uri.parse(EmailContent.CONTENT_URI + "/uiaccts"),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        com.velberia.mail.providers.Account account = new com.velberia.mail.providers.Account(c);
        assertEquals("one@example.com", account.getEmailAddress());
        assertEquals("imap", account.getProtocol());

        c = mResolver.query(account.folderListUri, UIProvider.FOLDERS_PROJECTION, null, null, null);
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
    }

    @Test
    public void uiChangesLandInMessageAndInTheSyncTables() throws Exception {
        Account a = account("me@example.com");
        Mailbox inbox = mailbox(a, Mailbox.TYPE_INBOX, "INBOX");
        Mailbox other = mailbox(a, Mailbox.TYPE_MAIL, "Work");
        Mailbox trash = mailbox(a, Mailbox.TYPE_TRASH, "Trash");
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
        assertEquals(1, EmailContent.count(mContext, EmailContent.Message.DELETED_CONTENT_URI));
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.UPDATED_CONTENT_URI));
        assertEquals(0, EmailContent.count(mContext, EmailContent.Body.CONTENT_URI,
                "messageKey=" + m.mId, null));
    }

    @Test
    public void localMessagesAreNotQueuedForTheServer() throws Exception {
        Account a = account("me@example.com");
        Mailbox drafts = mailbox(a, Mailbox.TYPE_DRAFTS, "Drafts");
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
    public void sendMessageCallPutsTheMessageInTheOutbox() throws Exception {
        Account a = account("me@example.com");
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
