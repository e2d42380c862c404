package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.provider.Utilities;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.compose.view.AttachmentsView;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The attachment manager lists the inbox attachments stored through the provider. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentManagerTest {
    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        startProviders();
        shadowOf(mContext).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        store("ann@example.com", "bob@example.com", 1000L, "report.pdf", "photo.jpg");
        store("carl@example.com", "dora@example.com", 2000L, "notes.txt");
    }

    /** The app's providers, made at the process's start as the system makes them. */
    public static void startProviders() {
        Robolectric.setupContentProvider(MailAppProvider.class,
                "com.velberia.email.mailappprovider");
    }

    /** An account with an inbox holding one message from the sender with these attachments. */
    public static void store(String address, String from, long time, String... names) {
        Application context = RuntimeEnvironment.getApplication();
        Account a = new Account();
        a.mEmailAddress = address;
        a.save(context);
        Mailbox inbox = new Mailbox();
        inbox.mAccountKey = a.mId;
        inbox.mType = Mailbox.TYPE_INBOX;
        inbox.mServerId = "INBOX";
        inbox.save(context);
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = a.mId;
        m.mMailboxKey = inbox.mId;
        m.mFrom = from;
        m.mDisplayName = from;
        m.mTimeStamp = time;
        m.mSubject = "files";
        m.mFlagAttachment = true;
        m.mAttachments = new ArrayList<EmailContent.Attachment>();
        for (String name : names) {
            EmailContent.Attachment att = new EmailContent.Attachment();
            att.mFileName = name;
            att.mMimeType = "application/octet-stream";
            att.mSize = name.length();
            m.mAttachments.add(att);
        }
        Utilities.saveOrUpdate(m, context);
    }

    /** The file names the list shows once its loaders have run. */
    public static List<String> names(ListView list, int expected) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != expected; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) list.getAdapter().getItem(i);
            names.add(c.getString(c.getColumnIndexOrThrow("fileName")));
        }
        return names;
    }

    private AttachmentManagerActivity start(String extra, String value) {
        Intent intent = new Intent(mContext, AttachmentManagerActivity.class)
                .putExtra(extra, value);
        return Robolectric.buildActivity(AttachmentManagerActivity.class, intent).setup().get();
    }

    @Test
    public void listsOneAccountOrAllSortsAndSearches() throws Exception {
        AttachmentManagerActivity one = start("searchCriteria", "ann@example.com");
        ListView list = one.findViewById(R.id.att_mgr_activity_listview);
        assertEquals(2, names(list, 2).size());

        one.findViewById(R.id.bottom_btn_att_mgr_order_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(2).performClick(); // by file name
        List<String> sorted = names(list, 2);
        assertEquals("photo.jpg", sorted.get(0));
        assertEquals("report.pdf", sorted.get(1));

        AttachmentManagerActivity all = start("searchCriteria", null);
        List<String> newest = names(all.findViewById(R.id.att_mgr_activity_listview), 3);
        assertEquals("notes.txt", newest.get(0));

        all.findViewById(R.id.bottom_btn_att_mgr_search).performClick();
        ((EditText) all.findViewById(R.id.edit)).setText("phot");
        all.findViewById(R.id.edit).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AttachmentManagerActivity search = Robolectric.buildActivity(
                AttachmentManagerActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        assertEquals("[photo.jpg]",
                names(search.findViewById(R.id.att_mgr_activity_listview), 1).toString());
    }

    @Test
    public void aSearchOverAllAccountsSearchesAllAccounts() throws Exception {
        for (com.velberia.mail.providers.Account a : AccountUtils.getAccounts(mContext)) {
            if ("ann@example.com".equals(a.getEmailAddress())) {
                MailAppProvider.getInstance().setLastViewedAccount(a.uri.toString());
            }
        }
        ActivityController<AttachmentManagerActivity> all = Robolectric.buildActivity(
                AttachmentManagerActivity.class, new Intent(mContext, AttachmentManagerActivity.class)
                        .putExtra("searchCriteria", (String) null)).setup();
        ListView list = all.get().findViewById(R.id.att_mgr_activity_listview);
        names(list, 3);
        all.get().findViewById(R.id.bottom_btn_att_mgr_search).performClick();
        ((EditText) all.get().findViewById(R.id.edit)).setText("note");
        all.get().findViewById(R.id.edit).dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        all.newIntent(shadowOf(all.get()).getNextStartedActivity()); // singleTop
        assertEquals("[notes.txt]", names(list, 1).toString());
    }

    /** Picks an order in the sort dialog: the names the list then shows. */
    private static List<String> sort(AttachmentManagerActivity screen, int order) throws Exception {
        screen.findViewById(R.id.bottom_btn_att_mgr_order_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(order).performClick();
        return names(screen.findViewById(R.id.att_mgr_activity_listview), 4);
    }

    @Test
    public void sortsInItsFiveOrders() throws Exception {
        store("eve@example.com", "amy@example.com", 3000L, "song.mp3");
        ContentValues viewed = new ContentValues();
        viewed.put("previewTime", 5L);
        mContext.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, viewed,
                "fileName=?", new String[] {"photo.jpg"});
        AttachmentManagerActivity screen = start("searchCriteria", null);
        ListView list = screen.findViewById(R.id.att_mgr_activity_listview);
        assertEquals(List.of("photo.jpg", "song.mp3", "notes.txt", "report.pdf"), names(list, 4));
        assertEquals(List.of("notes.txt", "report.pdf", "song.mp3", "photo.jpg"), sort(screen, 1));
        assertEquals(List.of("notes.txt", "photo.jpg", "report.pdf", "song.mp3"), sort(screen, 2));
        List<String> bySender = sort(screen, 3);
        assertEquals("notes.txt", bySender.get(0));
        assertEquals("song.mp3", bySender.get(3));
        assertEquals(List.of("song.mp3", "notes.txt"), sort(screen, 4).subList(0, 2));
        Cursor byDate = ((CursorAdapter) list.getAdapter()).getCursor();
        screen.onNewIntent(new Intent()); // e.g. back from a search: loaded again while by date
        for (int i = 0; i < 200 && ((CursorAdapter) list.getAdapter()).getCursor() == byDate; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("photo.jpg", sort(screen, 0).get(0));
    }

    /** Enters multi-choice, picks the rows at these positions and presses a bottom button. */
    private static void pick(AttachmentManagerActivity screen, int button, int... rows) {
        ListView list = screen.findViewById(R.id.att_mgr_activity_listview);
        screen.findViewById(R.id.bottom_btn_att_mgr_multichoice).performClick();
        for (int row : rows) {
            list.performItemClick(null, row, list.getItemIdAtPosition(row));
        }
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multiSelectForwardsSharesAndDeletes() throws Exception {
        MailAppProvider.getInstance().setLastViewedAccount(AccountUtils.getAccounts(mContext)[0]
                .uri.toString());
        AttachmentManagerActivity screen = start("searchCriteria", "ann@example.com");
        ListView list = screen.findViewById(R.id.att_mgr_activity_listview);
        names(list, 2);
        pick(screen, R.id.bottom_btn_att_mgr_fwd, 0, 1);
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        AttachmentsView attached = compose.findViewById(R.id.attachments);
        for (int i = 0; i < 200 && attached.getAttachments().size() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, attached.getAttachments().size());

        pick(screen, R.id.bottom_btn_att_mgr_share, 0);
        assertEquals(mContext.getString(R.string.download_before_sharing),
                ShadowToast.getTextOfLatestToast());
        ContentValues saved = new ContentValues();
        saved.put("uiState", 3);
        saved.put("contentUri", "file:///sdcard/a.pdf");
        mContext.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, saved, null, null);
        pick(screen, R.id.bottom_btn_att_mgr_share, 0, 1);
        Intent send = shadowOf(screen).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        pick(screen, R.id.bottom_btn_att_mgr_order_delete, 1);
        String deleted = mContext.getString(R.string.att_deleted, 1);
        for (int i = 0; i < 200 && !deleted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // opened again (Robolectric doesn't pass the provider's change on to the open list)
        AttachmentManagerActivity again = start("searchCriteria", "ann@example.com");
        assertEquals(1, names(again.findViewById(R.id.att_mgr_activity_listview), 1).size());
    }

    /** A touch on the middle of the view (a move goes 100 px to its left), as the list gets it. */
    private static void touch(View list, int action, View at) {
        int[] where = new int[2];
        int[] origin = new int[2];
        at.getLocationInWindow(where);
        list.getLocationInWindow(origin);
        float x = where[0] - origin[0] + at.getWidth() / 2f
                - (action == MotionEvent.ACTION_MOVE ? 100 : 0);
        float y = where[1] - origin[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void aRowTappedAfterACancelledSwipeStillOpens() throws Exception {
        ListView list = start("searchCriteria", "carl@example.com")
                .findViewById(R.id.att_mgr_activity_listview);
        names(list, 1);
        View name = list.getChildAt(0).findViewById(R.id.attachment_mgr_name);
        touch(list, MotionEvent.ACTION_DOWN, name);
        touch(list, MotionEvent.ACTION_MOVE, name);
        touch(list, MotionEvent.ACTION_CANCEL, name);
        touch(list, MotionEvent.ACTION_DOWN, name);
        touch(list, MotionEvent.ACTION_UP, name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(mContext.getString(R.string.dialog_insufficient_space_on_external),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedFileGoneIsForgottenAndNoSpaceDownloadsNothing() throws Exception {
        ContentValues gone = new ContentValues();
        gone.put("uiState", 3);
        gone.put("contentUri", "file:///sdcard/gone.pdf");
        mContext.getContentResolver().update(EmailContent.Attachment.CONTENT_URI, gone, null, null);
        ListView list = start("searchCriteria", "carl@example.com")
                .findViewById(R.id.att_mgr_activity_listview);
        names(list, 1);
        long id = list.getItemIdAtPosition(0);
        list.performItemClick(null, 0, id);
        assertEquals(mContext.getString(R.string.file_not_found_reDownload),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, EmailContent.Attachment.restoreAttachmentWithId(mContext, id).mUiState);

        list.performItemClick(null, 0, id); // no free space on the storage
        assertEquals(mContext.getString(R.string.dialog_insufficient_space_on_external),
                ShadowToast.getTextOfLatestToast());
    }
}
