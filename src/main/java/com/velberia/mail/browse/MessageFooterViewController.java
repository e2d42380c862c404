/*
 * Drives the footer: it binds a message, starts and stops the attachment loader keyed by the
 * message's attachment list URI, and turns the loaded cursor or the message's own list into the
 * non-inline attachments to show. It sets the footer controls from counts kept in a
 * MessageFooterViewModel. A new model, with its own loader callbacks, is created for each bound
 * message, so cursor, counts and expand state start over. The view calls in for rendering data,
 * and the loader callbacks call back through setCursor and renderAttachments.
 */
package com.velberia.mail.browse;

import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.velberia.email.mail.attachment.AttachmentListFooter;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Message;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.R;

import java.util.List;

public class MessageFooterViewController {

    private static final String TAG = "MessageFooterViewController";

    private Context mContext;
    private MessageFooterViewModel mModel;
    private MessageFooterView mView;
    private List<Attachment> mAttachments;
    private Message mMessage;
    private LoaderManager mLoaderManager;

    public MessageFooterViewController(Context context) {
        mContext = context;
    }

    /**
     * The model is created only in setMessage, so these accessors need a message to have been
     * bound first.
     */
    public void setDownloadingAttachment(int count) {
        mModel.setDownloadingAttachment(count);
    }

    public int getDownloadingAttachment() {
        return mModel.getDownloadingAttachment();
    }

    public void setAttachmentCount(int count) {
        mModel.setAttachmentCount(count);
    }

    public int getAttachmentCount() {
        return mModel.getAttachmentCount();
    }

    public void setAllAttachmentsSaved(boolean saved) {
        mModel.setAllAttachmentsSaved(saved);
    }

    public boolean getAllAttachmentsSaved() {
        return mModel.getAllAttachmentsSaved();
    }

    public void setLoaderManager(LoaderManager loaderManager) {
        mLoaderManager = loaderManager;
    }

    /**
     * Besides the null check here, the model's loader callbacks throw when the message has no
     * attachment list URI.
     */
    public void setMessage(Message message) {
        if (message == null) {
            throw new RuntimeException("No message, no footer view!");
        }
        mMessage = message;
        mModel = new MessageFooterViewModel(mContext, mMessage.attachmentListUri, this);
    }

    public Message getMessage() {
        return mMessage;
    }

    /**
     * The id is the hash code of the attachment list URI, so the same message maps to the same
     * loader. Null means there is nothing to load.
     */
    public Integer getAttachmentLoaderId() {
        Integer id = null;
        if (mMessage != null && mMessage.hasAttachments && mMessage.attachmentListUri != null) {
            id = mMessage.attachmentListUri.hashCode();
        }
        return id;
    }

    public void bind(Message message, boolean measureOnly) {
        // Read before setMessage replaces the message, so it names the previous message's loader.
        final Integer oldId = getAttachmentLoaderId();
        setMessage(message);
        final Integer newId = getAttachmentLoaderId();

        // Clear any previously active loader.
        if (oldId != null && !Objects.equal(oldId, newId)) {
            mLoaderManager.destroyLoader(oldId);
        }

        // A measure-only bind sets up the message and model but starts no loader. If a loader with
        // the id already exists, LoaderManager reuses it instead of creating another.
        if (!measureOnly) {
            if (newId != null) {
                LogUtils.i(TAG, "binding footer view, calling initLoader for message %d", newId);
                mLoaderManager.initLoader(newId, Bundle.EMPTY, mModel.getLoader());
            }
        }
    }

    /**
     * Reads each row from position 0 until moveToPosition fails; with no open cursor, it falls
     * back to the attachments already on the message. The full list, inline ones included, is
     * stored on the message, while the JSON copy holds only the filtered list that is returned.
     */
    public List<Attachment> getAttachments() {
        AttachmentLoader.AttachmentCursor cursor = mModel.getCursor();
        if (cursor != null && !cursor.isClosed()) {
            int position = -1;
            mAttachments = Lists.newArrayList();

            while (cursor.moveToPosition(++position)) {
                Attachment attachment = cursor.get();

                mAttachments.add(attachment);
            }
        } else {
            mAttachments = mMessage.getAttachments();
        }
        mMessage.setAttachments(mAttachments);
        mAttachments = filterOutInlines(mAttachments);
        mMessage.attachmentsJson = Attachment.toJSONArray(mAttachments);
        return mAttachments;
    }

    /**
     * Drops null entries and attachments with a content id, which are shown inline. Null input
     * gives null, which the view logs and skips.
     */
    private List<Attachment> filterOutInlines(List<Attachment> attachments) {
        List<Attachment> att = null;

        if (attachments == null) {
            LogUtils.w(TAG, "no attachment!");
        } else {
            att = Lists.newArrayList();
            for (Attachment a : attachments) {
                if (a != null && a.contentId == null) {
                    att.add(a);
                }
            }
        }

        return att;
    }

    public void setModel(MessageFooterViewModel model) {
        mModel = model;
    }

    public void setView(MessageFooterView view) {
        mView = view;
    }

    public void renderAttachments(boolean fromLoader) {
        if (mView != null) {
            mView.renderAttachments(fromLoader);
        }
    }

    public void setCursor(AttachmentLoader.AttachmentCursor cursor) {
        mModel.setCursor(cursor);
    }

    public AttachmentLoader.AttachmentCursor getCursor() {
        return mModel.getCursor();
    }

    /**
     * The old loader is destroyed on the current manager before view.initialize swaps in the new
     * manager through setLoaderManager. The same id is then started on the new manager. Reversing
     * the order would leave the old manager's loader running.
     */
    public void refreshLoaderManager(LoaderManager lm, FragmentManager fm) {
        final Integer oldId = getAttachmentLoaderId();

        if (oldId != null) {
            mLoaderManager.destroyLoader(oldId);
        }

        mView.initialize(lm, fm);

        if (oldId != null) {
            LogUtils.i(TAG, "binding footer view, calling initLoader for message %d", oldId);
            mLoaderManager.initLoader(oldId, Bundle.EMPTY, mModel.getLoader());
        }
    }

    public boolean getExpand() {
        return mModel.getExpand();
    }

    public void setExpand(boolean expand) {
        mModel.setExpand(expand);
    }

    /**
     * Example with four attachments and a threshold of 1: three remain, so the drop-down shows,
     * and its text uses the more or hide string with 3 depending on the expand state.
     */
    public void updateAttachmentListFooter(Context context,
            AttachmentListFooter attachmentListFooter) {
        if (context != null && attachmentListFooter != null) {
            // show the more attachments drop-down
            if (getAttachmentCount() - MessageFooterView.ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD <= 0) {
                attachmentListFooter.mMoreAttsDropDownLayout.setVisibility(View.GONE);
            } else {
                attachmentListFooter.mMoreAttsDropDownLayout.setVisibility(View.VISIBLE);
            }

            // set more atts text
            if (getAttachmentCount() - MessageFooterView.ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD > 0) {
                String moreAttText;
                if (getExpand()) {
                    moreAttText = String.format(context.getResources().getString(
                            R.string.hide_atts_remaining), getAttachmentCount()
                            - MessageFooterView.ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD);
                } else {
                    moreAttText = String.format(context.getResources().getString(
                            R.string.more_atts_remaining), getAttachmentCount()
                            - MessageFooterView.ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD);
                }
                attachmentListFooter.mMoreAttText.setText(moreAttText);
            }

            // show the initially hidden attachments when expanded
            if (getExpand()) {
                attachmentListFooter.mAttachmentBarListOrginInvisible.setVisibility(View.VISIBLE);
            } else {
                attachmentListFooter.mAttachmentBarListOrginInvisible.setVisibility(View.GONE);
            }

            // set the download all
            if (getExpand()) {
                if (getAllAttachmentsSaved()
                        || getAttachmentCount()
                        - MessageFooterView.ORIGIN_VISIBLE_ATTACHMENTS_THRESHOLD <= 0) {
                    attachmentListFooter.mDownloadAll.setVisibility(View.GONE);
                } else {
                    attachmentListFooter.mDownloadAll.setVisibility(View.VISIBLE);
                }
            } else {
                attachmentListFooter.mDownloadAll.setVisibility(View.GONE);
            }

            // Any downloading attachment switches the button to stop-all, which the view's click
            // handler checks to choose cancel.
            if (getDownloadingAttachment() >= 1) {
                attachmentListFooter.mDownloadAll.setText(R.string.attachment_stop_all);
            } else {
                attachmentListFooter.mDownloadAll.setText(R.string.attachment_download_all);
            }

            // show the top divider of the last attachment bar and hide the bottom divider
            if (attachmentListFooter.mLastAttachmentBar != null) {
                View divider = attachmentListFooter.mLastAttachmentBar
                        .findViewById(R.id.attachment_top_divider);
                divider.setVisibility(View.VISIBLE);
                attachmentListFooter.mBottomDivider.setVisibility(View.GONE);
            }
        } else {
            LogUtils.w(TAG, "The context or view is null!");
        }
    }
}
