package com.velberia.email;

import android.content.Context;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Part;
import com.velberia.mail.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/** Conversions between the provider's message rows and the mail layer's messages. */
public class LegacyConversions {
    private static final String TAG = "LegacyConversions";

    /** Copies the server message's envelope and flags into the row (not the body). */
    public static void updateMessageFields(EmailContent.Message local, Message remote,
            long accountId, long mailboxId) throws MessagingException {
        Address[] from = remote.getFrom();
        Date sent = remote.getSentDate();
        Date internal = remote.getInternalDate();
        if (from != null && from.length > 0) {
            local.mDisplayName = from[0].getPersonal() != null ? from[0].getPersonal()
                    : from[0].getAddress();
            local.mFromAddress = from[0].getAddress();
        }
        if (sent != null) {
            local.mTimeStamp = sent.getTime();
        } else if (internal != null) {
            local.mTimeStamp = internal.getTime();
        }
        if (internal != null) {
            local.mServerTimeStamp = internal.getTime();
        }
        if (remote.getSubject() != null) {
            local.mSubject = remote.getSubject();
        }
        local.mFlagRead = remote.isSet(Flag.SEEN);
        local.mFlagFavorite = remote.isSet(Flag.FLAGGED);
        if (remote.isSet(Flag.ANSWERED)) {
            local.mFlags |= EmailContent.Message.FLAG_REPLIED_TO;
        } else {
            local.mFlags &= ~EmailContent.Message.FLAG_REPLIED_TO;
        }
        local.mServerId = remote.getUid();
        local.mMessageId = remote.getMessageId();
        local.mAccountKey = accountId;
        local.mMailboxKey = mailboxId;
        local.mFrom = Address.pack(from);
        local.mTo = Address.pack(remote.getTo());
        local.mCc = Address.pack(remote.getCc());
        local.mBcc = Address.pack(remote.getBcc());
        local.mReplyTo = Address.pack(remote.getReplyTo());
        if (remote.getSize() > 0) {
            local.mMessageSize = remote.getSize();
        }
        local.mFlagAttachment = hasAttachment(remote);
    }

    private static boolean hasAttachment(Part part) {
        if (part.isMultipart()) {
            for (Part child : part.getChildren()) {
                if (hasAttachment(child)) {
                    return true;
                }
            }
            return false;
        }
        return part.getFileName() != null || "attachment".equals(part.getDisposition());
    }

    /**
     * The stored message as a mail-layer message to send or upload: envelope, flags, text and
     * HTML body, and the attachments whose content can be read.
     */
    public static Message makeMessage(Context context, EmailContent.Message local)
            throws MessagingException {
        Message m = new Message();
        m.setSubject(local.mSubject);
        m.setFrom(Address.unpack(local.mFrom));
        m.setTo(Address.unpack(local.mTo));
        m.setCc(Address.unpack(local.mCc));
        m.setBcc(Address.unpack(local.mBcc));
        m.setReplyTo(Address.unpack(local.mReplyTo));
        m.setSentDate(new Date(local.mTimeStamp > 0 ? local.mTimeStamp : System.currentTimeMillis()));
        m.setMessageId(local.mMessageId);
        m.setUid(local.mServerId);
        m.setFlagInternal(Flag.SEEN, local.mFlagRead);
        m.setFlagInternal(Flag.FLAGGED, local.mFlagFavorite);
        m.setFlagInternal(Flag.ANSWERED, (local.mFlags & EmailContent.Message.FLAG_REPLIED_TO) != 0);

        Part body;
        if (local.mText != null && local.mHtml != null) {
            body = new Part();
            body.setMimeType("multipart/alternative");
            body.addChild(textPart("text/plain", local.mText));
            body.addChild(textPart("text/html", local.mHtml));
        } else {
            body = textPart(local.mHtml != null ? "text/html" : "text/plain",
                    local.mHtml != null ? local.mHtml : local.mText != null ? local.mText : "");
        }
        EmailContent.Attachment[] atts = local.mId > 0
                ? EmailContent.Attachment.restoreAttachmentsWithMessageId(context, local.mId)
                : new EmailContent.Attachment[0];
        if (atts.length == 0) {
            copyPart(body, m);
            return m;
        }
        m.setMimeType("multipart/mixed");
        m.addChild(body);
        for (EmailContent.Attachment att : atts) {
            byte[] data = readContent(context, att.mContentUri != null ? att.mContentUri : att.mCachedFile);
            if (data == null) {
                LogUtils.w(TAG, "attachment %d has no readable content, left out", att.mId);
                continue;
            }
            Part p = new Part();
            p.setMimeType(att.mMimeType != null ? att.mMimeType : "application/octet-stream");
            p.setFileName(att.mFileName);
            p.setContentId(att.mContentId);
            p.setDisposition(att.mContentId != null ? "inline" : "attachment");
            p.setData(data);
            m.addChild(p);
        }
        return m;
    }

    private static Part textPart(String type, String text) {
        Part p = new Part();
        p.setMimeType(type);
        p.setText(text, true);
        return p;
    }

    private static void copyPart(Part from, Message to) {
        to.setMimeType(from.getMimeType());
        if (from.isMultipart()) {
            for (Part child : from.getChildren()) {
                to.addChild(child);
            }
        } else {
            to.setText(from.getText(), true);
        }
    }

    private static byte[] readContent(Context context, String location) {
        if (location == null) {
            return null;
        }
        Uri uri = location.startsWith("/") ? Uri.fromFile(new java.io.File(location)) : Uri.parse(location);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
