/*
 * Supplies the LoaderManager callbacks for one message's attachment list: it creates an
 * AttachmentLoader for the URI and passes results and resets to the controller.
 */
package com.velberia.mail.browse;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class MessageFooterViewLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "MessageFooterViewLoader";

    private Context mContext;
    private Uri mAttachmentListUri;
    private MessageFooterViewController mController;

    public MessageFooterViewLoader(Context context, Uri uri, MessageFooterViewController controller) {
        if (context == null || uri == null || context == null) {
            throw new RuntimeException("No data, no loader!");
        }

        mContext = context;
        mAttachmentListUri = uri;
        mController = controller;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AttachmentLoader(mContext, mAttachmentListUri);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cast requires the loader to deliver an AttachmentCursor. The cursor is stored in the
        // model before rendering so that getAttachments reads it.
        mController.setCursor((AttachmentLoader.AttachmentCursor) data);

        // render attachment when data is ready
        mController.renderAttachments(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // With no cursor, getAttachments falls back to the message's own list.
        mController.setCursor(null);
    }
}
