/*
 * Static helpers that compute what a ChatCacheItem shows: the layout type from sender and
 * attachment count, whether the account owner sent it, recipient flags, counts and joined names,
 * short and long dates, the folder, the attachment list and the body html cut before the quoted
 * part. ChatCacheItem calls these lazily and keeps the results, and getCacheItemFromMessage builds
 * and initializes an item in one step. mMailBoxs keeps mailbox types across all items, so isFromMe
 * looks up each new mailbox id in the database only once. Attachments are read through the
 * application's content resolver.
 */
package com.velberia.mail.chat.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.google.android.mail.common.html.parser.HtmlTree;
import com.google.common.collect.Lists;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.FormattedDateBuilder;
import com.velberia.mail.browse.AttachmentLoader;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatCacheItemUtils {

    /**
     * Joins recipient names in getAllReceivers; it is public and not final, so a change by any
     * caller affects every later call.
     */
    public static String SEPARATOR = ", ";

    /**
     * Types 0-2 are for items sent by the account owner and 3-5 for received ones, each split into
     * no attachment, one attachment or several.
     */
    public static final int TYPE_COM_NO_ATT = 0;
    public static final int TYPE_COM_1_ATT = 1;
    public static final int TYPE_COM_MORE_ATT = 2;
    
    public static final int TYPE_TO_NO_ATT = 3;
    public static final int TYPE_TO_1_ATT = 4;
    public static final int TYPE_TO_MORE_ATT = 5;
    
    // mailbox id -> mailbox type
    public static Map<Long, Integer> mMailBoxs = new ConcurrentHashMap<Long, Integer>();

    /**
     * Example: a received message with two attachments gives TYPE_TO_MORE_ATT (5); the first
     * getAttachments call on an item may query the provider.
     */
    public static int getItemType(ChatCacheItem cacheItem) {
        int ret;
        List<Attachment> attachments = cacheItem.getAttachments();
        if (cacheItem.isFromMe()) {
            // A null list, which is what a message without the attachment flag yields, counts as
            // none.
            if (attachments == null || attachments.size() == 0) {
                ret = TYPE_COM_NO_ATT;

            } else if (attachments.size() == 1) {
                ret = TYPE_COM_1_ATT;
            } else {
                ret = TYPE_COM_MORE_ATT;
            }
        } else {
            if (attachments == null || attachments.size() == 0) {
                ret = TYPE_TO_NO_ATT;
            } else if (attachments.size() == 1) {
                ret = TYPE_TO_1_ATT;
            } else {
                ret = TYPE_TO_MORE_ATT;
            }
        }
        return ret;
    }
    
    public static ChatCacheItem getCacheItemFromMessage(Context context, Account account, Message uiMessage, boolean fromList) {
        // The constructor alone leaves the item type at -1 and the body unread; initCacheItem
        // fills them in.
        ChatCacheItem cacheItem = new ChatCacheItem(account, uiMessage);
        cacheItem.initCacheItem(context, fromList);
        return cacheItem;
    }

    public static boolean isFromMe(ChatCacheItem cacheItem, Context context) {
        String fromAddr = cacheItem.getFromEmailAddr().toLowerCase();
        String curAccount = cacheItem.getAccountAddress().toLowerCase();
        boolean isFromMe = false;
        // The shorter of the two lowercased addresses must be a prefix of the longer, so identical
        // addresses match, and so does a sender address that only adds trailing characters to the
        // account address.
        if (fromAddr.length() > curAccount.length()) {
            isFromMe = fromAddr.startsWith(curAccount);
        } else {
            isFromMe = curAccount.startsWith(fromAddr);
        }
        
        // only messages in the sent mailbox (type 5) count as sent by me
        long mailBoxId = cacheItem.getMessage().mailBoxKey;
        // The mailbox type is checked only when the addresses match; a mailbox seen before is
        // answered from mMailBoxs without a database query.
        if (isFromMe) {
            if (mMailBoxs.containsKey(mailBoxId)) {
                isFromMe = mMailBoxs.get(mailBoxId) == Mailbox.TYPE_SENT;
            } else {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailBoxId);
                
                // The type is stored whether or not it is the sent type, so later items in the
                // same mailbox skip the lookup.
                isFromMe = mailbox.mType == Mailbox.TYPE_SENT;
                mMailBoxs.put(cacheItem.getMessage().mailBoxKey, mailbox.mType);
            }
        }

        return isFromMe;
    }

    public static boolean isBCCed(final String mAccountEmail, Message curMessage) {

        // Only the bracketed form matches: the header has to contain the account address between <
        // and >, and the bare address alone does not count; case is ignored on both sides.
        final String formatAddr = "<" + mAccountEmail.toLowerCase() + ">";
        final String bcc = curMessage.getBcc();
        return bcc != null && bcc.toLowerCase().contains(formatAddr);
    }

    public static boolean isCCed(final String mAccountEmail, Message curMessage) {

        final String formatAddr = "<" + mAccountEmail.toLowerCase() + ">";
        final String cc = curMessage.getCc();
        return cc != null && cc.toLowerCase().contains(formatAddr);
    }

    public static int getReceiverCount(Message message) {
        // Bcc recipients are not counted; two To addresses and one Cc address give 3.
        final int toLen = message.getToAddresses().length;
        final int ccLen = message.getCcAddresses().length;
        return toLen + ccLen;
    }

    public static String getFromEmailAddr(ChatCacheItem cacheItem) {
        String ret;
        String fromAddress = cacheItem.getMessage().getFrom();
        if (fromAddress != null) {
            // Only the first token's address is used; when the tokenizer finds none, the raw
            // header comes back unchanged, and a null header gives an empty string.
            Rfc822Token[] senderTokens = Rfc822Tokenizer.tokenize(fromAddress);
            if (senderTokens.length > 0) {
                fromAddress = senderTokens[0].getAddress();
            }
            ret = fromAddress;
        } else {
            ret = "";
        }
        return ret;
    }

    public static String getName(Context context, ChatCacheItem cacheItem) {
        Address[] fromAddresses = Address.parse(cacheItem.getMessage().getFrom());
        return String.valueOf(parseNames(fromAddresses, cacheItem.getAccountAddress(), ",", context));
    }

    /**
     * Supply a list of address after {@linkplain Address#parse parsed}, this
     * will join the simplified names with the given delimiter.
     * 
     * @param toAddress
     * @param accountAddress the account's address, currently not used
     * @return
     */
    public static StringBuilder parseNames(Address[] toAddress, String accountAddress,
            String split, Context context) {
        return parseNames(toAddress, accountAddress, split, context, 0);
    }

    /**
     * n caps the length loosely, because the check runs after each name is appended. Example:
     * names Ann, Bob and Cy joined with ", " and n=5 give "Ann, Bob", 8 characters. An n of 0 or
     * less joins every name, and an empty array gives an empty builder.
     */
    public static StringBuilder parseNames(Address[] toAddress, String accountAddress,
            String split, Context context, int n) {
        StringBuilder builder = new StringBuilder();
        for (Address address : toAddress) {
            if (builder.length() > 0) {
                builder.append(split);
            }
            builder.append(address.getSimplifiedName());
            if (n > 0 && builder.length() >= n) {
                break;
            }
        }
        return builder;
    }
    
    public static String getAllReceivers(Address[] toAddress, String accountAddress,
            Context context, int n) {
        return String.valueOf(parseNames(toAddress, accountAddress, SEPARATOR, context, n));
    }

    public static Folder getFolder(Context context, ChatCacheItem cacheItem) {
        return EmailProvider.getFolder(context, cacheItem.getMessage().mailBoxKey);
    }

    public static String getDateShort(Context context, long time) {
        // A new date builder per call; the short form serves list rows and the long form gives
        // date and time.
        FormattedDateBuilder builder = new FormattedDateBuilder(context);
        return builder.formatShortDate(time).toString();
    }

    public static String getDateLong(Context context, long time) {
        FormattedDateBuilder builder = new FormattedDateBuilder(context);
        return builder.formatLongDateTime(time).toString();
    }

    /**
     * Loads the attachments of the message from the database, falling back to
     * the message's own attachment list.
     * 
     * @param message
     * @return
     */
    public static List<Attachment> getAttachmentsFromMessage(Message message) {
        List<Attachment> attachments = null;
        // Without the hasAttachments flag no query runs and null is returned, which getItemType
        // treats as no attachments.
        if (message.hasAttachments) {
            final ContentResolver cr = EmailApplication.getInstance().getContentResolver();
            final Cursor cursor = cr.query(message.attachmentListUri,
                    UIProvider.ATTACHMENT_PROJECTION, null, null, null);
            final AttachmentLoader.AttachmentCursor mAttachmentsCursor = new AttachmentLoader.AttachmentCursor(
                    cursor);

            try {
                if (!mAttachmentsCursor.isClosed()) {
                    int i = -1;
                    attachments = Lists.newArrayList();
                    // The position starts at -1 and is incremented before each move, so rows 0, 1,
                    // 2 and on are read until moveToPosition reports no row.
                    while (mAttachmentsCursor.moveToPosition(++i)) {
                            attachments.add(mAttachmentsCursor.get());
                    }
                }
            } catch (final Exception e) {
                // A failure during the walk is printed, and the rows read before it are kept.
                e.printStackTrace();

            } finally {

                // Closing in finally releases the cursor on both the normal and the failure path.
                mAttachmentsCursor.close();
            }
            
            // The message's own list is used only when the cursor was already closed, so no list
            // was started.
            if (attachments == null) {
                attachments = message.getAttachments();
            }
        }

        return attachments;
    }
    
    public static String getBodyHtml(Message message) {
        String html = null;
        if (message.bodyHtml != null) {
            // The quote index is a node position in the parsed html tree. An index above 0 and
            // inside the tree keeps the part before the quote; with 40 nodes and index 12, the
            // html from node 0 up to node 12 is kept.
            final int quoteIndex = (int) message.getQuoteIndex();
            final HtmlTree tree = Utils.getHtmlTree(message.getBodyAsHtml());
            if (quoteIndex > 0 && quoteIndex < tree.getNumNodes()) {
                html = tree.getHtml(0, quoteIndex);
            } else if (quoteIndex < tree.getNumNodes()
                    && (quoteIndex != -1 || message.getBodyAsHtml() == null)) {
                // Reached for 0 or a negative index other than -1, so a quote at the first node
                // leaves an empty body; -1 means no quote was found and the whole body is kept
                // unless getBodyAsHtml is null.
                html = "";
            } else {
                html = message.getBodyAsHtml();
            }
        } else {
            html = message.getBodyAsHtml();
        }
        return html;
    }

    public static String getBodyHtml(EmailContent.Message message) {

        String html = null;
        // Same quote trimming as the Message overload, applied to mHtml.
        if (message.mHtml != null) {
            final int quoteIndex = (int) message.mQuoteIndex;
            final HtmlTree tree = Utils.getHtmlTree(message.mHtml);
            if (quoteIndex > 0 && quoteIndex < tree.getNumNodes()) {
                html = tree.getHtml(0, quoteIndex);
            } else if (quoteIndex < tree.getNumNodes()
                    && (quoteIndex != -1 || message.mHtml == null)) {
                html = "";
            } else {
                html = message.mHtml;
            }
        } else {
            // Without html, the plain text, or an empty string when it is null, has web and email
            // links made into spans and is converted with Html.toHtml.
            SpannableString span = new SpannableString(message.mText != null ? message.mText : "");
            Linkify.addLinks(span, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            html = Html.toHtml(span);
        }

        return html;
    }
}
