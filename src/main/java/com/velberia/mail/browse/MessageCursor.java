package com.velberia.mail.browse;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor of UI message rows (UIProvider.MESSAGE_PROJECTION) that hands out each row as a
 * ConversationMessage.
 */
public class MessageCursor extends CursorWrapper {

    public MessageCursor(Cursor cursor) {
        super(cursor);
    }

    /** The message of the current row. */
    public ConversationMessage getMessage() {
        return new ConversationMessage(getWrappedCursor());
    }
}
