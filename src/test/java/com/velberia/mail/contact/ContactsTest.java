package com.velberia.mail.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.compose.view.AlphabetBar;
import com.velberia.mail.contact.controller.ContactListController;
import com.velberia.mail.contact.controller.MultiChoiceContactListController;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.providers.Account;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.widget.UISwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The contact list, the recipient search and the contact editor over the contact table. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String ME = "me@example.com";
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        for (String email : new String[] { ME, "empty@example.com" }) {
            com.android.emailcommon.provider.Account stored =
                    new com.android.emailcommon.provider.Account();
            stored.setEmailAddress(email);
            stored.getOrCreateHostAuthRecv(mApp).setConnection("imap", "127.0.0.1", 3143, 0);
            stored.save(mApp);
        }
        add(ME, "Alice", "alice@example.com", false);
        add(ME, "Alice", "alice@example.com", true); // mailed again: a frequent contact
        add(ME, "Bob Brown", "bob@work.example", false);
        add(ME, "张三", "zhang@example.com", false);
        add(ME, "123", "digits@example.com", false);
        add(ME, "Carl", "carl@example.com", false);
        add("other@example.com", "Dora", "dora@example.com", false);
        ContentValues black = new ContentValues();
        black.put("blacklist", 1);
        mApp.getContentResolver().update(ContactProvider.CONTENT_URI, black, "email=?",
                new String[] { "carl@example.com" });
    }

    /** The way a message's addresses reach the contact table. */
    static void add(String myEmail, String name, String email, boolean again) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContactHelper.insertByEmailSmllBeanOnly(RuntimeEnvironment.getApplication(),
                new EmailSmallBean(email, name), myEmail, System.currentTimeMillis(), again, ops);
        RuntimeEnvironment.getApplication().getContentResolver()
                .applyBatch(ContactProvider.AUTHORITY, ops);
    }

    private Cursor contactList() {
        // as ContactModel's loader asks for an account's list
        return mApp.getContentResolver().query(ContactProvider.COMBINATION_CONTACT_URI,
                ContactContent.ContactColumns.CONTACT_PROJECTION, "myemail=? COLLATE NOCASE",
                new String[] { ME }, "pinyin");
    }

    private Account account(String email) {
        for (Account account : AccountUtils.getAccounts(mApp)) {
            if (email.equals(account.getEmailAddress())) {
                return account;
            }
        }
        throw new AssertionError(email);
    }

    /** Lets the loaders and the search pool deliver to the main thread. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void contactListIsGroupedByLetter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> first = new AtomicReference<>();
        ContactListController list = new ContactListController(activity,
                (adapter, section) -> first.set(section));
        list.checkAccount(new Intent().putExtra("account", account(ME)));
        list.initLoader();
        waitUntil(() -> first.get() != null);
        // frequent first, then A-Z by pinyin, then "#", then the black list
        assertEquals("☆", first.get());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(1, list.getPositionForSection('B'));
        assertEquals("张三", ((Cursor) list.getAdapterItem(2)).getString(1));
        assertEquals(3, list.getNextSectionPos('Z'));
        assertEquals(4, list.getNextSectionPos('#'));
        assertEquals(-1, list.getPositionForSection('D'));
    }

    @Test
    public void contactScreenJumpsToALetter() throws Exception {
        ContactListDisplayActivity activity = Robolectric.buildActivity(
                ContactListDisplayActivity.class, new Intent(mApp, ContactListDisplayActivity.class)
                        .putExtra("account", account(ME))).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.contact_list_display_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        AlphabetBar bar = (AlphabetBar) activity.findViewById(R.id.alphabet_bar);
        String[] letters = mApp.getResources().getStringArray(R.array.alphabet_chars);
        float y = (Arrays.asList(letters).indexOf("Z") + 0.5f) * (bar.getHeight() / (letters.length + 1));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", ((Cursor) list.getItemAtPosition(list.getSelectedItemPosition()))
                .getString(1));
    }

    @Test
    public void recipientSearchFindsByNamePinyinAndAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger searched = new AtomicInteger();
        AtomicReference<CursorAdapter> whole = new AtomicReference<>();
        MultiChoiceContactListController picker = new MultiChoiceContactListController(activity,
                new MultiChoiceContactListController.MultiChoiceContactListCallback() {
                    public void refreshEmptyView(boolean visible) {
                        searched.incrementAndGet();
                    }

                    public void refreshWholeContactList(boolean has, CursorAdapter a, String s) {
                        whole.set(a);
                    }

                    public void setAlphabetBarVisible(boolean visible) {
                    }
                });
        picker.checkAccount(new Intent().putExtra("extras_account", account(ME)));
        picker.initLoader();
        waitUntil(() -> whole.get() != null);
        assertEquals("zhang@example.com", search(picker, searched, "张"));
        assertEquals("zhang@example.com", search(picker, searched, "zhangsan"));
        assertEquals("bob@work.example", search(picker, searched, "work.ex"));
        assertEquals("alice@example.com", search(picker, searched, "ALI"));
        assertTrue(picker.isSearchMode());
        // a top-level domain is letters only
        assertFalse(ContactHelper.isValid("a@b.c_"));
        // no account in the URI: phone-book rows only, no failure
        assertEquals(0, ContactHelper.getAllAddressFuzzybykey(mApp, "zhang", null).getCount());
    }

    @Test
    public void pickerKeepsSearchedPicksPerFieldAcrossRecreateAndAsksBeforeBack() throws Exception {
        ArrayList<EmailSmallBean> to = new ArrayList<>();
        to.add(new EmailSmallBean("x@example.com", null));
        Intent intent = new Intent(mApp, MultiChoiceContactListActivity.class)
                .putExtra("extras_account", account(ME)).putExtra("type", "cc")
                .putParcelableArrayListExtra("to_bean_list", to)
                .putParcelableArrayListExtra("cc_bean_list", new ArrayList<EmailSmallBean>())
                .putParcelableArrayListExtra("bcc_bean_list", new ArrayList<EmailSmallBean>());
        ActivityController<MultiChoiceContactListActivity> controller =
                Robolectric.buildActivity(MultiChoiceContactListActivity.class, intent).setup();
        pick(controller.get(), 0);
        MultiChoiceContactListActivity picker = controller.recreate().get();
        EditText cc = (EditText) picker.findViewById(R.id.recipient_edit_text_cc);
        cc.requestFocus();
        cc.setText("work");
        ListView list = (ListView) picker.findViewById(R.id.contact_list_tv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        pick(picker, 0);
        assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(picker.isFinishing());
        UserPath.press(picker.getActionBar().getCustomView().findViewById(android.R.id.button2));
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals("x@example.com", beans(back, "to_bean_list"));
        assertEquals("alice@example.com bob@work.example", beans(back, "cc_bean_list"));
        assertEquals("", beans(back, "bcc_bean_list"));
    }

    @Test
    public void aClearedPickerSearchStaysClearedWhenTheContactsChange() throws Exception {
        Intent intent = new Intent(mApp, MultiChoiceContactListActivity.class)
                .putExtra("extras_account", account(ME)).putExtra("type", "cc")
                .putParcelableArrayListExtra("to_bean_list", new ArrayList<EmailSmallBean>())
                .putParcelableArrayListExtra("cc_bean_list", new ArrayList<EmailSmallBean>())
                .putParcelableArrayListExtra("bcc_bean_list", new ArrayList<EmailSmallBean>());
        MultiChoiceContactListActivity picker = Robolectric.buildActivity(
                MultiChoiceContactListActivity.class, intent).setup().get();
        EditText cc = (EditText) picker.findViewById(R.id.recipient_edit_text_cc);
        cc.requestFocus();
        cc.setText("work");
        ListView list = (ListView) picker.findViewById(R.id.contact_list_tv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        cc.setText("");
        waitUntil(() -> list.getAdapter().getCount() == 5);

        add(ME, "Dan", "dan@example.com", false);
        waitUntil(() -> list.getAdapter().getCount() == 6);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        }
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.alphabet_bar).getVisibility());
    }

    private static void pick(MultiChoiceContactListActivity picker, int position)
            throws InterruptedException {
        ListView list = (ListView) picker.findViewById(R.id.contact_list_tv);
        waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static String beans(Intent data, String key) {
        ArrayList<String> emails = new ArrayList<>();
        for (EmailSmallBean bean : data.<EmailSmallBean>getParcelableArrayListExtra(key)) {
            emails.add(bean.email);
        }
        return String.join(" ", emails);
    }

    private String search(MultiChoiceContactListController picker, AtomicInteger searched,
            String key) throws InterruptedException {
        searched.set(0);
        picker.delayFilter(key);
        waitUntil(() -> searched.get() > 0);
        Cursor c = picker.getAdapter().getCursor();
        return c.moveToFirst() ? c.getString(2) : null;
    }

    @Test
    public void anEditIsSavedAndShown() {
        Cursor list = contactList();
        list.moveToPosition(1);
        Intent intent = new Intent(mApp, ContactEditActivity.class)
                .putExtra("_id", list.getInt(0)).putExtra("name", list.getString(1))
                .putExtra("email", list.getString(2));
        ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, intent)
                .setup().get();
        ((EditText) editor.findViewById(R.id.contact_name_textView)).setText("Robert");
        ((UISwitch) editor.findViewById(R.id.set_vip)).setChecked(true);
        editor.getActionBar().getCustomView().findViewById(R.id.save).performClick();

        assertTrue(editor.isFinishing());
        ContactListAdapter adapter = new ContactListAdapter(mApp, contactList(), 0,
                ContactListAdapter.MODE_DISPLAY);
        Cursor shown = (Cursor) adapter.getItem(adapter.getPositionForSection('R'));
        assertEquals("Robert", shown.getString(1));
        assertEquals(ContactContent.ContactValue.VIP, shown.getInt(3));
        Cursor found = ContactHelper.getAllAddressFuzzybykey(mApp, "robert", ME);
        assertTrue(found.moveToFirst());
        assertEquals("bob@work.example", found.getString(2));
        assertEquals(Integer.valueOf(2), EmailApplication.getInstance().getEmailVipOrBlack()
                .get("bob@work.example" + ME)[0]);
    }
}
