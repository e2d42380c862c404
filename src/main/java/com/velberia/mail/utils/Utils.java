package com.velberia.mail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velberia.email.R;

/**
 * Helpers shared by the mail screens.
 */
public class Utils {

    /** Whether the screen is wide enough for the tablet layouts. */
    public static boolean useTabletUI(Resources res) {
        return res.getInteger(R.integer.use_tablet_ui) != 0;
    }

    /** Dark status bar icons, for the light title bars of the app. */
    public static void setDarkStatusIcon(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The plural string for the count, with the count put into it. */
    public static CharSequence formatPlural(Context context, int resource, int count) {
        return String.format(context.getResources().getQuantityString(resource, count), count);
    }

    /** The count, or "max+" once it passes the most that the title shows. */
    public static String getUnreadCountString(Context context, int unreadCount) {
        Resources res = context.getResources();
        int maxUnreadCount = res.getInteger(R.integer.maxUnreadCount);
        if (unreadCount > maxUnreadCount) {
            return res.getString(R.string.actionbar_large_unread_count, maxUnreadCount);
        }
        return String.valueOf(unreadCount);
    }

    public static Uri getValidUri(String uri) {
        return TextUtils.isEmpty(uri) || uri.equals("null") ? Uri.EMPTY : Uri.parse(uri);
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || uri.equals(Uri.EMPTY);
    }

    /** Sets data and type, both normalized (lower-case scheme and MIME type). */
    public static void setIntentDataAndTypeAndNormalize(Intent intent, Uri data, String type) {
        intent.setDataAndTypeAndNormalize(data, type);
    }

    /** Opens the attachment manager on the account's attachments (extra "searchCriteria"). */
    public static void showAttachmentMgr(Context context,
            com.velberia.mail.providers.Account account) {
        Intent intent = new Intent().setClassName(context,
                "com.velberia.email.mail.attachment.AttachmentManagerActivity");
        if (account != null && !account.isVirtualAccount()) {
            intent.putExtra("searchCriteria", account.getEmailAddress());
        }
        context.startActivity(intent);
    }

    /**
     * Opens the feedback screen for the last viewed account (extra "account"). The flag tells a
     * problem report from plain feedback; the screen is the same for both.
     */
    public static void sendFeedback(Activity activity, boolean reportingProblem) {
        Intent intent = new Intent().setClassName(activity,
                "com.velberia.email.feedback.FeedbackActivity");
        String last = com.velberia.mail.providers.MailAppProvider.getInstance()
                .getLastViewedAccount();
        if (!TextUtils.isEmpty(last)) {
            intent.putExtra("account", com.velberia.mail.providers.MailAppProvider
                    .getAccountFromAccountUri(Uri.parse(last)));
        }
        activity.startActivity(intent);
    }
}
