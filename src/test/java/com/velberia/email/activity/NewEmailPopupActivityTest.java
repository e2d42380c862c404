package com.velberia.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The new-mail popup on a stored message: it shows it, marks it read, stars and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NewEmailPopupActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @org.junit.Before
    public void startProviders() throws Exception {
        com.velberia.email.mail.attachment.AttachmentManagerTest.startProviders();
        // Preferences keeps the first Application's file: an earlier test's in this JVM
        java.lang.reflect.Field preferences = Preferences.class.getDeclaredField("sPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
    }

    private long[] store() {
        com.android.emailcommon.provider.Account a = new com.android.emailcommon.provider.Account();
        a.setEmailAddress("me@x.com");
        a.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1", 3143, 0);
        a.save(mContext);
        long[] boxes = new long[2];
        int[] types = { Mailbox.TYPE_INBOX, Mailbox.TYPE_TRASH };
        for (int i = 0; i < 2; i++) {
            Mailbox box = new Mailbox();
            box.mAccountKey = a.mId;
            box.mType = types[i];
            box.mDisplayName = box.mServerId = i == 0 ? "INBOX" : "Trash";
            box.save(mContext);
            boxes[i] = box.mId;
        }
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = a.mId;
        m.mMailboxKey = boxes[0];
        m.mSubject = "Lunch";
        m.mSnippet = "At noon on Friday?";
        m.mFrom = "Ann <ann@x.com>";
        m.mTo = "me@x.com";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, mContext);
        return new long[] { m.mId, boxes[0], boxes[1] };
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int column(long id, String column) {
        Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { column }, "_id=?", new String[] { String.valueOf(id) }, null);
        c.moveToFirst();
        int v = c.getInt(0);
        c.close();
        return v;
    }

    @Test
    public void thePopupShowsTheMailMarksItReadStarsAndDeletesItAfterConfirmation() throws Exception {
        long[] ids = store();
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uiconversation", ids[0]),
                UIProvider.CONVERSATION_PROJECTION, null, null, null);
        c.moveToFirst();
        Conversation conversation = new Conversation(c);
        c.close();
        Intent intent = new Intent(mContext, NewEmailPopupActivity.class)
                .putExtra("conversationUri", conversation)
                .putExtra("folderUri", EmailProvider.uiUri("uifolder", ids[1]));
        ActivityController<NewEmailPopupActivity> controller =
                Robolectric.buildActivity(NewEmailPopupActivity.class, intent).create().resume();
        settle();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertEquals("Lunch", ((TextView) popup.findViewById(R.id.subject)).getText().toString());
        assertEquals("At noon on Friday?", ((TextView) popup.findViewById(R.id.snippet)).getText().toString());
        assertEquals(1, column(ids[0], "flagRead"));
        assertEquals(1, column(ids[0], "flagSeen"));

        // "more" grid: star (position 4) reaches the provider.
        GridView more = (GridView) popup.findViewById(R.id.more_options);
        more.performItemClick(null, 4, 4);
        assertEquals(1, column(ids[0], "flagFavorite"));

        // Delete asks first when the setting says so; OK moves the mail to the trash.
        mContext.getSharedPreferences(Preferences.PREFERENCES_FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("confirm_delete", true).commit();
        popup.findViewById(R.id.button_trash).performClick();
        controller.get().getFragmentManager().executePendingTransactions();
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(ids[2], (long) column(ids[0], "mailboxKey"));
        assertTrue(controller.get().isFinishing());
    }
}
