package com.velberia.mail.browse;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;

import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.UIProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a message's attachments (its attachment list URI) as an AttachmentCursor.
 */
public class AttachmentLoader extends CursorLoader {

    public AttachmentLoader(Context context, Uri uri) {
        super(context, uri, UIProvider.ATTACHMENT_PROJECTION, null, null, null);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor c = super.loadInBackground();
        return c == null ? null : new AttachmentCursor(c);
    }

    /** An attachment cursor whose current row is also read as an Attachment (kept per row). */
    public static class AttachmentCursor extends CursorWrapper {
        private final Map<Integer, Attachment> mCache = new HashMap<Integer, Attachment>();

        public AttachmentCursor(Cursor cursor) {
            super(cursor);
        }

        public Attachment get() {
            Attachment attachment = mCache.get(getPosition());
            if (attachment == null) {
                attachment = new Attachment(this);
                mCache.put(getPosition(), attachment);
            }
            return attachment;
        }
    }
}
