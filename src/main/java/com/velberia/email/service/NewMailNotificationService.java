package com.velberia.email.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.velberia.email.NotificationController;

/**
 * Shows again the new-mail notification of a folder (action RESEND_NOTIFICATIONS, extras
 * "accountUri" and "folderUri"), e.g. when the new-mail popup closes: mail that it showed is
 * seen now, so the notification then tells of what is left, or goes.
 */
public class NewMailNotificationService extends Service {
    public static final String ACTION_RESEND_NOTIFICATIONS = "com.android.mail.action.RESEND_NOTIFICATIONS";

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RESEND_NOTIFICATIONS.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Uri accountUri = intent.getParcelableExtra("accountUri");
        final Uri folderUri = intent.getParcelableExtra("folderUri");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (accountUri != null && folderUri != null) {
                        NotificationController.getInstance(NewMailNotificationService.this)
                                .showNewMessageNotification(
                                        Long.parseLong(accountUri.getLastPathSegment()),
                                        Long.parseLong(folderUri.getLastPathSegment()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        }, "NewMailNotification").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
