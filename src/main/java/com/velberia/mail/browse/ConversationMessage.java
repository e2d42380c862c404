package com.velberia.mail.browse;

import android.database.Cursor;

import com.velberia.mail.providers.Message;

/**
 * A message as a conversation view shows it, read from a MessageCursor row.
 */
public class ConversationMessage extends Message {

    public ConversationMessage(Cursor cursor) {
        super(cursor);
    }
}
