package com.velberia.emailcommon.utility;

import android.text.Html;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Snippets of message bodies, and search-term highlighting in an HTML body. */
public class TextUtilities {
    /** The longest snippet kept, in characters. */
    public static final int MAX_SNIPPET_LENGTH = 200;
    /** The background of a highlighted search term. */
    static final String HIGHLIGHT_COLOR = "#ffff00";

    private static final Pattern HIDDEN_BLOCKS = Pattern.compile(
            "(?is)<(head|style|script|title)[^>]*>.*?</\\1\\s*>");
    private static final Pattern TAG = Pattern.compile("(?s)<[^>]*>");
    private static final Pattern SPACES = Pattern.compile("\\s+");

    /** The first MAX_SNIPPET_LENGTH characters of the text, white space run together. */
    public static String makeSnippetFromPlainText(StringBuffer text) {
        if (text == null) {
            return "";
        }
        String s = SPACES.matcher(text).replaceAll(" ").trim();
        return s.length() > MAX_SNIPPET_LENGTH ? s.substring(0, MAX_SNIPPET_LENGTH) : s;
    }

    /** The visible text of the HTML (no tags, styles or scripts, entities decoded), as a snippet. */
    public static String makeSnippetFromHtmlText(StringBuffer html) {
        if (html == null) {
            return "";
        }
        String s = HIDDEN_BLOCKS.matcher(html).replaceAll(" ");
        s = TAG.matcher(s).replaceAll(" ");
        s = Html.fromHtml(s.replace("<", "&lt;"), Html.FROM_HTML_MODE_LEGACY).toString();
        return makeSnippetFromPlainText(new StringBuffer(s.replace('\u00a0', ' ')));
    }

    /**
     * Wraps each occurrence (case-insensitive) of the query's words in the text of the HTML, not
     * inside tags, in a highlighting span.
     */
    public static String highlightTermsInHtml(StringBuffer html, CharSequence query) {
        if (html == null || query == null) {
            return html == null ? null : html.toString();
        }
        ArrayList<String> terms = new ArrayList<String>();
        for (String t : query.toString().trim().split("\\s+")) {
            if (!t.isEmpty()) {
                terms.add(Pattern.quote(t));
            }
        }
        if (terms.isEmpty()) {
            return html.toString();
        }
        Pattern term = Pattern.compile("(&#?\\w+;)|(?:" + String.join("|", terms) + ")",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        StringBuilder out = new StringBuilder();
        Matcher tags = TAG.matcher(html);
        int last = 0;
        boolean hidden = false;
        while (true) {
            boolean found = tags.find();
            int end = found ? tags.start() : html.length();
            String text = html.substring(last, end);
            out.append(hidden ? text : highlightOutsideEntities(term, text));
            if (!found) {
                break;
            }
            String tag = tags.group().toLowerCase(Locale.US);
            hidden = tag.startsWith("<script") || tag.startsWith("<style") || tag.startsWith("<title");
            out.append(tags.group());
            last = tags.end();
        }
        return out.toString();
    }

    /** Wraps each match of term in the text in a highlighting span, leaving character entities whole. */
    private static String highlightOutsideEntities(Pattern term, String text) {
        Matcher m = term.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, m.group(1) != null ? "$0"
                    : "<span style=\"background-color: " + HIGHLIGHT_COLOR + "\">$0</span>");
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
