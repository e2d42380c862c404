/*
 * Supplies the cursor loaders for the attachment manager: one reads mailbox rows and one reads
 * attachments. The attachment query is built from the filter, sender, conversation, inbox ids and
 * account address held in the model. When the mailbox load finishes, its result becomes the
 * model's inbox id list, and a message asks for the attachment loader to restart with it. Finished
 * attachment cursors are re-sorted in memory for non-default sort ids and then passed to the
 * controller's swapCursor.
 */
package com.velberia.email.mail.attachment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentManagerLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "AttachmentManagerLoader";
    private AttachmentManagerModel mModel;
    private Context mContext;
    private AttachmentManagerController mController;

    public AttachmentManagerLoader(final Context context, AttachmentManagerModel model, final AttachmentManagerController controller) {
        // All three collaborators are required; a null one throws here rather than failing later
        // inside a loader callback.
        if (model == null || context == null || controller == null) {
            throw new RuntimeException("no controller, no loader!");
        }

        mModel = model;
        mContext = context;
        mController = controller;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle state) {
        CursorLoader loader = null;
        if (id == AttachmentContants.ATTACHMENT_LOADER_ID) {
            final String searchFilter = mModel.getFilter();
            final String senderAddress = mModel.getSenderEmail();
            final String conversationId = mModel.getConversationId();
            final String mailbox = mModel.getAllInboxIds();
            final String address = mModel.getAccountEmailAddress();

            // An always-true condition, so the selection can still append " and " plus a condition
            // when nothing narrows the query.
            String finalConditionLeft = " 1 = 1";
            List<String> lstParam = new ArrayList<String>();
            // Only one narrowing applies: a search filter wins over a sender address, which wins
            // over a conversation id.
            if (!StringUtil.isEmpty(searchFilter)) {
                StringBuffer sbParam = new StringBuffer();
                sbParam.append("%").append(AttachmentUtils.buildEscapeParam(searchFilter))
                .append("%");
                finalConditionLeft = AttachmentUtils.buildSearchSelection();
                // The same LIKE pattern is bound twice, so the selection from buildSearchSelection
                // must hold exactly two ? placeholders.
                lstParam.add(sbParam.toString());
                lstParam.add(sbParam.toString());
                mModel.setFilter(searchFilter);
            } else if (!StringUtil.isEmpty(senderAddress)) {
                // Sender and conversation conditions carry their values inside the selection, so
                // lstParam stays empty in these branches.
                finalConditionLeft = AttachmentUtils.buildSenderEmailSelection(senderAddress);
            } else if (!StringUtil.isEmpty(conversationId)) {
                finalConditionLeft = AttachmentUtils.buildCovSelection(mContext, conversationId);
            }

            // Sort id 0 orders by preview time, then by receive time. Other sort ids are re-sorted
            // in onLoadFinished. The order is kept whatever the sort id: choosing sort 0 later
            // hands back these rows as they are (the sort dialog re-inits the loader).
            String previewTime = "previewTime desc,";

            // Every attachment query ANDs the inbox filter, the account filter and the narrowing
            // condition chosen above.
            loader = new CursorLoader(mContext, EmailContent.Attachment.CONTENT_URI, AttachmentContants.mJointProjection, AttachmentUtils.buildFilterSelection(mailbox) + " and "
                    + AttachmentUtils.buildEmailAddressSelection(address) + " and " + finalConditionLeft, lstParam.toArray(new String[0]), previewTime + "recvTime desc");

        } else if (id == AttachmentContants.MAILBOX_LOADER_ID) {
            // Reads all mailbox rows with no selection, projecting only id, type and parent key.
            loader = new CursorLoader(mContext, Mailbox.CONTENT_URI, new String[] {
                    "_id", "type", "parentKey"
            }, null, null, null);

        } else {
            // An unknown id leaves the loader null, and null is returned.
            LogUtils.e(TAG, "invalid lorder id: %d", id);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, Cursor data) {
        final int id = loader.getId();
        if (id == AttachmentContants.ATTACHMENT_LOADER_ID) {
            final int sortId = mModel.getSortId();
            // The default sort keeps the SQL order. Any other sort id wraps the cursor in a
            // SortCursor keyed on one column; an unrecognized sort id falls back to recvTime.
            if (sortId != AttachmentContants.MENU_SORT_BY_DEFAULT) {

                String field = "recvTime";
                switch (sortId) {
                case AttachmentContants.MENU_SORT_BY_MIME:
                    field = "mimeType";
                    break;

                case AttachmentContants.MENU_SORT_BY_NAME:
                    field = "fileName";
                    break;

                case AttachmentContants.MENU_SORT_BY_SENDER:
                    field = "senderAddress";
                    break;

                case AttachmentContants.MENU_SORT_BY_DATE:
                    field = "recvTime";
                    break;

                default:
                    LogUtils.e(TAG, "weird loader id:%d", id);
                    break;
                }

                data = new SortCursor(data, field);
            }
            mController.swapCursor(id, data);

        } else if (id == AttachmentContants.MAILBOX_LOADER_ID) {
            // A null result stores nothing and triggers no restart.
            if (data != null) {
                String allInboxIds = AttachmentUtilities.getAllInboxIds(data);
                if (TextUtils.isEmpty(allInboxIds)) {
                    // Falls back to "0", so the inbox list stored in the model is never empty
                    // after this load.
                    allInboxIds = String.valueOf(0);
                }

                mModel.setAllInboxIds(allInboxIds);
                // The attachment query reads the inbox ids, so the message asks for the attachment
                // loader to restart with the new list.
                mModel.sendMessage(AttachmentContants.CMD_RESTART_LOADER, AttachmentContants.ATTACHMENT_LOADER_ID, 0, null);
            }
        } else {
            LogUtils.e(TAG, "invalid loader id: %d", id);
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        final int id = loader.getId();
        if (id == AttachmentContants.ATTACHMENT_LOADER_ID) {
            // Sends a null cursor through the controller, which also posts the finish message; a
            // mailbox loader reset is ignored.
            mController.swapCursor(id, null);
        }
    }
}
