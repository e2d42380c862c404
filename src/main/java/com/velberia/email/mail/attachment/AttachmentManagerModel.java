/*
 * Holds the attachment manager's state: the set of checked attachment ids, plus the sort id, mode,
 * search filter, sender, conversation, account address and inbox id list. The loader reads these
 * fields when it builds its query. setController must be called after construction, because it
 * creates the loader callbacks and gives sendMessage its target. Preview times are queued in
 * memory and written to the attachment rows only when updateAllPreviewTime is called.
 */
package com.velberia.email.mail.attachment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttachmentManagerModel {
    private static final String TAG = "AttachmentManagerModel";
    private Cursor mAttachmentCursor;
    /** ids of the checked attachments */
    private Set<Long> mItems;
    private AttachmentManagerController mController;
    private PreviewTimeHolder mPreviewTime;
    private String mAccountEmailAddress;
    private int mSortId;
    private int mMode;
    private String mAllInboxIds;
    private String mSenderEmail;
    private String mConversationId;
    private String mFilter;
    private AttachmentManagerLoader mLoader;

    /**
     * Starts with no checked ids and an empty preview-time queue; no loader exists until
     * setController is called.
     */
    public AttachmentManagerModel(final Context context) {
        mItems = new HashSet<Long>();
        mPreviewTime = new PreviewTimeHolder(context);
    }
    
    public void setController(final Context context, final AttachmentManagerController controller) {
        mController = controller;
        // Each call replaces the loader callbacks with a new instance bound to this model and the
        // given controller.
        mLoader = new AttachmentManagerLoader(context, this, controller);
    }
    
    public void sendMessage(final int what, final int arg1, final int arg2, final Object obj) {
        // Needs setController to have set the controller first.
        mController.sendMessage(what, arg1, arg2, obj);
    }

    public AttachmentManagerLoader getLoader() {
        return this.mLoader;
    }

    public void setSenderEmail(final String senderEmail) {
        mSenderEmail = senderEmail;
    }

    public String getSenderEmail() {
        return mSenderEmail;
    }

    public void setConversationId(final String conversationId) {
        mConversationId = conversationId;
    }

    public String getConversationId() {
        return mConversationId;
    }

    public void setAccountEmailAddress(final String accountEmailAddress) {
        this.mAccountEmailAddress = accountEmailAddress;
    }

    public String getAccountEmailAddress() {
        return mAccountEmailAddress;
    }

    public void setSortId(final int sortId) {
        mSortId = sortId;
    }

    public int getSortId() {
        return mSortId;
    }

    public void setAllInboxIds(final String allInboxIds) {
        mAllInboxIds = allInboxIds;
    }

    public String getAllInboxIds() {
        return mAllInboxIds;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setFilter(final String filter) {
        mFilter = filter;
    }

    public String getFilter() {
        return mFilter;
    }

    public int getMode() {
        return mMode;
    }

    public void add(long id) {
        mItems.add(id);
    }

    public void remove(long id) {
        mItems.remove(id);
    }

    public boolean containsCheckedItem(long id) {
        return mItems.contains(id);
    }

    public int getCheckedItemSize() {
        return mItems.size();
    }

    /**
     * fetch the ids of the checked attachments
     */
    public Set<Long> toSet() {
        // Returns the live set, not a copy, so callers copy it (as the controller does) before
        // handing it to work that may outlast the current selection.
        return this.mItems;
    }

    public void clearCheckedItem() {
        mItems.clear();
    }

    public EmailContent.Attachment restoreAttachmentWithId(final Context context, final long attachmentId) {
        return EmailContent.Attachment.restoreAttachmentWithId(context, attachmentId);
    }
    
    public boolean isAttachmentSaved(final EmailContent.Attachment attachment) {
        // Only the SAVED UI state counts; a null attachment is reported as not saved.
        return attachment != null && attachment.mUiState == UIProvider.AttachmentState.SAVED;
    }

    public Account getLastViewedAccount() {
        return AttachmentUtils.getLastViewedAccount();
    }

    public List<String> idToAttachmentUriList(final Context context, final List<Long> attIds) {
        List<String> attContentUriList = new ArrayList<String>();
        // Stops at the first id that has no row or is not saved and returns null for the whole
        // batch. Example: ids [4, 7] where 7 is not saved yield null, not a one-element list. An
        // empty id list yields an empty list.
        for (Long id : attIds) {
            EmailContent.Attachment att = this.restoreAttachmentWithId(context, id);
            if (att == null || !isAttachmentSaved(att)) {
                attContentUriList = null;
                break;
            }
            attContentUriList.add(att.getContentUri());
        }
        return attContentUriList;
    }
    
    public void updatePreviewTime(final long attachmentId) {
        mPreviewTime.updatePreviewTime(attachmentId);
    }
    
    /**
     * write the queued preview times to the database.
     */
    public void updateAllPreviewTime() {
        mPreviewTime.updateAllPreviewTime();
    }

    /**
     * To store preview time altogether to avoid multiple query on db.
     */
    private class PreviewTimeHolder {
        private List<PreviewTime> mPreviewTimeQueue;
        private Context mContext;

        public PreviewTimeHolder(final Context context) {
            this.mPreviewTimeQueue = new ArrayList<PreviewTime>();
            this.mContext = context;
        }

        /**
         * Stamps the entry with the current wall-clock time; previewing the same id again queues a
         * separate entry.
         */
        public void updatePreviewTime(final long attId) {
            this.mPreviewTimeQueue.add(new PreviewTime(attId, System.currentTimeMillis()));
        }

        public void updateAllPreviewTime() {
            // Without a context nothing is written, and the queue is kept.
            if (mContext == null) {
                LogUtils.e(TAG, "An invalid context!");
                return;
            }

            // Issues one update per queued entry, in queue order, so for an id previewed twice the
            // later timestamp is written last and remains.
            for (PreviewTime pt : mPreviewTimeQueue) {
                ContentValues cv = new ContentValues(1);
                cv.put("previewTime", pt.mPreviewTime);
                Uri attUri = ContentUris.withAppendedId(EmailContent.Attachment.CONTENT_URI, pt.mAttachmentId);
                mContext.getContentResolver().update(attUri, cv, null, null);
            }
            // Cleared only after all updates, so the next flush writes only newer entries; entries
            // exist only in memory until a flush writes them.
            mPreviewTimeQueue.clear();
        }
    }
    
    private class PreviewTime {
        private long mAttachmentId;
        private long mPreviewTime;

        public PreviewTime(final long attId, final long previewTime) {
            mAttachmentId = attId;
            mPreviewTime = previewTime;
        }
    }
}
