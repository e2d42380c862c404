package com.velberia.emailcommon.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.emailcommon.mail.Address;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the mail screens and services.
 */
public class Utility {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    /** Callable from any thread: the toast is shown on the main thread. */
    public static void showToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    public static int dip2Px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Runs a "javascript:" URL in the page; the callback, when given, gets its result. */
    public static void loadJs(WebView webView, String js, android.webkit.ValueCallback<String> callback) {
        webView.evaluateJavascript(js.startsWith("javascript:") ? js.substring("javascript:".length()) : js,
                callback);
    }

    public static void cancelTaskInterrupt(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    /**
     * A file in the directory with the given name, or, where that exists, "name-2.ext",
     * "name-3.ext", ...
     */
    public static File createUniqueFile(File directory, String filename) throws IOException {
        File file = new File(directory, filename);
        if (!file.exists()) {
            return file;
        }
        int index = filename.lastIndexOf('.');
        String name = index > 0 ? filename.substring(0, index) : filename;
        String extension = index > 0 ? filename.substring(index) : "";
        for (int i = 2; i < Integer.MAX_VALUE; i++) {
            file = new File(directory, name + "-" + i + extension);
            if (!file.exists()) {
                return file;
            }
        }
        throw new IOException("no unique name for " + filename);
    }

    /** An RFC 3339 date-time ("2010-02-16T10:15:30Z" or "...30.123Z") in milliseconds, UTC. */
    public static long parseEmailDateTimeToMillis(String date) {
        String pattern = date.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not an email date-time: " + date, e);
        }
    }

    /** The long in the given column of the first row of the query, or the default. */
    public static Long getFirstRowLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Long defaultValue) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c == null) {
            return defaultValue;
        }
        try {
            return c.moveToFirst() ? Long.valueOf(c.getLong(column)) : defaultValue;
        } finally {
            c.close();
        }
    }

    /**
     * The mark of a sender in the account's contacts: 1 blacklisted, 2 VIP, 0 neither. It is the
     * "blacklist" column of the contact table that the provider serves at ".../contact".
     */
    public static int getContactState(Context context, String email, String myEmail) {
        if (context == null || email == null || myEmail == null) {
            return 0;
        }
        Uri uri = Uri.parse("content://" + EmailContent.AUTHORITY + "/contact");
        try {
            Long state = getFirstRowLong(context, uri, new String[] { "blacklist" },
                    "email=? AND myemail=?", new String[] { email.trim().toLowerCase(Locale.US),
                            myEmail.toLowerCase(Locale.US) }, null, 0, 0L);
            return state.intValue();
        } catch (RuntimeException e) {
            // no contact table served (yet): nobody is marked
            return 0;
        }
    }

    /** True when the first sender of the packed From list is a VIP of the account. */
    public static boolean isVip(Context context, Account account, String fromList) {
        Address[] from = Address.unpack(fromList);
        return from.length > 0 && account != null
                && getContactState(context, from[0].getAddress(), account.getEmailAddress()) == 2;
    }

    /** Server ids of the mailbox's messages whose body is not fully loaded, newest first. */
    public static ArrayList<String> getNoLoadBodyMailList(Context context, Account account,
            Mailbox mailbox) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { "syncServerId" },
                "accountKey=? AND mailboxKey=? AND flagLoaded<>? AND syncServerId IS NOT NULL",
                new String[] { Long.toString(account.mId), Long.toString(mailbox.mId),
                        Integer.toString(EmailContent.Message.FLAG_LOADED_COMPLETE) },
                "timeStamp DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }
}
