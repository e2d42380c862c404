package com.velberia.email.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.emailcommon.provider.EmailContent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the provider's callers: storing a message with its body and attachments, the
 * content ids an HTML body refers to, and the network state.
 */
public class Utilities {
    private static final Pattern CID_PATTERN = Pattern.compile(
            "<img[^>]*\\ssrc\\s*=\\s*[\"']cid:([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** Inserts a new message, or writes an existing one back; the body and attachments too. */
    public static void saveOrUpdate(EmailContent.Message message, Context context) {
        if (message.isSaved()) {
            message.update(context, message.toContentValues());
            message.saveBodyAndAttachments(context);
        } else {
            message.save(context);
        }
    }

    /** The content ids of the inline images ("cid:" sources) of the HTML, in order. */
    public static ArrayList<String> getAllCids(String html) {
        ArrayList<String> cids = new ArrayList<String>();
        if (html != null) {
            Matcher m = CID_PATTERN.matcher(html);
            while (m.find()) {
                cids.add(m.group(1));
            }
        }
        return cids;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
