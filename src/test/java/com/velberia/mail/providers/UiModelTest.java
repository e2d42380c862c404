package com.velberia.mail.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.provider.Utilities;
import com.velberia.mail.content.ObjectCursor;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.UIProvider.AccountColumns;
import com.velberia.mail.providers.UIProvider.ConversationColumns;
import com.velberia.mail.providers.UIProvider.FolderColumns;
import com.velberia.mail.providers.UIProvider.MessageColumns;
import com.velberia.mail.ui.ActionBarFolderPickFragment;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.MatrixCursorWithCachedColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

/** The UI model read from ui* cursor rows, as the screens and the provider share it. */
@RunWith(RobolectricTestRunner.class)
public class UiModelTest {
    private static final String INBOX = "content://p/uifolder/7";

    private static MatrixCursor row(String[] projection, Object... pairs) {
        MatrixCursor c = new MatrixCursorWithCachedColumns(projection);
        MatrixCursor.RowBuilder b = c.newRow();
        for (int i = 0; i < pairs.length; i += 2) {
            b.add((String) pairs[i], pairs[i + 1]);
        }
        c.moveToFirst();
        return c;
    }

    private static <T extends Parcelable> T reparcel(T value, Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        value.writeToParcel(p, 0);
        p.setDataPosition(0);
        T copy = creator.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void accountsFoldersConversationsAndMessagesFromTheProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.android.emailcommon.provider.Account stored = new com.android.emailcommon.provider.Account();
        stored.setEmailAddress("me@x.com");
        stored.getOrCreateHostAuthRecv(context).setConnection("imap", "127.0.0.1", 3143, 0);
        stored.save(context);
        assertEquals(0, AccountUtils.getSyncingAccounts(context).length);
        Mailbox box = new Mailbox();
        box.mAccountKey = stored.mId;
        box.mType = Mailbox.TYPE_INBOX;
        box.mDisplayName = box.mServerId = "INBOX";
        box.save(context);
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = stored.mId;
        m.mMailboxKey = box.mId;
        m.mSubject = "Hi";
        m.mFrom = "Ann <ann@x.com>";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, context);

        Account[] accounts = AccountUtils.getSyncingAccounts(context);
        assertEquals("me@x.com", accounts[0].getEmailAddress());
        assertEquals("imap", accounts[0].getProtocol());
        ObjectCursor<Folder> folders = new ObjectCursor<Folder>(context.getContentResolver().query(
                accounts[0].folderListUri, UIProvider.FOLDERS_PROJECTION, null, null, null),
                Folder.FACTORY);
        folders.moveToFirst();
        Folder inbox = folders.getModel();
        folders.close();
        assertTrue(inbox.isInbox() && Folder.canPullToRefresh(inbox));
        assertEquals(accounts[0].settings.defaultInbox, inbox.folderUri);
        Cursor c = context.getContentResolver().query(inbox.conversationListUri,
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        c.moveToFirst();
        Conversation conv = new Conversation(c);
        c.close();
        c = context.getContentResolver().query(conv.messageListUri, UIProvider.MESSAGE_PROJECTION,
                MessageColumns.ID + "=?", new String[] {String.valueOf(conv.id)}, null);
        c.moveToFirst();
        Message message = new Message(c);
        c.close();
        assertEquals("Hi", message.subject);
        assertEquals("Ann", Address.parse(message.getFrom())[0].getSimplifiedName());
        assertEquals(1, message.flagLoaded);
        assertEquals(box.mId, message.mailBoxKey);
    }

    @Test
    public void accountAndFolderRowsSurviveParcelAndMatchDefaultInbox() {
        Account account = reparcel(new Account(row(UIProvider.ACCOUNTS_PROJECTION,
                AccountColumns.ID, 3L, AccountColumns.ACCOUNT_MANAGER_NAME, "me@x.com",
                AccountColumns.URI, "content://p/uiaccount/3",
                AccountColumns.CAPABILITIES, UIProvider.AccountCapabilities.UNDO,
                AccountColumns.SYNC_STATUS, UIProvider.SyncStatus.INITIAL_SYNC_NEEDED,
                AccountColumns.ACCOUNT_FROM_ADDRESSES, "[{\"address\":\"alias@x.com\"}]",
                AccountColumns.SettingsColumns.DEFAULT_INBOX, INBOX)), Account.CREATOR);
        ObjectCursor<Folder> folders = new ObjectCursor<Folder>(row(UIProvider.FOLDERS_PROJECTION,
                FolderColumns.ID, 7L, FolderColumns.URI, INBOX,
                FolderColumns.TYPE, UIProvider.FolderType.INBOX | UIProvider.FolderType.DRAFT),
                Folder.FACTORY);
        Folder folder = reparcel(folders.getModel(), Folder.CREATOR);

        assertEquals(3L, account.getAccountKey());
        assertTrue(account.supportsCapability(16384));
        assertFalse(account.isAccountReady());
        assertEquals(account.settings.defaultInbox, folder.folderUri);
        assertTrue(ReplyFromAccount.matchesAccountOrCustomFrom(account, "Me <ME@x.com>",
                account.getReplyFroms()));
        assertTrue(ReplyFromAccount.matchesAccountOrCustomFrom(account, "alias@x.com",
                account.getReplyFroms()));
        assertFalse(ReplyFromAccount.matchesAccountOrCustomFrom(account, "you@x.com",
                account.getReplyFroms()));
        assertTrue(folder.isInbox() && folder.isDraft() && !folder.isSent());
        assertEquals(7, folder.id);
        assertEquals(-1, folder.iconResId);
        assertTrue(folder.parent == Uri.EMPTY);
        assertFalse(Folder.canPullToRefresh(folder));
    }

    @Test
    public void conversationFoldersAndMessageAttachmentsTravelAsJson() {
        Conversation conv = reparcel(new Conversation(row(UIProvider.CONVERSATION_PROJECTION,
                ConversationColumns.ID, 5L, ConversationColumns.URI, "content://p/uiconversation/5",
                ConversationColumns.STARRED, 1, ConversationColumns.RAW_FOLDERS,
                "[{\"folderUri\":\"" + INBOX + "\",\"name\":\"Inbox\",\"type\":2}]")),
                Conversation.CREATOR);
        assertTrue(conv.starred);
        assertEquals("Inbox", Folder.hashMapForFolders(conv.getRawFolders())
                .get(Uri.parse(INBOX)).name);

        Message draft = new Message();
        Attachment att = new Attachment(row(UIProvider.ATTACHMENT_PROJECTION,
                UIProvider.AttachmentColumns.NAME, "a.pdf",
                UIProvider.AttachmentColumns.STATE, UIProvider.AttachmentState.SAVED,
                UIProvider.AttachmentColumns.DESTINATION, UIProvider.AttachmentDestination.EXTERNAL));
        draft.setAttachments(Collections.singletonList(att));
        Message read = new Message(row(UIProvider.MESSAGE_PROJECTION,
                MessageColumns.ATTACHMENTS, draft.attachmentsJson,
                MessageColumns.TO, "\"Doe, Jo\" <jo@x.com>, ann@x.com"));
        assertEquals("a.pdf", read.getAttachments().get(0).getName());
        assertTrue(read.getAttachments().get(0).isSavedToExternal());
        assertNull(read.getAttachments().get(0).contentId);
        assertEquals(Arrays.asList("Doe, Jo <jo@x.com>", "ann@x.com"),
                Arrays.asList(read.getToAddressesUnescaped()));
        assertEquals(-1, read.getQuoteIndex());
    }

    @Test
    public void addressesParseAndDecodeNames() {
        Address[] list = Address.parse("=?UTF-8?B?5byg5LiJ?= <zs@x.com>, bob@x.com");
        assertEquals("张三", list[0].getSimplifiedName());
        assertEquals("bob", list[1].getSimplifiedName());
        assertEquals("a b", Address.decodeAddressName("=?ISO-8859-1?Q?a_b?="));
        assertNull(Address.getEmailAddress(" "));
    }

    @Test
    public void quickFoldersAndSilencePeriodPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        MailPrefs prefs = MailPrefs.get(context);
        prefs.setQuickChangeFolders("me@x.com", "3,,7,");
        assertEquals(new HashSet<String>(Arrays.asList("3", "7")),
                ActionBarFolderPickFragment.getquickChangedFolderIDs("me@x.com", context));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A period from an hour ago until an hour ahead, across midnight when it falls so.
        prefs.setSilenceTime((hour + 23) % 24, 0, (hour + 1) % 24, 59);
        assertEquals((hour + 23) % 24, prefs.getSilenceTime() >> 24);
        assertFalse(prefs.getIsSilencePeriodBlocked());
        prefs.setIsSilencePeriodEnabled(true);
        assertTrue(prefs.getIsSilencePeriodBlocked());
        prefs.setSilenceTime((hour + 2) % 24, 0, (hour + 3) % 24, 0);
        assertFalse(prefs.getIsSilencePeriodBlocked());
    }
}
