package com.velberia.email.activity.setup;

import static com.velberia.mail.ui.UserPath.EMAIL;
import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.awaitStarted;
import static com.velberia.mail.ui.UserPath.idle;
import static com.velberia.mail.ui.UserPath.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.velberia.email.R;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.widget.UISwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

import jakarta.mail.Flags;

/** An account's settings page, reached from the main screen's drawer after the setup screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {
    private UserPath mPath;

    @Before
    public void setUp() throws Exception {
        mPath = new UserPath("imap");
    }

    @After
    public void tearDown() {
        mPath.stop();
    }

    /** The drawer's settings button on the main screen, then the account's row of the settings. */
    private AccountSettings accountPage() throws Exception {
        MailActivityEmail main = mPath.setUpAccount();
        // The drawer is pulled out from the screen's left edge
        View screen = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 2 + i * 28, 200, 0));
        }
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((AbstractActivityController) main.getActivityController()).getMenuDrawer()
                .isDrawerOpen());
        press(main.findViewById(R.id.drawer_pullout).findViewById(R.id.icon_right));
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        tap(settings.getListView(), EMAIL);
        return settings;
    }

    /** The list of the page on show. */
    static ListView page(AccountSettings settings) {
        for (android.app.Fragment page : settings.getFragmentManager().getFragments()) {
            if (page instanceof AccountSettings.AccountPreferences && page.isVisible()) {
                return UserPath.find((ViewGroup) page.getView(), ListView.class);
            }
        }
        throw new AssertionError("no account page on show");
    }

    /** A tap on the list's row that shows text. */
    static void tap(ListView list, String text) {
        ArrayList<String> rows = UserPath.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text + "|")) {
                View row = list.getChildAt(i);
                assertTrue(row.isShown());
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        fail(text + " not among " + rows);
    }

    /** The mailbox's messages, as stored by the sync. */
    private int messagesIn(String serverId) {
        return EmailContent.count(mPath.app, EmailContent.Message.CONTENT_URI,
                "mailboxKey IN (SELECT _id FROM Mailbox WHERE serverId=?)", new String[] { serverId });
    }

    @Test
    public void foldersChosenForSyncAreTheOnesTheAutomaticSyncFetches() throws Exception {
        GreenMailUser user = mPath.server.getManagers().getUserManager().getUser(EMAIL);
        for (String name : new String[] { "Work", "Later" }) {
            MailFolder folder = mPath.server.getManagers().getImapHostManager()
                    .createMailbox(user, name);
            folder.appendMessage(GreenMailUtil.createTextEmail(EMAIL, "bob@example.test",
                    "In " + name, "body", mPath.server.getImap().getServerSetup()), new Flags(),
                    new Date());
        }
        mPath.deliver("bob@example.test", "Hello", "Hi Ann");
        AccountSettings settings = accountPage();
        tap(page(settings), "Folders to sync");
        AccountSettingsFolder folders = Robolectric.buildActivity(AccountSettingsFolder.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = folders.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        UserPath.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.folder_name)).getText().toString();
            // The inbox is on from the start, the other folders off (the row as bound, without
            // the list's own selection, which a key press would give it)
            assertEquals(name, "INBOX".equalsIgnoreCase(name), ((UISwitch) list.getAdapter()
                    .getView(i, null, list).findViewById(R.id.folder_check)).isChecked());
            if ("Work".equals(name)) {
                press(row);
            }
        }
        press(folders.getActionBar().getCustomView().findViewById(R.id.back));
        await(() -> EmailContent.count(mPath.app, Mailbox.CONTENT_URI,
                "serverId='Work' AND syncInterval=1", null) == 1);

        // The periodic sync (no extras) fetches the folders chosen, and only them
        EmailSyncAdapterService.performSync(mPath.app, EMAIL, new Bundle(), new SyncResult());
        assertEquals(1, messagesIn("INBOX"));
        assertEquals(1, messagesIn("Work"));
        assertEquals(0, messagesIn("Later"));
    }

    @Test
    public void removingTheLastAccountDeletesAllOfItAndOpensTheSetup() throws Exception {
        mPath.deliver("bob@example.test", "Hello", "Hi Ann");
        AccountSettings settings = accountPage();
        // the setup's first sync: Bob's mail, and Bob among the account's contacts
        mPath.runRequestedSync();
        assertEquals(1, EmailContent.count(mPath.app, EmailContent.Message.CONTENT_URI));
        assertEquals(1, EmailContent.count(mPath.app, ContactProvider.CONTENT_URI, "myemail=?",
                new String[] { EMAIL }));
        AccountManager accounts = AccountManager.get(mPath.app);
        assertEquals(1, accounts.getAccountsByType(AccountSettingsUtils.ACCOUNT_MANAGER_TYPE).length);

        tap(page(settings), mPath.app.getString(R.string.remove_account));
        BaseDialog confirm = (BaseDialog) ShadowDialog.getLatestDialog();
        assertEquals(mPath.app.getString(R.string.remove_account_confirm, EMAIL),
                confirm.getMessageTextView().getText().toString());
        press(confirm.getPositiveButton());
        Intent launcher = awaitStarted(settings);

        assertEquals(MailActivityEmail.class.getName(), launcher.getComponent().getClassName());
        assertEquals(0, EmailContent.count(mPath.app, Account.CONTENT_URI));
        assertEquals(0, EmailContent.count(mPath.app, HostAuth.CONTENT_URI));
        assertEquals(0, EmailContent.count(mPath.app, Mailbox.CONTENT_URI));
        assertEquals(0, EmailContent.count(mPath.app, EmailContent.Message.CONTENT_URI));
        assertEquals(0, EmailContent.count(mPath.app, EmailContent.Body.CONTENT_URI));
        assertEquals(0, EmailContent.count(mPath.app, ContactProvider.CONTENT_URI, "myemail=?",
                new String[] { EMAIL }));
        assertEquals(0, accounts.getAccountsByType(AccountSettingsUtils.ACCOUNT_MANAGER_TYPE).length);
        MailActivityEmail again = Robolectric.buildActivity(MailActivityEmail.class, launcher)
                .setup().get();
        assertEquals(AccountSetupList.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
