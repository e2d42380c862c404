package com.velberia.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.UIProvider;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The notifications of the mail services: the "new mail" one of each mailbox, which opens the
 * new-mail popup, and the "login failed" one of each account, shown when a sync or send is
 * refused the password (it opens the password screen), cleared when a sync of that account
 * succeeds again.
 */
public class NotificationController {
    private static final String CHANNEL_ID = "account_alerts";
    /** Login-failed notifications use this base plus the account id as their id. */
    private static final int NOTIFICATION_ID_BASE_LOGIN_WARNING = 0x20000000;
    private static final String CHANNEL_NEW_MAIL = "new_mail";
    /** New-mail notifications use this base plus the mailbox id as their id. */
    private static final int NOTIFICATION_ID_BASE_NEW_MESSAGES = 0x10000000;
    private static final String POPUP_ACTIVITY = "com.velberia.email.activity.NewEmailPopupActivity";
    private static final String CHANGE_PASSWORD_ACTIVITY =
            "com.velberia.email.activity.setup.ChangePWActivity";
    private static final String EXTRA_LOGIN_WARNING_FOR_ACCOUNT = "AccountSettings.for_account";
    private static final String EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT =
            "AccountSettings.for_account_reason";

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
                : e != null && e.getMessage() != null ? e.getMessage()
                : mContext.getString(R.string.auth_error_notification_text, address);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.auth_error_notification_title),
                NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent pi = null;
        if (account != null) {
            // What ChangePWActivity.actionCPWA builds: the account in a bundle under the same key.
            Intent open = new Intent().setClassName(mContext, CHANGE_PASSWORD_ACTIVITY)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putParcelable(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, account);
            open.putExtra(EXTRA_LOGIN_WARNING_FOR_ACCOUNT, b);
            open.putExtra(EXTRA_LOGIN_WARNING_REASON_FOR_ACCOUNT, text);
            pi = PendingIntent.getActivity(mContext, (int) accountId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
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

    /**
     * Shows the new mail of a mailbox: its newest message that is neither read nor seen, with the
     * count of such messages; touching it opens the new-mail popup on that message. With no such
     * message the notification goes away. It sounds only when it first appears.
     */
    public void showNewMessageNotification(long accountId, long mailboxId) {
        int id = NOTIFICATION_ID_BASE_NEW_MESSAGES + (int) mailboxId;
        long messageId = -1;
        int count = 0;
        String from = null;
        String subject = null;
        String snippet = null;
        Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "_id", "displayName", "fromList", "subject", "snippet" },
                "accountKey=? and mailboxKey=? and flagRead=0 and flagSeen=0",
                new String[] { String.valueOf(accountId), String.valueOf(mailboxId) },
                "timeStamp desc");
        if (c != null) {
            try {
                count = c.getCount();
                if (c.moveToFirst()) {
                    messageId = c.getLong(0);
                    from = !TextUtils.isEmpty(c.getString(1)) ? c.getString(1) : c.getString(2);
                    subject = c.getString(3);
                    snippet = c.getString(4);
                }
            } finally {
                c.close();
            }
        }
        Conversation conversation = null;
        if (messageId != -1) {
            Cursor conv = mContext.getContentResolver().query(
                    EmailProvider.uiUri("uiconversation", messageId),
                    UIProvider.CONVERSATION_PROJECTION, null, null, null);
            if (conv != null) {
                try {
                    if (conv.moveToFirst()) {
                        conversation = new Conversation(conv);
                    }
                } finally {
                    conv.close();
                }
            }
        }
        if (conversation == null) {
            mNotificationManager.cancel(id);
            return;
        }
        String title = mContext.getString(R.string.the_new_mail_notification);
        mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_NEW_MAIL,
                title, NotificationManager.IMPORTANCE_DEFAULT));
        Intent popup = new Intent().setClassName(mContext, POPUP_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        popup.putExtra("conversationUri", conversation);
        popup.putExtra("folderUri", EmailProvider.uiUri("uifolder", mailboxId));
        PendingIntent pi = PendingIntent.getActivity(mContext, id, popup,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification n = new Notification.Builder(mContext, CHANNEL_NEW_MAIL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(from)
                .setContentText(subject)
                .setStyle(new Notification.BigTextStyle().bigText(
                        TextUtils.isEmpty(snippet) ? subject : subject + "\n" + snippet))
                .setNumber(count)
                .setContentIntent(pi)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .build();
        mNotificationManager.notify(id, n);
    }
}
