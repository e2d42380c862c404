package com.velberia.mail.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.activity.setup.LoginPublicUtils;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.mail.compose.controller.AbstractController;
import com.velberia.mail.compose.controller.ComposeActivityModel;
import com.velberia.mail.compose.utils.ComposeOpenUtils;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.MailSendFailHandler;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Writing mail through the compose screen into Outbox and Drafts, then out over SMTP. */
@RunWith(RobolectricTestRunner.class)
public class ComposeActivityTest {
    private GreenMail mServer;
    private Context mContext;
    private Account mAccount;
    private Mailbox mInbox;
    private Activity mLauncher;

    @Before
    public void setUp() throws Exception {
        mServer = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
        mAccount = new Account();
        mAccount.setEmailAddress("ann@example.com");
        mAccount.setSenderName("Ann");
        HostAuth.setHostAuthFromString(mAccount.getOrCreateHostAuthRecv(mContext),
                "imap://ann:secret@127.0.0.1:3143");
        HostAuth send = mAccount.getOrCreateHostAuthSend(mContext);
        send.setConnection("smtp", "127.0.0.1", mServer.getSmtp().getPort(), 0);
        send.setLogin("ann", "secret");
        mAccount.save(mContext);
        mInbox = new Mailbox();
        mInbox.mAccountKey = mAccount.mId;
        mInbox.mType = Mailbox.TYPE_INBOX;
        mInbox.mDisplayName = mInbox.mServerId = "INBOX";
        mInbox.save(mContext);
        mLauncher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private com.velberia.mail.providers.Account uiAccount() {
        return LoginPublicUtils.getUIAccount(mContext, mAccount.mId);
    }

    /** Opens the screen as the app does: the intent the launcher started. */
    private ComposeActivity open(Runnable launch) {
        launch.run();
        Intent intent = shadowOf(mLauncher).getNextStartedActivity();
        ComposeActivity activity = Robolectric.buildActivity(ComposeActivity.class, intent)
                .setup().get();
        settle();
        return activity;
    }

    /** Lets the model's background thread and the main looper finish their work. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Cursor messagesIn(int type) {
        long box = Mailbox.findMailboxOfType(mContext, mAccount.mId, type);
        return mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                EmailContent.Message.CONTENT_PROJECTION, "mailboxKey=?",
                new String[] { Long.toString(box) }, null);
    }

    private EmailContent.Message onlyMessageIn(int type) {
        Cursor c = messagesIn(type);
        try {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            EmailContent.Message m = new EmailContent.Message();
            m.restore(c);
            return EmailContent.Message.restoreMessageWithId(mContext, m.mId);
        } finally {
            c.close();
        }
    }

    private static void type(ComposeActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(ComposeActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newMailWithPickedAndTypedRecipientsStylesAndAttachmentIsSentOverSmtp()
            throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ContactHelper.insertByEmailSmllBeanOnly(mContext,
                new EmailSmallBean("carol@example.com", "Carol"), "ann@example.com", 1, ops);
        mContext.getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
        android.accounts.Account system = new android.accounts.Account("ann@example.com", "imap");
        AccountManager.get(mContext).addAccountExplicitly(system, null, null);
        final ComposeActivity activity = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.composeToAddress(mLauncher, uiAccount(), "bob@example.com");
            }
        });
        // Cc picked from the contacts; the typed To goes through the picker and comes back
        activity.findViewById(R.id.cc_contact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        MultiChoiceContactListActivity chooser = Robolectric.buildActivity(
                MultiChoiceContactListActivity.class, pick).setup().get();
        ListView contacts = (ListView) chooser.findViewById(R.id.contact_list_tv);
        for (int i = 0; i < 50 && contacts.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        }
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        UserPath.press(chooser.getActionBar().getCustomView().findViewById(android.R.id.button2));
        shadowOf(activity).receiveResult(pick, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        type(activity, R.id.subject, "Plans");
        MailEditor body = (MailEditor) activity.findViewById(R.id.body);
        body.setText("Hello team\nfirst");
        body.setSelection(0, 5);
        activity.findViewById(R.id.compose_toolsbar_font_b).performClick();
        activity.findViewById(R.id.compose_toolsbar_font_color).performClick();
        body.setSelection(6, 10);
        ((ViewGroup) activity.findViewById(R.id.edittoolbar_edit_group_fontcolor_root))
                .getChildAt(5).performClick();
        body.setSelection(11, 16);
        activity.findViewById(R.id.compose_toolsbar_bullets).performClick();
        activity.findViewById(R.id.compose_toolsbar_bullet).performClick();
        File file = new File(mContext.getCacheDir(), "notes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("attached words".getBytes("UTF-8"));
        out.close();
        ArrayList<String> files = new ArrayList<String>();
        files.add(file.getPath());
        activity.getChooseAttCallback(null).onItemSelected(3);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, picker.getIntExtra("loaderId", -1));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedFiles", files));
        activity.findViewById(R.id.send).performClick();
        settle();

        assertTrue(activity.isFinishing());
        EmailContent.Message sent = onlyMessageIn(Mailbox.TYPE_OUTBOX);
        assertEquals("bob@example.com", sent.mTo);
        assertEquals("Carol <carol@example.com>", sent.mCc);
        String html = body(sent.mId, "htmlContent");
        assertEquals("<b>Hello</b> <span style=\"color:#E0352B\">team</span><ul><li>first</li></ul>",
                html);
        EmailContent.Attachment[] atts =
                EmailContent.Attachment.restoreAttachmentsWithMessageId(mContext, sent.mId);
        assertEquals(1, atts.length);
        assertEquals("notes.txt", atts[0].mFileName);

        // the Outbox was handed to the account's sync adapter, which sends it
        EmailSyncAdapterService.performSync(mContext, "ann@example.com", ShadowContentResolver
                .getStatus(system, EmailContent.AUTHORITY).syncExtras, new SyncResult());
        assertEquals(0, messagesIn(Mailbox.TYPE_OUTBOX).getCount());
        assertTrue(mServer.waitForIncomingEmail(5000, 2));
        MimeMessage received = mServer.getReceivedMessages()[0];
        assertEquals("Plans", received.getSubject());
        String raw = GreenMailUtil.getWholeMessage(received);
        assertTrue(raw, raw.contains(html));
        assertTrue(raw, raw.contains("notes.txt"));
        assertTrue(received.getContent() instanceof MimeMultipart);
    }

    private EmailContent.Message original() {
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = mAccount.mId;
        m.mMailboxKey = mInbox.mId;
        m.mSubject = "Trip";
        m.mServerId = "1";
        m.mFrom = "Dave <dave@example.com>";
        m.mTo = "ann@example.com, erin@example.com";
        m.mCc = "frank@example.com";
        m.mTimeStamp = 1000;
        m.mHtml = "<p>Shall we go?</p>";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, mContext);
        return m;
    }

    private ComposeActivity respond(final int mode, final long id) {
        return open(new Runnable() {
            public void run() {
                if (mode == ComposeActivity.REPLY) {
                    ComposeOpenUtils.reply(mLauncher, uiAccount(), id, null);
                } else if (mode == ComposeActivity.REPLY_ALL) {
                    ComposeOpenUtils.replyAll(mLauncher, uiAccount(), id, null);
                } else {
                    ComposeOpenUtils.forward(mLauncher, uiAccount(), id, null);
                }
            }
        });
    }

    @Test
    public void replyReplyAllAndForwardCarryQuoteAndRecipients() {
        long id = original().mId;
        ComposeActivity reply = respond(ComposeActivity.REPLY, id);
        assertEquals("Dave <dave@example.com>", text(reply, R.id.to));
        assertEquals("", text(reply, R.id.cc));
        assertEquals("Re: Trip", text(reply, R.id.subject));
        String quote = ((QuotedTextView) reply.findViewById(R.id.quoted_text_view))
                .getQuotedText().toString();
        assertTrue(quote, quote.contains("<p>Shall we go?</p>"));
        assertTrue(QuotedTextView.containsQuotedText(quote));

        ComposeActivity all = respond(ComposeActivity.REPLY_ALL, id);
        String to = text(all, R.id.to);
        assertTrue(to, to.contains("dave@example.com") && to.contains("erin@example.com"));
        assertFalse(to, to.contains("ann@example.com"));
        assertEquals("frank@example.com", text(all, R.id.cc));

        ComposeActivity forward = respond(ComposeActivity.FORWARD, id);
        assertEquals("", text(forward, R.id.to));
        assertEquals("Fwd: Trip", text(forward, R.id.subject));
        type(forward, R.id.to, "gina@example.com");
        ((MailEditor) forward.findViewById(R.id.body)).setText("FYI");
        forward.findViewById(R.id.send).performClick();
        settle();
        EmailContent.Message sent = onlyMessageIn(Mailbox.TYPE_OUTBOX);
        String html = body(sent.mId, "htmlContent");
        assertTrue(html, html.startsWith("FYI") && html.endsWith("<p>Shall we go?</p></div>"));
        assertEquals(html.indexOf(QuotedTextView.HEADER_SEPARATOR)
                + QuotedTextView.HEADER_SEPARATOR.length(), Integer.parseInt(body(sent.mId, "quoteIndex")));
    }

    private String body(long messageId, String column) {
        Cursor c = mContext.getContentResolver().query(EmailContent.Body.CONTENT_URI,
                new String[] { column }, "messageKey=?",
                new String[] { Long.toString(messageId) }, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void draftIsSavedReopenedAndSent() {
        ComposeActivity activity = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.compose(mLauncher, uiAccount());
            }
        });
        type(activity, R.id.to, "bob@example.com");
        type(activity, R.id.subject, "Later");
        ((MailEditor) activity.findViewById(R.id.body)).setText("Not done yet");
        activity.findViewById(R.id.save).performClick();
        settle();
        final EmailContent.Message draft = onlyMessageIn(Mailbox.TYPE_DRAFTS);
        assertEquals("Later", draft.mSubject);

        ComposeActivity reopened = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.editDraft(mLauncher, uiAccount(), draft.mId);
            }
        });
        assertEquals("bob@example.com", text(reopened, R.id.to));
        assertEquals("Later", text(reopened, R.id.subject));
        assertEquals("Not done yet", text(reopened, R.id.body));
        reopened.findViewById(R.id.send).performClick();
        settle();
        assertEquals(draft.mId, onlyMessageIn(Mailbox.TYPE_OUTBOX).mId);
        assertEquals(0, messagesIn(Mailbox.TYPE_DRAFTS).getCount());
    }

    @Test
    public void bccOfAReopenedDraftIsKeptAndSent() {
        ComposeActivity activity = open(() -> ComposeOpenUtils.composeToAddress(mLauncher,
                uiAccount(), "bob@example.com"));
        type(activity, R.id.subject, "Hi");
        type(activity, R.id.bcc, "carol@example.com");
        activity.findViewById(R.id.save).performClick();
        settle();
        final long id = onlyMessageIn(Mailbox.TYPE_DRAFTS).mId;
        ComposeActivity reopened = open(() -> ComposeOpenUtils.editDraft(mLauncher, uiAccount(),
                id));
        assertEquals("carol@example.com", text(reopened, R.id.bcc));
        reopened.findViewById(R.id.send).performClick();
        settle();
        assertEquals("carol@example.com", onlyMessageIn(Mailbox.TYPE_OUTBOX).mBcc);
    }

    @Test
    public void discardRemovesTheSavedDraft() {
        ComposeActivity activity = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.composeToAddress(mLauncher, uiAccount(), "bob@example.com");
            }
        });
        activity.findViewById(R.id.save).performClick();
        settle();
        final long id = onlyMessageIn(Mailbox.TYPE_DRAFTS).mId;
        ComposeActivity reopened = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.editDraft(mLauncher, uiAccount(), id);
            }
        });
        reopened.getComposeController().doDiscardWithoutConfirmation(true);
        settle();
        assertEquals(0, messagesIn(Mailbox.TYPE_DRAFTS).getCount());
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void aDoubleTapOnDiscardDiscardsOnceAndClosesTheDialog() {
        ComposeActivity activity = open(() -> ComposeOpenUtils.composeToAddress(mLauncher,
                uiAccount(), "bob@example.com"));
        activity.findViewById(R.id.discard_drafts).performClick();
        settle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_button_ok).performClick();
        ask.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void malformedOrMissingRecipientIsRefused() {
        ComposeActivity activity = open(new Runnable() {
            public void run() {
                ComposeOpenUtils.composeToAddress(mLauncher, uiAccount(), "bob at example");
            }
        });
        ComposeActivity empty = open(() -> ComposeOpenUtils.compose(mLauncher, uiAccount()));
        for (ComposeActivity each : new ComposeActivity[] { activity, empty }) {
            type(each, R.id.subject, "Hi");
            each.findViewById(R.id.send).performClick();
            settle();
            assertNotNull(each.getFragmentManager().findFragmentByTag("recipient_error"));
            assertFalse(each.isFinishing());
        }
        assertEquals(Mailbox.NO_MAILBOX,
                Mailbox.findMailboxOfType(mContext, mAccount.mId, Mailbox.TYPE_OUTBOX));
    }

    @Test
    public void refusedSendIsCountedAndReported() throws Exception {
        ComposeActivity activity = open(() -> ComposeOpenUtils.composeToAddress(mLauncher,
                uiAccount(), "bob@example.com"));
        type(activity, R.id.subject, "Hi");
        activity.findViewById(R.id.send).performClick();
        settle();
        long id = onlyMessageIn(Mailbox.TYPE_OUTBOX).mId;
        mAccount.mHostAuthSend.mLogin = "nobody";
        EmailSyncAdapterService.sendOutbox(mContext, mAccount);
        assertEquals("1", syncCount(id));
        NotificationManager nm = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        assertEquals(mContext.getString(R.string.auth_error_notification_title),
                shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    private String syncCount(long id) {
        Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "syncServerId" }, "_id=?", new String[] { Long.toString(id) }, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void sendingStateAlarmIsCancelledByItsId() {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        MailSendFailHandler.startSendingStateCheckAlarm(mContext, 1, 2, 3, 6);
        assertNotNull(shadowOf(am).getNextScheduledAlarm());
        MailSendFailHandler.clearSendingMailAlarmById(mContext, 6);
        assertNull(shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void queuedQueriesEachGetTheirOwnResult() throws Exception {
        final ArrayList<String> got = new ArrayList<String>();
        AbstractController controller = new AbstractController() {
            public void initUI() {
            }

            public void refreshUI(int requestId, Object result, EmailContent.Attachment att) {
                got.add(requestId + ":" + ((Cursor) result).getColumnCount());
            }

            public String getIdentification() {
                return "queries";
            }
        };
        ComposeActivityModel model = ComposeActivityModel.getInstance(mContext);
        model.registerController(controller);
        model.addTask(model.getQueryAccountTask(mContext, 0, "queries",
                MailAppProvider.getAccountsUri()));
        model.addTask(model.getQueryMessageTask(mContext, 3, "queries",
                com.velberia.email.provider.EmailProvider.uiUri("uimessage", original().mId), null));
        Thread.sleep(300);
        settle();
        model.unregisterController(controller);
        assertEquals("[0:" + UIProvider.ACCOUNTS_PROJECTION.length + ", 3:"
                + UIProvider.MESSAGE_PROJECTION.length + "]", got.toString());
    }
}
