package com.velberia.mail.chat.parser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velberia.email.R;

import java.util.regex.Pattern;

/**
 * Texts and colouring for the bubble snippets.
 */
public class QuoteParserUtils {

    private static final Pattern FORWARD_SUBJECT = Pattern.compile(
            "^\\s*(?:fw|fwd|wg|转发)\\s*[:：]", Pattern.CASE_INSENSITIVE);

    /** True for a subject that starts with a forward prefix ("Fwd:", "FW:", "转发:"). */
    public static boolean isFWDEmailFromSubject(String subject) {
        return subject != null && FORWARD_SUBJECT.matcher(subject).find();
    }

    public static String getStringForwardEmailInBody(Context context) {
        return context.getString(R.string.body_forward_email_text);
    }

    public static String getStringNoContent(Context context) {
        return context.getString(R.string.body_no_content_text);
    }

    /** What an image of the body reads as in a snippet. */
    public static String getStringPictureInBody(Context context) {
        return context.getString(R.string.body_inline_pic_text);
    }

    /**
     * The snippet with the texts the app puts in itself (forward mark, picture, no content)
     * greyed, so they stand apart from what the sender wrote.
     */
    public static SpannableString colorEmailBody(String body, Context context) {
        SpannableString span = new SpannableString(body == null ? "" : body);
        int color = context.getResources().getColor(R.color.quoted_text_color);
        String text = span.toString();
        for (String mark : new String[] { getStringForwardEmailInBody(context),
                getStringPictureInBody(context), getStringNoContent(context) }) {
            if (TextUtils.isEmpty(mark)) {
                continue;
            }
            for (int i = text.indexOf(mark); i >= 0; i = text.indexOf(mark, i + mark.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + mark.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
