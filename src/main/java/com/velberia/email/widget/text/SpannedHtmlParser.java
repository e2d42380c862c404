package com.velberia.email.widget.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the editor's spans into the HTML of the mail body and back. Character styles become b, i,
 * u, a and span tags (color, font-size in px); paragraphs in a BulletSpan or NumberSpan become ul
 * or ol items; other paragraphs are separated by br.
 */
public class SpannedHtmlParser {

    private static final Pattern TOKEN = Pattern.compile(
            "<!--.*?-->|<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>|([^<]+)|<", Pattern.DOTALL);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']*)[\"']",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CSS_COLOR = Pattern.compile("(?:^|[;\\s\"'])color\\s*[:=]\\s*[\"']?(#?\\w+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CSS_SIZE = Pattern.compile("font-size\\s*:\\s*(\\d+)px",
            Pattern.CASE_INSENSITIVE);

    /**
     * Draws the paragraph's place in its run of numbered paragraphs ("1.", "2.", ...).
     */
    public static class NumberSpan implements LeadingMarginSpan {
        private static final int MARGIN = 48;

        @Override
        public int getLeadingMargin(boolean first) {
            return MARGIN;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
                int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
            if (first && text instanceof Spanned) {
                c.drawText(numberOf((Spanned) text, start) + ".", x, baseline, p);
            }
        }
    }

    public static String toHtml(Spanned text) {
        StringBuilder out = new StringBuilder();
        int len = text.length();
        IStyleable.StyleType openList = null;
        int p = 0;
        while (true) {
            int nl = TextUtils.indexOf(text, '\n', p);
            int q = nl < 0 ? len : nl;
            IStyleable.StyleType list = listTypeAt(text, p, q);
            if (list != openList) {
                if (openList != null) {
                    out.append(openList == IStyleable.StyleType.P_BULLET ? "</ul>" : "</ol>");
                }
                if (list != null) {
                    out.append(list == IStyleable.StyleType.P_BULLET ? "<ul>" : "<ol>");
                }
                openList = list;
            }
            if (list != null) {
                out.append("<li>");
            }
            appendInline(out, text, p, q);
            if (list != null) {
                out.append("</li>");
            }
            if (nl < 0) {
                break;
            }
            p = nl + 1;
            // A list item or a list that starts next breaks the line itself.
            if (list == null && listTypeAt(text, p, nextEnd(text, p)) == null) {
                out.append("<br>");
            }
        }
        if (openList != null) {
            out.append(openList == IStyleable.StyleType.P_BULLET ? "</ul>" : "</ol>");
        }
        return out.toString();
    }

    public static Spanned fromHtml(String html) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<Object[]> spans = new ArrayList<Object[]>();
        Deque<Object[]> open = new ArrayDeque<Object[]>(); // {tag, start, spans}
        Deque<IStyleable.StyleType> lists = new ArrayDeque<IStyleable.StyleType>();
        boolean pendingBreak = false;
        int skip = 0;
        Matcher m = TOKEN.matcher(html == null ? "" : html);
        while (m.find()) {
            String tag = m.group(2);
            if (tag == null) {
                if (m.group(0).startsWith("<!--") || skip > 0) {
                    continue;
                }
                String raw = m.group(4) == null ? "<" : m.group(4).replaceAll("[\\r\\n\\t ]+", " ");
                if (raw.startsWith(" ")
                        && (pendingBreak || sb.length() == 0 || sb.charAt(sb.length() - 1) == '\n')) {
                    raw = raw.substring(1);
                }
                if (raw.isEmpty()) {
                    continue;
                }
                String s = m.group(4) == null ? raw
                        : StringEscapeUtils.unescapeHtml4(raw).replace('\u00a0', ' ');
                if (pendingBreak) {
                    sb.append('\n');
                    pendingBreak = false;
                }
                sb.append(s);
                continue;
            }
            tag = tag.toLowerCase();
            boolean close = !m.group(1).isEmpty();
            String attrs = m.group(3);
            if (tag.equals("style") || tag.equals("script") || tag.equals("head") || tag.equals("title")) {
                skip = Math.max(0, skip + (close ? -1 : 1));
                continue;
            }
            if (skip > 0) {
                continue;
            }
            boolean block = tag.matches("p|div|blockquote|ul|ol|li|h[1-6]|tr|table");
            if (tag.equals("br")) {
                if (pendingBreak) {
                    sb.append('\n');
                    pendingBreak = false;
                }
                sb.append('\n');
            } else if (block && !close) {
                if (tag.equals("li")) {
                    closeTag(open, "li", sb.length(), spans);
                }
                if (pendingBreak || (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')) {
                    sb.append('\n');
                }
                pendingBreak = attrs.trim().endsWith("/");
                if (tag.equals("ul") || tag.equals("ol")) {
                    lists.push(tag.equals("ul") ? IStyleable.StyleType.P_BULLET
                            : IStyleable.StyleType.P_NUMBERING);
                } else if (tag.equals("li")) {
                    Object span = newSpan(lists.isEmpty() ? IStyleable.StyleType.P_BULLET : lists.peek(), null);
                    open.push(new Object[] {tag, sb.length(), Arrays.asList(span)});
                }
            } else if (block) {
                if (tag.equals("ul") || tag.equals("ol")) {
                    lists.poll();
                    closeTag(open, "li", sb.length(), spans);
                } else if (tag.equals("li")) {
                    closeTag(open, "li", sb.length(), spans);
                }
                pendingBreak = sb.length() > 0;
            } else if (close) {
                closeTag(open, tag, sb.length(), spans);
            } else {
                List<Object> tagSpans = inlineSpans(tag, attrs);
                if (!tagSpans.isEmpty()) {
                    if (pendingBreak) {
                        sb.append('\n');
                        pendingBreak = false;
                    }
                    open.push(new Object[] {tag, sb.length(), tagSpans});
                }
            }
        }
        while (!open.isEmpty()) {
            closeTag(open, (String) open.peek()[0], sb.length(), spans);
        }
        for (Object[] s : spans) {
            int start = (Integer) s[1];
            int end = (Integer) s[2];
            if (s[0] instanceof LeadingMarginSpan) {
                // A list span takes its paragraph's line break, as the editor's do.
                if (end < sb.length() && sb.charAt(end) == '\n') {
                    end++;
                }
                sb.setSpan(s[0], start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (end > start) {
                sb.setSpan(s[0], start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return sb;
    }

    private static void closeTag(Deque<Object[]> open, String tag, int end, List<Object[]> spans) {
        boolean found = false;
        for (Object[] o : open) {
            found |= o[0].equals(tag);
        }
        while (found && !open.isEmpty()) {
            Object[] o = open.pop();
            for (Object span : (List<?>) o[2]) {
                spans.add(new Object[] {span, o[1], end});
            }
            if (o[0].equals(tag)) {
                break;
            }
        }
    }

    private static List<Object> inlineSpans(String tag, String attrs) {
        List<Object> spans = new ArrayList<Object>();
        if (tag.equals("b") || tag.equals("strong")) {
            spans.add(newSpan(IStyleable.StyleType.FONT_BOLD, null));
        } else if (tag.equals("i") || tag.equals("em")) {
            spans.add(newSpan(IStyleable.StyleType.FONT_ITALIC, null));
        } else if (tag.equals("u")) {
            spans.add(newSpan(IStyleable.StyleType.FONT_UNDERLINE, null));
        } else if (tag.equals("a")) {
            Matcher href = HREF.matcher(attrs);
            if (href.find()) {
                spans.add(new URLSpan(StringEscapeUtils.unescapeHtml4(href.group(1))));
            }
        } else if (tag.equals("span") || tag.equals("font")) {
            Matcher color = CSS_COLOR.matcher(attrs);
            if (color.find()) {
                try {
                    spans.add(newSpan(IStyleable.StyleType.FONT_COLOR,
                            Color.parseColor(color.group(1)) | 0xff000000));
                } catch (IllegalArgumentException e) {
                    // not a colour the platform knows: the text keeps the default colour
                }
            }
            Matcher size = CSS_SIZE.matcher(attrs);
            if (size.find()) {
                spans.add(newSpan(IStyleable.StyleType.FONT_SIZE, Integer.parseInt(size.group(1))));
            }
        }
        return spans;
    }

    private static void appendInline(StringBuilder out, final Spanned text, int start, int end) {
        for (int i = start; i < end; ) {
            int next = text.nextSpanTransition(i, end, CharacterStyle.class);
            List<Object> on = new ArrayList<Object>();
            for (Object span : text.getSpans(i, next, CharacterStyle.class)) {
                if (text.getSpanStart(span) <= i && text.getSpanEnd(span) >= next
                        && (text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0
                        && (span instanceof URLSpan || typeOf(span) != null)) {
                    on.add(span);
                }
            }
            Collections.sort(on, new Comparator<Object>() {
                @Override
                public int compare(Object a, Object b) {
                    return rank(a) - rank(b);
                }
            });
            for (Object span : on) {
                out.append(openTag(span));
            }
            for (int k = i; k < next; k++) {
                char c = text.charAt(k);
                if (c == '&') {
                    out.append("&amp;");
                } else if (c == '<') {
                    out.append("&lt;");
                } else if (c == '>') {
                    out.append("&gt;");
                } else if (c == '"') {
                    out.append("&quot;");
                } else if (c == ' ' && (k == start || text.charAt(k - 1) == ' ')) {
                    out.append("&nbsp;");
                } else {
                    out.append(c);
                }
            }
            for (int k = on.size() - 1; k >= 0; k--) {
                Object span = on.get(k);
                out.append(span instanceof URLSpan ? "</a>" : span instanceof StyleSpan
                        ? (typeOf(span) == IStyleable.StyleType.FONT_BOLD ? "</b>" : "</i>")
                        : span instanceof UnderlineSpan ? "</u>" : "</span>");
            }
            i = next;
        }
    }

    private static int rank(Object span) {
        return span instanceof URLSpan ? -1 : typeOf(span).ordinal();
    }

    private static String openTag(Object span) {
        if (span instanceof URLSpan) {
            return "<a href=\"" + TextUtils.htmlEncode(((URLSpan) span).getURL()) + "\">";
        }
        switch (typeOf(span)) {
            case FONT_BOLD:
                return "<b>";
            case FONT_ITALIC:
                return "<i>";
            case FONT_UNDERLINE:
                return "<u>";
            case FONT_COLOR:
                return String.format("<span style=\"color:#%06X\">", (Integer) argOf(span) & 0xffffff);
            default:
                return "<span style=\"font-size:" + argOf(span) + "px\">";
        }
    }

    private static int nextEnd(Spanned text, int p) {
        int nl = TextUtils.indexOf(text, '\n', p);
        return nl < 0 ? text.length() : nl;
    }

    /**
     * The list style of the paragraph [p, q) (q excludes its line break), or null. A list span
     * holds the paragraph when it covers its first character, or reaches the end of the text
     * where that empty last paragraph starts.
     */
    static IStyleable.StyleType listTypeAt(Spanned text, int p, int q) {
        for (LeadingMarginSpan span : text.getSpans(p, q, LeadingMarginSpan.class)) {
            IStyleable.StyleType type = typeOf(span);
            int ss = text.getSpanStart(span);
            int se = text.getSpanEnd(span);
            if (type != null && ss <= p && (se > p || (se == p && p == text.length()))) {
                return type;
            }
        }
        return null;
    }

    /**
     * 1 + the number of numbered paragraphs right before the paragraph that starts at p.
     */
    static int numberOf(Spanned text, int p) {
        int n = 1;
        while (p > 0) {
            int prev = TextUtils.lastIndexOf(text, '\n', p - 2) + 1;
            if (listTypeAt(text, prev, p - 1) != IStyleable.StyleType.P_NUMBERING) {
                break;
            }
            n++;
            p = prev;
        }
        return n;
    }

    static Object newSpan(IStyleable.StyleType type, Object arg) {
        switch (type) {
            case FONT_BOLD:
                return new StyleSpan(Typeface.BOLD);
            case FONT_ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case FONT_UNDERLINE:
                return new UnderlineSpan();
            case FONT_SIZE:
                return new AbsoluteSizeSpan((Integer) arg, true);
            case FONT_COLOR:
                return new ForegroundColorSpan((Integer) arg);
            case P_BULLET:
                return new BulletSpan();
            case P_NUMBERING:
                return new NumberSpan();
            default:
                return null;
        }
    }

    static IStyleable.StyleType typeOf(Object span) {
        if (span instanceof StyleSpan) {
            int style = ((StyleSpan) span).getStyle();
            return style == Typeface.BOLD ? IStyleable.StyleType.FONT_BOLD
                    : style == Typeface.ITALIC ? IStyleable.StyleType.FONT_ITALIC : null;
        } else if (span instanceof UnderlineSpan) {
            return IStyleable.StyleType.FONT_UNDERLINE;
        } else if (span instanceof AbsoluteSizeSpan) {
            return IStyleable.StyleType.FONT_SIZE;
        } else if (span instanceof ForegroundColorSpan) {
            return IStyleable.StyleType.FONT_COLOR;
        } else if (span instanceof BulletSpan) {
            return IStyleable.StyleType.P_BULLET;
        } else if (span instanceof NumberSpan) {
            return IStyleable.StyleType.P_NUMBERING;
        }
        return null;
    }

    static Object argOf(Object span) {
        if (span instanceof AbsoluteSizeSpan) {
            return ((AbsoluteSizeSpan) span).getSize();
        } else if (span instanceof ForegroundColorSpan) {
            return ((ForegroundColorSpan) span).getForegroundColor();
        }
        return null;
    }
}
