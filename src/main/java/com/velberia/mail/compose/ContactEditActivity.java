package com.velberia.mail.compose;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.provider.ContactContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.widget.UISwitch;

import org.json.JSONArray;

import java.util.Collections;

/**
 * The editor a tapped contact opens (extras _id, account, name, email): the contact's name and
 * its VIP, unread-to-top, pop-up and black-list marks, written to the contact table on save.
 */
public class ContactEditActivity extends Activity implements View.OnClickListener {
    private String mEmail;
    private String mMyEmail;
    private Account mAccount;
    private EditText mName;
    private UISwitch mVip;
    private UISwitch mUnreadTop;
    private UISwitch mPopup;
    private UISwitch mBlack;

    /** The letter tile drawn behind a contact's initials when the row has no colour. */
    public static int pickBitmap(String headerStr) {
        int[] images = ContactContent.ContactValue.CONTACT_IMAGE;
        return images[headerStr == null ? 0 : Math.abs(headerStr.hashCode()) % images.length];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_edit);
        ActionBar actionBar = getActionBar();
        View bar = getLayoutInflater().inflate(R.layout.contact_edit_action_bar, null);
        bar.findViewById(R.id.ic_home).setOnClickListener(this);
        bar.findViewById(R.id.save).setOnClickListener(this);
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(bar);
        }
        mAccount = getIntent().getParcelableExtra("account");
        String name = getIntent().getStringExtra("name");
        mEmail = getIntent().getStringExtra("email");
        mMyEmail = mAccount != null ? mAccount.getEmailAddress() : null;
        mName = (EditText) findViewById(R.id.contact_name_textView);
        mName.setText(name);
        ((TextView) findViewById(R.id.contact_email_textView)).setText(mEmail);
        mVip = (UISwitch) findViewById(R.id.set_vip);
        mUnreadTop = (UISwitch) findViewById(R.id.unread_to_top);
        mPopup = (UISwitch) findViewById(R.id.set_popup);
        mBlack = (UISwitch) findViewById(R.id.set_blacklist);

        Cursor c = getContentResolver().query(ContactProvider.CONTENT_URI,
                new String[] { "myemail", "blacklist", "unread2top", "pop" }, "_id=?",
                new String[] { String.valueOf(getIntent().getIntExtra("_id", -1)) }, null);
        if (c != null && c.moveToFirst()) {
            // the row's own account: the list of all accounts shows rows of each
            mMyEmail = c.getString(0);
            mBlack.setChecked(c.getInt(1) == ContactContent.ContactValue.BLACK);
            mVip.setChecked(c.getInt(1) == ContactContent.ContactValue.VIP);
            mUnreadTop.setChecked(c.getInt(2) == 1);
            mPopup.setChecked(c.getInt(3) == 1);
        }
        if (c != null) {
            c.close();
        }
        ((ImageView) findViewById(R.id.contact_imageView)).setImageBitmap(
                LetterTileProvider.getContactIcon(this, name, mEmail, mMyEmail, false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            save();
        }
        finish();
    }

    private void save() {
        ContentValues values = new ContentValues();
        String name = mName.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            values.put("name", name);
        }
        // black wins over VIP: a blacklisted contact shows no VIP badge
        values.put("blacklist", mBlack.isChecked() ? ContactContent.ContactValue.BLACK
                : mVip.isChecked() ? ContactContent.ContactValue.VIP
                        : ContactContent.ContactValue.NORMAL);
        values.put("unread2top", mUnreadTop.isChecked() ? 1 : 0);
        values.put("pop", mPopup.isChecked() ? 1 : 0);
        // by address, so the provider renews the pinyin and the search keys of a new name
        getContentResolver().update(ContactProvider.CONTENT_URI, values,
                "email=? and myemail=?", new String[] { mEmail, mMyEmail });
        // the sender's mail at hand keeps to the top while unread, as a cloud download sets it
        if (mAccount != null) {
            ContentValues top = new ContentValues();
            top.put(EmailContent.MessageColumns.FLAG_TOP, mUnreadTop.isChecked() ? 1 : 0);
            getContentResolver().update(EmailContent.uiUri("uimessagess", mAccount.getAccountKey())
                    .buildUpon().appendQueryParameter(EmailContent.MessageColumns.FROM_LIST,
                            new JSONArray(Collections.singletonList(mEmail)).toString()).build(),
                    top, null, null);
        }
    }
}
