package com.velberia.mail.compose.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the quoted part of a reply or forward under the body. The quoted HTML is an attribution
 * line ended by {@link #HEADER_SEPARATOR}, then the original message.
 */
public class QuotedTextView extends TextView {
    /** Ends the attribution line; the quoted original starts right after it. */
    public static final String HEADER_SEPARATOR = "<br type='attribution'>";

    private CharSequence mQuotedText;

    public QuotedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The quoted HTML to show and send; null hides the view. */
    public void setQuotedText(CharSequence quotedHtml) {
        mQuotedText = quotedHtml;
        setText(quotedHtml == null ? null : Html.fromHtml(quotedHtml.toString()));
        setVisibility(quotedHtml == null ? GONE : VISIBLE);
    }

    public CharSequence getQuotedText() {
        return mQuotedText;
    }

    public static boolean containsQuotedText(String text) {
        return text != null && text.contains(HEADER_SEPARATOR);
    }

    /** Where the quoted original starts in the text, after the attribution line. */
    public static int getQuotedTextOffset(String text) {
        return text.indexOf(HEADER_SEPARATOR) + HEADER_SEPARATOR.length();
    }
}
