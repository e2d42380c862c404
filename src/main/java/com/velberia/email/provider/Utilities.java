package com.velberia.email.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.LegacyConversions;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;
import com.velberia.emailcommon.utility.TextUtilities;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.chat.cache.ChatCacheUtils;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the provider's callers: storing a message with its body and attachments, the
 * content ids an HTML body refers to, and the network state.
 */
public class Utilities {
    private static final Pattern CID_PATTERN = Pattern.compile(
            "<img[^>]*\\ssrc\\s*=\\s*[\"']cid:([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * Inserts a new message, or writes an existing one back; the body and attachments too. A new
     * message keeps to the top while unread when its sender's contact asks so, and its people
     * become the account's contacts.
     */
    public static void saveOrUpdate(EmailContent.Message message, Context context) {
        if (message.isSaved()) {
            // the body first, so a message that reads as loaded has its body
            message.saveBodyAndAttachments(context);
            message.update(context, message.toContentValues());
        } else {
            message.mFlagTop = message.mFromAddress != null && ContactHelper.getContactUnreadToTop(
                    context, message.mAccountKey, message.mFromAddress) == 1;
            message.save(context);
            Account account = Account.restoreAccountWithId(context, message.mAccountKey);
            if (account != null) {
                ContactHelper.insert2ContactByCursor(message.toContentValues(), context,
                        account.getEmailAddress(), false);
            }
        }
    }

    /**
     * Stores a message fetched from the server in the mailbox: its row (found by server id, else
     * new), the text and HTML of its fetched text parts, a snippet, one Attachment row for each
     * other part (its location is the part's server section, for a later download) and
     * flagLoaded = loadStatus (1 complete, 2 partial, 5 envelope only). On Wi-Fi the new
     * attachments are fetched ahead (AttachmentDownloadService.prefetch).
     */
    public static void copyOneMessageToProvider(Context context, Message message, Account account,
            Mailbox mailbox, int loadStatus) {
        try {
            EmailContent.Message local = null;
            Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                    EmailContent.Message.CONTENT_PROJECTION,
                    "accountKey=? AND mailboxKey=? AND syncServerId=?",
                    new String[] { Long.toString(account.mId), Long.toString(mailbox.mId),
                            message.getUid() }, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        local = EmailContent.getContent(c, EmailContent.Message.class);
                    }
                } finally {
                    c.close();
                }
            }
            if (local == null) {
                local = new EmailContent.Message();
                LegacyConversions.updateMessageFields(local, message, account.mId, mailbox.mId);
            }
            ArrayList<Part> viewables = new ArrayList<Part>();
            ArrayList<Part> attachments = new ArrayList<Part>();
            MimeUtility.collectParts(message, viewables, attachments);
            StringBuilder text = null;
            StringBuilder html = null;
            for (Part part : viewables) {
                if (part.getText() == null) {
                    continue;
                }
                if ("text/html".equals(part.getMimeType())) {
                    html = (html == null ? new StringBuilder() : html).append(part.getText());
                } else {
                    text = (text == null ? new StringBuilder() : text).append(part.getText());
                }
            }
            if (text != null || html != null) {
                local.mText = text == null ? null : text.toString();
                local.mHtml = html == null ? null : html.toString();
                local.mSnippet = html != null
                        ? TextUtilities.makeSnippetFromHtmlText(new StringBuffer(html))
                        : TextUtilities.makeSnippetFromPlainText(new StringBuffer(text));
            }
            local.mFlagLoaded = loadStatus;
            local.mAttachments = new ArrayList<EmailContent.Attachment>();
            EmailContent.Attachment[] stored = local.isSaved()
                    ? EmailContent.Attachment.restoreAttachmentsWithMessageId(context, local.mId)
                    : new EmailContent.Attachment[0];
            for (Part part : attachments) {
                boolean known = false;
                for (EmailContent.Attachment a : stored) {
                    known |= part.getSection() != null && part.getSection().equals(a.mLocation);
                }
                if (known) {
                    continue;
                }
                EmailContent.Attachment att = new EmailContent.Attachment();
                att.mFileName = part.getFileName();
                att.mMimeType = part.getMimeType();
                att.mSize = part.getSize();
                att.mContentId = part.getContentId();
                att.mLocation = part.getSection();
                att.mEncoding = part.getEncoding();
                att.mAccountKey = account.mId;
                local.mAttachments.add(att);
            }
            saveOrUpdate(local, context);
            AttachmentDownloadService.prefetch(context, local.mAttachments);
            if (loadStatus == EmailContent.Message.FLAG_LOADED_COMPLETE) {
                ChatCacheUtils.onMessageLoaded(context, local);
            }
        } catch (MessagingException e) {
            LogUtils.e(LogUtils.TAG, e, "copyOneMessageToProvider: " + message.getUid());
        }
    }

    /** The mark of the message's first sender in the account's contacts: 1 blacklisted, 2 VIP, else 0. */
    public static int getContactType(Context context, Account account, Message message) {
        Address[] from = message.getFrom();
        return from == null || from.length == 0 ? 0
                : Utility.getContactState(context, from[0].getAddress(), account.getEmailAddress());
    }

    /** The content ids of the inline images ("cid:" sources) of the HTML, in order. */
    public static ArrayList<String> getAllCids(String html) {
        ArrayList<String> cids = new ArrayList<String>();
        if (html != null) {
            Matcher m = CID_PATTERN.matcher(html);
            while (m.find()) {
                cids.add(m.group(1));
            }
        }
        return cids;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
