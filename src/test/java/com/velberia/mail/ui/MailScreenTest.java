package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.velberia.mail.ui.UserPath.find;
import static com.velberia.mail.ui.UserPath.rows;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;

/**
 * The main screen from the launcher, over an account stored through the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MailScreenTest {
    private Context mContext;
    private Mailbox mInbox;
    private Mailbox mWork;
    private Mailbox mTrash;
    private MailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        Account a = new Account();
        a.setEmailAddress("me@example.com");
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap://me@example.com:pw@127.0.0.1:3143");
        a.save(mContext);
        mInbox = mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        mWork = mailbox(mContext, a, Mailbox.TYPE_MAIL, "Work");
        mTrash = mailbox(mContext, a, Mailbox.TYPE_TRASH, "Trash");
        message(mInbox, "Lunch plans", "Ann <ann@example.com>", "bob@example.com", 2000);
        message(mInbox, "Quarterly report", "Carl <carl@example.com>", "me@example.com", 1000);
        message(mWork, "Build broken", "Ci <ci@example.com>", "me@example.com", 3000);
        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
    }

    /** A mailbox of the account, with its name as the server's id. */
    public static Mailbox mailbox(Context context, Account a, int type, String name) {
        Mailbox m = new Mailbox();
        m.mAccountKey = a.mId;
        m.mType = type;
        m.mDisplayName = name;
        m.mServerId = name;
        // as the folder list stores them: the inbox synced
        m.mSyncInterval = type == Mailbox.TYPE_INBOX ? 1 : 0;
        m.save(context);
        return m;
    }

    private void message(Mailbox box, String subject, String from, String to, long time) {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = box.mAccountKey;
        m.mMailboxKey = box.mId;
        m.mSubject = subject;
        m.mServerId = subject;
        m.mFrom = from;
        m.mTo = to;
        m.mSnippet = "About " + subject;
        m.mTimeStamp = time;
        Utilities.saveOrUpdate(m, mContext);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int containerId) {
        return find((ViewGroup) mActivity.findViewById(containerId), ListView.class);
    }

    private Conversation stored(Mailbox box, int row) {
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uifolder", box.mId),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        c.moveToFirst();
        Folder f = new Folder(c);
        c.close();
        c = mContext.getContentResolver().query(f.conversationListUri,
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        c.moveToPosition(row);
        Conversation conv = new Conversation(c);
        c.close();
        return conv;
    }

    @Test
    public void inboxListsItsConversationsPullSyncsAndTheDrawerSwitchesFolder() {
        assertEquals("INBOX", mActivity.getFolderController().getFolder().name);
        ListView list = list(R.id.content_pane);
        ArrayList<String> inbox = rows(list);
        assertEquals(2, inbox.size());
        assertTrue(inbox.get(0), inbox.get(0).startsWith("Ann|"));
        assertTrue(inbox.get(0), inbox.get(0).contains("Lunch plans|About Lunch plans|"));

        android.accounts.Account system = new android.accounts.Account("me@example.com", "imap");
        AccountManager.get(mContext).addAccountExplicitly(system, null, null);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        assertEquals(1, ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY)
                .syncRequests);

        ListView drawer = list(R.id.drawer_pullout);
        assertNotNull(drawer);
        rows(drawer);
        int work = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof com.velberia.mail.adapter.DrawerItem
                    && ((com.velberia.mail.adapter.DrawerItem) item).mFolder != null
                    && "Work".equals(((com.velberia.mail.adapter.DrawerItem) item).mFolder.name)) {
                work = i;
            }
        }
        drawer.performItemClick(null, work, work);
        idle();
        assertEquals("Work", mActivity.getFolderController().getFolder().name);
        ArrayList<String> rows = rows(list(R.id.content_pane));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Build broken"));
    }

    @Test
    public void theDrawersContactsEntryOpensTheAccountsContacts() {
        mActivity.findViewById(R.id.btn_contacts).performClick();
        Intent contacts = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ContactListDisplayActivity.class.getName(),
                contacts.getComponent().getClassName());
        assertEquals("me@example.com", contacts.<com.velberia.mail.providers.Account>
                getParcelableExtra(ContactListDisplayActivity.ACCOUNT).getEmailAddress());
    }

    @Test
    public void longPressSelectsAndTheSelectionIsMarkedStarredAndDeleted() {
        ListView list = list(R.id.content_pane);
        rows(list);
        View first = list.getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        idle();
        ConversationSelectionSet selected = mActivity.getSelectedSet();
        assertEquals(1, selected.size());
        assertTrue(selected.getInCabMode());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(2, selected.size());

        ConversationUpdater updater = mActivity.getConversationUpdater();
        updater.markConversationsRead(selected.values(), true, false);
        updater.StarConversations(selected.values(), true);
        assertTrue(stored(mInbox, 0).read && stored(mInbox, 1).starred);

        updater.deleteConversations(0, selected.values(), true);
        idle();
        assertEquals(0, selected.size());
        Cursor trash = mContext.getContentResolver().query(EmailProvider.uiUri("uiconversations",
                mTrash.mId), UIProvider.CONVERSATION_PROJECTION, null, null, null);
        assertEquals(2, trash.getCount());
        assertEquals(0, rows(list(R.id.content_pane)).size());
    }
}
