/*
 * Static helpers for the chat view. They look up an account, a conversation or a message through
 * content resolver queries, each returning the first row or null. They also decide whether a
 * folder sits under an inbox and measure text and images in pixels. The main helper builds the
 * collapsed sender and recipients header as styled text and stores it in a cache item, taking as
 * maxwidth a width such as calFromMaxWidth returns. Text width calls share one static cached space
 * width.
 */
package com.velberia.mail.chat.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.mail.browse.ConversationMessage;
import com.velberia.mail.browse.MessageCursor;
import com.velberia.mail.chat.cache.ChatCacheItem;
import com.velberia.mail.chat.view.ChatViewUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.email.R;

public class ChatControllerUtils {
    public static final String AUTHORITY = "show.chat.view.activity";

    /**
     * Builds an Account from the first row the uri returns with the account projection; returns
     * null for a null or empty cursor, and closes the cursor in every case.
     */
    public static Account getUIAccountFromUri(final Uri uri, final Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final Cursor accountCursor = resolver.query(uri, UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        Account uiAccount = null;
        try {
            if (accountCursor != null && accountCursor.moveToFirst()) {
                uiAccount = new Account(accountCursor);
            }
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return uiAccount;
    }

    /**
     * Climbs the mailbox parent chain recursively: it returns true once a mailbox of inbox type is
     * found, and false when a mailbox cannot be restored or the chain reaches NO_MAILBOX without
     * one.
     */
    public static boolean isBelongToInbox(Context context,long folderid){
        boolean belong = false;
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, folderid);
        if(mailbox != null){
            if (mailbox.mType == Mailbox.TYPE_INBOX) {
                belong = true;
            } else {
                if (mailbox.mParentKey != Mailbox.NO_MAILBOX) {
                    belong = isBelongToInbox(context,mailbox.mParentKey);
                }
            }
        }
        return belong;
    }

    /**
     * UNSPECIFIED specs let the view report its natural width, not one limited by a parent;
     * measure is called on the view itself, so its stored measured size is replaced.
     */
    public static int measureImageViewWidth(ImageView imageView){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        imageView.measure(w, h);
        return imageView.getMeasuredWidth();
    }

    /**
     * Bounding box width in pixels, 0 for null or empty. getTextBounds leaves out leading and
     * trailing blanks, so one space width is added for a leading blank and one for a trailing
     * blank, e.g. " ab " gets two.
     */
    public static int getStringWidth(String str, Paint paint) {
        int strWidth = 0;
        if(str!= null && str.length() > 0){
            Rect bound = new Rect();
            paint.getTextBounds(str, 0, str.length(), bound);
            strWidth = bound.width();
            if(str.startsWith(" ")){
                strWidth += getSpaceWidth(paint);
            }
            if(str.endsWith(" ")){
                strWidth += getSpaceWidth(paint);
            }
        }
        return strWidth;
    }

    /**
     * Shared across all calls: computed from the first Paint given and then reused for any later
     * Paint.
     */
    private static int spaceWidth = 0;
    public static int getSpaceWidth(Paint p) {
        if (spaceWidth == 0) {
            // The difference between "1 1" and "11" isolates one space; neither string starts or
            // ends with a blank, so this never calls back into getSpaceWidth. A result of 0 is
            // recomputed on the next call.
            spaceWidth = getStringWidth("1 1", p) - getStringWidth("11", p);
        }
        return spaceWidth;
    }
    /**
     * Width left for the names line: parent width minus padding and item margin on both sides, the
     * head area, and the star and expand icons with their margins. Example: 1080 - 32 - 24 - 150 -
     * 60 - 60 = 754.
     */
    public static int calFromMaxWidth(ChatViewUtils.NamesInfo namesInfo,ChatViewUtils.ViewHolder viewHolder,int parentWidth,Context context) {
        if (namesInfo == null) {
            namesInfo = new ChatViewUtils.NamesInfo(context);
        }
        int listpadding = 2 * namesInfo.mListPadding;
        int itemMargin = 2 * namesInfo.mItemMargin;
        int headWidth = namesInfo.mUserHeadSpaceTakerWidth + namesInfo.mUserHeadMarginLeft + namesInfo.mUserHeadMarginRight;
        int starWidth = namesInfo.mMsgItemStarMarginLeft + namesInfo.mMsgItemStarMarginRigth+measureImageViewWidth(viewHolder.ItemStarred);
        int expandWidth = namesInfo.mItemExpandRecipientMarginLeft + namesInfo.mItemExpandRecipientMarginRight
                + measureImageViewWidth(viewHolder.mMsgItemExpandRecipient);
        int maxWidth = parentWidth - listpadding - itemMargin - headWidth - starWidth - expandWidth;
        return maxWidth;
    }

    /**
     * Builds the one-line header "sender To: recipients", measuring with the names TextView's own
     * Paint in bold, and stores the styled text and an expand flag in the cache item.
     */
    public static void setCacheItemNamesInfo(ChatViewUtils.ViewHolder viewHolder,ChatViewUtils.NamesInfo namesInfo,ChatCacheItem cacheItem,Context context,int maxwidth) {
        if (namesInfo == null) {
            namesInfo = new ChatViewUtils.NamesInfo(context);
        }
        TextView collapsedTv = viewHolder.tvNames;
        boolean showExpandImageBtn = false;
        final int notSenderEllipsizedLen = 5;
        final String space = " ";
        final String colon = ":";
        String sendTo = namesInfo.mTo + colon + space;
        final String comma = ",";
        final String ellipsis = "...";

        Paint paint = collapsedTv.getPaint();
        // Bold is set on the TextView's own Paint so widths match the bold spans; it is set back
        // to DEFAULT below.
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        int availMaxWidth = maxwidth; // width available on a line for the names

        // A hidden star frees its icon and margins, so that width goes back to the names.
        if (viewHolder.ItemStarred.getVisibility() == View.GONE) {
            availMaxWidth += namesInfo.mMsgItemStarMarginLeft
                    + namesInfo.mMsgItemStarMarginRigth + measureImageViewWidth(viewHolder.ItemStarred);
        }

        int ellipsisWidth = getStringWidth(ellipsis, paint);

        // The collapsed header text shows the from, to and cc lines all merged into an abbreviated
        // single line.
        String from = cacheItem.getFromName(context);
        String to = cacheItem.getToName(context);
        String cc = cacheItem.getCcName(context);

        String nameToShow;
        // If to and cc are both empty, show the account's email address instead.
        // If just one of them is empty, show the other. If both have values, show them both.
        if (to.length() == 0) {
            if (cc.length() == 0) {
                nameToShow = cacheItem.getAccount().getEmailAddress();
            } else { // only cc has value
                nameToShow = cc;
            }
        } else {
            if (cc.length() == 0) { // only to has value
                nameToShow = to;
            } else {
                nameToShow = to + comma + cc;
            }
        }
        // sender names go up to 40% of availMaxWidth
        StringBuilder toShow = new StringBuilder();
        int boldFromLen = 0;
        int boldFromOffset = 0;
        int boldToLen = 0;
        int boldToOffset = 0;

        // Sender budget is 40% of the line minus one ellipsis, e.g. a 600 px line with a 30 px
        // ellipsis gives 600*0.4-30 = 210 px.
        int fromSenderWidth = (int) (availMaxWidth * 0.4 - ellipsisWidth);
        if (!cacheItem.isFromMe()) {
            // Show the sender, truncated with an ellipsis if it is too wide.
            if (getStringWidth(from, paint) > fromSenderWidth) {
                // Starts from at most 5 characters and drops one at a time while still too wide,
                // stopping at 0, where the empty prefix measures 0.
                int truncatedLength = from.length() > notSenderEllipsizedLen?
                        notSenderEllipsizedLen : from.length();

                // Shrink further until the truncated name fits.
                while (getStringWidth(from.substring(0, truncatedLength), paint) > fromSenderWidth
                        && truncatedLength > 0) {
                    truncatedLength--;
                }
                toShow.append(from.substring(0, truncatedLength)).append(ellipsis);
                boldFromLen += (truncatedLength + ellipsis.length());
                showExpandImageBtn = true;
            } else { // the whole sender name fits
                toShow.append(from);
                boldFromLen += from.length();
            }

            // Messages from the account owner show only the to label, with no sender and no sender
            // bold span.
            toShow.append(space).append(sendTo);
        } else {
            toShow.append(sendTo);
        }

        // Start of the recipient text, just after the trailing space of the to label.
        boldToOffset = toShow.length();
        int receiversCnt = cacheItem.getReceiversCount();
        StringBuilder etcEnd = new StringBuilder();
        // Count suffix only for more than one receiver: the etc text, then the count, e.g. 3, then
        // the people unit.
        if (receiversCnt > 1) {
            // Summary suffix with the number of recipients.
            etcEnd.append(namesInfo.mItemMsgUserEtc);
            etcEnd.append(receiversCnt);
            etcEnd.append(namesInfo.mItemMsgPeopleUnit);
        }

        int etcWidth = getStringWidth(etcEnd.toString(), paint);
        int curWidth = getStringWidth(toShow.toString(), paint);
        int nameWidth = getStringWidth(nameToShow, paint);
        // Room for recipients after the prefix, holding back an ellipsis and the count suffix so
        // both still fit when names are cut.
        int remainingSpace = availMaxWidth - curWidth - ellipsisWidth - etcWidth;

        if (curWidth + nameWidth > availMaxWidth) {
            // breakText counts how many leading characters fit in remainingSpace, measuring
            // forward.
            int truncatedLength = paint.breakText(nameToShow, true, remainingSpace, null);
            toShow.append(nameToShow.substring(0, truncatedLength)).append(ellipsis);
            boldToLen += truncatedLength + ellipsis.length();
            // The count suffix is added only when names are cut, so a list that fits never shows a
            // count.
            if (receiversCnt > 1) {
                toShow.append(etcEnd);
                boldToLen += etcEnd.length();
            }
            showExpandImageBtn = true;
        } else { // otherwise, use the rest of the space after the bold portion
            toShow.append(nameToShow);
            boldToLen += nameToShow.length();
        }
        // Set whenever the sender or the recipients were cut.
        if (showExpandImageBtn) {
            cacheItem.setNeedExpend(true);
        } else {
            cacheItem.setNeedExpend(false);
        }
        // Restores the Paint the TextView keeps using, so its later text is not drawn bold.
        paint.setTypeface(Typeface.DEFAULT); // restore default paint typeface
        SpannableStringBuilder style = new SpannableStringBuilder(toShow);
        // Sender and its ellipsis are bold from offset 0; the offset then moves past them so the
        // colour span starts after the sender.
        if (boldFromLen > 0) {
            style.setSpan(new StyleSpan(Typeface.BOLD),
                    boldFromOffset, boldFromOffset + boldFromLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            boldFromOffset += boldFromLen;
        }
        // Colour runs from after the sender to boldToOffset - 1; with the label "To", "Ann To:
        // Bob" gives 3 to 7, covering " To:" but not the last space.
        style.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.zuk_chat_sender_tx_color)),
                boldFromOffset, boldToOffset - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Bold things we need to bold.
        style.setSpan(new StyleSpan(Typeface.BOLD),
                boldToOffset, boldToOffset + boldToLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cacheItem.setCollapseUserInfo(style);
    }
    /**
     * Adds a messageKey parameter holding the item's message id to the folder's conversation list
     * uri; returns the first row as a Conversation, or null when the cursor is null or empty.
     */
    public static Conversation getViewConversation(Context context,ChatCacheItem cacheItem){
        Folder folder = cacheItem.getFolder(context);
        Uri.Builder uriBuilder = folder.conversationListUri.buildUpon();
        uriBuilder.appendQueryParameter("messageKey",String.valueOf(cacheItem.getMessage().id));
        Cursor cursor = context
                .getContentResolver()
                .query(uriBuilder.build(),
                        UIProvider.CONVERSATION_PROJECTION, null,
                        null, null);
        Conversation con = null;
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                    con = new Conversation(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return con;
    }

    /**
     * Selects message rows whose ID equals the conversation id, wraps the cursor in a
     * MessageCursor, and returns the first message; returns null when there is no cursor or no
     * row.
     */
    public static ConversationMessage getMessageFromConversation(Conversation mConversation,Context context){
        Cursor cursor = context.getContentResolver().query(
                    mConversation.messageListUri,
                    UIProvider.MESSAGE_PROJECTION,
                    UIProvider.MessageColumns.ID + "=?",
                    new String[] { String.valueOf(mConversation.id) }, null);
        if (cursor == null) {
            return null;
        }
        MessageCursor cur =  new MessageCursor(cursor);
        ConversationMessage msg = null;
        try {
            if(cur.moveToNext()){
                msg = cur.getMessage();
            }
        } finally {
            cur.close();
        }
        return msg;
    }

}
