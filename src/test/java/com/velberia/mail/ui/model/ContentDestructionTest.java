package com.velberia.mail.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.google.common.collect.ImmutableList;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.FolderOperation;

import com.velberia.mail.ui.MailScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list's actions on conversations, through the conversation cursor, into the provider. */
@RunWith(RobolectricTestRunner.class)
public class ContentDestructionTest {
    private Context mContext;
    private Activity mActivity;
    private com.velberia.mail.providers.Account mAccount;
    private Mailbox mInbox;
    private Mailbox mTrash;
    private Mailbox mWork;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Account a = new Account();
        a.setEmailAddress("me@example.com");
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap://me@example.com:pw@127.0.0.1:3143");
        a.save(mContext);
        mInbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        mTrash = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_TRASH, "Trash");
        mWork = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_MAIL, "Work");
        message(mInbox, "First", 1);
        message(mInbox, "Second", 2);
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uiaccount", a.mId),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        c.moveToFirst();
        mAccount = new com.velberia.mail.providers.Account(c);
        c.close();
    }

    private void message(Mailbox box, String subject, long time) {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = box.mAccountKey;
        m.mMailboxKey = box.mId;
        m.mSubject = subject;
        m.mServerId = subject;
        m.mFrom = "Sender <sender@example.com>";
        m.mTimeStamp = time;
        Utilities.saveOrUpdate(m, mContext);
    }

    private Folder folder(Mailbox box) {
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uifolder", box.mId),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        c.moveToFirst();
        Folder f = new Folder(c);
        c.close();
        return f;
    }

    private ConversationCursor list(Mailbox box) {
        return new ConversationCursor(mActivity, folder(box).conversationListUri, true, "list");
    }

    @Test
    public void readStarAndDeleteOfTheSelectionReachTheProvider() {
        Folder inbox = folder(mInbox);
        ConversationCursor cursor = list(mInbox);
        final int[] refreshes = { 0 };
        cursor.registerRefreshObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        Conversation second = cursor.getConversation();
        cursor.moveToNext();
        Conversation first = cursor.getConversation();
        assertEquals("Second", second.subject);

        cursor.updateBoolean(ImmutableList.of(first, second), UIProvider.ConversationColumns.READ,
                true);
        cursor.updateBoolean(second, UIProvider.ConversationColumns.STARRED, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refreshes[0] > 0);
        ConversationCursor fresh = list(mInbox);
        fresh.moveToFirst();
        assertTrue(fresh.getConversation().read && fresh.getConversation().starred);

        new ContentDestruction.ConversationAction(ContentDestruction.DESTRUCTION_REMOVE_STAR_ID,
                ImmutableList.of(second), true, cursor, mAccount, inbox, op -> { })
                .performAction();
        new ContentDestruction.ConversationAction(ContentDestruction.DESTRUCTION_DELETE_ID,
                ImmutableList.of(first), true, cursor, mAccount, inbox, op -> { })
                .performAction();

        fresh = list(mInbox);
        assertEquals(1, fresh.getCount());
        fresh.moveToFirst();
        assertFalse(fresh.getConversation().starred);
        ConversationCursor trash = list(mTrash);
        trash.moveToFirst();
        assertEquals("First", trash.getConversation().subject);
    }

    @Test
    public void moveToAFolderRunsOnceAndDeletingInTheTrashRemovesForGood() {
        Folder inbox = folder(mInbox);
        ConversationCursor cursor = list(mInbox);
        cursor.moveToFirst();
        Conversation conv = cursor.getConversation();
        ContentDestruction.FolderDestruction move = new ContentDestruction.FolderDestruction(
                ImmutableList.of(conv), ImmutableList.of(new FolderOperation(inbox, false),
                        new FolderOperation(folder(mWork), true)), true, false, true,
                ContentDestruction.DESTRUCTION_MOVE_FOLDER_ID, inbox, cursor, op -> { });
        move.performAction();
        assertEquals(1, list(mWork).getCount());
        assertEquals(1, list(mInbox).getCount());

        ConversationCursor work = list(mWork);
        work.moveToFirst();
        Conversation moved = work.getConversation();
        // Put back, the first action must not move it again.
        new ContentDestruction.FolderDestruction(ImmutableList.of(moved), ImmutableList.of(
                new FolderOperation(inbox, true)), true, false, true,
                ContentDestruction.DESTRUCTION_MOVE_FOLDER_ID, folder(mWork), work, op -> { })
                .performAction();
        move.performAction();
        assertEquals(2, list(mInbox).getCount());

        ContentDestruction.ConversationAction delete = new ContentDestruction.ConversationAction(
                ContentDestruction.DESTRUCTION_DELETE_ID, ImmutableList.of(conv), false, cursor,
                mAccount, inbox, op -> { });
        delete.performAction();
        ConversationCursor trash = list(mTrash);
        trash.moveToFirst();
        new ContentDestruction.ConversationAction(ContentDestruction.DESTRUCTION_DELETE_ID,
                ImmutableList.of(trash.getConversation()), false, trash, mAccount, folder(mTrash),
                op -> { }).performAction();
        assertEquals(0, list(mTrash).getCount());
        assertEquals(1, list(mInbox).getCount());
    }
}
