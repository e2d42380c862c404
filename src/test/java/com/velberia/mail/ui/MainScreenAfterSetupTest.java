package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.activity.NewEmailPopupActivity;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.adapter.DrawerItem;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.UIProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;

/** The main screen's jobs, on an account made by the setup screens against GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAfterSetupTest {
    private UserPath mPath;

    @Before
    public void setUp() throws Exception {
        newNotificationController();
        mPath = new UserPath("imap");
    }

    @After
    public void tearDown() throws Exception {
        AbstractActivityController.searchParam = null;
        mPath.stop();
        newNotificationController();
    }

    /** The notifications of this test's application: the controller keeps the first it is given. */
    private static void newNotificationController() throws Exception {
        Field instance = NotificationController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private ListView list() {
        return UserPath.find((ViewGroup) mPath.main.findViewById(R.id.content_pane),
                ListView.class);
    }

    @Test
    public void afterTheWaitTheNewInboxShowsTheMailThatTheServerHolds() throws Exception {
        mPath.deliver("bob@example.test", "Welcome aboard", "Hello Ann");
        // The folder list reaches the server only once the main screen is up
        final ImapGate gate = new ImapGate(mPath.server.getImap().getPort());
        mPath.api.configs.get("example.test").get(0).put("recvPort", gate.port());
        ImapGate.daemon(() -> {
            try {
                while (mPath.main == null) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                return;
            }
            gate.open.countDown();
        });
        MailActivityEmail main = mPath.setUpAccount();
        assertEquals(ViewMode.WAITING_FOR_ACCOUNT_INITIALIZATION, main.getViewMode().getPreMode());
        assertEquals(ViewMode.CONVERSATION_LIST, main.getViewMode().getMode());

        mPath.runRequestedSync();
        String rows = UserPath.rows(list()).toString();
        assertTrue(rows, rows.contains("Welcome aboard"));
    }

    /** Presses the action bar's "more" and picks the entry of that title in its menu. */
    private void pickMore(int title) {
        View bar = mPath.main.getActionBar().getCustomView();
        UserPath.press(bar.findViewById(R.id.more));
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(mPath.app.getString(title))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                UserPath.idle();
                return;
            }
        }
        throw new AssertionError("no entry " + mPath.app.getString(title));
    }

    @Test
    public void theFirstSyncsUnreadMailBringsTheUnreadFilterToTheActionBar() throws Exception {
        mPath.deliver("bob@example.test", "Unread news", "Hello Ann");
        MailActivityEmail main = mPath.setUpAccount();
        mPath.runRequestedSync();
        pickMore(R.string.main_show_unread);
        assertEquals(ViewMode.FILTER_UNREAD_LIST, main.getViewMode().getMode());
        String rows = UserPath.rows(list()).toString();
        assertTrue(rows, rows.contains("Unread news"));
    }

    /** Opens the folder of that name from the drawer's list. */
    private void openFolder(String name) {
        ListView drawer = UserPath.find((ViewGroup) mPath.main.findViewById(R.id.drawer_pullout),
                ListView.class);
        UserPath.rows(drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof DrawerItem && ((DrawerItem) item).mFolder != null
                    && name.equals(((DrawerItem) item).mFolder.name)) {
                drawer.performItemClick(null, i, i);
                UserPath.idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void sendAllAgainSendsTheOutboxThatFailedThreeTimes() throws Exception {
        MailActivityEmail main = mPath.setUpAccount();
        UserPath.press(main.findViewById(R.id.bottom_btn_new));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        UserPath.type(compose.findViewById(R.id.to), "bob@example.test");
        UserPath.type(compose.findViewById(R.id.subject), "Trip");
        // the server refuses the user's login for three sends
        mPath.server.getUserManager().getUserByEmail(UserPath.EMAIL).setPassword("changed");
        final int before = mPath.syncsAsked().syncRequests;
        UserPath.press(compose.findViewById(R.id.send));
        UserPath.await(() -> mPath.syncsAsked().syncRequests > before); // the Outbox's send
        for (int i = 0; i < 3; i++) {
            mPath.runRequestedSync();
        }
        mPath.server.getUserManager().getUserByEmail(UserPath.EMAIL).setPassword(UserPath.PASSWORD);
        mPath.runRequestedSync();
        assertEquals(0, mPath.server.getReceivedMessages().length);

        openFolder("Outbox");
        int asked = mPath.syncsAsked().syncRequests;
        pickMore(R.string.main_resend_outbox);
        assertEquals(asked + 1, mPath.syncsAsked().syncRequests);
        mPath.runRequestedSync();
        assertEquals(1, mPath.server.getReceivedMessages().length);
        assertEquals("Trip", mPath.server.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void selectNoneEmptiesTheSelectionBar() throws Exception {
        mPath.deliver("bob@example.test", "One", "1");
        mPath.deliver("carl@example.test", "Two", "2");
        MailActivityEmail main = mPath.setUpAccount();
        mPath.runRequestedSync();
        UserPath.press(main.findViewById(R.id.bottom_btn_selection));
        View selectAll = UserPath.last(main.getWindow().getDecorView(), R.id.select_tv);
        TextView title = (TextView) ((View) selectAll.getParent()).findViewById(R.id.title);
        UserPath.press(selectAll);
        assertEquals("2 selected", title.getText().toString());
        assertTrue(main.findViewById(R.id.bottom_btn_delete).isEnabled());

        UserPath.press(selectAll); // now "select none"
        assertEquals("0 selected", title.getText().toString());
        assertFalse(main.findViewById(R.id.bottom_btn_delete).isEnabled());
    }

    /** A press on a control the user sees: shown, enabled and laid out with a size. */
    private static void pressDrawn(View v) {
        assertTrue(v + " is not drawn", v.getWidth() > 0 && v.getHeight() > 0);
        UserPath.press(v);
    }

    @Test
    public void searchTabsFindByFromToAndSubjectAndClearingBringsTheListBack() throws Exception {
        MimeMessage lunch = GreenMailUtil.createTextEmail("bob@example.test", "dan@example.test",
                "Lunch plans", "At noon", mPath.server.getSmtp().getServerSetup());
        lunch.addRecipients(jakarta.mail.Message.RecipientType.CC, UserPath.EMAIL);
        GreenMailUtil.sendMimeMessage(lunch);
        mPath.deliver("carl@example.test", "Quarterly report", "Numbers inside");
        MailActivityEmail main = mPath.setUpAccount();
        mPath.runRequestedSync();
        UserPath.press(main.findViewById(R.id.bottom_btn_search));
        // the user types once the bar has settled
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MailSearchBar bar = UserPath.find((ViewGroup) main.getWindow().getDecorView(),
                MailSearchBar.class);
        UserPath.type(bar.getEditText(), "bob");
        assertEquals("[Lunch plans]", subjects().toString());
        TextView count = (TextView) main.findViewById(R.id.search_result_count_view);
        assertTrue(count.isShown());
        assertEquals(mPath.app.getString(R.string.local_search_result, 1), count.getText().toString());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mail_search_tab);
        for (int i = 0; i < tabs.getChildCount(); i += 2) { // tabs between their dividers
            assertTrue("tab " + i + " is not drawn", tabs.getChildAt(i).getWidth() > 0);
        }
        pressDrawn(tabs.getChildAt(0)); // from
        assertEquals("[]", subjects().toString());
        pressDrawn(tabs.getChildAt(2)); // to
        assertEquals("[Lunch plans]", subjects().toString());
        UserPath.type(bar.getEditText(), "carl");
        assertEquals("[]", subjects().toString());
        pressDrawn(tabs.getChildAt(0)); // from
        assertEquals("[Quarterly report]", subjects().toString());
        UserPath.type(bar.getEditText(), "report");
        pressDrawn(tabs.getChildAt(4)); // subject
        assertEquals("[Quarterly report]", subjects().toString());

        // cleared, the box gives the folder's list back and the tabs go
        UserPath.press(bar.findViewById(R.id.delete_button));
        assertEquals(2, subjects().size());
        assertFalse(main.findViewById(R.id.search_header).isShown());
        assertFalse(count.isShown());
        UserPath.press(bar.findViewById(R.id.back));
        assertNull(AbstractActivityController.searchParam);
        assertEquals(2, subjects().size());
    }

    /** The subjects of the list's conversations. */
    private ArrayList<String> subjects() {
        UserPath.idle();
        ListView list = list();
        ArrayList<String> subjects = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Cursor) {
                Cursor c = (Cursor) row;
                subjects.add(c.getString(c.getColumnIndex(UIProvider.ConversationColumns.SUBJECT)));
            }
        }
        return subjects;
    }

    @Test
    public void loadMoreBringsTheRestOfTheFolderWithoutATimeOut() throws Exception {
        // from a sender whose clock runs three days ahead: 6 received three weeks ago, 25 today
        final long day = 24 * 3600 * 1000L;
        MailFolder inbox = mPath.server.getManagers().getImapHostManager().getInbox(
                mPath.server.getUserManager().getUserByEmail(UserPath.EMAIL));
        for (int i = 1; i <= 31; i++) {
            MimeMessage m = GreenMailUtil.createTextEmail(UserPath.EMAIL, "bob@example.test",
                    "Mail " + i, "Body " + i, mPath.server.getSmtp().getServerSetup());
            long received = System.currentTimeMillis() - (i <= 6 ? 21 * day : 0);
            m.setSentDate(new Date(received + 3 * day));
            inbox.appendMessage(m, new Flags(), new Date(received));
        }
        mPath.setUpAccount();
        mPath.runRequestedSync();
        ListView list = list();
        assertEquals(25 + 1, list.getAdapter().getCount()); // and the footer
        list.setSelection(24); // scrolled down to the last row
        UserPath.rows(list);
        View footer = list.getChildAt(list.getChildCount() - 1);
        UserPath.press(footer.findViewById(R.id.load_more));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading).getVisibility());

        mPath.runRequestedSync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(31, list.getAdapter().getCount()); // all, and no footer
    }

    @Test
    public void aFailedSyncTakesLoadMoreAwayUntilASyncSucceedsAgain() throws Exception {
        for (int i = 1; i <= 26; i++) {
            mPath.deliver("bob@example.test", "Mail " + i, "Body " + i);
        }
        mPath.setUpAccount();
        mPath.runRequestedSync();
        assertEquals(25 + 1, list().getAdapter().getCount()); // and load more

        mPath.server.getUserManager().getUserByEmail(UserPath.EMAIL).setPassword("changed");
        UserPath.pull(list());
        mPath.runRequestedSync();
        assertEquals(25, list().getAdapter().getCount());

        mPath.server.getUserManager().getUserByEmail(UserPath.EMAIL).setPassword(UserPath.PASSWORD);
        UserPath.pull(list());
        mPath.runRequestedSync();
        assertEquals(25 + 1, list().getAdapter().getCount());
    }

    @Test
    public void theBarOfAPullLastsUntilTheSyncOfTheEmptyFolderEnds() throws Exception {
        MailActivityEmail main = mPath.setUpAccount();
        mPath.runRequestedSync();
        UserPath.pull(list());
        assertTrue(main.findViewById(R.id.progress).isShown());
        mPath.runRequestedSync();
        assertFalse(main.findViewById(R.id.progress).isShown());
    }

    /** From the new-mail notification: the popup, its "open", and the main screen it opens. */
    private MailActivityEmail openFromNotification(Callable<?> meanwhile) throws Exception {
        NotificationManager nm = mPath.app.getSystemService(NotificationManager.class);
        Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
                .getSavedIntent();
        NewEmailPopupActivity popup = Robolectric.buildActivity(NewEmailPopupActivity.class,
                intent).setup().get();
        UserPath.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        meanwhile.call();
        UserPath.press(ShadowDialog.getLatestDialog().findViewById(R.id.subject));
        MailActivityEmail main = Robolectric.buildActivity(MailActivityEmail.class,
                shadowOf(popup).getNextStartedActivity()).setup().get();
        UserPath.idle();
        return main;
    }

    @Test
    public void theNewMailPopupOpensItsChatWithoutTheListsBarOrSaysTheMailIsGone()
            throws Exception {
        mPath.deliver("bob@example.test", "Lunch", "At noon?");
        mPath.setUpAccount();
        mPath.runRequestedSync();
        MailActivityEmail main = openFromNotification(() -> null);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_pane)
                instanceof ChatViewFragment);
        assertFalse(main.findViewById(R.id.bottom_btn_new).isShown());

        main = openFromNotification(() -> {
            // deleted on the server, and the sync follows, while the popup is up
            mPath.server.getManagers().getImapHostManager().getInbox(mPath.server
                    .getUserManager().getUserByEmail(UserPath.EMAIL)).deleteAllMessages();
            mPath.runRequestedSync();
            return null;
        });
        assertEquals(mPath.app.getString(R.string.conversation_gone),
                ShadowToast.getTextOfLatestToast());
        assertEquals(ViewMode.CONVERSATION_LIST, main.getViewMode().getMode());
    }

    /** Passes IMAP between the app and GreenMail; a LIST waits until open is counted down. */
    private static class ImapGate {
        final CountDownLatch open = new CountDownLatch(1);
        private final ServerSocket mSocket = new ServerSocket(0);

        ImapGate(final int target) throws Exception {
            daemon(() -> {
                try {
                    while (true) {
                        Socket app = mSocket.accept();
                        Socket server = new Socket("127.0.0.1", target);
                        pump(server.getInputStream(), app.getOutputStream(), false);
                        pump(app.getInputStream(), server.getOutputStream(), true);
                    }
                } catch (Exception e) {
                    // the test is over
                }
            });
        }

        int port() {
            return mSocket.getLocalPort();
        }

        private void pump(final InputStream in, final OutputStream out, final boolean hold) {
            daemon(() -> {
                StringBuilder line = new StringBuilder();
                try {
                    for (int b; (b = in.read()) != -1;) {
                        line.append((char) b);
                        if (b == '\n' || !hold) {
                            if (hold && line.indexOf(" LIST ") >= 0) {
                                open.await();
                            }
                            out.write(line.toString().getBytes("ISO-8859-1"));
                            out.flush();
                            line.setLength(0);
                        }
                    }
                } catch (Exception e) {
                    // a side closed
                }
            });
        }

        private static void daemon(Runnable r) {
            Thread t = new Thread(r);
            t.setDaemon(true);
            t.start();
        }
    }
}
