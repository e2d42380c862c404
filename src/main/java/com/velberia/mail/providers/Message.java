package com.velberia.mail.providers;

import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.mail.providers.UIProvider.MessageColumns;

import java.util.List;

/**
 * A message as the screens see it: one row of a message cursor (UIProvider.MESSAGE_PROJECTION).
 * The address lists are header values ("a@b.c, Name <d@e.f>").
 */
public class Message {
    /** The MessageColumns.MESSAGE_TYPE of advertisement mail. */
    public static final long MESSAGE_TYPE_AD_PARAMS = 1;

    public long id;
    /** The id of the message on the server. */
    public String serverId;
    public Uri uri;
    public String subject;
    public String snippet;
    private String mFrom;
    private String mTo;
    private String mCc;
    private String mBcc;
    private String mReplyTo;
    public long dateReceivedMs;
    public String bodyHtml;
    public CharSequence bodyText;
    /** UIProvider.DraftType. */
    public int draftType;
    public boolean hasAttachments;
    public Uri attachmentListUri;
    /** The attachments as a JSON array (Attachment.toJSONArray). */
    public String attachmentsJson;
    public Uri accountUri;
    public boolean read;
    public boolean starred;
    private int mQuoteStartPos = -1;
    /** 1 when the whole message is on the device. */
    public int flagLoaded;
    public long mailBoxKey;
    private List<Attachment> mAttachments;

    public Message() {
    }

    public Message(Cursor cursor) {
        final Rows row = new Rows(cursor);
        id = row.getLong(MessageColumns.ID, -1);
        serverId = row.string(MessageColumns.SERVER_ID);
        uri = row.uri(MessageColumns.URI);
        subject = row.string(MessageColumns.SUBJECT);
        snippet = row.string(MessageColumns.SNIPPET);
        mFrom = row.string(MessageColumns.FROM);
        mTo = row.string(MessageColumns.TO);
        mCc = row.string(MessageColumns.CC);
        mBcc = row.string(MessageColumns.BCC);
        mReplyTo = row.string(MessageColumns.REPLY_TO);
        dateReceivedMs = row.getLong(MessageColumns.DATE_RECEIVED_MS, 0);
        bodyHtml = row.string(MessageColumns.BODY_HTML);
        bodyText = row.string(MessageColumns.BODY_TEXT);
        draftType = row.getInt(MessageColumns.DRAFT_TYPE, UIProvider.DraftType.NOT_A_DRAFT);
        hasAttachments = row.bool(MessageColumns.HAS_ATTACHMENTS);
        attachmentListUri = row.uri(MessageColumns.ATTACHMENT_LIST_URI);
        attachmentsJson = row.string(MessageColumns.ATTACHMENTS);
        accountUri = row.uri(MessageColumns.ACCOUNT_URI);
        read = row.bool(MessageColumns.READ);
        starred = row.bool(MessageColumns.STARRED);
        mQuoteStartPos = row.getInt(MessageColumns.QUOTE_START_POS, -1);
        flagLoaded = row.getInt(MessageColumns.FLAG_LOADED, 0);
        mailBoxKey = row.getLong(MessageColumns.MAILBOX_KEY, -1);
    }

    public int getId() {
        return (int) id;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }

    public String getCc() {
        return mCc;
    }

    public String getBcc() {
        return mBcc;
    }

    public String[] getToAddresses() {
        return tokens(mTo, false);
    }

    public String[] getCcAddresses() {
        return tokens(mCc, false);
    }

    public String[] getBccAddresses() {
        return tokens(mBcc, false);
    }

    public String[] getFromAddressesUnescaped() {
        return tokens(mFrom, true);
    }

    public String[] getToAddressesUnescaped() {
        return tokens(mTo, true);
    }

    public String[] getCcAddressesUnescaped() {
        return tokens(mCc, true);
    }

    public String[] getBccAddressesUnescaped() {
        return tokens(mBcc, true);
    }

    public String[] getReplyToAddressesUnescaped() {
        return tokens(mReplyTo, true);
    }

    /**
     * The addresses of a list, one a string. Escaped, a name keeps the quotes a header needs;
     * unescaped, it is given as it reads ("Name <a@b.c>").
     */
    private static String[] tokens(String list, boolean unescaped) {
        if (TextUtils.isEmpty(list)) {
            return new String[0];
        }
        final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list);
        final String[] result = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            final Rfc822Token t = tokens[i];
            if (TextUtils.isEmpty(t.getName())) {
                result[i] = t.getAddress();
            } else {
                result[i] = unescaped ? t.getName() + " <" + t.getAddress() + ">" : t.toString();
            }
        }
        return result;
    }

    /** Where the quoted text starts in the body; -1 when there is none. */
    public int getQuoteIndex() {
        return mQuoteStartPos;
    }

    /** The HTML body, or the text body made into HTML. */
    public String getBodyAsHtml() {
        if (!TextUtils.isEmpty(bodyHtml)) {
            return bodyHtml;
        }
        if (!TextUtils.isEmpty(bodyText)) {
            return Html.toHtml(new android.text.SpannableString(bodyText));
        }
        return "";
    }

    public List<Attachment> getAttachments() {
        if (mAttachments == null) {
            mAttachments = Attachment.fromJSONArray(attachmentsJson);
        }
        return mAttachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        mAttachments = attachments;
        attachmentsJson = Attachment.toJSONArray(attachments);
    }

    @Override
    public String toString() {
        return "[message id=" + id + " subject=" + subject + "]";
    }
}
