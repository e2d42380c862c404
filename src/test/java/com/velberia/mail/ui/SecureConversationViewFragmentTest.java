package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.provider.Utilities;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.mail.browse.MessageHeaderView;
import com.velberia.mail.browse.MessageWebView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A stored message shown on its own: header, and body in the message template. */
@RunWith(RobolectricTestRunner.class)
public class SecureConversationViewFragmentTest {

    /** The IMAP account me@x.com, as stored. */
    private static com.android.emailcommon.provider.Account savedAccount(Context context) {
        com.android.emailcommon.provider.Account a = new com.android.emailcommon.provider.Account();
        a.setEmailAddress("me@x.com");
        a.getOrCreateHostAuthRecv(context).setConnection("imap", "127.0.0.1", 3143, 0);
        a.save(context);
        return a;
    }

    private static void find(View v, java.util.List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theHeaderAndTheBodyOfAStoredMessageAreShownAndPicturesWaitForTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.android.emailcommon.provider.Account a = savedAccount(context);
        Mailbox box = new Mailbox();
        box.mAccountKey = a.mId;
        box.mType = Mailbox.TYPE_INBOX;
        box.mDisplayName = box.mServerId = "INBOX";
        box.save(context);
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = a.mId;
        m.mMailboxKey = box.mId;
        m.mSubject = "Plan";
        m.mFrom = "Ann Lee <ann@x.com>";
        m.mTo = "me@x.com";
        m.mHtml = "<p>See <b>the plan</b></p><table><tr><td>x</td></tr></table><img src=\"https://x.com/a.png\">";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        Utilities.saveOrUpdate(m, context);
        Account account = AccountUtils.getAccounts(context)[0];

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecureConversationViewFragment f = open(activity, account, m.mId);

        java.util.List<View> views = new java.util.ArrayList<View>();
        find(f.getView(), views);
        MessageWebView web = null;
        StringBuilder header = new StringBuilder();
        for (View v : views) {
            if (v instanceof MessageWebView) {
                web = (MessageWebView) v;
            } else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                header.append(((TextView) v).getText()).append('|');
            }
        }
        assertTrue(header.toString(), header.toString().contains("Ann Lee|"));
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("See <b>the plan</b>"));
        assertTrue(page.contains("<div class='kmTableArea'><table>"));
        assertFalse(page.contains("$content$"));
        assertTrue(web.getSettings().getBlockNetworkImage());

        // The picture prompt lets the remote pictures load.
        for (View v : views) {
            if (v.getParent() instanceof MessageHeaderView && v instanceof TextView
                    && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) {
                v.performClick();
            }
        }
        assertFalse(web.getSettings().getBlockNetworkImage());
        assertEquals(m.mId, f.getMessage().id);
    }

    @Test
    public void tappingAnInlinePictureNotYetFetchedStartsItsDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        com.android.emailcommon.provider.Account a = savedAccount(context);
        EmailContent.Message m = new EmailContent.Message();
        m.mAccountKey = a.mId;
        m.mSubject = "Photo";
        m.mFrom = "ann@x.com";
        m.mHtml = "<p>Look</p><img src=\"cid:pic1\">";
        m.mFlagLoaded = EmailContent.Message.FLAG_LOADED_COMPLETE;
        EmailContent.Attachment att = new EmailContent.Attachment();
        att.mFileName = "pic.png";
        att.mContentId = "pic1"; // not fetched yet: no content uri
        m.mAttachments = new java.util.ArrayList<EmailContent.Attachment>();
        m.mAttachments.add(att);
        Utilities.saveOrUpdate(m, context);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecureConversationViewFragment f = open(activity, AccountUtils.getAccounts(context)[0], m.mId);
        java.util.List<View> views = new java.util.ArrayList<View>();
        find(f.getView(), views);
        MessageWebView web = null;
        for (View v : views) {
            if (v instanceof MessageWebView) {
                web = (MessageWebView) v;
            }
        }
        // the page's script calls this when the picture is tapped
        Object page = shadowOf(web).getJavascriptInterface("imagelongclicklistener");
        java.lang.reflect.Method onClick = page.getClass().getMethod("onClick", String.class,
                String.class);
        onClick.setAccessible(true);
        onClick.invoke(page, "cid:pic1", null);

        assertEquals(context.getString(R.string.inline_picture_deleted),
                ShadowToast.getTextOfLatestToast());
        android.content.Intent download = null;
        for (int i = 0; i < 80 && download == null; i++) {
            Thread.sleep(25);
            for (android.content.Intent started : shadowOf(activity).getAllStartedServices()) {
                if (AttachmentDownloadService.class.getName().equals(
                        started.getComponent().getClassName())) {
                    download = started;
                }
            }
        }
        assertEquals("pic1", download.getStringExtra("contentId"));
    }

    /** Shows the message's view in the activity, once it has loaded the message. */
    private static SecureConversationViewFragment open(Activity activity,
            Account account, long messageId) throws Exception {
        SecureConversationViewFragment f = SecureConversationViewFragment.newInstance(account,
                EmailProvider.uiUri("uimessage", messageId));
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        for (int i = 0; i < 40 && f.getMessage() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f;
    }
}
