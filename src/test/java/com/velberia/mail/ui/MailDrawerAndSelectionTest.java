package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.mail.Store;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.ImapService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.browse.SelectedConversationsActionMenu;
import com.velberia.mail.chat.view.ChatViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The main screen's drawer, the opening of a conversation and multi-select, from the launcher
 * over an IMAP account on GreenMail (synced before the screen starts) and a second local account.
 */
@RunWith(RobolectricTestRunner.class)
public class MailDrawerAndSelectionTest {
    private GreenMail mServer;
    private Context mContext;
    private Account mAccount;
    private Mailbox mInbox;
    private Mailbox mWork;
    private Mailbox mTrash;
    private MailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        GreenMailUser user = mServer.setUser("ann@example.com", "ann", "secret");
        mServer.getManagers().getImapHostManager().createMailbox(user, "Work");
        mServer.getManagers().getImapHostManager().createMailbox(user, "Trash");
        for (String subject : new String[] { "Lunch plans", "Quarterly report" }) {
            GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", subject, "About "
                    + subject, ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        }
        mContext = RuntimeEnvironment.getApplication();
        resetPreferences();
        mAccount = new Account();
        mAccount.setEmailAddress("ann@example.com");
        mAccount.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1",
                mServer.getImap().getPort(), 0);
        mAccount.getOrCreateHostAuthRecv(mContext).setLogin("ann", "secret");
        mAccount.save(mContext);
        mInbox = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_INBOX, "INBOX");
        mWork = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_MAIL, "Work");
        mTrash = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_TRASH, "Trash");
        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);

        Account other = new Account();
        other.setEmailAddress("carl@example.com");
        other.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1", 1, 0);
        other.save(mContext);
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = other.mId;
        m.mMailboxKey = MailScreenTest.mailbox(mContext, other, Mailbox.TYPE_INBOX, "INBOX").mId;
        m.mSubject = "Carl's news";
        m.mFrom = "Dee <dee@example.com>";
        m.mTimeStamp = 5000;
        Utilities.saveOrUpdate(m, mContext);

        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        resetPreferences();
    }

    /** Preferences keeps the file of the first Application it met: each test reads its own. */
    private static void resetPreferences() throws Exception {
        Field prefs = Preferences.class.getDeclaredField("sPreferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int containerId) {
        ListView list = find((ViewGroup) mActivity.findViewById(containerId), ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            T found = type.isInstance(v) ? type.cast(v)
                    : v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The drawer's row of the folder or account named. */
    private int drawerRow(ListView drawer, String name) {
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getAdapter().getItem(i);
            String n = item.mFolder != null ? item.mFolder.name
                    : item.mAccount != null ? item.mAccount.getEmailAddress() : null;
            if (name == null ? item.mFolder == null && item.mAccount == null : name.equals(n)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private String nextStarted() {
        Intent i = shadowOf(mActivity).getNextStartedActivity();
        return i.getComponent().getClassName();
    }

    private long count(Mailbox box) {
        return EmailContent.count(mContext, EmailContent.Message.CONTENT_URI, "mailboxKey=?",
                new String[] { Long.toString(box.mId) });
    }

    /** Long press on the first row given, taps on the others, then the selection menu's action. */
    private void act(int action, int... rows) throws Exception {
        ListView list = list(R.id.content_pane);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(rows[0]), 0, 0);
        for (int i = 1; i < rows.length; i++) {
            list.performItemClick(list.getChildAt(rows[i]), rows[i], rows[i]);
        }
        Field f = AbstractActivityController.class.getDeclaredField("mCabActionMenu");
        f.setAccessible(true);
        Menu menu = ((SelectedConversationsActionMenu) f.get(mActivity.getActivityController()))
                .getActionMode().getMenu();
        assertTrue(menu.performIdentifierAction(action, 0));
        idle();
    }

    @Test
    public void drawerOpensSwitchesAccountAndStartsItsScreens() {
        View back = mActivity.getActionBar().getCustomView().findViewById(R.id.back);
        back.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((AbstractActivityController) mActivity.getActivityController()).getMenuDrawer()
                .isDrawerOpen());

        ViewGroup drawer = (ViewGroup) mActivity.findViewById(R.id.drawer_pullout);
        drawer.findViewById(R.id.icon_right).performClick();
        assertTrue(nextStarted().endsWith("AccountSettings"));
        drawer.findViewById(R.id.btn_attachment).performClick();
        assertTrue(nextStarted().endsWith("AttachmentManagerActivity"));
        drawer.findViewById(R.id.btn_contacts).performClick();
        assertTrue(nextStarted().endsWith("ContactListDisplayActivity"));
        ListView rows = list(R.id.drawer_pullout);
        int add = drawerRow(rows, null);
        rows.performItemClick(null, add, add);
        assertTrue(nextStarted().endsWith("AccountSetupBasics"));

        int carl = drawerRow(rows, "carl@example.com");
        rows.performItemClick(null, carl, carl);
        idle();
        assertEquals("carl@example.com",
                mActivity.getAccountController().getAccount().getEmailAddress());
        assertEquals("INBOX", mActivity.getFolderController().getFolder().name);
        assertEquals(1, list(R.id.content_pane).getAdapter().getCount());
        assertEquals(4, list(R.id.drawer_pullout).getAdapter().getCount());
    }

    @Test
    public void tapOpensTheConversation() {
        ListView list = list(R.id.content_pane);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertTrue(mActivity.getFragmentManager().findFragmentById(R.id.content_pane)
                instanceof ChatViewFragment);
        assertTrue(ViewMode.isChatMode(mActivity.getViewMode().getMode()));
    }

    @Test
    public void selectionIsMarkedMovedDeletedAndUndoneAndTheServerFollows() throws Exception {
        act(R.id.read, 0, 1);
        act(R.id.star, 0, 1);
        act(R.id.unread, 1);
        assertEquals(1, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "flagRead=1 AND flagFavorite=1", null));
        act(R.id.move_to, 0);
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        int row = 0;
        while (!folders.getListView().getAdapter().getItem(row).toString().contains("Work")) {
            row++;
        }
        folders.getListView().performItemClick(null, row, row);
        idle();
        assertEquals(1, count(mWork));

        act(R.id.delete, 0);
        assertEquals(1, count(mTrash));
        View undo = mActivity.findViewById(R.id.undo_text);
        undo.performClick();
        idle();
        assertEquals(1, count(mInbox));
        assertFalse(undo.isShown());
        assertEquals(1, list(R.id.content_pane).getAdapter().getCount());

        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);
        Folder inbox = Store.getInstance(mAccount, mContext).getFolder("INBOX");
        Folder work = Store.getInstance(mAccount, mContext).getFolder("Work");
        Message[] in = messages(inbox);
        Message[] moved = messages(work);
        assertTrue(in.length == 1 && !in[0].isSet(Flag.SEEN) && in[0].isSet(Flag.FLAGGED));
        assertTrue(moved.length == 1 && moved[0].isSet(Flag.SEEN) && moved[0].isSet(Flag.FLAGGED));
    }

    /** With "confirm delete" set the delete waits for OK; the undo bar goes; the trash has none. */
    @Test
    public void deleteAsksFirstWhenSetAndOffersNoUndoInTheTrash() throws Exception {
        mContext.getSharedPreferences(Preferences.PREFERENCES_FILE, 0).edit()
                .putBoolean("confirm_delete", true).commit();
        act(R.id.delete, 0, 1);
        assertEquals(2, count(mInbox));
        assertEquals(2, mActivity.getSelectedSet().size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        idle();
        assertEquals(2, count(mTrash));
        assertTrue(mActivity.getSelectedSet().isEmpty());
        View undo = mActivity.findViewById(R.id.undo_text);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(undo.isShown());

        ListView drawer = list(R.id.drawer_pullout);
        int trash = drawerRow(drawer, "Trash");
        drawer.performItemClick(null, trash, trash);
        idle();
        act(R.id.delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        idle();
        assertEquals(1, count(mTrash));
        assertFalse(undo.isShown());
    }

    private static Message[] messages(Folder folder) throws Exception {
        folder.open(Folder.OpenMode.READ_ONLY);
        Message[] m = folder.getMessages((String[]) null, null);
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        folder.fetch(m, fp, null);
        return m;
    }
}
