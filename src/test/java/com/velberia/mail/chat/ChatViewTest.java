package com.velberia.mail.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.Preferences;
import com.velberia.email.R;
import com.velberia.email.activity.NewEmailPopupActivity;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email.service.ImapService;
import com.velberia.mail.chat.cache.ChatCacheUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.ui.MailActivity;
import com.velberia.mail.ui.MessageBodySync;

import jakarta.mail.internet.MimeMessage;

import com.velberia.mail.ui.MailScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A conversation on GreenMail opened from the main screen as a chat of bubbles. */
@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {
    private GreenMail mServer;
    private Context mContext;
    private Account mAccount;
    private Mailbox mInbox;
    private Mailbox mWork;
    private Mailbox mTrash;
    private MailActivity mActivity;

    @Before
    public void setUp() throws Exception {
        com.velberia.email.mail.attachment.AttachmentManagerTest.startProviders();
        // Preferences keeps the first Application's file: an earlier test's in this JVM
        java.lang.reflect.Field preferences = Preferences.class.getDeclaredField("sPreferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        mServer = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort() });
        mServer.start();
        mServer.setUser("ann@example.com", "ann", "secret");
        mContext = RuntimeEnvironment.getApplication();
        ServerSetup smtp = ServerSetupTest.SMTP.port(mServer.getSmtp().getPort());
        GreenMailUtil.sendTextEmail("ann@example.com", "dave@example.com", "Trip", "Shall we go?",
                smtp);
        Thread.sleep(1100);
        GreenMailUtil.sendAttachmentEmail("ann@example.com", "erin@example.com", "Re: Trip",
                "Here is the map", "MAP".getBytes(), "application/pdf", "map.pdf", "the map", smtp);
        mAccount = new Account();
        mAccount.mEmailAddress = "ann@example.com";
        mAccount.getOrCreateHostAuthRecv(mContext).setConnection("imap", "127.0.0.1",
                mServer.getImap().getPort(), 0);
        mAccount.getOrCreateHostAuthRecv(mContext).setLogin("ann", "secret");
        mAccount.getOrCreateHostAuthSend(mContext).setConnection("smtp", "127.0.0.1",
                mServer.getSmtp().getPort(), 0);
        mAccount.save(mContext);
        mInbox = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_INBOX, "INBOX");
        mWork = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_MAIL, "Work");
        mTrash = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_TRASH, "Trash");
        // Headers only: the bodies are fetched when the chat opens.
        mContext.getSharedPreferences("Account-ann@example.com", Context.MODE_PRIVATE).edit()
                .putInt("MessageLoad_ann@example.com", 1).commit();
        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);
        mActivity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle(5);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop();
        // The chat's cache and the body downloader are singletons: no later test may see them
        com.velberia.mail.chat.cache.ChatCache.getInstance().clear();
        java.lang.reflect.Field body = MessageBodySync.class.getDeclaredField("mInstance");
        body.setAccessible(true);
        body.set(null, null);
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Conversation conversation() {
        Cursor c = mContext.getContentResolver().query(EmailProvider.uiUri("uiconversations",
                mInbox.mId), UIProvider.CONVERSATION_PROJECTION, null, null, null);
        c.moveToFirst();
        Conversation conv = new Conversation(c);
        c.close();
        return conv;
    }

    private ChatViewFragment open() throws Exception {
        Conversation conv = conversation();
        mActivity.getListHandler().onConversationSelected(conv, false);
        idle(40);
        return (ChatViewFragment) mActivity.getFragmentManager().findFragmentById(R.id.content_pane);
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return v.isShown() ? ((TextView) v).getText() + "|" : "";
        }
        if (v instanceof WebView) {
            return v.isShown() ? shadowOf((WebView) v).getLastLoadDataWithBaseURL().data + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String row(ListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return texts(list.getChildAt(i));
    }

    @Test
    public void theConversationShowsItsMessagesAsBubblesWithBodiesFetchedOnOpen() throws Exception {
        ChatViewFragment chat = open();
        ListView list = chat.getListView();
        assertEquals(2, chat.getChatAdapter().getCount());
        String first = row(list, 0);
        String second = row(list, 1);
        assertTrue(first, first.contains("dave"));
        assertTrue(first, first.contains("Shall we go?"));
        assertTrue(second, second.contains("erin"));
        assertTrue(second, second.contains("map.pdf|"));
    }

    @Test
    public void aMailWithOnlyAnAttachmentOpensInTheChatWithItsBubble() throws Exception {
        MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(ServerSetupTest.SMTP));
        mail.setFrom("finn@example.com");
        mail.setRecipients(jakarta.mail.Message.RecipientType.TO, "ann@example.com");
        mail.setSubject("Re: Trip");
        mail.setSentDate(new java.util.Date(System.currentTimeMillis() + 60_000));
        jakarta.mail.internet.MimeBodyPart pdf = new jakarta.mail.internet.MimeBodyPart();
        pdf.setContent("PLAN".getBytes(), "application/pdf");
        pdf.setFileName("plan.pdf");
        pdf.setDisposition(jakarta.mail.Part.ATTACHMENT);
        mail.setContent(new jakarta.mail.internet.MimeMultipart(pdf));
        mServer.getUserManager().getUserByEmail("ann@example.com").deliver(mail);
        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);

        ChatViewFragment chat = open();
        assertEquals(3, chat.getChatAdapter().getCount());
        assertTrue(row(chat.getListView(), 2), row(chat.getListView(), 2).contains("plan.pdf|"));
    }

    private long[] stored(String subject) {
        Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "flagFavorite", "flagRead", "mailboxKey" }, "subject=?",
                new String[] { subject }, null);
        c.moveToFirst();
        long[] v = { c.getLong(0), c.getLong(1), c.getLong(2) };
        c.close();
        return v;
    }

    @Test
    public void starUnreadMoveAndDeleteFromTheQuickReplyBarReachTheProvider()
            throws Exception {
        ChatViewFragment chat = open();
        row(chat.getListView(), 1);
        GridView more = (GridView) chat.getView().findViewById(R.id.more_options);
        more.performItemClick(null, 4, 4);
        more.performItemClick(null, 5, 5);
        assertEquals(1, stored("Re: Trip")[0]);
        assertEquals(0, stored("Re: Trip")[1]);

        more.performItemClick(null, 3, 3);
        AlertDialog folders = (AlertDialog) ShadowDialog.getLatestDialog();
        folders.getListView().performItemClick(null, 0, 0);
        idle(5);
        assertEquals(mWork.mId, stored("Re: Trip")[2]);

        more.performItemClick(null, 7, 7);
        idle(5);
        assertEquals(mTrash.mId, stored("Re: Trip")[2]);
        assertEquals(1, chat.getChatAdapter().getCount());

    }

    @Test
    public void theAccountsQuickResponsesArePickedIntoTheReplyAtTheCaret() throws Exception {
        com.android.emailcommon.provider.QuickResponse response =
                new com.android.emailcommon.provider.QuickResponse();
        response.mText = "OK ";
        response.mAccountKey = mAccount.mId;
        response.save(mContext);
        ChatViewFragment chat = open();
        row(chat.getListView(), 1);
        EditText reply = (EditText) chat.getView().findViewById(R.id.reply_message);
        reply.setText("Hi there");
        reply.setSelection(3);
        ((GridView) chat.getView().findViewById(R.id.more_options)).performItemClick(null, 6, 6);
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView responses = (ListView) ((ViewGroup) pick.findViewById(R.id.container)).getChildAt(0);
        assertEquals(1, responses.getAdapter().getCount());
        responses.performItemClick(null, 0, 0);
        assertEquals("Hi OK there", reply.getText().toString());
        assertEquals(6, reply.getSelectionStart());
    }

    @Test
    public void aQuickReplyIsSentOverSmtpAndJoinsTheChatFromSent() throws Exception {
        Mailbox sent = MailScreenTest.mailbox(mContext, mAccount, Mailbox.TYPE_SENT, "Sent");
        ChatViewFragment chat = open();
        row(chat.getListView(), 1);
        ((EditText) chat.getView().findViewById(R.id.reply_message)).setText("Count me in");
        chat.getView().findViewById(R.id.reply).performClick();
        for (int i = 0; i < 40 && Mailbox.findMailboxOfType(mContext, mAccount.mId,
                Mailbox.TYPE_OUTBOX) == Mailbox.NO_MAILBOX; i++) {
            Thread.sleep(50);
        }
        idle(5);
        EmailSyncAdapterService.sendOutbox(mContext, mAccount);
        assertTrue(mServer.waitForIncomingEmail(5000, 3));
        MimeMessage out = mServer.getReceivedMessages()[2];
        assertEquals("Re: Trip", out.getSubject());
        assertTrue(GreenMailUtil.getBody(out).contains("Count me in"));
        Cursor c = ChatCacheUtils.getChatCursor(mContext, mAccount.mId, mInbox.mId, null, "Trip",
                false);
        c.moveToFirst();
        assertEquals(sent.mId, new com.velberia.mail.providers.Message(c).mailBoxKey);
        c.close();
    }

    @Test
    public void thePopupSendsAQuickReplyAndOpensTheConversationAsAChat() throws Exception {
        Conversation conv = conversation();
        Intent intent = new Intent(mContext, NewEmailPopupActivity.class)
                .putExtra("conversationUri", conv)
                .putExtra("folderUri", EmailProvider.uiUri("uifolder", mInbox.mId));
        NewEmailPopupActivity popup = Robolectric.buildActivity(NewEmailPopupActivity.class, intent)
                .create().resume().get();
        idle(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.reply_message)).setText("On my way");
        dialog.findViewById(R.id.reply).performClick();
        for (int i = 0; i < 40 && Mailbox.findMailboxOfType(mContext, mAccount.mId,
                Mailbox.TYPE_OUTBOX) == Mailbox.NO_MAILBOX; i++) {
            Thread.sleep(50);
        }

        dialog.findViewById(R.id.subject).performClick();
        Intent view = shadowOf(popup).getNextStartedActivity();
        assertTrue(popup.isFinishing());
        mActivity = Robolectric.buildActivity(MailActivityEmail.class, view).setup().get();
        idle(40);
        ChatViewFragment chat = (ChatViewFragment) mActivity.getFragmentManager()
                .findFragmentById(R.id.content_pane);
        // The two messages and the reply waiting in the outbox.
        assertEquals(3, chat.getChatAdapter().getCount());
    }

    @Test
    public void newMailOfTheOpenConversationJoinsTheChatAfterASync() throws Exception {
        ChatViewFragment chat = open();
        GreenMailUtil.sendTextEmail("ann@example.com", "dave@example.com", "RE: Trip", "Noon",
                ServerSetupTest.SMTP.port(mServer.getSmtp().getPort()));
        mContext.getSharedPreferences("Account-ann@example.com", Context.MODE_PRIVATE).edit()
                .putInt("MessageLoad_ann@example.com", 3).commit();
        ImapService.synchronizeMailboxSynchronous(mContext, mAccount, mInbox, false, false);
        idle(5);
        assertEquals(3, chat.getChatAdapter().getCount());
        assertTrue(row(chat.getListView(), 2), row(chat.getListView(), 2).contains("Noon"));
    }
}
