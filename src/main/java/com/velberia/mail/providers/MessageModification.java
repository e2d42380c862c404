package com.velberia.mail.providers;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velberia.mail.providers.UIProvider.MessageColumns;

import java.util.List;

/**
 * Fills the values a compose screen hands to the provider's "send_message"/"save_message",
 * under the MessageColumns names.
 */
public class MessageModification {

    public static void putSubject(ContentValues values, String subject) {
        values.put(MessageColumns.SUBJECT, subject);
    }

    public static void putToAddresses(ContentValues values, String[] toAddresses) {
        values.put(MessageColumns.TO, TextUtils.join(", ", toAddresses));
    }

    public static void putCcAddresses(ContentValues values, String[] ccAddresses) {
        values.put(MessageColumns.CC, TextUtils.join(", ", ccAddresses));
    }

    public static void putBccAddresses(ContentValues values, String[] bccAddresses) {
        values.put(MessageColumns.BCC, TextUtils.join(", ", bccAddresses));
    }

    public static void putCustomFromAddress(ContentValues values, String from) {
        values.put(MessageColumns.CUSTOM_FROM_ADDRESS, from);
    }

    public static void putBodyHtml(ContentValues values, String html) {
        values.put(MessageColumns.BODY_HTML, html);
    }

    /** The message the draft replies to or forwards (its URI). */
    public static void putRefMessageId(ContentValues values, String uri) {
        values.put(MessageColumns.REF_MESSAGE_ID, uri);
    }

    public static void putQuoteStartPos(ContentValues values, int quoteStartPos) {
        values.put(MessageColumns.QUOTE_START_POS, quoteStartPos);
    }

    public static void putAppendRefMessageContent(ContentValues values, boolean append) {
        values.put(MessageColumns.APPEND_REF_MESSAGE_CONTENT, append ? 1 : 0);
    }

    public static void putForward(ContentValues values, boolean forward) {
        values.put(MessageColumns.FORWARD, forward ? 1 : 0);
    }

    public static void putDraftType(ContentValues values, int draftType) {
        values.put(MessageColumns.DRAFT_TYPE, draftType);
    }

    public static void putAttachments(ContentValues values, List<Attachment> attachments) {
        values.put(MessageColumns.ATTACHMENTS, Attachment.toJSONArray(attachments));
    }
}
