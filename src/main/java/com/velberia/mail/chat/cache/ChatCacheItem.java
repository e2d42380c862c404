/*
 * Wraps one Message and its Account for the chat view and computes each value a row shows on first
 * request through ChatCacheItemUtils, keeping it in a field. initCacheItem fills the load flag,
 * body html, sender flag, item type and view type. The icon and the item type depend on isFromMe,
 * so both are only right after that call. update later swaps in the body of a fully loaded
 * EmailContent.Message, rebuilds the colored snippet and marks the message read. Several getters
 * keep only non-empty or true results, so an empty or false answer is computed again on each call.
 */
package com.velberia.mail.chat.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.mail.chat.parser.QuoteParserUtils;
import com.velberia.mail.photomanager.LetterTileProvider;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Address;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.Message;

import java.util.List;

public class ChatCacheItem {

    /**
     * Snippets longer than this many characters are cut to it before coloring.
     */
    public static final int CHAT_SNIPPET_LIMINET = 200;

    /**
     * Static, so one default icon is built and shared by every item.
     */
    private static Bitmap mDefaultIcon;

    private Account mAccount;
    private Message mMessage;
    /**
     * True once the body is fully loaded, set by initCacheItem or by update.
     */
    private boolean mFlagLoaded;
    /**
     * Set only by update, after the body has been replaced from a loaded message.
     */
    private boolean mFlagChanged;
    
    // whether the message was sent by the account owner
    private boolean isFromMe;

    private List<Attachment> mAttachments;
    private Folder mFolder;
    private String mFromName;

    private String mFromAddress;

    /**
     * getHtml returns this text until initCacheItem finds a fully loaded body or update runs.
     */
    private String mHtml = "do not get body from database";

    private Bitmap mIcon;
    private String mDateText;

    /**
     * -1 means not computed yet; getItemType fills it on first use.
     */
    private int itemType;
    private boolean mViewType = true; // mainView or chatView
    private SpannableString colorSnippet;

    private String toName;
    private String ccName;

    private boolean isCC;
    private boolean isBBC;
    /**
     * 0 also means not computed, so a message with no To or Cc recipients is counted again on
     * every call.
     */
    private int receiverCount;
    boolean isReceiverCollaps = true;

    /* to judge download inline or not while reply/forward */
    private boolean mDownloadInline = false;
    private boolean mNeedExpend = false;
    
    /* collapse personal info and attachment */
    private SpannableStringBuilder mCollapseUserInfo = null;
    private boolean mAttachmentListExpanded = false;
    
    public ChatCacheItem(Account account, Message mesage) {
        this.mAccount = account;
        this.mMessage = mesage;
        toName = "";
        ccName = "";
        itemType = -1; // not initialized yet
    }

    /**
     * @param context
     * @param isFromList
     *            if false, the item is always shown with the read view type
     */
    public void initCacheItem(Context context, boolean isFromList) {
        // 1 means the message body is completely loaded
        mFlagLoaded = (mMessage.flagLoaded == EmailContent.Message.FLAG_LOADED_COMPLETE);
        // Only a fully loaded message gets its body extracted; otherwise mHtml keeps its
        // placeholder.
        if (mFlagLoaded) {
            mHtml = ChatCacheItemUtils.getBodyHtml(mMessage);
        }

        // isFromMe has to be set before getItemType, which reads it; with the order reversed every
        // item would get one of the TYPE_TO types.
        isFromMe = ChatCacheItemUtils.isFromMe(this, context);
        itemType = ChatCacheItemUtils.getItemType(this);
        // Starts as the read layout when the message is read, was sent by the account owner, or
        // the item was not built from the list; only an unread incoming item from the list starts
        // false.
        mViewType = mMessage.read || isFromMe || !isFromList? true:false;
    }

    public void update(Context context, EmailContent.Message msg) {
        // The snippet is rebuilt from the loaded message rather than from mMessage, replacing any
        // snippet cached earlier.
        mFlagLoaded = true;
        mFlagChanged = true;
        
        // color snippet
        colorSnippet = getColorSnippet(context, msg.mSnippet, msg.mSubject);
        // Uses the EmailContent overload, which falls back to linkified plain text when the loaded
        // message has no html.
        mHtml = ChatCacheItemUtils.getBodyHtml(msg);
        ChatCacheUtils.setItemAsRead(context, mMessage);
        
        // the view type is not reset here
    }

    public boolean isFlagLoaded() {
        return mFlagLoaded;
    }
    
    public boolean isFlagChanged() {
        return this.mFlagChanged;
    }

    public String getAccountAddress() {
        return mAccount.getEmailAddress();
    }

    public Account getAccount() {
        return mAccount;
    }

    public Message getMessage() {
        return mMessage;
    }

    public String getHtml() {
        return mHtml;
    }

    public SpannableString getColorSnippet(Context context) {
        // Built once from mMessage; update can later replace it with one built from the loaded
        // body.
        if (colorSnippet == null) {
            colorSnippet = getColorSnippet(context, mMessage.snippet, mMessage.subject);
        }
        return colorSnippet;
    }
    
    private SpannableString getColorSnippet(Context context, String snip, String subject) {
        String text = snip;
        if (TextUtils.isEmpty(text)) {
            text = "";
        } else {
            // Example: a 350-character snippet is cut to its first 200 characters.
            if (text.length() > CHAT_SNIPPET_LIMINET)
                text = text.substring(0, CHAT_SNIPPET_LIMINET); // just get snippet 
        }

        // The forward marker is added after truncation, so the text can exceed the limit by the
        // marker's length.
        if (QuoteParserUtils.isFWDEmailFromSubject(subject)) {
            // This mail is a forward mail from subject.
            text = QuoteParserUtils.getStringForwardEmailInBody(context) + text;
        }

        // An empty snippet, with or without the forward marker, gets the no-content text appended,
        // so the colored text is never empty.
        if (text.equals(QuoteParserUtils.getStringForwardEmailInBody(context)) || TextUtils.isEmpty(text)) {
            text = text + QuoteParserUtils.getStringNoContent(context);
        }
        return QuoteParserUtils.colorEmailBody(text, context);
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public List<Attachment> getAttachments() {
        if (mAttachments == null) {
            mAttachments = ChatCacheItemUtils.getAttachmentsFromMessage(mMessage);
        }
        return mAttachments;
    }

    public Bitmap getIcon(Context context) {
        // Built once per item: a from-me item gets the account's own tile, any other item a
        // contact icon keyed by the sender's display name and lowercased address.
        if (mIcon != null) {
            return mIcon;
        } else {
            if (isFromMe()) {
                mIcon = LetterTileProvider.getMeBitmap4Chat(context, mAccount.getEmailAddress());
            } else {
                // getFromEmailAddr gives an empty string rather than null when the From header is
                // missing, so lowercasing does not fail.
                String fromAddress = getFromEmailAddr();
                mIcon = LetterTileProvider.getContactIcon(context,
                        getName(context), fromAddress.toLowerCase(), mAccount.getEmailAddress(), true);
            }
            return mIcon;
        }
    }

    public String getName(Context context) {
        // Shares mFromName with getFromName; both build it from the From header through parseNames
        // with a comma delimiter, so whichever runs first fills the same value.
        if (mFromName != null) {
            return mFromName;
        } else {
            Address[] fromAddresses = Address.parse(mMessage.getFrom());
            StringBuilder builder = new StringBuilder();
            builder.append(ChatCacheItemUtils.parseNames(fromAddresses, mAccount.getEmailAddress(), ",", context));
            mFromName = builder.toString();
            return mFromName;
        }
    }

    public Bitmap getDefaultIcon(Context context) {
        if (mDefaultIcon == null) {
            mDefaultIcon = LetterTileProvider.getContactIcon(context, "", "", "", true);
        }
        return mDefaultIcon;
    }

    public int getItemType() {
        if (itemType == -1) {
            itemType = ChatCacheItemUtils.getItemType(this);
        }
        return itemType;
    }

    public boolean getViewType() {
        return mViewType;
    }

    /**
     * Once true the flag stays true; a call with fromMainList true switches an unread item to the
     * read layout, while a chat view call leaves it unchanged.
     */
    public void resetViewType(boolean fromMainList) {
        // from MainView & read, CAN update itemview!!
        // from ChatView & read, still ChatItemView
        mViewType = mViewType || fromMainList;
    }

    public Folder getFolder(Context context) {
        if (mFolder == null) {
            mFolder = ChatCacheItemUtils.getFolder(context, this);
        }
        return mFolder;
    }

    public String getDateText(Context context) {
        // An empty result is computed again on the next call, the same as a null one.
        if (this.mDateText == null || TextUtils.isEmpty(mDateText)) {
            mDateText = ChatCacheItemUtils.getDateShort(context, mMessage.dateReceivedMs);
        }
        return mDateText;
    }

    public String getFromEmailAddr() {
        if (mFromAddress == null) {
            mFromAddress = ChatCacheItemUtils.getFromEmailAddr(this);
        }
        return mFromAddress;
    }

    public String getFromName(Context context) {
        if (mFromName == null) {
            mFromName = ChatCacheItemUtils.getName(context, this);
        }
        return mFromName;
    }

    public int getReceiversCount() {
        if (receiverCount == 0) {
            receiverCount = ChatCacheItemUtils.getReceiverCount(mMessage);
        }
        return receiverCount;
    }

    public boolean isCcToMe() {
        // Only a true result is kept, so a false answer is checked again on every call; isBccToMe
        // works the same way.
        if (!isCC) {
            isCC = ChatCacheItemUtils.isCCed(getAccountAddress(), mMessage);
        }
        return isCC;
    }

    public boolean isBccToMe() {
        if (!isBBC) {
            isBBC = ChatCacheItemUtils.isBCCed(getAccountAddress(), mMessage);
        }
        return isBBC;
    }

    public String getToName(Context context) {
        return getToName(context, 0);
    }

    public String getToName(Context context, int maxChars) {
        // The first non-empty result is kept, so a different maxChars on later calls has no
        // effect; 0 means no length limit in parseNames.
        if (toName.isEmpty()) {
             toName = ChatCacheItemUtils.getAllReceivers(Address.parse(mMessage.getTo()),
             getAccountAddress(), context, maxChars);
        }
        return toName;
    }

    public String getCcName(Context context) {
        return getCcName(context, 0);
    }
    public String getCcName(Context context, int maxChars) {
        // Same caching as getToName, applied to the Cc header.
        if (ccName.isEmpty()) {
             ccName = ChatCacheItemUtils.getAllReceivers(Address.parse(mMessage.getCc()),
             getAccountAddress(), context, maxChars);
        }
        return ccName;
    }

    /* to judge download inline or not while reply/forward */
    public boolean isDownloadInline() {
        return mDownloadInline;
    }

    public void setDownloadInline(boolean mDownloadInline) {
        this.mDownloadInline = mDownloadInline;
    }

    public boolean isNeedExpend() {
        return mNeedExpend;
    }

    public void setNeedExpend(boolean mNeedExpend) {
        this.mNeedExpend = mNeedExpend;
    }

    public SpannableStringBuilder getCollapseUserInfo() {
        return mCollapseUserInfo;
    }

    public void setCollapseUserInfo(SpannableStringBuilder mCollapseUserInfo) {
        this.mCollapseUserInfo = mCollapseUserInfo;
    }

    public boolean isAttachmentListExpanded() {
        return mAttachmentListExpanded;
    }

    public void setAttachmentListExpanded(boolean mAttachmentListExpanded) {
        this.mAttachmentListExpanded = mAttachmentListExpanded;
    }

    public boolean isReceiverCollaps() {
        return isReceiverCollaps;
    }

    public void setReceiverCollaps(boolean isReceiverCollaps) {
        this.isReceiverCollaps = isReceiverCollaps;
    }
}
