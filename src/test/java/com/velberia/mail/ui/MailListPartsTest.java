package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email.service.ImapService;
import com.velberia.email2.ui.MailActivityEmail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

/** Parts of the main list: the bottom bar in multi-select, the footer's load more, back. */
@RunWith(RobolectricTestRunner.class)
public class MailListPartsTest {
    private GreenMail mServer;
    private Context mContext;
    private Account mAccount;
    private Mailbox mInbox;
    private MailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        GreenMailUser user = mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
        setPreferences(null);
        mAccount = new Account();
        mAccount.setEmailAddress("ann@example.com");
        mAccount.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1",
                mServer.getImap().getPort(), 0);
        mAccount.getOrCreateHostAuthRecv(mContext).setLogin("ann", "secret");
        mAccount.save(mContext);
        mInbox = new Mailbox();
        mInbox.mAccountKey = mAccount.mId;
        mInbox.mType = Mailbox.TYPE_INBOX;
        mInbox.mDisplayName = mInbox.mServerId = "INBOX";
        mInbox.save(mContext);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        setPreferences(null);
    }

    private static void setPreferences(Object value) throws Exception {
        Field prefs = Preferences.class.getDeclaredField("sPreferences");
        prefs.setAccessible(true);
        prefs.set(null, value);
    }

    /** Puts n mails on the server, syncs the inbox and starts the launcher. */
    private void start(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            GreenMailUtil.sendTextEmail("ann@example.com", "bob@example.com", "Mail " + i,
                    "Body " + i, ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        }
        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);
        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list() {
        ListView list = find((ViewGroup) mActivity.findViewById(R.id.content_pane));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            ListView found = v instanceof ListView ? (ListView) v
                    : v instanceof ViewGroup ? find((ViewGroup) v) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean shown(int id) {
        return mActivity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void bottomBarSwitchesForMultiSelectAndItsButtonsActOnTheSelection() throws Exception {
        start(2);
        mActivity.findViewById(R.id.bottom_btn_selection).performClick();
        idle();
        assertFalse(shown(R.id.bottom_btn_new) || shown(R.id.bottom_btn_search));
        assertTrue(shown(R.id.bottom_btn_unread) && shown(R.id.bottom_btn_delete));
        assertFalse(mActivity.findViewById(R.id.bottom_btn_delete).isEnabled());

        ListView list = list();
        list.performItemClick(list.getChildAt(0), 0, 0);
        long picked = mActivity.getSelectedSet().values().get(0).id;
        boolean read = mActivity.getSelectedSet().values().get(0).read;
        int button = read ? R.id.bottom_btn_unread : R.id.bottom_btn_read;
        assertTrue(shown(button) && mActivity.findViewById(button).isEnabled());
        mActivity.findViewById(button).performClick();
        idle();
        assertEquals(1, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
                "_id=? AND flagRead=?", new String[] { Long.toString(picked), read ? "0" : "1" }));
        assertTrue(mActivity.getSelectedSet().isEmpty());
        assertTrue(shown(R.id.bottom_btn_new) && !shown(R.id.bottom_btn_read));
    }

    @Test
    public void loadMoreUnderTheListFetchesTheOlderMailFromTheServer() throws Exception {
        start(27);
        assertEquals(25, count());
        ListView list = list();
        assertEquals(26, list.getAdapter().getCount());
        android.accounts.Account system = new android.accounts.Account("ann@example.com", "imap");
        AccountManager.get(mContext).addAccountExplicitly(system, null, null);
        View footer = list.getAdapter().getView(25, null, list);
        assertFalse(list.getAdapter().isEnabled(25));
        footer.findViewById(R.id.load_more).performClick();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loading).getVisibility());

        Bundle extras = ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY).syncExtras;
        EmailSyncAdapterService.performSync(mContext, "ann@example.com", extras, new SyncResult());
        assertEquals(27, count());
    }

    @Test
    public void backKeyLeavesAnOpenSearchInOnePress() throws Exception {
        start(2);
        mActivity.findViewById(R.id.bottom_btn_search).performClick();
        idle();
        MailSearchBar bar = (MailSearchBar) ((ViewGroup) mActivity.findViewById(
                android.content.res.Resources.getSystem().getIdentifier("action_mode_close_button",
                        "id", "android"))).getChildAt(1);
        bar.getEditText().setText("Mail 1");
        idle();
        assertEquals(1, list().getAdapter().getCount());
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(null, AbstractActivityController.searchParam);
        assertFalse(mActivity.getSearchController().isExpend());
        assertEquals(2, list().getAdapter().getCount());
        assertFalse(mActivity.isFinishing());
    }

    private long count() {
        return EmailContent.count(mContext, EmailContent.Message.CONTENT_URI, "mailboxKey=?",
                new String[] { Long.toString(mInbox.mId) });
    }
}
