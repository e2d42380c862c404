package com.velberia.mail.contact;

import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.awaitStarted;
import static com.velberia.mail.ui.UserPath.press;
import static com.velberia.mail.ui.UserPath.rows;
import static com.velberia.mail.ui.UserPath.tap;
import static com.velberia.mail.ui.UserPath.texts;
import static com.velberia.mail.ui.UserPath.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.service.ContactSyncCloudService;
import com.velberia.email.service.ContactSyncCloudServiceTest;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.ui.AbstractActivityController;
import com.velberia.mail.ui.UserPath;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The contact screens as a new user reaches them: the list from the drawer's contacts button, the
 * recipient picker from compose's contact button, over the contacts that mail and the cloud bring.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {
    private UserPath mUser;

    @After
    public void tearDown() {
        mUser.stop();
    }

    /** The sync adapter's run, as the system starts it for the account. */
    private void sync(String email) {
        EmailSyncAdapterService.performSync(mUser.app, email, new Bundle(), new SyncResult());
        UserPath.idle();
    }

    private static ListView list(Activity activity, int id) {
        return UserPath.find((ViewGroup) activity.findViewById(id), ListView.class);
    }

    /** The rows of the list, once it shows the given number of them. */
    private static ArrayList<String> awaitRows(final ListView list, final int count)
            throws Exception {
        await(() -> rows(list).size() == count);
        return rows(list);
    }


    private static View bar(Activity activity, int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    /** The drawer's contacts button: the contact list it opens. */
    private static ContactListDisplayActivity openContacts(MailActivityEmail main)
            throws Exception {
        // the swipe from the screen's edge
        ((AbstractActivityController) main.getActivityController()).getMenuDrawer().openDrawer();
        UserPath.idle();
        press(main.findViewById(R.id.drawer_pullout).findViewById(R.id.btn_contacts));
        return Robolectric.buildActivity(ContactListDisplayActivity.class, awaitStarted(main))
                .setup().get();
    }

    @Test
    public void peopleOfTheMailAreListedFromTheDrawerAndAContactsUnreadMailKeepsOnTop()
            throws Exception {
        mUser = new UserPath("imap");
        mUser.deliver("Bob Brown <bob@work.example>", "Budget", "numbers");
        Thread.sleep(1100); // a later Date header
        mUser.deliver("Dora <dora@example.org>", "Lunch", "noon");
        MailActivityEmail main = mUser.setUpAccount();
        sync(UserPath.EMAIL);
        ListView inbox = list(main, R.id.content_pane);
        assertTrue(awaitRows(inbox, 2).get(0).contains("Lunch"));

        ContactListDisplayActivity contacts = openContacts(main);
        ListView people = (ListView) contacts.findViewById(R.id.contact_list_display_view);
        ArrayList<String> rows = awaitRows(people, 2);
        assertTrue(rows.toString(), rows.get(0).contains("Bob Brown|bob@work.example|"));
        assertTrue(rows.toString(), rows.get(1).contains("Dora|dora@example.org|"));

        // Bob's unread mail on top: the mail at hand at once, new mail as it comes
        tap(people, "Bob Brown");
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class,
                awaitStarted(contacts)).setup().get();
        press(editor.findViewById(R.id.unread_to_top));
        press(bar(editor, R.id.save));
        assertTrue(editor.isFinishing());
        await(() -> rows(inbox).get(0).contains("Budget"));
        mUser.deliver("Bob Brown <bob@work.example>", "Figures", "more numbers");
        Thread.sleep(1100);
        mUser.deliver("Dora <dora@example.org>", "Tea", "at four");
        sync(UserPath.EMAIL);
        rows = awaitRows(inbox, 4);
        assertTrue(rows.toString(), rows.get(0).contains("Figures"));
        assertTrue(rows.toString(), rows.get(1).contains("Budget"));

        // the list's write button opens compose on the account; its home button goes back
        press(bar(contacts, R.id.contact_list_display_compose));
        Intent write = awaitStarted(contacts);
        assertEquals(ComposeActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(UserPath.EMAIL, write.<com.velberia.mail.providers.Account>getParcelableExtra(
                "account").getEmailAddress());
        press(bar(contacts, R.id.contact_list_display_home));
        assertTrue(contacts.isFinishing());
    }

    /** Compose's contact button for To: the recipient picker it opens. */
    private static MultiChoiceContactListActivity pickFrom(ComposeActivity compose)
            throws Exception {
        press(compose.findViewById(R.id.to_contact));
        return Robolectric.buildActivity(MultiChoiceContactListActivity.class,
                awaitStarted(compose)).setup().get();
    }

    private static ComposeActivity compose(MailActivityEmail main) throws Exception {
        press(main.findViewById(R.id.bottom_btn_new));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                awaitStarted(main)).setup().get();
        UserPath.idle();
        return compose;
    }

    @Test
    public void peopleWrittenToAreOfferedByTheRecipientPickerTheFrequentFirst() throws Exception {
        mUser = new UserPath("imap");
        MailActivityEmail main = mUser.setUpAccount();
        ComposeActivity compose = compose(main);
        MultiChoiceContactListActivity picker = pickFrom(compose);
        View empty = picker.findViewById(R.id.empty);
        await(() -> empty.isShown());
        assertEquals("No contacts|", texts(empty));
        press(bar(picker, R.id.contact_list_home));

        // written to twice, the second time by the bare address: a frequent contact, the only
        // one, under the name it has
        for (String to : new String[] { "Zed <zed@example.org>", "zed@example.org" }) {
            type(compose.findViewById(R.id.to), to);
            type(compose.findViewById(R.id.subject), "Hello");
            type(compose.findViewById(R.id.body), "Hi Zed");
            press(compose.findViewById(R.id.send));
            final ComposeActivity sent = compose;
            await(() -> sent.isFinishing());
            compose = compose(main);
        }
        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 2));
        picker = pickFrom(compose);
        ListView people = (ListView) picker.findViewById(R.id.contact_list_tv);
        String zed = awaitRows(people, 1).get(0);
        assertTrue(zed, zed.startsWith("☆|") && zed.endsWith("Zed|zed@example.org|"));
        tap(people, "Zed");
        press(bar(picker, android.R.id.button2));
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Zed <zed@example.org>",
                ((EditText) compose.findViewById(R.id.to)).getText().toString());
    }

    /** Runs the cloud download that was started for the account, its delay passed. */
    private void cloudDownload(String email) throws Exception {
        Intent down = null;
        for (Intent i : shadowOf(mUser.app).getAllStartedServices()) {
            if (i.getIntExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN, -1)
                    == ContactSyncCloudService.MSG_DOWN_FROM_CLOUD && email.equals(
                    i.getStringExtra(ContactSyncCloudService.EXTRAS_ACCOUNT_EMAIL))) {
                down = i;
            }
        }
        assertTrue("no download for " + email, down != null);
        ContactSyncCloudServiceTest.run(down);
    }

    private void keepInCloud(String account, String name, String email) throws Exception {
        mUser.api.contacts.computeIfAbsent(account, k -> new HashMap<String, JSONObject>())
                .put(email, new JSONObject().put("name", name).put("email", email));
    }

    @Test
    public void eachNewAccountsContactsComeFromTheCloudAndTheSpinnerSwitchesBetweenThem()
            throws Exception {
        final String cleo = "cleo@example.test";
        mUser = new UserPath("imap");
        mUser.server.setUser(cleo, cleo, UserPath.PASSWORD);
        keepInCloud(UserPath.EMAIL, "Hugo", "hugo@example.net");
        keepInCloud(cleo, "Ivy", "ivy@example.net");
        MailActivityEmail main = mUser.setUpAccount();
        cloudDownload(UserPath.EMAIL);

        // the drawer's "Add account", then the setup screens
        ((AbstractActivityController) main.getActivityController()).getMenuDrawer().openDrawer();
        UserPath.idle();
        tap(list(main, R.id.drawer_pullout), "Add account");
        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                awaitStarted(main)).setup().get();
        UserPath.idle();
        type(basics.findViewById(R.id.account_email), cleo);
        type(basics.findViewById(R.id.account_password), UserPath.PASSWORD);
        press(basics.findViewById(R.id.next));
        AccountSetupOptions options = Robolectric.buildActivity(AccountSetupOptions.class,
                awaitStarted(basics)).setup().get();
        press(options.findViewById(R.id.next));
        Intent next = awaitStarted(options);
        main = Robolectric.buildActivity(MailActivityEmail.class, next).setup().get();
        cloudDownload(cleo);

        ContactListDisplayActivity contacts = openContacts(main);
        ListView people = (ListView) contacts.findViewById(R.id.contact_list_display_view);
        assertTrue(awaitRows(people, 1).get(0).endsWith("Ivy|ivy@example.net|"));
        press(bar(contacts, R.id.action_bar_spinner));
        ListView accounts = (ListView) shadowOf(mUser.app).getLatestPopupWindow().getContentView();
        assertEquals(2, rows(accounts).size());
        tap(accounts, UserPath.EMAIL);
        await(() -> rows(people).size() == 1 && rows(people).get(0).endsWith("Hugo|hugo@example.net|"));
    }
}
