package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.email2.ui.IntroduceDialog;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.adapter.ConversationListActionBarSpinerAdapter;
import com.velberia.mail.preferences.AccountPreferences;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.widget.ActionBarSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

/** The main screen's search bar and action bar, from the launcher, over a stored account. */
@RunWith(RobolectricTestRunner.class)
public class MailSearchAndActionBarTest {
    private Context mContext;
    private Mailbox mInbox;
    private Mailbox mTrash;
    private MailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // the quick folders of an earlier test's application may be held from its run
        java.lang.reflect.Field prefs = MailPrefs.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Account a = new Account();
        a.setEmailAddress("me@example.com");
        HostAuth.setHostAuthFromString(a.getOrCreateHostAuthRecv(mContext),
                "imap://me@example.com:pw@127.0.0.1:3143");
        a.save(mContext);
        mInbox = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_INBOX, "INBOX");
        MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_MAIL, "Work");
        mTrash = MailScreenTest.mailbox(mContext, a, Mailbox.TYPE_TRASH, "Trash");
        message(mInbox, "Lunch plans", "Ann <ann@example.com>", "bob@example.com", true);
        message(mInbox, "Quarterly report", "Carl <carl@example.com>", "me@example.com", false);
        message(mTrash, "Old news", "Dan <dan@example.com>", "me@example.com", true);
        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        AbstractActivityController.searchParam = null;
    }

    private void message(Mailbox box, String subject, String from, String to, boolean read) {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = box.mAccountKey;
        m.mMailboxKey = box.mId;
        m.mSubject = subject;
        m.mServerId = subject;
        m.mFrom = from;
        m.mTo = to;
        m.mFlagRead = read;
        m.mTimeStamp = 1000;
        Utilities.saveOrUpdate(m, mContext);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The subjects of the list's rows. */
    private ArrayList<String> subjects() {
        idle();
        ListView list = find(mActivity.findViewById(R.id.content_pane), ListView.class);
        ArrayList<String> subjects = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Cursor c = (Cursor) list.getAdapter().getItem(i);
            subjects.add(c.getString(c.getColumnIndex(UIProvider.ConversationColumns.SUBJECT)));
        }
        return subjects;
    }

    private Folder folder(Mailbox box) {
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uifolder", box.mId),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        c.moveToFirst();
        Folder f = new Folder(c);
        c.close();
        return f;
    }

    private MailActionBarView actionBar() {
        return (MailActionBarView) mActivity.getActionBar().getCustomView();
    }

    /** Opens the action bar's "more" menu and picks the entry of that title. */
    private void pickMore(int title) {
        actionBar().findViewById(R.id.more).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(mContext.getString(title))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + mContext.getString(title));
    }

    private int unread(Mailbox box) {
        return EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "mailboxKey=? and flagRead=0", new String[] { String.valueOf(box.mId) });
    }

    @Test
    public void unreadFilterThenMarkAllReadAfterItsConfirmation() {
        pickMore(R.string.main_show_unread);
        assertEquals(ViewMode.FILTER_UNREAD_LIST, mActivity.getViewMode().getMode());
        assertEquals("[Quarterly report]", subjects().toString());

        pickMore(R.string.allread);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(1, unread(mInbox));
        ((CheckBox) confirm.findViewById(R.id.mark_all_read_hint_not_show)).setChecked(true);
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        idle();
        assertEquals(0, unread(mInbox));
        assertEquals(ViewMode.CONVERSATION_LIST, mActivity.getViewMode().getMode());
        assertEquals(2, subjects().size());
        assertFalse(mActivity.isFinishing());
        assertFalse(AccountPreferences.get(mContext, "me@example.com")
                .getMarkReadHintIsShow("me@example.com", true));
    }

    @Test
    public void filtersHoldThroughProviderChangesAndBackLeavesThem() {
        pickMore(R.string.main_show_unread);
        ContentValues read = new ContentValues();
        read.put(EmailContent.MessageColumns.FLAG_READ, 1);
        mContext.getContentResolver().update(EmailContent.Message.CONTENT_URI, read, null, null);
        assertEquals("[]", subjects().toString());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.bottom_btn_search).getVisibility());
        actionBar().findViewById(R.id.back).performClick();
        idle();
        assertEquals(ViewMode.CONVERSATION_LIST, mActivity.getViewMode().getMode());
        assertEquals(2, subjects().size());
        assertFalse(mActivity.isFinishing());

        mActivity.findViewById(R.id.bottom_btn_search).performClick();
        idle();
        find(mActivity.getWindow().getDecorView(), MailSearchBar.class).getEditText()
                .setText("carl");
        message(mInbox, "Carl again", "Carl <carl@example.com>", "me@example.com", false);
        assertEquals("[Quarterly report, Carl again]", subjects().toString());
    }

    @Test
    public void exchangeSearchOnTheServerHandsTheQueryToItsServiceAndCountsBoth() throws Exception {
        // the account made an Exchange one, its receive settings stored as the setup stores them
        HostAuth recv = Account.restoreAccountWithId(mContext, mInbox.mAccountKey)
                .getOrCreateHostAuthRecv(mContext);
        HostAuth.setHostAuthFromString(recv, "eas+ssl+://me@example.com:pw@127.0.0.1:443");
        recv.update(mContext, recv.toContentValues());
        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        UserPath.press(mActivity.findViewById(R.id.bottom_btn_search));
        UserPath.type(find(mActivity.getWindow().getDecorView(), MailSearchBar.class)
                .getEditText(), "carl");
        final ListView list = find(mActivity.findViewById(R.id.content_pane), ListView.class);
        UserPath.rows(list);
        final TextView count = (TextView) mActivity.findViewById(R.id.search_result_count_view);
        assertEquals("1 found here", count.getText().toString());

        UserPath.press(list.findViewById(R.id.load_from_remote));
        UserPath.await(() -> "1 found here and on the server".equals(count.getText().toString()));
        assertEquals("searchMessages: no server search for account " + mInbox.mAccountKey
                + " [SearchParams " + mInbox.mId + ":carl (0, 25)]",
                ShadowLog.getLogsForTag("EmailServiceStub").get(0).msg);
    }

    @Test
    public void emptyTrashAsksThenTheEmptyFolderShowsItsEmptyView() {
        mActivity.getFolderController().changeFolder(folder(mTrash), true);
        idle();
        pickMore(R.string.empty_trash);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, subjects().size());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "mailboxKey=?", new String[] { String.valueOf(mTrash.mId) }));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void quickFolderPickScreenAddsAFolderToTheSpinner() throws Exception {
        ActionBarSpinner spinner = find(actionBar(), ActionBarSpinner.class);
        ConversationListActionBarSpinerAdapter adapter = (ConversationListActionBarSpinerAdapter)
                ((AbstractActivityController) mActivity.getActivityController())
                        .mActionBarViewController.getActionBarSpinerAdapter();
        waitFor(adapter, 2); // inbox and the edit row
        spinner.setSelectedByPosition(adapter.getCount() - 1);
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;

        ActivityController<ActionBarFolderPickActivity> picker =
                Robolectric.buildActivity(ActionBarFolderPickActivity.class, pick).setup();
        ListView folders = find(picker.get().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Work".equals(((Folder) folders.getAdapter().getItem(i)).name)) {
                View row = folders.getAdapter().getView(i, null, folders);
                folders.performItemClick(row, i, i);
            }
        }
        picker.get().findViewById(R.id.pick_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());

        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, null);
        waitFor(adapter, 3);
        assertEquals("Work", adapter.getItem(1).name);
        spinner.setSelectedByPosition(1);
        idle();
        assertEquals("Work", mActivity.getFolderController().getFolder().name);
    }

    @Test
    public void folderPickScreenHomeKeepsTheQuickFoldersAndNeedsItsExtras() {
        Intent pick = ActionBarFolderPickActivity.creatActionBarFolderPickActivityIntent(mContext,
                mActivity.getAccountController().getAccount());
        ActionBarFolderPickActivity picker = Robolectric.buildActivity(
                ActionBarFolderPickActivity.class, pick).setup().get();
        ListView folders = find(picker.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            Folder f = (Folder) folders.getAdapter().getItem(i);
            assertEquals(f.name, !f.isInbox(), folders.getAdapter().isEnabled(i));
            folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
        }
        picker.findViewById(R.id.home_btn).performClick();
        assertTrue(picker.isFinishing());
        assertNull(MailPrefs.get(mContext).getQuickchangeFolders("me@example.com"));
        assertTrue(Robolectric.buildActivity(ActionBarFolderPickActivity.class).setup().get()
                .isFinishing());
    }

    private static void waitFor(ConversationListActionBarSpinerAdapter adapter, int count)
            throws InterruptedException {
        for (int i = 0; i < 100 && adapter.getCount() != count; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(count, adapter.getCount());
    }

    @Test
    public void introductionShowsOnTheFirstStartOnly() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntroduceDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.welcome_btn_colse).performClick();
        ShadowDialog.reset();
        Robolectric.buildActivity(MailActivityEmail.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
