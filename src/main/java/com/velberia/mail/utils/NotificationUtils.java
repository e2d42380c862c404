package com.velberia.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * Intents that notifications and notices open.
 */
public class NotificationUtils {

    /**
     * Opens the main screen on the conversation at the cursor's current row (a
     * UIProvider.CONVERSATION_PROJECTION row) in the folder of the account: ACTION_VIEW of the
     * conversation URI, with extras "account", "folder" and "conversationUri".
     */
    public static Intent createViewConversationIntent(Context context, Account account,
            Folder folder, Cursor cursor) {
        Conversation conversation = new Conversation(cursor);
        Intent intent = new Intent(Intent.ACTION_VIEW, conversation.uri, context,
                MailActivityEmail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account", account);
        intent.putExtra("folder", folder);
        intent.putExtra("conversationUri", conversation.uri);
        return intent;
    }
}
