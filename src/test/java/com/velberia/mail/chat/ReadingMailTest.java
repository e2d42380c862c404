package com.velberia.mail.chat;

import static com.velberia.mail.ui.UserPath.await;
import static com.velberia.mail.ui.UserPath.find;
import static com.velberia.mail.ui.UserPath.idle;
import static com.velberia.mail.ui.UserPath.press;
import static com.velberia.mail.ui.UserPath.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.chat.cache.ChatCache;
import com.velberia.mail.chat.view.ChatViewFragment;
import com.velberia.mail.compose.view.QuotedTextView;
import com.velberia.mail.maillist.view.ConversationListFragment;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.ui.SecureConversationViewFragment;
import com.velberia.mail.ui.UserPath;
import com.velberia.mail.ui.ViewMode;

import jakarta.activation.DataHandler;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Reading a conversation from the main screen of an account set up by the user, on GreenMail. */
@RunWith(RobolectricTestRunner.class)
public class ReadingMailTest {
    private UserPath mUser;

    @Before
    public void setUp() throws Exception {
        mUser = new UserPath("imap");
        mUser.deliver("dave@example.com", "Trip", "Shall we go?");
        Thread.sleep(1100);
        mUser.deliver("erin@example.com", "Re: Trip", "Count me in");
        mUser.setUpAccount();
        sync(2);
    }

    @After
    public void tearDown() {
        mUser.stop();
        ChatCache.getInstance().clear();
        MailPrefs.get(mUser.app).clearSenderWhiteList();
    }

    private ListView list() {
        return find((ViewGroup) mUser.main.findViewById(R.id.content_pane), ListView.class);
    }

    /** A pull on the list; the system then runs the sync it asked for, which lists the mail. */
    private void sync(int mails) throws Exception {
        UserPath.pull(list());
        mUser.runRequestedSync();
        await(() -> mails(list()) == mails);
    }

    /** The list's conversation rows, laid out (the footer, "Refreshing…" or "Load more", aside). */
    private static int mails(ListView list) {
        rows(list);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).isShown()
                    && !(list.getChildAt(i) instanceof ConversationListFooterView)) {
                n++;
            }
        }
        return n;
    }

    private Fragment shown() {
        return mUser.main.getFragmentManager().findFragmentById(R.id.content_pane);
    }

    /** Taps the list's row, and returns the chat it opens once drawn. */
    private ChatViewFragment openChat(int row) throws Exception {
        ListView list = list();
        rows(list);
        assertTrue(list.getChildAt(row).isShown());
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return chat();
    }

    /** The chat shown, once drawn. */
    private ChatViewFragment chat() throws Exception {
        await(() -> shown() instanceof ChatViewFragment
                && ((ChatViewFragment) shown()).getChatAdapter() != null);
        ChatViewFragment chat = (ChatViewFragment) shown();
        rows(chat.getListView());
        return chat;
    }

    private void back() {
        mUser.main.onBackPressed();
        idle();
    }

    /** An HTML mail from gina to the user, with more parts (a multipart/related) if given. */
    private void deliverHtml(String subject, String html, MimeBodyPart... parts) throws Exception {
        MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(ServerSetupTest.SMTP));
        mail.setFrom("Gina <gina@example.com>");
        mail.setRecipients(jakarta.mail.Message.RecipientType.TO, UserPath.EMAIL);
        mail.setSubject(subject);
        mail.setSentDate(new java.util.Date());
        if (parts.length == 0) {
            mail.setContent(html, "text/html");
        } else {
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(html, "text/html");
            MimeMultipart related = new MimeMultipart("related", text);
            for (MimeBodyPart part : parts) {
                related.addBodyPart(part);
            }
            mail.setContent(related);
        }
        mUser.server.getUserManager().getUserByEmail(UserPath.EMAIL).deliver(mail);
    }

    /** Opens the action bar's "more" menu and picks the entry of that title. */
    private void pickMore(int title) {
        press(mUser.main.getActionBar().getCustomView().findViewById(R.id.more));
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(mUser.app.getString(title))) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + mUser.app.getString(title));
    }

    /** The visible text view under v that reads text, or null. */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the chat's first bubble; returns the message view it opens, once loaded. */
    private SecureConversationViewFragment openFirstBubble(ChatViewFragment chat) throws Exception {
        // the bodies come in behind the chat; the message view reads its message once
        await(() -> EmailContent.count(mUser.app, EmailContent.Message.CONTENT_URI,
                "flagLoaded<>?", new String[] { "1" }) == 0);
        press(bubble(chat, 0));
        await(() -> shown() instanceof SecureConversationViewFragment
                && ((SecureConversationViewFragment) shown()).getMessage() != null);
        return (SecureConversationViewFragment) shown();
    }

    private static View bubble(ChatViewFragment chat, int i) {
        rows(chat.getListView());
        return chat.getListView().getChildAt(i).findViewById(R.id.chat_content);
    }

    @Test
    public void aBubbleTapShowsThatMessageOnItsOwnAndBackTheChat() throws Exception {
        ChatViewFragment chat = openChat(0);
        assertEquals(2, chat.getChatAdapter().getCount());
        // the mail read, the list reloaded: the bar keeps the chat's subject, not the folder's
        await(() -> mUser.main.getFolderController().getFolder().unreadCount == 0);
        String bar = UserPath.texts(mUser.main.getActionBar().getCustomView());
        assertTrue(bar, bar.startsWith("Re: Trip|"));
        assertEquals("Trip", openFirstBubble(chat).getMessage().subject);

        back();
        assertEquals(2, chat().getChatAdapter().getCount());
    }

    @Test
    public void backFromAChatOpenedInTheUnreadListGoesBackToThatList() throws Exception {
        pickMore(R.string.main_show_unread);
        openChat(0);
        back();
        assertEquals(ViewMode.FILTER_UNREAD_LIST, mUser.main.getViewMode().getMode());
        assertTrue(shown() instanceof ConversationListFragment);
    }

    @Test
    public void aQuickReplyJoinsTheOpenChatAndGoesOutWithTheSignatureOnly() throws Exception {
        ChatViewFragment chat = openChat(0);
        UserPath.type(chat.getView().findViewById(R.id.reply_message), "See you there");
        press(chat.getView().findViewById(R.id.reply));
        await(() -> chat.getChatAdapter().getCount() == 3);
        assertTrue(rows(chat.getListView()).get(2).contains("See you there"));
        // stored with the quote of the message replied to, and where that quote starts
        android.database.Cursor c = mUser.app.getContentResolver().query(
                EmailContent.Body.CONTENT_URI, new String[] { "htmlContent", "quoteIndex" }, null,
                null, "messageKey desc");
        assertTrue(c.moveToFirst());
        String html = c.getString(0);
        assertTrue(html, html.startsWith("See you there") && html.contains("Count me in"));
        assertEquals(html.indexOf(QuotedTextView.HEADER_SEPARATOR)
                + QuotedTextView.HEADER_SEPARATOR.length(), c.getInt(1));
        c.close();

        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 3));
        MimeMessage sent = mUser.server.getReceivedMessages()[2];
        assertEquals("Re: Trip", sent.getSubject());
        String body = GreenMailUtil.getBody(sent);
        assertTrue(body, body.contains("See you there"));
        assertFalse(body, body.contains("Signature"));
    }

    @Test
    public void aLongPressedBubbleIsTheOneTheQuickReplyBarActsOn() throws Exception {
        ChatViewFragment chat = openChat(0);
        View first = bubble(chat, 0);
        assertTrue(first.isShown());
        assertTrue(first.performLongClick());
        idle();
        GridView more = (GridView) chat.getView().findViewById(R.id.more_options);
        more.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        more.layout(0, 0, 480, more.getMeasuredHeight());
        assertTrue(more.getChildAt(4).isShown());
        more.performItemClick(more.getChildAt(4), 4, 4); // star
        idle();
        android.database.Cursor c = mUser.app.getContentResolver().query(
                EmailContent.Message.CONTENT_URI, new String[] { "subject" }, "flagFavorite=1",
                null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Trip", c.getString(0));
        c.close();

        UserPath.type(chat.getView().findViewById(R.id.reply_message), "Noon is fine");
        press(chat.getView().findViewById(R.id.reply));
        await(() -> chat.getChatAdapter().getCount() == 3);
        mUser.runRequestedSync();
        assertTrue(mUser.server.waitForIncomingEmail(5000, 3));
        assertEquals("dave@example.com",
                mUser.server.getReceivedMessages()[2].getHeader("To", ","));
    }

    @Test
    public void downloadImagesFetchesTheInlinePictureOfAnUnreadMail() throws Exception {
        MimeBodyPart pic = new MimeBodyPart();
        pic.setDataHandler(new DataHandler(new ByteArrayDataSource("PNG".getBytes(), "image/png")));
        pic.setContentID("<pic1>");
        pic.setFileName("pic.png");
        deliverHtml("Photo", "<p>Look</p><img src=\"cid:pic1\">", pic);
        sync(3);
        await(() -> list() != null && rows(list()).size() == 3);
        pickMore(R.string.main_show_unread);
        ChatViewFragment chat = openChat(0);
        View row = chat.getListView().getChildAt(0);
        press(row.findViewById(R.id.download_image));
        Intent download;
        do {
            download = shadowOf(mUser.main).getNextStartedService();
        } while (!download.getComponent().getClassName().endsWith("AttachmentDownloadService"));
        Robolectric.buildService(AttachmentDownloadService.class, download).create()
                .startCommand(0, 1);
        WebView web = (WebView) row.findViewById(R.id.content_webview);
        await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("updateSrc('pic1','file:") && js.endsWith("pic.png')"));
    }

    @Test
    public void picturesOfASenderTheUserAlwaysAllowsAreShownWithoutAsking() throws Exception {
        deliverHtml("Garden", "<p>Our roses</p><img src=\"https://pictures.example/roses.png\">");
        sync(3);
        SecureConversationViewFragment message = openFirstBubble(openChat(0));
        WebView web = find((ViewGroup) message.getView(), WebView.class);
        assertTrue(web.getSettings().getBlockNetworkImage());
        TextView prompt = text(message.getView(), mUser.app.getString(R.string.download_show_image));
        press(prompt);
        assertFalse(web.getSettings().getBlockNetworkImage());
        assertEquals(mUser.app.getString(R.string.always_show_images), prompt.getText().toString());
        press(prompt);
        assertEquals(mUser.app.getString(R.string.always_show_images_toast),
                ShadowToast.getTextOfLatestToast());

        back();
        message = openFirstBubble(chat());
        assertFalse(find((ViewGroup) message.getView(), WebView.class).getSettings()
                .getBlockNetworkImage());
        assertNull(text(message.getView(), mUser.app.getString(R.string.download_show_image)));
    }

    @Test
    public void aBubbleOpenedOnItsOwnIsLaidOutToTheScreenNotToTheChat() throws Exception {
        deliverHtml("Garden", "<p>Our roses</p>");
        sync(3);
        ChatViewFragment chat = openChat(0);
        WebView bubble = (WebView) chat.getListView().getChildAt(0)
                .findViewById(R.id.content_webview);
        assertTrue(bubble.isShown()); // the unread mail's bubble shows it in the template
        SecureConversationViewFragment message = openFirstBubble(chat);
        String page = shadowOf(find((ViewGroup) message.getView(), WebView.class))
                .getLastLoadDataWithBaseURL().data;
        android.util.DisplayMetrics screen = mUser.app.getResources().getDisplayMetrics();
        int width = (int) (screen.widthPixels / screen.density);
        assertTrue(page, page.contains("width=" + width + ", initial-scale=1.0\""));
    }
}
