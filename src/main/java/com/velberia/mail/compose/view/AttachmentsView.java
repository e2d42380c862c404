package com.velberia.mail.compose.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of the message being written, one row each (name and size); tapping a row
 * removes it.
 */
public class AttachmentsView extends LinearLayout {
    /** The most a message's attachments take together (25 MB). */
    public static final long MAX_ATTACHMENT_SIZE = 25L * 1024 * 1024;

    private final ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
    private OnClickListener mChangeListener;

    public AttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Told (with this view) whenever an attachment is removed by the user. */
    public void setOnChangeListener(OnClickListener listener) {
        mChangeListener = listener;
    }

    /**
     * Adds a row for the attachment; one already shown (same identifier URI) is skipped.
     *
     * @throws AttachmentFailureException when it, or the attachments with it, are larger than
     *         the message may carry
     */
    public void addAttachment(Account account, final Attachment attachment)
            throws AttachmentFailureException {
        if (attachment.size > MAX_ATTACHMENT_SIZE) {
            throw new AttachmentFailureException("Attachment too large: " + attachment.getName(),
                    R.string.too_large_to_attach_single);
        }
        long total = attachment.size;
        for (Attachment a : mAttachments) {
            if (a.getIdentifierUri() != null
                    && a.getIdentifierUri().equals(attachment.getIdentifierUri())) {
                return;
            }
            total += a.size;
        }
        if (total > MAX_ATTACHMENT_SIZE) {
            throw new AttachmentFailureException("Attachments too large: " + attachment.getName(),
                    R.string.too_large_to_attach_additional);
        }
        for (Attachment a : mAttachments) {
            if (a.getIdentifierUri() != null
                    && a.getIdentifierUri().equals(attachment.getIdentifierUri())) {
                return;
            }
        }
        mAttachments.add(attachment);
        final TextView row = new TextView(getContext());
        row.setText(attachment.getName() + "  "
                + Formatter.formatShortFileSize(getContext(), attachment.size));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttachments.remove(attachment);
                removeView(row);
                if (mChangeListener != null) {
                    mChangeListener.onClick(AttachmentsView.this);
                }
            }
        });
        addView(row);
        setVisibility(VISIBLE);
    }

    public void deleteAllAttachments() {
        mAttachments.clear();
        removeAllViews();
    }

    public List<Attachment> getAttachments() {
        return new ArrayList<Attachment>(mAttachments);
    }

    public static class AttachmentFailureException extends Exception {
        private final int mErrorRes;

        /** errorRes: the string that tells the user, with the limit as its argument. */
        public AttachmentFailureException(String message, int errorRes) {
            super(message);
            mErrorRes = errorRes;
        }

        public int getErrorRes() {
            return mErrorRes;
        }
    }
}
