package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.SyncResult;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.preferences.MailPrefs;

import jakarta.mail.Flags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/**
 * The main screen's ways to read a folder, from a new IMAP account on GreenMail: a conversation as
 * a chat or, with the action bar's switch off, as its subject's merged list; one sender's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MailReadingModesTest {
    private UserPath mUser;
    private MailActivity mMain;

    @Before
    public void setUp() throws Exception {
        resetMailPrefs();
        mUser = new UserPath("imap");
        mUser.deliver("dave@example.com", "Plan", "first");
        mUser.deliver("erin@example.com", "Re: Plan", "second");
        mUser.deliver("dave@example.com", "Re: Plan", "third");
        mUser.deliver("dave@example.com", "Lunch", "fourth");
        // What the user sent from elsewhere, in the server's Sent folder
        com.icegreen.greenmail.store.MailFolder sent = mUser.server.getManagers()
                .getImapHostManager().createMailbox(mUser.server.getManagers().getUserManager()
                        .getUserByEmail(UserPath.EMAIL), "Sent");
        sent.appendMessage(GreenMailUtil.createTextEmail("dave@example.com", UserPath.EMAIL,
                "Tickets", "booked", ServerSetupTest.SMTP), new Flags(Flags.Flag.SEEN), new Date());
        sent.appendMessage(GreenMailUtil.createTextEmail("erin@example.com", UserPath.EMAIL,
                "Slides", "attached", ServerSetupTest.SMTP), new Flags(Flags.Flag.SEEN), new Date());
        mMain = mUser.setUpAccount();
        pullToRefresh();
    }

    @After
    public void tearDown() throws Exception {
        mUser.stop();
        // The switch's preference, the chat's cache and the body downloader are singletons
        resetMailPrefs();
        com.velberia.mail.chat.cache.ChatCache.getInstance().clear();
        java.lang.reflect.Field body = MessageBodySync.class.getDeclaredField("mInstance");
        body.setAccessible(true);
        body.set(null, null);
    }

    private static void resetMailPrefs() throws Exception {
        java.lang.reflect.Field prefs = MailPrefs.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    private ListView list() {
        return UserPath.find((ViewGroup) mMain.findViewById(R.id.content_pane), ListView.class);
    }

    /** A pull on the list; the sync it asks Android for runs as Android would run it. */
    private void pullToRefresh() throws Exception {
        ListView list = list();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        for (android.accounts.Account a : AccountManager.get(mUser.app).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(a,
                    EmailContent.AUTHORITY);
            EmailSyncAdapterService.performSync(mUser.app, a.name, status.syncExtras,
                    new SyncResult());
        }
        UserPath.idle();
    }

    private ArrayList<String> rows() {
        return UserPath.rows(list());
    }

    private View row(String text) {
        return row(list(), text);
    }

    /** The row (a child of the laid-out list) whose texts hold the text. */
    private static View row(ListView list, String text) {
        ArrayList<String> rows = UserPath.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (UserPath.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private void tap(String text) {
        UserPath.tap(list(), text);
    }

    private View actionBar() {
        return mMain.getActionBar().getCustomView();
    }

    private String title() {
        return ((TextView) actionBar().findViewById(R.id.title)).getText().toString();
    }

    private CompoundButton chatSwitch() {
        return (CompoundButton) actionBar().findViewById(R.id.switch_view);
    }

    /** A press on the switch (a switch's click reports no click listener). */
    private void flip() {
        CompoundButton s = chatSwitch();
        assertTrue(s.isShown());
        assertTrue(s.isEnabled());
        s.performClick();
        UserPath.idle();
    }

    /** The drawer, opened by a swipe from the screen's left edge. */
    private ListView openDrawer() {
        View decor = mMain.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 10; x <= 300; x += 20) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 300, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return UserPath.find((ViewGroup) mMain.findViewById(R.id.drawer_pullout), ListView.class);
    }

    private android.app.Fragment shown() {
        return mMain.getFragmentManager().findFragmentById(R.id.content_pane);
    }

    private ChatViewFragment chat() {
        return mMain.getFragmentManager().findFragmentById(R.id.content_pane)
                instanceof ChatViewFragment ? (ChatViewFragment) mMain.getFragmentManager()
                        .findFragmentById(R.id.content_pane) : null;
    }

    private void back() {
        mMain.onBackPressed();
        UserPath.idle();
    }

    private static void assertRows(ArrayList<String> rows, String... texts) {
        assertEquals(rows.toString(), texts.length, rows.size());
        for (String text : texts) {
            boolean found = false;
            for (String row : rows) {
                found |= row.contains(text);
            }
            assertTrue(text + " in " + rows, found);
        }
    }

    @Test
    public void theSwitchTurnsTheChatIntoItsSubjectsMergedListAndBack() throws Exception {
        tap("|Plan|");
        assertEquals(ViewMode.CHAT, mMain.getViewMode().getMode());
        assertEquals("Plan", title());
        assertTrue(chatSwitch().isShown() && chatSwitch().isChecked());

        flip();
        assertEquals(ViewMode.SUBJECT_LIST, mMain.getViewMode().getMode());
        assertEquals("Plan", title());
        assertFalse(chatSwitch().isChecked());
        assertRows(rows(), "|Plan|first|", "|Re: Plan|second|", "|Re: Plan|third|");
        assertFalse(MailPrefs.get(mUser.app).getIsShowChatViewEnabled());

        back();
        assertEquals(ViewMode.CONVERSATION_LIST, mMain.getViewMode().getMode());
        assertEquals("INBOX", title());
        assertFalse(chatSwitch().isShown());
        assertEquals(4, rows().size());

        // switched off, a conversation opens as its merged list, not as a chat
        tap("|Re: Plan|third|");
        assertEquals(ViewMode.SUBJECT_LIST, mMain.getViewMode().getMode());
        assertEquals(null, chat());
        assertEquals("Re: Plan", title());
        assertEquals(3, rows().size());

        flip();
        assertEquals(ViewMode.CHAT, mMain.getViewMode().getMode());
        assertTrue(chatSwitch().isChecked());
        UserPath.await(() -> chat() != null && chat().getChatAdapter() != null
                && chat().getChatAdapter().getCount() == 3);
        assertTrue(MailPrefs.get(mUser.app).getIsShowChatViewEnabled());

        // a row of the merged list is that one message
        flip();
        tap("|Plan|first|");
        UserPath.await(() -> shown() instanceof SecureConversationViewFragment
                && ((SecureConversationViewFragment) shown()).getMessage() != null);
        assertEquals("Plan", ((SecureConversationViewFragment) shown()).getMessage().subject);
        back();
        assertEquals(ViewMode.SUBJECT_LIST, mMain.getViewMode().getMode());
        assertEquals(3, rows().size());
    }

    @Test
    public void aSendersPictureListsTheirMailAndInSentTheRecipients() throws Exception {
        UserPath.press(UserPath.find((ViewGroup) row("Lunch"), ImageView.class));
        assertEquals(ViewMode.FILTER_ADDRESS_LIST, mMain.getViewMode().getMode());
        assertEquals(mUser.app.getString(R.string.message_from_someone), title());
        ArrayList<String> rows = rows();
        assertEquals("|dave@example.com|", rows.get(0));
        assertRows(rows, "dave@example.com", "|Lunch|fourth|", "|Plan|first|", "|Re: Plan|third|");

        back();
        assertEquals(ViewMode.CONVERSATION_LIST, mMain.getViewMode().getMode());
        assertEquals(4, rows().size());

        UserPath.tap(openDrawer(), "Sent");
        assertEquals("Sent", mMain.getFolderController().getFolder().name);
        pullToRefresh();
        assertRows(rows(), "Tickets", "Slides");
        UserPath.press(UserPath.find((ViewGroup) row("Tickets"), ImageView.class));
        assertEquals(ViewMode.FILTER_ADDRESS_LIST, mMain.getViewMode().getMode());
        assertEquals(mUser.app.getString(R.string.message_to_someone), title());
        assertRows(rows(), "|dave@example.com|", "Tickets");
    }
}
