package com.velberia.filemanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.filemanager.engine.XSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's mail attachments: those of the inbox messages of the account that the system's
 * working directory names (every account when it is null), as rows of the attachment manager's
 * joint projection (with senderAddress, senderDisplayName and recvTime of the message), newest
 * first. The arguments narrow the list: "extraSearchFilter" (part of the file or sender name)
 * or else "extraConversationId" (the conversation of that message). The caller's projection,
 * selection and order are replaced by these.
 */
public class AttachmentLoader extends CursorLoader {
    private final Bundle mArgs;
    private final XSystem mSystem;

    public AttachmentLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, Bundle args, XSystem system) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        mArgs = args != null ? args : new Bundle();
        mSystem = system;
    }

    @Override
    public Cursor loadInBackground() {
        String inboxIds = "0";
        Cursor mailboxes = getContext().getContentResolver().query(Mailbox.CONTENT_URI,
                new String[] { "_id", "type", "parentKey" }, null, null, null);
        if (mailboxes != null) {
            try {
                String ids = AttachmentUtilities.getAllInboxIds(mailboxes);
                inboxIds = TextUtils.isEmpty(ids) ? inboxIds : ids;
            } finally {
                mailboxes.close();
            }
        }
        String condition = " 1 = 1";
        List<String> args = new ArrayList<String>();
        String filter = mArgs.getString("extraSearchFilter");
        String conversationId = mArgs.getString("extraConversationId");
        if (!TextUtils.isEmpty(filter)) {
            String like = "%" + AttachmentUtils.buildEscapeParam(filter) + "%";
            condition = AttachmentUtils.buildSearchSelection();
            args.add(like);
            args.add(like);
        } else if (!TextUtils.isEmpty(conversationId)) {
            String cov = AttachmentUtils.buildCovSelection(getContext(), conversationId);
            condition = TextUtils.isEmpty(cov) ? condition : cov;
        }
        setProjection(AttachmentContants.mJointProjection);
        setSelection(AttachmentUtils.buildFilterSelection(inboxIds) + " and "
                + AttachmentUtils.buildEmailAddressSelection(
                        mSystem != null ? mSystem.getcwd() : null)
                + " and " + condition);
        setSelectionArgs(args.toArray(new String[0]));
        setSortOrder("recvTime desc");
        return super.loadInBackground();
    }
}
