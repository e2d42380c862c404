package com.velberia.mail.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.compose.ContactEditActivity;
import com.velberia.mail.contact.view.ContactListAdapter;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.widget.UISwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The contact list, the recipient search and the contact editor over the contact table. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    static final String ME = "me@example.com";
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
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

    @Test
    public void contactListIsGroupedByLetter() {
        ContactListAdapter adapter = new ContactListAdapter(mApp, contactList(), 0,
                ContactListAdapter.MODE_DISPLAY);
        assertEquals(5, adapter.getCount());
        // frequent first, then A-Z by pinyin, then "#", then the black list
        assertEquals(0, adapter.getPositionForSection('☆'));
        assertEquals(1, adapter.getPositionForSection('B'));
        assertEquals(2, adapter.getPositionForSection('Z'));
        assertEquals(3, adapter.getPositionForSection('#'));
        assertEquals(4, adapter.getPositionForSection('∅'));
        assertEquals(-1, adapter.getPositionForSection('D'));
        assertEquals("张三", ((Cursor) adapter.getItem(2)).getString(1));
    }

    @Test
    public void recipientSearchFindsByNamePinyinAndAddress() {
        assertEquals("zhang@example.com", firstEmail("张"));
        assertEquals("zhang@example.com", firstEmail("zhangsan"));
        assertEquals("bob@work.example", firstEmail("work.ex"));
        assertEquals("alice@example.com", firstEmail("ALI"));
        // a top-level domain is letters only
        assertFalse(ContactHelper.isValid("a@b.c_"));
        // no account in the URI: phone-book rows only, no failure
        Cursor c = ContactHelper.getAllAddressFuzzybykey(mApp, "zhang", null);
        assertNotNull(c);
        assertEquals(0, c.getCount());
    }

    private String firstEmail(String key) {
        Cursor c = ContactHelper.getAllAddressFuzzybykey(mApp, key, ME);
        assertTrue(key, c.moveToFirst());
        return c.getString(2);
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
        assertEquals("bob@work.example", firstEmail("robert"));
        assertEquals(Integer.valueOf(2), EmailApplication.getInstance().getEmailVipOrBlack()
                .get("bob@work.example" + ME)[0]);
    }
}
