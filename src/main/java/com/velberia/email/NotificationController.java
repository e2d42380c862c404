package com.velberia.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.Account;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The notifications of the mail services: the "login failed" one of each account, shown when a
 * sync or send is refused the password, cleared when a sync of that account succeeds again.
 */
public class NotificationController {
    private static final String CHANNEL_ID = "account_alerts";
    /** Login-failed notifications use this base plus the account id as their id. */
    private static final int NOTIFICATION_ID_BASE_LOGIN_WARNING = 0x20000000;

    private static NotificationController sInstance;

    private final Context mContext;
    private final NotificationManager mNotificationManager;

    private NotificationController(Context context) {
        mContext = context.getApplicationContext();
        mNotificationManager = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationController(context);
        }
        return sInstance;
    }

    public void showLoginFailedNotification(long accountId) {
        showLoginFailedNotification(accountId, null, null);
    }

    /** reason, when given, is the text shown; else the failure's message or the standard text. */
    public void showLoginFailedNotification(long accountId, MessagingException e, Object reason) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        String address = account != null ? account.getEmailAddress() : "";
        String text = reason != null ? reason.toString()
                : mContext.getString(R.string.auth_error_notification_text, address);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.auth_error_notification_title),
                NotificationManager.IMPORTANCE_DEFAULT));
        Intent open = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        PendingIntent pi = open == null ? null : PendingIntent.getActivity(mContext, (int) accountId,
                open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(mContext.getString(R.string.auth_error_notification_title))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        mNotificationManager.notify(NOTIFICATION_ID_BASE_LOGIN_WARNING + (int) accountId, n);
    }

    public void cancelLoginFailedNotification(long accountId) {
        mNotificationManager.cancel(NOTIFICATION_ID_BASE_LOGIN_WARNING + (int) accountId);
    }
}
