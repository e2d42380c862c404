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
}
