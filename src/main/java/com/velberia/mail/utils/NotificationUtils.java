package com.velberia.mail.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

/**
 * Notifications of the mail screens: the send-failure indicator of an account, and the intent
 * that opens a conversation from a notification.
 */
public class NotificationUtils {

    private static final String CHANNEL_SEND = "send_failures";
    /** Send-failure notifications use this base plus the account id as their id. */
    private static final int NOTIFICATION_ID_BASE_SEND_FAILED = 0x30000000;

    /** The conversation of the cursor's current row (UIProvider.CONVERSATION_PROJECTION). */
    public static Intent createViewConversationIntent(Context context, Account account,
            Folder folder, Cursor cursor) {
        return Utils.createViewConversationIntent(context, new Conversation(cursor),
                folder != null && folder.folderUri != null ? folder.folderUri.fullUri : null,
                account);
    }

    /**
     * Tells that a message of the account could not be sent; {@code finalFailure} says no more
     * attempts will be made. Touching it opens the app.
     */
    public static void displaySentFailIndicator(Context context, long accountId, String message,
            boolean finalFailure) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.outbox_alert_title_sent_failed);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_SEND, title,
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = open == null ? null : PendingIntent.getActivity(context, (int) accountId,
                open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(context, CHANNEL_SEND)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pi)
                .setOngoing(!finalFailure)
                .setAutoCancel(true)
                .build();
        nm.notify(NOTIFICATION_ID_BASE_SEND_FAILED + (int) accountId, n);
    }
}
