package com.velberia.mail.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.velberia.email.R;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * Intents that notifications and notices open.
 */
public class NotificationUtils {
    private static final String SEND_FAIL_CHANNEL_ID = "send_failed";
    /** Send-failure notices use this base plus the account id as their id. */
    private static final int NOTIFICATION_ID_BASE_SEND_FAILED = 0x30000000;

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

    /**
     * Shows (or replaces) the account's "message not sent" notice with the reason; finalFailure
     * says the message will not be tried again, else it stays in the Outbox for the next sync.
     */
    public static void displaySentFailIndicator(Context context, long accountId, String reason,
            boolean finalFailure) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        String title = context.getString(R.string.outbox_alert_title_sent_failed);
        nm.createNotificationChannel(new NotificationChannel(SEND_FAIL_CHANNEL_ID, title,
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        PendingIntent pi = open == null ? null : PendingIntent.getActivity(context,
                (int) accountId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(context, SEND_FAIL_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(reason)
                .setOngoing(!finalFailure)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        nm.notify(NOTIFICATION_ID_BASE_SEND_FAILED + (int) accountId, n);
    }
}
