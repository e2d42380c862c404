package com.velberia.mail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.android.mail.common.html.parser.HtmlTree;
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

    /** The build facts the about screen shows after four taps on its logo. */
    public static String createPromptTxt(Activity activity) {
        String version = "";
        try {
            final PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            version = info.versionName + " (" + info.getLongVersionCode() + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(LogUtils.TAG, e, "no package info");
        }
        return activity.getPackageName() + " " + version + "\n" + Build.MANUFACTURER + " "
                + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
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

    /** The body's HTML as a flat node list; a message's quote index counts its nodes. */
    public static HtmlTree getHtmlTree(String html) {
        return new HtmlTree(html);
    }

    /** The settings screen (activity.setup.AccountSettings), opened on the account. */
    private static final String SETTINGS_ACTIVITY =
            "com.velberia.email.activity.setup.AccountSettings";
    /** The attachment manager (mail.attachment.AttachmentManagerActivity). */
    private static final String ATTACHMENT_MANAGER_ACTIVITY =
            "com.velberia.email.mail.attachment.AttachmentManagerActivity";

    /** Opens the settings, with the account (extra "account") when there is one. */
    public static void showSettings(Context context, com.velberia.mail.providers.Account account) {
        Intent intent = new Intent().setClassName(context, SETTINGS_ACTIVITY);
        if (account != null) {
            intent.putExtra("account", account);
        }
        context.startActivity(intent);
    }

    /** Opens the attachment manager on the account's attachments (extra "searchCriteria"). */
    public static void showAttachmentMgr(Context context,
            com.velberia.mail.providers.Account account) {
        Intent intent = new Intent().setClassName(context, ATTACHMENT_MANAGER_ACTIVITY);
        if (account != null && !account.isVirtualAccount()) {
            intent.putExtra("searchCriteria", account.getEmailAddress());
        }
        context.startActivity(intent);
    }

    /** The folder at the URI (UIProvider.FOLDERS_PROJECTION), or null; allowHidden also finds hidden ones. */
    public static com.velberia.mail.providers.Folder getFolder(Context context, Uri folderUri,
            boolean allowHidden) {
        if (isEmpty(folderUri)) {
            return null;
        }
        android.database.Cursor c = context.getContentResolver().query(folderUri,
                com.velberia.mail.providers.UIProvider.FOLDERS_PROJECTION, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? new com.velberia.mail.providers.Folder(c) : null;
        } finally {
            c.close();
        }
    }

    private static com.velberia.mail.ui.ConversationSubjectDialog sSubjectDialog;

    /**
     * Shows the whole subject over the screen; with onlyIfShown (after a configuration change)
     * it is shown again only when it was up.
     */
    public static void showConversationSubjectDialog(Activity activity, String subject,
            boolean onlyIfShown) {
        final boolean shown = sSubjectDialog != null && sSubjectDialog.isShowing();
        if (onlyIfShown && !shown) {
            return;
        }
        if (shown) {
            sSubjectDialog.dismiss();
        }
        sSubjectDialog = new com.velberia.mail.ui.ConversationSubjectDialog(activity,
                android.R.style.Theme_Translucent_NoTitleBar, subject);
        sSubjectDialog.setActivity(activity);
        sSubjectDialog.show();
    }

    /** The main screen's launcher activity, which opens a conversation handed to it. */
    private static final String MAIN_ACTIVITY = "com.velberia.email2.ui.MailActivityEmail";
    /** The compose screen (mail.compose.ComposeActivity). */
    private static final String COMPOSE_ACTIVITY = "com.velberia.mail.compose.ComposeActivity";

    /**
     * Opens the main screen on a conversation: extras "account", "folderUri" and
     * "conversationUri" (the Conversation itself, as the chat view's bundle holds it).
     */
    public static Intent createViewConversationIntent(Context context,
            com.velberia.mail.providers.Conversation conversation, Uri folderUri,
            com.velberia.mail.providers.Account account) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(context, MAIN_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account", account);
        intent.putExtra("folderUri", folderUri);
        intent.putExtra("conversationUri", conversation);
        return intent;
    }

    /**
     * A mailto: link opens compose to its address (true); any other link is left to the caller
     * (false).
     */
    public static boolean divertMailtoUri(Activity activity, Uri uri,
            com.velberia.mail.providers.Account account) {
        if (uri == null || !"mailto".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String to = uri.getSchemeSpecificPart();
        int query = to.indexOf('?');
        if (query >= 0) {
            to = to.substring(0, query);
        }
        Intent intent = new Intent().setClassName(activity, COMPOSE_ACTIVITY);
        intent.putExtra("account", account);
        intent.putExtra("fromemail", true);
        intent.putExtra("action", -1);
        intent.putExtra("to", Uri.decode(to));
        activity.startActivity(intent);
        return true;
    }

    /**
     * The text as shown in a line of its own: null gives "", line breaks become spaces, and with
     * removeEmptyDoubleQuotes an empty quoted name ("") is dropped; trimmed.
     */
    public static String cleanUpString(String string, boolean removeEmptyDoubleQuotes) {
        if (string == null) {
            return "";
        }
        String s = string.replaceAll("[\\r\\n]+", " ");
        if (removeEmptyDoubleQuotes) {
            s = s.replace("\"\"", "");
        }
        return s.trim();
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
